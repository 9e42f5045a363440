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
