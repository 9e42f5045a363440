// Part of the replacement server for the app's backend: the one in-memory store that both network layers share.
package backend;

import backend.Req.Fail;

import com.raldalor.service.job.constant.JobApplicationStateCode;
import com.raldalor.service.job.constant.JobStateCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    /** Credit that every account starts with; each evaluation of an employer moves it by one. */
    static final int START_CREDIT = 100;

    static final class User {
        long id;
        String mobile, password, nickName, signature, avatarUrl;
        int gender, role, credit = START_CREDIT;
        long city, balance;
        short idVerified, studentIdVerified;
        String idName, idSerial, idUrl, studentId, profession, grade, studentIdUrl;
        String employerContact;
        Company company;
        Profile profile;
        final List<Intention> intentions = new ArrayList<Intention>();
        final Set<Long> following = new LinkedHashSet<Long>();
        final Set<Long> favs = new LinkedHashSet<Long>();
        byte[] licensePic;
    }

    static final class Company {
        String fullName = "", shortName, licenseSerial, licenseUrl, contact, tel, address, category, field,
                size, email, website, intro, logoUrl;
        short verifyState;
    }

    /** The older layer's part-timer profile (résumé). */
    static final class Profile {
        String name, school, experience, intro, email, tel;
        int bday, height, status, pushCategory, pushFollowing, pushCompany;
    }

    static final class Intention {
        int id, category, region, type, payoff, publishTime;
    }

    static final class Job {
        long id, employer, region, deposit;
        String name, workTime, address, intro, requirement, tags, contact;
        Double lat, lon;
        int duty, deadline, limitation, payoff, wage, publishType, state, publishTime, viewCount;
    }

    static final class Application {
        long id, jobId, userId;
        int state, createTime;
        final Set<String> checkInDays = new LinkedHashSet<String>();
        Integer grade;
        String comment;
    }

    static final class Comment {
        long id, jobId, userId;
        String content;
        int time;
    }

    static final class Message {
        long id, sender, receiver;
        String content;
        int time;
    }

    static final class Charge {
        String id, channel;
        long userId;
        int amount, payType;
        boolean paid;
    }

    static final class AuthKey {
        String mobile, code;
        boolean verified, used;
    }

    /** The older layer's cookie session: the phone being verified and the logged-in user. */
    static final class Session {
        String mobile, code;
        boolean verified;
        Long userId;
    }

    final AtomicLong ids = new AtomicLong(1000);
    final Random random = new Random();
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<Long, Job> jobs = new LinkedHashMap<Long, Job>();
    final Map<Long, Application> applications = new LinkedHashMap<Long, Application>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<Message> messages = new ArrayList<Message>();
    final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
    final Map<String, String> captchas = new HashMap<String, String>();
    String lastCaptchaId;
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, AuthKey> authKeys = new HashMap<String, AuthKey>();
    final Map<String, Long> userSessions = new HashMap<String, Long>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Set<String> pushes = new LinkedHashSet<String>();
    final List<String> feedbacks = new ArrayList<String>();
    final List<String> complaints = new ArrayList<String>();
    final List<String> invites = new ArrayList<String>();
    String version = "1";
    boolean important;

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(ids.incrementAndGet());
    }

    /** Sends an SMS code to the phone: 4 digits, kept as the phone's last code. */
    String sms(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        return code;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(404, "user not found");
        }
        return u;
    }

    User register(String mobile, String password, String nickName, int gender, int role) {
        if (byMobile(mobile) != null) {
            throw new Fail(400, "mobile not available");
        }
        User u = new User();
        u.id = ids.incrementAndGet();
        u.mobile = mobile;
        u.password = password;
        u.nickName = nickName;
        u.gender = gender;
        u.role = role;
        users.put(u.id, u);
        return u;
    }

    User login(String mobile, String password) {
        User u = byMobile(mobile);
        if (u == null) {
            throw new Fail(404, "user not found");
        }
        if (!u.password.equals(password)) {
            throw new Fail(401, "password incorrect");
        }
        return u;
    }

    Job job(long id) {
        Job j = jobs.get(id);
        if (j == null) {
            throw new Fail(404, "job not found");
        }
        return j;
    }

    Application application(long id) {
        Application a = applications.get(id);
        if (a == null) {
            throw new Fail(404, "job application not found");
        }
        return a;
    }

    /** The user's latest application for the job. */
    Application application(long userId, long jobId) {
        Application found = null;
        for (Application a : applications.values()) {
            if (a.userId == userId && a.jobId == jobId) {
                found = a;
            }
        }
        if (found == null) {
            throw new Fail(404, "job application not found");
        }
        return found;
    }

    Application apply(long userId, long jobId) {
        user(userId);
        Job j = job(jobId);
        if (j.state != JobStateCode.HIRING.getCode()) {
            throw new Fail(403, "job is not hiring");
        }
        for (Application a : applications.values()) {
            if (a.userId == userId && a.jobId == jobId && a.state != JobApplicationStateCode.APPLIED_CANCELLED.getCode()) {
                throw new Fail(403, "already applied");
            }
        }
        Application a = new Application();
        a.id = ids.incrementAndGet();
        a.userId = userId;
        a.jobId = jobId;
        a.state = JobApplicationStateCode.APPLIED.getCode();
        a.createTime = now();
        applications.put(a.id, a);
        return a;
    }

    Comment comment(long jobId, long userId, String content) {
        Comment c = new Comment();
        c.id = ids.incrementAndGet();
        c.jobId = jobId;
        c.userId = userId;
        c.content = content;
        c.time = now();
        comments.add(c);
        return c;
    }

    int appliedCount(long jobId) {
        int n = 0;
        for (Application a : applications.values()) {
            if (a.jobId == jobId && a.state != JobApplicationStateCode.APPLIED_CANCELLED.getCode()
                    && a.state != JobApplicationStateCode.CANCELLED.getCode()) {
                n++;
            }
        }
        return n;
    }

    int jobCount(long employer, JobStateCode state) {
        int n = 0;
        for (Job j : jobs.values()) {
            if (j.employer == employer && j.state == state.getCode()) {
                n++;
            }
        }
        return n;
    }

    void follow(long userId, long other) {
        user(other);
        user(userId).following.add(other);
    }

    int followers(long id) {
        int n = 0;
        for (User u : users.values()) {
            if (u.following.contains(id)) {
                n++;
            }
        }
        return n;
    }

    /** A region id is a city id (a multiple of 100) or a district of it: 1600 covers 1600 to 1699. */
    static boolean inRegion(long wanted, long region) {
        return wanted == region || (wanted % 100 == 0 && wanted / 100 == region / 100);
    }

    /** The new layer's UserVo (the older layer's UserInfo has the same keys). */
    static Map<String, Object> userVo(User u) {
        return map("id", u.id, "nickName", u.nickName, "signature", u.signature, "avatarUrl", u.avatarUrl,
                "gender", u.gender, "role", u.role, "city", u.city, "idVerified", u.idVerified);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** "name:tel" split into its two parts (a missing part is empty). */
    static String[] contact(String contact) {
        String c = contact == null ? "" : contact;
        int i = c.indexOf(':');
        return i < 0 ? new String[] {c, ""} : new String[] {c.substring(0, i), c.substring(i + 1)};
    }
}
