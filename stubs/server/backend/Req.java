// Part of the replacement server for the app's backend: one request (path segments, form/query fields, body, cookies).
package backend;

import com.google.gson.Gson;
import com.raldalor.service.Dto;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    static final Gson GSON = new Gson();

    /** A failure with the new layer's error code (400, 401, 403, 404, 500) and a message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final HttpExchange ex;
    final String method;
    final String[] seg;
    final byte[] raw;
    final String body;
    final Map<String, List<String>> params = new HashMap<String, List<String>>();
    final List<String> args = new ArrayList<String>();

    Req(HttpExchange ex, String path) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.seg = path.substring(1).split("/");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        raw = out.toByteArray();
        body = new String(raw, StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            if (k.endsWith("[]")) {
                k = k.substring(0, k.length() - 2);
            }
            List<String> list = params.get(k);
            if (list == null) {
                params.put(k, list = new ArrayList<String>());
            }
            list.add(v);
        }
    }

    /**
     * Matches the method and the path segments from index 1 on (index 0 is the center or api name). A
     * pattern segment "*" takes any segment, "user*" one that starts with "user"; the rest is kept in args.
     */
    boolean is(String m, String pattern) {
        String[] p = pattern.split("/");
        if (!method.equals(m) || p.length != seg.length - 1) {
            return false;
        }
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            String s = seg[i + 1];
            if (p[i].endsWith("*")) {
                String prefix = p[i].substring(0, p[i].length() - 1);
                if (!s.startsWith(prefix) || s.length() == prefix.length()) {
                    return false;
                }
                found.add(s.substring(prefix.length()));
            } else if (!p[i].equals(s)) {
                return false;
            }
        }
        args.clear();
        args.addAll(found);
        return true;
    }

    long arg(int i) {
        return toLong(args.get(i));
    }

    String p(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String need(String k) {
        String v = p(k);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, k + " is required");
        }
        return v;
    }

    long longP(String k) {
        return toLong(need(k));
    }

    int intP(String k) {
        return (int) longP(k);
    }

    int intP(String k, int dflt) {
        String v = p(k);
        return v == null || v.isEmpty() ? dflt : (int) toLong(v);
    }

    List<Long> ids(String k) {
        List<Long> ids = new ArrayList<Long>();
        List<String> v = params.get(k);
        if (v != null) {
            for (String s : v) {
                ids.add(toLong(s));
            }
        }
        return ids;
    }

    /** Reads the JSON body into a dto and runs its own check; a failed check is a 400. */
    <T extends Dto> T json(Class<T> cls) {
        T dto;
        try {
            dto = GSON.fromJson(body, cls);
        } catch (RuntimeException e) {
            throw new Fail(400, "malformed json");
        }
        if (dto == null) {
            throw new Fail(400, "body is required");
        }
        try {
            dto.validate();
        } catch (IllegalArgumentException e) {
            throw new Fail(400, e.getMessage());
        }
        return dto;
    }

    String cookie(String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }
}
