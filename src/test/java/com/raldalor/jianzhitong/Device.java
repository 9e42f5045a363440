package com.raldalor.jianzhitong;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/**
 * Test helper: a second phone that talks to the server over HTTP with its own cookie session, to set up
 * what a test needs (accounts, profiles, jobs) the way another user would.
 */
public class Device {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private String cookie;

    /** A phone number no test has used yet in this run. */
    public static String newMobile() {
        return String.format("139%08d", NEXT.incrementAndGet());
    }

    /** Registers through the legacy flow (requestAuth, the SMS code, authenticate, register); answers the new user id. */
    public static long register(String mobile, String password, int role) {
        Device d = new Device();
        d.legacy("User/requestAuth", "mobile", mobile);
        d.legacy("User/authenticate", "key", BackendServer.start().lastSmsCode(mobile));
        return Long.parseLong(d.legacy("User/register", "role", String.valueOf(role), "password", password)
                .get("data").getAsString());
    }

    /** Keeps a login the way LoginActivity and WelcomeActivity do, so that the next start logs in by itself. */
    public static void rememberLogin(String mobile, String password) {
        ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false)
                .putBoolean("isAutoLogin", true).putString("user", mobile).putString("password", password).commit();
    }

    /** A phone logged in as the user (password secret1), for calls that need the user's session. */
    public static Device login(String mobile) {
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        return d;
    }

    /** A part-timer (password secret1) with a profile in the city, remembered: the next start opens UserMainActivity. */
    public static long parttimer(String mobile, String name, int city) {
        long id = register(mobile, "secret1", 1);
        login(mobile).legacy("Parttimer/createParttimer", "name", name, "gender", "1", "bday", "600000000",
                "height", "175", "school", "南京大学", "status", "1", "experience", "发传单", "intro", "勤快", "email", "",
                "tel", mobile, "location", String.valueOf(city));
        rememberLogin(mobile, "secret1");
        return id;
    }

    /**
     * An employer (password secret1) in the city with its company 星辰公司 (audit skipped, contact 王经理), the licence
     * verified or not, remembered: the next start opens CompanyMainActivity.
     */
    public static long company(String mobile, int city, boolean verified) {
        long id = register(mobile, "secret1", 2);
        login(mobile).legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                "address", "南京", "contact", "王经理", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        new Device().api("POST", "user-center/user/" + id + "/city", "city", String.valueOf(city));
        if (verified) {
            new Device().api("POST", "user-center/employer/" + id + "/company/verify");
        }
        rememberLogin(mobile, "secret1");
        return id;
    }

    /**
     * A job that the employer publishes: 超市促销 in Nanjing (1601), 100 yuan a day for 5 people, its dates still to be
     * set (so no deposit), hired by the company (publishType 2: a verified licence). More JSON members (e.g.
     * "\"payoff\":2") replace or add to these. Answers its id.
     */
    public static long job(long employer, String more) {
        long deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
        return Long.parseLong(new Device().api("POST", "job-center/job/" + employer, "{\"name\":\"超市促销\",\"duty\":3,"
                + "\"workTime\":\"4;\",\"deadline\":" + deadline + ",\"limitation\":5,\"region\":1601,\"address\":\"新街口\","
                + "\"payoff\":1,\"wage\":100,\"intro\":\"促销\",\"requirement\":\"无\",\"tags\":\"促销\","
                + "\"contact\":\"王经理:13900001111\",\"publishType\":2" + (more.isEmpty() ? "" : "," + more) + "}"));
    }

    /** The user applies for the job; answers the application's id. */
    public static long apply(long user, long job) {
        new Device().api("POST", "job-center/application/user" + user, "jobId", String.valueOf(job));
        return application(user, job).get("id").getAsLong();
    }

    /** The user's application for the job, as the server keeps it. */
    public static JsonObject application(long user, long job) {
        return JsonParser.parseString(new Device().api("GET", "job-center/application/user" + user + "/job" + job))
                .getAsJsonObject();
    }

    /** The employer moves the application to the state. */
    public static void state(long application, long employer, int state) {
        new Device().api("POST", "job-center/application/" + application + "/state", "userId", String.valueOf(employer),
                "state", String.valueOf(state));
    }

    /** Money that the user paid in earlier: a charge of the given fen, paid. */
    public static void credit(long user, int fen) {
        String charge = new Device().api("POST", "banker/pay/" + user + "/charge",
                "{\"amount\":" + fen + ",\"channel\":\"alipay\",\"payType\":2}");
        if (!BackendServer.start().completeCharge(JsonParser.parseString(charge).getAsJsonObject().get("id").getAsString())) {
            throw new AssertionError(charge);
        }
    }

    /** Legacy API call (a form POST to Api/{action}); answers {status, msg, data} and fails on a status other than 1. */
    public JsonObject legacy(String action, String... form) {
        JsonObject answer = JsonParser.parseString(http("POST", "jianzhitong/Api/" + action, form)).getAsJsonObject();
        if (answer.get("status").getAsInt() != 1) {
            throw new AssertionError(action + ": " + answer);
        }
        return answer;
    }

    /** New-layer call (e.g. "POST", "user-center/user/login"); a single argument is sent as a JSON body. Answers data. */
    public String api(String method, String path, String... form) {
        JsonObject answer = JsonParser.parseString(http(method, path, form)).getAsJsonObject();
        if (!answer.get("errorCode").getAsString().equals("200")) {
            throw new AssertionError(path + ": " + answer);
        }
        return answer.get("data") == null || answer.get("data").isJsonNull() ? null : answer.get("data").getAsString();
    }

    private String http(String method, String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + BuildConfig.SERVER + "/" + path).openConnection();
            c.setRequestMethod(method);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            if (form.length > 0) {
                StringBuilder body = new StringBuilder();
                if (form.length == 1) {
                    c.setRequestProperty("Content-Type", "application/json");
                    body.append(form[0]);
                } else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    for (int i = 0; i < form.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                                .append(URLEncoder.encode(form[i + 1], "UTF-8"));
                    }
                }
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) {
                cookie = set.split(";")[0];
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(bytes);
            }
            return bytes.toString(StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
