// Part of the replacement server for the app's backend: /job-center (jobs, favourites, applications, check-ins).
package backend;

import backend.Req.Fail;
import backend.Store.Application;
import backend.Store.Job;
import backend.Store.User;

import com.raldalor.jianzhitong.util.ContactEncryptUtil;
import com.raldalor.jianzhitong.util.MD5Util;
import com.raldalor.service.job.constant.JobApplicationStateCode;
import com.raldalor.service.job.constant.JobPublishType;
import com.raldalor.service.job.constant.JobStateCode;
import com.raldalor.service.job.constant.WorkTimeType;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.dto.JobDto;
import com.raldalor.service.job.util.WorkTime;
import com.raldalor.service.user.constant.CompanyVerifyState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class JobCenter {

    private final Store s;

    JobCenter(Store s) {
        this.s = s;
    }

    Object handle(Req r) {
        // ---- job
        if (r.is("GET", "job/tags")) {
            Set<String> tags = new LinkedHashSet<String>();
            for (Job j : s.jobs.values()) {
                for (String t : (j.tags == null ? "" : j.tags).split(";")) {
                    if (!t.trim().isEmpty()) {
                        tags.add(t.trim());
                    }
                }
            }
            List<String> list = new ArrayList<String>(tags);
            // The tags are a random sample of at most ten, drawn from the tags of the jobs held in
            // this store.
            Collections.shuffle(list, s.random);
            return list.subList(0, Math.min(10, list.size()));
        }
        if (r.is("POST", "job/query")) {
            List<Object> list = new ArrayList<Object>();
            for (long id : r.ids("id")) {
                if (s.jobs.containsKey(id)) {
                    list.add(jobInfo(s.jobs.get(id)));
                }
            }
            return list;
        }
        if (r.is("POST", "job/criteria")) {
            JobCriteria c = r.json(JobCriteria.class);
            List<Object> list = new ArrayList<Object>();
            List<Job> all = new ArrayList<Job>(s.jobs.values());
            Collections.reverse(all);
            for (Job j : all) {
                if (matches(j, c.getCriteriaItems())) {
                    list.add(jobInfo(j));
                }
            }
            return UserCenter.page(list, c.getPage(), c.getLimit());
        }
        if (r.is("GET", "job/*")) {
            Job j = s.job(r.arg(0));
            // the contact's number goes out encoded (ContactEncryptUtil) to anyone but the job's employer
            Long viewer = s.userSessions.get(r.ex.getRequestHeaders().getFirst("User-Session"));
            String contact = j.contact;
            int colon = contact == null ? -1 : contact.indexOf(':');
            if (colon >= 0 && !Long.valueOf(j.employer).equals(viewer)) {
                contact = contact.substring(0, colon + 1) + ContactEncryptUtil.encrypt(contact.substring(colon + 1));
            }
            return Store.map("id", j.id, "employer", j.employer, "publishType", j.publishType, "name", j.name,
                    "payoff", j.payoff, "state", j.state, "duty", j.duty, "region", j.region, "address", j.address,
                    "geoLatitude", j.lat, "geoLongitude", j.lon, "limitation", j.limitation, "deadline", j.deadline,
                    "tags", j.tags, "workTime", j.workTime, "wage", j.wage, "intro", j.intro,
                    "requirement", j.requirement, "contact", contact, "publishTime", j.publishTime,
                    "appliedCount", s.appliedCount(j.id));
        }
        if (r.is("POST", "job/*")) {
            return publish(s.user(r.arg(0)), r.json(JobDto.class)).id;
        }
        if (r.is("POST", "job/*/state")) {
            Job j = s.job(r.arg(0));
            if (j.employer != r.longP("userId")) {
                throw new Fail(403, "user role violation");
            }
            int state = r.intP("state");
            if (state < JobStateCode.NOT_AUDITED.getCode() || state > JobStateCode.DELETED.getCode()) {
                throw new Fail(400, "undefined job state");
            }
            j.state = state;
            return null;
        }
        if (r.is("POST", "job/*/fav")) {
            User u = s.user(r.arg(0));
            u.favs.add(s.job(r.longP("jobId")).id);
            return null;
        }
        if (r.is("DELETE", "job/*/fav/*")) {
            s.user(r.arg(0)).favs.remove(r.arg(1));
            return null;
        }
        if (r.is("GET", "job/*/fav/*")) {
            return s.user(r.arg(0)).favs.contains(r.arg(1));
        }
        if (r.is("GET", "job/*/fav")) {
            return s.user(r.arg(0)).favs;
        }
        // ---- application
        if (r.is("GET", "application/user*/job*")) {
            return applicationVo(s.application(r.arg(0), r.arg(1)));
        }
        if (r.is("GET", "application/user*") || r.is("GET", "application/job*")) {
            boolean byUser = r.seg[2].startsWith("user");
            long id = r.arg(0);
            List<Object> list = new ArrayList<Object>();
            for (Application a : s.applications.values()) {
                if ((byUser ? a.userId : a.jobId) == id) {
                    list.add(applicationVo(a));
                }
            }
            return list;
        }
        if (r.is("POST", "application/user*")) {
            s.apply(r.arg(0), r.longP("jobId"));
            return null;
        }
        if (r.is("POST", "application/*/state")) {
            Application a = s.application(r.arg(0));
            long actor = r.longP("userId");
            if (actor != a.userId && actor != s.job(a.jobId).employer) {
                throw new Fail(403, "user role violation");
            }
            int state = r.intP("state");
            if (state < JobApplicationStateCode.APPLIED.getCode() || state > JobApplicationStateCode.APPLIED_CANCELLED.getCode()) {
                throw new Fail(400, "undefined application state");
            }
            a.state = state;
            return null;
        }
        if (r.is("POST", "application/user*/checkIn")) {
            long jobId = r.longP("jobId");
            s.user(r.arg(0));
            s.job(jobId);
            if (!MD5Util.MD5(String.valueOf(jobId)).equals(r.p("token"))) {
                throw new Fail(403, "fake token!");
            }
            Application a = s.application(r.arg(0), jobId);
            if (a.state != JobApplicationStateCode.CONFIRMED.getCode() && a.state != JobApplicationStateCode.ON_THE_JOB.getCode()) {
                throw new Fail(403, "application is not confirmed");
            }
            // The check-in day comes from the server's local date.
            if (!a.checkInDays.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                throw new Fail(403, "you have already checked in today");
            }
            return null;
        }
        if (r.is("POST", "application/*/evaluation")) {
            Application a = s.application(r.arg(0));
            if (a.userId != r.longP("userId")) {
                throw new Fail(403, "user role violation");
            }
            int grade = r.intP("grade");
            if (grade != 0 && grade != 1) {
                throw new Fail(400, "grade must be 0 or 1");
            }
            if (a.grade != null) {
                throw new Fail(403, "you have already evaluated this application");
            }
            if (a.state != JobApplicationStateCode.ASSESSING.getCode()) {
                throw new Fail(403, "application is not to be assessed");
            }
            Job j = s.job(a.jobId);
            a.grade = grade;
            a.comment = r.p("comment");
            a.state = JobApplicationStateCode.CLOSED.getCode();
            s.user(j.employer).credit += grade == 1 ? 1 : -1;
            if (a.comment != null && !a.comment.isEmpty()) {
                s.comment(j.id, a.userId, a.comment);
            }
            return null;
        }
        throw new Fail(404, "no such resource");
    }

    /**
     * Publishes a job in state HIRING. A company job needs a verified licence; an individual's job needs
     * a deposit of 30% of the wages (ReleaseJobActivity's rule), taken from the balance.
     */
    Job publish(User u, JobDto dto) {
        if (dto.getPublishType() == JobPublishType.COMPANY.getType()
                && (u.company == null || u.company.verifyState != CompanyVerifyState.VERIFIED.getState())) {
            throw new Fail(403, "license not verified");
        }
        WorkTime workTime;
        try {
            workTime = WorkTime.fromString(dto.getWorkTime());
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "workTime is malformed");
        }
        long deposit = 0;
        if (dto.getPublishType() == JobPublishType.INDIVIDUAL.getType()) {
            double yuan = 0;
            if (dto.getPayoff() == 1) {
                int days = workTime.getWorkTimeType() == WorkTimeType.SPECIFIC ? workTime.getSpecifiedDates().size() : 0;
                yuan = dto.getWage() * dto.getLimitation() * days * 0.3;
            } else if (dto.getPayoff() == 2) {
                yuan = dto.getWage() * dto.getLimitation() * 0.3;
            }
            deposit = (long) Math.ceil(yuan) * 100;
            if (deposit > u.balance) {
                throw new Fail(403, "insufficient deposit");
            }
        }
        u.balance -= deposit;
        if (u.employerContact == null && u.company == null) {
            u.employerContact = dto.getContact();
        }
        Job j = new Job();
        j.id = s.ids.incrementAndGet();
        j.employer = u.id;
        j.deposit = deposit;
        j.name = dto.getName();
        j.duty = dto.getDuty();
        j.workTime = dto.getWorkTime();
        j.deadline = dto.getDeadline();
        j.limitation = dto.getLimitation();
        j.region = dto.getRegion();
        j.address = dto.getAddress();
        j.lat = dto.getGeoLatitude();
        j.lon = dto.getGeoLongitude();
        j.payoff = dto.getPayoff();
        j.wage = dto.getWage();
        j.intro = dto.getIntro();
        j.requirement = dto.getRequirement();
        j.tags = dto.getTags();
        j.contact = dto.getContact();
        j.publishType = dto.getPublishType();
        j.state = JobStateCode.HIRING.getCode();
        j.publishTime = Store.now();
        s.jobs.put(j.id, j);
        return j;
    }

    /** Items are alternatives; the fields set in one item must all hold. Deleted jobs show only when asked for. */
    private boolean matches(Job j, List<JobCriteriaItem> items) {
        if (items.isEmpty()) {
            return j.state != JobStateCode.DELETED.getCode();
        }
        for (JobCriteriaItem i : items) {
            if ((i.getKeyword() == null || UserCenter.contains(j.name, i.getKeyword())
                    || UserCenter.contains(j.intro, i.getKeyword()) || UserCenter.contains(j.tags, i.getKeyword()))
                    && (i.getEmployer().isEmpty() || i.getEmployer().contains(j.employer))
                    && (i.getRegion().isEmpty() || inRegions(i.getRegion(), j.region))
                    && (i.getPayoff().isEmpty() || i.getPayoff().contains(j.payoff))
                    && (i.getDuty().isEmpty() || i.getDuty().contains(j.duty))
                    && (i.getState().isEmpty() ? j.state != JobStateCode.DELETED.getCode() : i.getState().contains(j.state))
                    && (i.getPublishType().isEmpty() || i.getPublishType().contains(j.publishType))
                    && (i.getViewCount() == null || j.viewCount >= i.getViewCount())
                    && (i.getPosition() == null || near(j, i.getPosition()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRegions(List<Long> regions, long region) {
        for (Long r : regions) {
            if (r != null && Store.inRegion(r, region)) {
                return true;
            }
        }
        return false;
    }

    /** Within range kilometres (great-circle distance). */
    private static boolean near(Job j, JobCriteriaItem.Position p) {
        if (j.lat == null || j.lon == null) {
            return false;
        }
        double la1 = Math.toRadians(p.latitude), la2 = Math.toRadians(j.lat);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(j.lon - p.longitude) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= p.range;
    }

    Map<String, Object> jobInfo(Job j) {
        int favCount = 0;
        for (User u : s.users.values()) {
            if (u.favs.contains(j.id)) {
                favCount++;
            }
        }
        return Store.map("id", j.id, "employer", j.employer, "publishType", j.publishType, "name", j.name,
                "payoff", j.payoff, "state", j.state, "duty", j.duty, "region", j.region, "limitation", j.limitation,
                "deadline", j.deadline, "tags", j.tags, "workTime", j.workTime, "wage", j.wage,
                "publishTime", j.publishTime, "viewCount", j.viewCount, "appliedCount", s.appliedCount(j.id),
                "favCount", favCount);
    }

    private static Map<String, Object> applicationVo(Application a) {
        return Store.map("id", a.id, "jobId", a.jobId, "userId", a.userId, "state", a.state, "createTime", a.createTime);
    }
}
