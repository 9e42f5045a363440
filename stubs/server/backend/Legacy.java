// Part of the replacement server for the app's backend: the older API, /jianzhitong/Api/{User,Company,Job,Parttimer}/{action},
// answered as {status,msg,data}; the caller is known by its cookie session.
package backend;

import backend.Req.Fail;
import backend.Store.Company;
import backend.Store.Intention;
import backend.Store.Job;
import backend.Store.Profile;
import backend.Store.Session;
import backend.Store.User;

import com.raldalor.service.job.constant.JobStateCode;
import com.raldalor.service.user.constant.CompanyVerifyState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Legacy {

    /** A failure with the older API's status: 2 = not found (every service), 3 = password incorrect / job already pushed. */
    static final class Status extends RuntimeException {
        final int status;

        Status(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Store s;

    Legacy(Store s) {
        this.s = s;
    }

    Object handle(Req r, Session session) {
        String action = r.seg[2] + "/" + r.seg[3];
        switch (action) {
        // ---- User
        case "User/getSysInfo":
            return Store.map("version", s.version, "is_important", s.important,
                    "download_url", "http://" + BackendServer.SERVER + "/download/app.apk");
        case "User/login": {
            String mobile = r.need("user"), password = r.need("password");
            User u;
            try {
                u = s.login(mobile, password);
            } catch (Fail e) {
                throw new Status(e.code == 401 ? 3 : 2, e.getMessage());
            }
            session.userId = u.id;
            return Store.userVo(u);
        }
        case "User/checkMobile":
            if (s.byMobile(r.need("mobile")) != null) {
                throw new Fail(400, "mobile not available");
            }
            return null;
        case "User/requestAuth":
            session.mobile = r.need("mobile");
            session.code = s.sms(session.mobile);
            session.verified = false;
            return null;
        case "User/resendAuthKey":
            if (session.mobile == null) {
                throw new Fail(400, "auth info not found");
            }
            session.code = s.sms(session.mobile);
            session.verified = false;
            return null;
        case "User/authenticate":
            if (session.code == null || !session.code.equals(r.p("key"))) {
                throw new Fail(400, "auth code incorrect");
            }
            session.verified = true;
            return null;
        case "User/register": {
            int role = r.intP("role");
            if (role != 1 && role != 2) {
                throw new Fail(400, "role must be 1 or 2");
            }
            User u = s.register(verified(session), r.need("password"), verified(session), 1, role);
            session.verified = false;
            return u.id;
        }
        case "User/resetPassword": {
            User u = s.byMobile(verified(session));
            if (u == null) {
                throw new Fail(404, "user not found");
            }
            u.password = r.need("password");
            session.verified = false;
            return null;
        }
        // Feedback is only kept in the store's list, with the session's user id, which is null
        // when no one is logged in.
        case "User/feedback":
            s.feedbacks.add(session.userId + ": " + r.need("content"));
            return null;
        case "User/follow":
            s.follow(me(session).id, r.longP("id"));
            return null;
        case "User/unfollow":
            me(session).following.remove(r.longP("id"));
            return null;
        // ---- Company
        case "Company/getCompany": {
            User u = s.user(r.longP("user"));
            if (u.company == null) {
                throw new Fail(404, "company not found");
            }
            return company(u, session);
        }
        case "Company/getCompanyInfo":
            return company(s.user(r.longP("user")), session);
        case "Company/uploadLicensePic":
            me(session).licensePic = part(r, "licensePic");
            return null;
        case "Company/requestAudit": {
            User u = me(session);
            Company c = u.company == null ? new Company() : u.company;
            c.fullName = r.p("name");
            c.category = r.p("category");
            c.size = r.p("size");
            c.field = r.p("field");
            c.address = r.p("address");
            c.contact = r.p("contact");
            c.tel = r.p("tel");
            c.email = r.p("email");
            c.verifyState = "1".equals(r.p("is_skip"))
                    ? CompanyVerifyState.NOT_VERIFIED.getState() : CompanyVerifyState.PENDING.getState();
            u.company = c;
            return null;
        }
        case "Company/getFollowing": {
            List<Object> list = new ArrayList<Object>();
            for (long id : me(session).following) {
                User f = s.users.get(id);
                if (f.company != null || f.employerContact != null) {
                    list.add(company(f, session));
                }
            }
            return UserCenter.page(list, r.intP("page", 0), r.intP("limit", 20));
        }
        // ---- Job
        case "Job/get": {
            Job j = s.job(r.longP("id"));
            j.viewCount++;
            return job(j);
        }
        case "Job/getPublishedList": {
            long me = me(session).id;
            boolean expired = "1".equals(r.p("expired")), closed = "1".equals(r.p("closed")),
                    deleted = "1".equals(r.p("deleted"));
            List<Object> list = new ArrayList<Object>();
            List<Job> all = new ArrayList<Job>(s.jobs.values());
            Collections.reverse(all);
            for (Job j : all) {
                boolean isDeleted = j.state == JobStateCode.DELETED.getCode();
                boolean isClosed = !isDeleted && j.state != JobStateCode.HIRING.getCode()
                        && j.state != JobStateCode.NOT_AUDITED.getCode();
                boolean isExpired = j.deadline < Store.now();
                if (j.employer == me && (deleted || !isDeleted) && (closed || !isClosed) && (expired || !isExpired)) {
                    list.add(job(j));
                }
            }
            return UserCenter.page(list, r.intP("page", 0), r.intP("limit", 20));
        }
        // The push only records the part-timer and job pair. No message is sent to the part-timer,
        // and a repeat of the same pair gets status 3.
        case "Job/push": {
            long parttimer = s.user(r.longP("parttimer")).id;
            long job = s.job(r.longP("job")).id;
            if (!s.pushes.add(parttimer + ":" + job)) {
                throw new Status(3, "job already pushed");
            }
            return null;
        }
        case "Job/signUp":
            s.apply(me(session).id, r.longP("job"));
            return null;
        // The complaint is only kept in memory, where BackendServer.complaints reads it back.
        case "Job/complain":
            s.complaints.add(session.userId + ": " + r.p("id") + ": " + r.p("reason") + ": " + r.p("content"));
            return null;
        // ---- Parttimer
        case "Parttimer/getParttimer": {
            User u = s.user(r.longP("user"));
            if (u.profile == null) {
                throw new Fail(404, "parttimer not found");
            }
            return parttimer(u, session);
        }
        case "Parttimer/getParttimerInfo":
            return parttimer(s.user(r.longP("id")), session);
        case "Parttimer/createParttimer":
        case "Parttimer/updateParttimer": {
            User u = me(session);
            boolean create = action.equals("Parttimer/createParttimer");
            if (u.profile == null && !create) {
                throw new Fail(404, "parttimer not found");
            }
            Profile p = create ? new Profile() : u.profile;
            p.name = r.p("name") != null ? r.p("name") : p.name;
            p.bday = r.intP("bday", p.bday);
            p.height = r.intP("height", p.height);
            p.school = r.p("school") != null ? r.p("school") : p.school;
            p.status = r.intP("status", p.status);
            p.experience = r.p("experience") != null ? r.p("experience") : p.experience;
            p.intro = r.p("intro") != null ? r.p("intro") : p.intro;
            p.email = r.p("email") != null ? r.p("email") : p.email;
            p.tel = r.p("tel") != null ? r.p("tel") : p.tel;
            u.gender = r.intP("gender", u.gender);
            u.city = r.intP("location", (int) u.city);
            u.profile = p;
            return parttimer(u, session);
        }
        case "Parttimer/getList": {
            int category = r.intP("category", 0), region = r.intP("region", 0), type = r.intP("job_type", 0);
            List<Object> list = new ArrayList<Object>();
            for (User u : s.users.values()) {
                if (u.role == 1 && wants(u, category, region, type)) {
                    list.add(parttimer(u, session));
                }
            }
            return UserCenter.page(list, r.intP("page", 0), r.intP("limit", 20));
        }
        case "Parttimer/getFollowing": {
            List<Object> list = new ArrayList<Object>();
            for (long id : me(session).following) {
                User f = s.users.get(id);
                if (f.role == 1) {
                    list.add(parttimer(f, session));
                }
            }
            return UserCenter.page(list, r.intP("page", 0), r.intP("limit", 20));
        }
        case "Parttimer/addJobIntention": {
            Intention i = new Intention();
            i.id = (int) s.ids.incrementAndGet();
            i.category = r.intP("category");
            i.region = r.intP("region");
            i.type = r.intP("type");
            i.payoff = r.intP("payoff");
            i.publishTime = Store.now();
            me(session).intentions.add(i);
            return i.id;
        }
        case "Parttimer/deleteJobIntention": {
            int id = r.intP("id");
            for (Intention i : me(session).intentions) {
                if (i.id == id) {
                    me(session).intentions.remove(i);
                    return null;
                }
            }
            throw new Fail(404, "job intention not found");
        }
        default:
            throw new Fail(404, "no such action: " + action);
        }
    }

    private User me(Session session) {
        if (session.userId == null) {
            throw new Fail(401, "not logged in");
        }
        return s.user(session.userId);
    }

    private static String verified(Session session) {
        if (!session.verified) {
            throw new Fail(400, "mobile not verified");
        }
        return session.mobile;
    }

    /** A part-timer matches when each filter that is set (not 0) is met by one of its job intentions, or its city. */
    private static boolean wants(User u, int category, int region, int type) {
        boolean c = category == 0, r = region == 0 || Store.inRegion(region, u.city), t = type == 0;
        for (Intention i : u.intentions) {
            c |= i.category == category;
            r |= Store.inRegion(region, i.region);
            t |= i.type == type;
        }
        return c && r && t;
    }

    /** The older Company of any user: an employer without a company shows an empty name and its contact. */
    private Map<String, Object> company(User u, Session session) {
        Company c = u.company != null ? u.company : new Company();
        String[] contact = Store.contact(u.employerContact);
        int field = -1;
        if (c.field != null && c.field.matches("\\d+")) {
            field = Integer.parseInt(c.field);
        }
        return Store.map("name", c.fullName, "category", c.category, "size", c.size, "field", field,
                "address", c.address, "contact", c.contact != null ? c.contact : contact[0],
                "tel", c.tel != null ? c.tel : contact[1], "email", c.email, "website", c.website, "intro", c.intro,
                "is_audited", c.verifyState == CompanyVerifyState.VERIFIED.getState() ? 1 : 0,
                "location", u.city, "user_id", u.id, "is_following", following(session, u.id));
    }

    private Map<String, Object> parttimer(User u, Session session) {
        Profile p = u.profile == null ? new Profile() : u.profile;
        List<Object> intentions = new ArrayList<Object>();
        for (Intention i : u.intentions) {
            intentions.add(Store.map("id", i.id, "category", i.category, "region", i.region, "type", i.type,
                    "payoff", i.payoff, "publish_time", i.publishTime));
        }
        return Store.map("user_id", u.id, "name", p.name != null ? p.name : u.nickName, "gender", u.gender,
                "bday", p.bday, "height", p.height, "school", p.school, "status", p.status,
                "experience", p.experience, "intro", p.intro, "email", p.email, "tel", p.tel, "location", u.city,
                "following_count", s.followers(u.id), "push_category", p.pushCategory,
                "push_following", p.pushFollowing, "push_company", p.pushCompany,
                "is_following", following(session, u.id), "job_intention", intentions);
    }

    private int following(Session session, long id) {
        return session.userId != null && s.user(session.userId).following.contains(id) ? 1 : 0;
    }

    /** The older Job: category = duty, wage_type = payoff, time = HHmmHHmm from the work time, days = its dates. */
    private Map<String, Object> job(Job j) {
        String[] contact = Store.contact(j.contact);
        String when = j.workTime.indexOf(';') < 0 ? "" : j.workTime.substring(j.workTime.indexOf(';') + 1);
        int at = when.indexOf('@');
        int time = 0;
        if (at >= 0) {
            String[] t = when.substring(at + 1).split("-");
            time = Integer.parseInt(t[0]) * 10000 + Integer.parseInt(t[1]);
        }
        // type is always 0 here, whatever the job.
        return Store.map("id", j.id, "company", j.employer, "name", j.name, "category", j.duty, "type", 0,
                "wage", j.wage, "wage_type", j.payoff, "payoff", j.payoff, "region", j.region, "address", j.address,
                "time", time, "days", at >= 0 ? when.substring(0, at) : when, "limit", j.limitation,
                "intro", j.intro, "requirement", j.requirement, "contact", contact[0], "tel", contact[1],
                "publish_time", j.publishTime,
                "is_closed", j.state == JobStateCode.HIRING.getCode() ? 0 : 1, "view_count", j.viewCount);
    }

    /** The bytes of one file part of a multipart/form-data body. */
    private static byte[] part(Req r, String name) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + name + "\"");
        if (b < 0 || at < 0) {
            throw new Fail(400, name + " is required");
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int from = body.indexOf("\r\n\r\n", at) + 4;
        int to = body.indexOf("\r\n--" + boundary, from);
        return body.substring(from, to < 0 ? body.length() : to).getBytes(StandardCharsets.ISO_8859_1);
    }
}
