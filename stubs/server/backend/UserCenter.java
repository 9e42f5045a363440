// Part of the replacement server for the app's backend: /user-center (user, auth, parttimer, employer).
package backend;

import backend.Req.Fail;
import backend.Store.Company;
import backend.Store.Intention;
import backend.Store.User;

import com.easemob.chat.EMChatManager;
import com.raldalor.jianzhitong.util.MD5Util;
import com.raldalor.service.job.constant.JobStateCode;
import com.raldalor.service.user.constant.CompanyVerifyState;
import com.raldalor.service.user.constant.IDCardVerifyState;
import com.raldalor.service.user.constant.StudentIDVerifyState;
import com.raldalor.service.user.dto.CompanyDto;
import com.raldalor.service.user.dto.CompanyVerificationDto;
import com.raldalor.service.user.dto.EmployerDto;
import com.raldalor.service.user.dto.IDCardVerificationDto;
import com.raldalor.service.user.dto.JobIntentionCriteriaItem;
import com.raldalor.service.user.dto.ParttimerCriteria;
import com.raldalor.service.user.dto.ParttimerCriteriaItem;
import com.raldalor.service.user.dto.StudentIDVerificationDto;
import com.raldalor.service.user.dto.UserDto;
import com.raldalor.service.user.dto.UserRegisterDto;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class UserCenter {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Store s;

    UserCenter(Store s) {
        this.s = s;
    }

    Object handle(Req r) throws IOException {
        // ---- user
        if (r.is("POST", "user")) {
            UserRegisterDto dto = r.json(UserRegisterDto.class);
            Store.AuthKey key = verifiedKey(dto.getAuthKey());
            User u = s.register(key.mobile, dto.getPassword(), dto.getNickName(), dto.getGender(), 1);
            key.used = true;
            return u.id;
        }
        if (r.is("GET", "user/*/im")) {
            User u = s.user(r.arg(0));
            return EMChatManager.registerAccount("jianzhitong_" + u.id, MD5Util.MD5(u.mobile));
        }
        if (r.is("GET", "user/mobile/*")) {
            return s.byMobile(r.args.get(0)) == null;
        }
        if (r.is("POST", "user/query")) {
            List<Object> list = new ArrayList<Object>();
            for (long id : r.ids("id")) {
                if (s.users.containsKey(id)) {
                    list.add(Store.userVo(s.users.get(id)));
                }
            }
            return list;
        }
        if (r.is("POST", "user/criteria")) {
            String keyword = r.p("keyword") == null ? "" : r.p("keyword");
            List<Object> list = new ArrayList<Object>();
            for (User u : s.users.values()) {
                if (u.role == 1 && (contains(u.nickName, keyword) || u.profile != null && contains(u.profile.name, keyword))) {
                    list.add(Store.userVo(u));
                }
            }
            return list;
        }
        if (r.is("POST", "user/login")) {
            User u = s.login(r.need("mobile"), r.need("password"));
            String session = s.token();
            s.userSessions.put(session, u.id);
            return Store.map("session", session, "user", Store.userVo(u));
        }
        if (r.is("POST", "user/password/reset")) {
            Store.AuthKey key = verifiedKey(r.need("authKey"));
            User u = s.byMobile(key.mobile);
            if (u == null) {
                throw new Fail(404, "user not found");
            }
            u.password = password(r.need("newPassword"));
            key.used = true;
            return null;
        }
        if (r.is("POST", "user/*/password")) {
            User u = s.user(r.arg(0));
            if (!u.password.equals(r.need("oldPassword"))) {
                throw new Fail(401, "password incorrect");
            }
            u.password = password(r.need("newPassword"));
            return null;
        }
        if (r.is("PUT", "user/*")) {
            User u = s.user(r.arg(0));
            UserDto dto = r.json(UserDto.class);
            u.nickName = dto.getNickName();
            u.signature = dto.getSignature();
            u.avatarUrl = dto.getAvatarUrl();
            if (dto.getGender() != null) {
                u.gender = dto.getGender();
            }
            return null;
        }
        if (r.is("POST", "user/*/following")) {
            s.follow(r.arg(0), r.longP("followee"));
            return null;
        }
        if (r.is("DELETE", "user/*/following/*")) {
            s.user(r.arg(0)).following.remove(r.arg(1));
            return null;
        }
        if (r.is("GET", "user/*/following/*")) {
            return s.user(r.arg(0)).following.contains(r.arg(1));
        }
        if (r.is("GET", "user/*/following")) {
            return s.user(r.arg(0)).following;
        }
        if (r.is("POST", "user/*/idcard")) {
            User u = s.user(r.arg(0));
            IDCardVerificationDto dto = r.json(IDCardVerificationDto.class);
            u.idName = dto.getName();
            u.idSerial = dto.getIdCardSerial();
            u.idUrl = dto.getIdCardUrl();
            u.idVerified = IDCardVerifyState.PENDING.getState();
            return null;
        }
        if (r.is("POST", "user/*/idcard/verify")) {
            s.user(r.arg(0)).idVerified = "true".equals(r.p("rejected"))
                    ? IDCardVerifyState.REJECTED.getState() : IDCardVerifyState.VERIFIED.getState();
            return null;
        }
        if (r.is("POST", "user/*/city")) {
            s.user(r.arg(0)).city = r.longP("city");
            return null;
        }
        if (r.is("POST", "user/*/role")) {
            int role = r.intP("role");
            if (role != 1 && role != 2) {
                throw new Fail(400, "role must be 1 or 2");
            }
            s.user(r.arg(0)).role = role;
            return null;
        }
        if (r.is("GET", "user/*")) {
            return Store.userVo(s.user(r.arg(0)));
        }
        // ---- auth
        if (r.is("GET", "auth/captcha")) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(CAPTCHA_CHARS.charAt(s.random.nextInt(CAPTCHA_CHARS.length())));
            }
            String id = s.token();
            s.captchas.put(id, text.toString());
            s.lastCaptchaId = id;
            return Store.map("id", id, "image", image(text.toString()));
        }
        if (r.is("POST", "auth/dev")) {
            String mobile = r.need("mobile");
            checkCaptcha(r);
            Store.AuthKey key = new Store.AuthKey();
            key.mobile = mobile;
            key.code = s.sms(mobile);
            String authKey = s.token();
            s.authKeys.put(authKey, key);
            return authKey;
        }
        if (r.is("POST", "auth/dev/resend")) {
            Store.AuthKey key = key(r.need("authKey"));
            checkCaptcha(r);
            key.code = s.sms(key.mobile);
            key.verified = false;
            return null;
        }
        if (r.is("POST", "auth/dev/auth")) {
            Store.AuthKey key = key(r.need("authKey"));
            if (key.used || !key.code.equals(r.need("authCode"))) {
                throw new Fail(400, "auth code incorrect");
            }
            key.verified = true;
            return null;
        }
        if (r.is("GET", "auth/*/credential/*")) {
            s.user(r.arg(0));
            if (!r.args.get(1).equals("id") && !r.args.get(1).equals("avatar")) {
                throw new Fail(400, "upload type must be id or avatar");
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String expiry = f.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
            return "STS." + s.token() + ";" + s.token() + ";" + s.token() + ";" + expiry;
        }
        // ---- parttimer
        if (r.is("POST", "parttimer/query")) {
            List<Object> list = new ArrayList<Object>();
            for (long id : r.ids("id")) {
                if (s.users.containsKey(id)) {
                    list.add(Store.map("id", id));
                }
            }
            return list;
        }
        if (r.is("POST", "parttimer/criteria")) {
            ParttimerCriteria c = r.json(ParttimerCriteria.class);
            List<Object> list = new ArrayList<Object>();
            for (User u : s.users.values()) {
                if (u.role == 1 && matches(u, c)) {
                    list.add(Store.map("id", u.id));
                }
            }
            return page(list, c.getPage(), c.getLimit());
        }
        if (r.is("GET", "parttimer/*/jobintention")) {
            User u = s.user(r.arg(0));
            List<Long> region = new ArrayList<Long>();
            List<Integer> duty = new ArrayList<Integer>();
            List<Integer> payoff = new ArrayList<Integer>();
            for (Intention i : u.intentions) {
                region.add((long) i.region);
                duty.add(i.category);
                payoff.add(i.payoff);
            }
            return Store.map("region", region, "duty", duty, "payoff", payoff);
        }
        if (r.is("POST", "parttimer/*/studentid")) {
            User u = s.user(r.arg(0));
            StudentIDVerificationDto dto = r.json(StudentIDVerificationDto.class);
            u.studentId = dto.getStudentId();
            u.profession = dto.getProfession();
            u.grade = dto.getGrade();
            u.studentIdUrl = dto.getStudentIdUrl();
            u.studentIdVerified = StudentIDVerifyState.PENDING.getState();
            return null;
        }
        if (r.is("POST", "parttimer/*/studentid/verify")) {
            s.user(r.arg(0)).studentIdVerified = "true".equals(r.p("rejected"))
                    ? StudentIDVerifyState.REJECTED.getState() : StudentIDVerifyState.VERIFIED.getState();
            return null;
        }
        if (r.is("GET", "parttimer/*")) {
            User u = s.user(r.arg(0));
            return Store.map("id", u.id, "credit", u.credit, "studentIdVerified", u.studentIdVerified);
        }
        // ---- employer
        if (r.is("POST", "employer/query")) {
            List<Object> list = new ArrayList<Object>();
            for (long id : r.ids("id")) {
                User u = s.users.get(id);
                if (u != null && (u.employerContact != null || u.company != null)) {
                    list.add(employerInfo(u));
                }
            }
            return list;
        }
        if (r.is("POST", "employer/query/company")) {
            List<Object> list = new ArrayList<Object>();
            for (long id : r.ids("id")) {
                User u = s.users.get(id);
                if (u != null && u.company != null) {
                    list.add(Store.map("id", id, "fullName", u.company.fullName, "address", u.company.address,
                            "category", u.company.category, "size", u.company.size));
                }
            }
            return list;
        }
        if (r.is("POST", "employer/*") || r.is("PUT", "employer/*")) {
            User u = s.user(r.arg(0));
            u.employerContact = r.json(EmployerDto.class).getContact();
            if (u.company != null) {
                // one contact person: the older API's company shows the one set here
                String[] contact = Store.contact(u.employerContact);
                u.company.contact = contact[0];
                u.company.tel = contact[1];
            }
            return u.id;
        }
        if (r.is("GET", "employer/*")) {
            User u = s.user(r.arg(0));
            if (u.employerContact == null && u.company == null) {
                throw new Fail(404, "employer not found");
            }
            return employerInfo(u);
        }
        if (r.is("GET", "employer/*/company")) {
            Company c = company(s.user(r.arg(0)));
            return Store.map("fullName", c.fullName, "address", c.address, "category", c.category, "field", c.field,
                    "size", c.size, "email", c.email, "website", c.website, "intro", c.intro, "logoUrl", c.logoUrl,
                    "isLicenseVerified", c.verifyState);
        }
        if (r.is("POST", "employer/*/company")) {
            User u = s.user(r.arg(0));
            CompanyVerificationDto dto = r.json(CompanyVerificationDto.class);
            Company c = u.company == null ? new Company() : u.company;
            c.fullName = dto.getFullName();
            c.shortName = dto.getShortName();
            c.licenseSerial = dto.getLicenseSerial();
            c.licenseUrl = dto.getLicenseUrl();
            String[] contact = Store.contact(dto.getContact());
            c.contact = contact[0];
            c.tel = contact[1];
            c.verifyState = CompanyVerifyState.PENDING.getState();
            u.company = c;
            return null;
        }
        if (r.is("PUT", "employer/*/company")) {
            Company c = company(s.user(r.arg(0)));
            CompanyDto dto = r.json(CompanyDto.class);
            c.address = or(dto.getAddress(), c.address);
            c.size = or(dto.getSize(), c.size);
            c.category = or(dto.getCategory(), c.category);
            c.field = or(dto.getField(), c.field);
            c.email = or(dto.getEmail(), c.email);
            c.website = or(dto.getWebsite(), c.website);
            c.intro = or(dto.getIntro(), c.intro);
            c.logoUrl = or(dto.getLogoUrl(), c.logoUrl);
            return null;
        }
        if (r.is("POST", "employer/*/company/verify")) {
            company(s.user(r.arg(0))).verifyState = "true".equals(r.p("rejected"))
                    ? CompanyVerifyState.REJECTED.getState() : CompanyVerifyState.VERIFIED.getState();
            return null;
        }
        throw new Fail(404, "no such resource");
    }

    private Store.AuthKey key(String authKey) {
        Store.AuthKey key = s.authKeys.get(authKey);
        if (key == null) {
            throw new Fail(400, "auth info not found");
        }
        return key;
    }

    private Store.AuthKey verifiedKey(String authKey) {
        Store.AuthKey key = key(authKey);
        if (!key.verified || key.used) {
            throw new Fail(400, "auth code incorrect");
        }
        return key;
    }

    private void checkCaptcha(Req r) {
        String text = s.captchas.get(r.need("captchaId"));
        if (text == null) {
            throw new Fail(400, "captcha not found");
        }
        if (!text.equalsIgnoreCase(r.need("captcha"))) {
            throw new Fail(400, "captcha incorrect");
        }
    }

    private static String password(String p) {
        if (p.length() < 6 || p.length() > 16) {
            throw new Fail(400, "password length must be 6 to 16");
        }
        return p;
    }

    private Map<String, Object> employerInfo(User u) {
        return Store.map("userId", u.id, "credit", u.credit,
                "jobFinished", s.jobCount(u.id, JobStateCode.DONE),
                "jobHiring", s.jobCount(u.id, JobStateCode.HIRING));
    }

    private static Company company(User u) {
        if (u.company == null) {
            throw new Fail(404, "company not found");
        }
        return u.company;
    }

    /** Items are alternatives; the fields set in one item must all hold. No item: every part-timer. */
    private boolean matches(User u, ParttimerCriteria c) {
        if (c.getParttimerCriteriaItems().isEmpty() && c.getJobIntentionCriteriaItems().isEmpty()) {
            return true;
        }
        for (ParttimerCriteriaItem i : c.getParttimerCriteriaItems()) {
            if ((i.getKeyword() == null || contains(u.nickName, i.getKeyword()))
                    && (i.getCity() == null || i.getCity() == 0 || Store.inRegion(i.getCity(), u.city))
                    && (i.getGender() == null || i.getGender() == u.gender)
                    && (i.getIsStudent() == null || i.getIsStudent()
                            == (u.studentIdVerified == StudentIDVerifyState.VERIFIED.getState()))
                    && (i.getCredit() == null || u.credit >= i.getCredit())
                    && (i.getJobCount() == null || applied(u.id) >= i.getJobCount())) {
                return true;
            }
        }
        for (JobIntentionCriteriaItem i : c.getJobIntentionCriteriaItems()) {
            for (Intention in : u.intentions) {
                if ((i.getRegion() == null || Store.inRegion(i.getRegion(), in.region))
                        && (i.getDuty() == null || i.getDuty() == in.category)
                        && (i.getPayoff() == null || i.getPayoff() == in.payoff)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int applied(long userId) {
        int n = 0;
        for (Store.Application a : s.applications.values()) {
            if (a.userId == userId) {
                n++;
            }
        }
        return n;
    }

    static List<Object> page(List<Object> list, int page, int limit) {
        int from = Math.min(list.size(), page * limit);
        return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }

    /** A small PNG: one block of noise per character (the picture needn't be legible). */
    private String image(String text) throws IOException {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            g.setColor(new Color(c * 37 % 200, c * 61 % 200, c * 83 % 200));
            for (int bit = 0; bit < 7; bit++) {
                if ((c >> bit & 1) == 1) {
                    g.fillRect(4 + i * 19 + bit % 3 * 5, 4 + bit / 3 * 7, 5, 6);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
