// Part of the replacement server for the app's backend: the loopback HTTP server (janitor, the four centers, the older
// API, the pages and files the app loads) and the calls a test makes to read what a phone would see.
package backend;

import backend.Req.Fail;
import backend.Store.Job;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final String SERVER = BuildConfig.SERVER;
    /** The services that ServiceInfoFactory registers, as "name/version". */
    private static final List<String> SERVICES = Arrays.asList("com.raldalor.service.user/1.0.0",
            "com.raldalor.service.job/1.0.0", "com.raldalor.service.message/1.0.0", "com.raldalor.service.bank/1.0.0");
    /** System property holding the running HttpServer, so that a server started by another class loader is stopped. */
    private static final String RUNNING = "backend.BackendServer.running";

    private static BackendServer running;

    private final Store store = new Store();
    private final UserCenter userCenter = new UserCenter(store);
    private final JobCenter jobCenter = new JobCenter(store);
    private final Messenger messenger = new Messenger(store);
    private final Banker banker = new Banker(store);
    private final Legacy legacy = new Legacy(store);
    private HttpServer http;
    private volatile boolean reachable = true;

    private BackendServer() {
    }

    /** Starts the server on BuildConfig.SERVER once (per class loader) and returns it; its threads are daemons. */
    public static synchronized BackendServer start() {
        if (running != null) {
            return running;
        }
        System.setProperty("java.awt.headless", "true");
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        final BackendServer b = new BackendServer();
        try {
            int colon = SERVER.lastIndexOf(':');
            b.http = HttpServer.create(new InetSocketAddress(SERVER.substring(0, colon),
                    Integer.parseInt(SERVER.substring(colon + 1))), 0);
            b.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            b.http.createContext("/", b::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(b.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the server on " + SERVER, e);
        }
        System.getProperties().put(RUNNING, b.http);
        running = b;
        return b;
    }

    /** The version that getSysInfo and the janitor report (default "1", the app's own: no update offered). */
    public void setVersion(String version, boolean important) {
        synchronized (store) {
            store.version = version;
            store.important = important;
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The text of a captcha, or null. */
    public String captchaText(String captchaId) {
        synchronized (store) {
            return store.captchas.get(captchaId);
        }
    }

    /** The id of the captcha handed out last, or null. */
    public String lastCaptchaId() {
        synchronized (store) {
            return store.lastCaptchaId;
        }
    }

    /** The complaints received, each as "user: job: reason: content". */
    public List<String> complaints() {
        synchronized (store) {
            return new ArrayList<String>(store.complaints);
        }
    }

    /** Pays a pending charge: its amount is credited to the user's balance once. False if no such unpaid charge. */
    public boolean completeCharge(String chargeId) {
        synchronized (store) {
            return banker.complete(chargeId);
        }
    }

    /** While false, every request is dropped unanswered, as when the network is down. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String first = path.substring(1).split("/")[0];
            if (first.equals("janitor") || first.equals("user-center") || first.equals("job-center")
                    || first.equals("messenger") || first.equals("banker")) {
                api(ex, path, first);
            } else if (path.startsWith("/jianzhitong/Api/")) {
                legacy(ex, path);
            } else {
                page(ex, path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The new layer: {errorCode, message, data}, data always a string, always HTTP 200. */
    private void api(HttpExchange ex, String path, String center) throws IOException {
        String code = "200", message = "ok";
        Object data;
        try {
            Req r = new Req(ex, path);
            synchronized (store) {
                if (center.equals("janitor")) {
                    data = janitor(r);
                } else if (center.equals("user-center")) {
                    data = userCenter.handle(r);
                } else if (center.equals("job-center")) {
                    data = jobCenter.handle(r);
                } else if (center.equals("messenger")) {
                    data = messenger.handle(r);
                } else {
                    data = banker.handle(r);
                }
            }
        } catch (Fail e) {
            code = String.valueOf(e.code);
            message = e.getMessage();
            data = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "500";
            message = String.valueOf(e);
            data = null;
        }
        json(ex, Store.map("errorCode", code, "message", message, "data", text(data)), null);
    }

    private Object janitor(Req r) {
        if (r.is("GET", "system/info")) {
            // compatibleVersion always equals the configured version and messages is always an
            // empty array, so a client never sees a separate minimum version or any system message
            // from this server.
            return Store.map("version", store.version, "compatibleVersion", store.version, "isImportant", store.important,
                    "downloadUrl", "http://" + SERVER + "/download/app.apk", "messages", new Object[0]);
        }
        if (r.is("GET", "system/service/*/*") && SERVICES.contains(r.args.get(0) + "/" + r.args.get(1))) {
            int colon = SERVER.lastIndexOf(':');
            return new Object[] {Store.map("location", SERVER.substring(0, colon),
                    "port", Integer.parseInt(SERVER.substring(colon + 1)))};
        }
        throw new Fail(404, "service not found");
    }

    /** The older API: {status, msg, data}; a cookie session is issued on first contact. */
    private void legacy(HttpExchange ex, String path) throws IOException {
        int status = 1;
        String msg = "";
        Object data = null;
        String cookie = null;
        try {
            Req r = new Req(ex, path);
            if (r.seg.length != 4) {
                throw new Fail(404, "no such action");
            }
            synchronized (store) {
                String id = r.cookie("JZTSESSID");
                Store.Session session = id == null ? null : store.sessions.get(id);
                if (session == null) {
                    id = store.token();
                    store.sessions.put(id, session = new Store.Session());
                    cookie = "JZTSESSID=" + id + "; Path=/";
                }
                data = legacy.handle(r, session);
            }
        } catch (Legacy.Status e) {
            status = e.status;
            msg = e.getMessage();
        } catch (Fail e) {
            status = e.code == 404 ? 2 : 0;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 0;
            msg = String.valueOf(e);
        }
        json(ex, Store.map("status", status, "msg", msg, "data", text(data)), cookie);
    }

    private static String text(Object data) {
        return data == null ? null : data instanceof String ? (String) data : Req.GSON.toJson(data);
    }

    /** JSON with every non-ASCII character escaped, so the reader's charset does not matter. */
    private static void json(HttpExchange ex, Object body, String cookie) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : Req.GSON.toJson(body).toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The pages the app shows or calls, the APK download and the uploaded files. */
    private void page(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        if (path.equals("/jianzhitong/index.php/Home/Register/protocolm.html")) {
            html(ex, "兼职通用户协议", "使用兼职通即表示您同意：如实填写个人与企业资料，不发布虚假兼职信息，"
                    + "不向求职者收取任何费用；兼职通保护您的个人信息，仅用于兼职信息的发布与报名。");
        } else if (path.equals("/jianzhitong/index.php/Home/Register/noticem.html")) {
            html(ex, "兼职发布须知", "发布的兼职须真实有效，写明工作内容、时间、地点、薪资与结算方式；"
                    + "个人发布需缴纳工资30%的保证金；禁止发布收费、传销及违法信息，违者将被关闭兼职并扣除信用。");
        } else if (path.equals("/Utron/jianzhitong/invite.php")) {
            // The invite id is only added to the store, and the answer is always status 1; nothing
            // else is done with it.
            synchronized (store) {
                store.invites.add(param(query, "invite_id"));
            }
            json(ex, Store.map("status", 1, "msg", ""), null);
        } else if (path.equals("/Utron/jianzhitong/share.php")) {
            Job job = null;
            if ("job".equals(param(query, "act"))) {
                synchronized (store) {
                    String id = param(query, "id");
                    job = id != null && id.matches("\\d+") ? store.jobs.get(Long.parseLong(id)) : null;
                }
            }
            if (job != null) {
                html(ex, job.name, job.intro + "（" + job.address + "）");
            } else {
                html(ex, "兼职通", "找兼职、招兼职，就用兼职通。下载：http://" + SERVER + "/download/app.apk");
            }
        } else if (path.equals("/download/app.apk")) {
            // The update link answers with a fixed short text body, not an installable package, so
            // a download through it gives the app nothing it could install.
            send(ex, 200, "application/vnd.android.package-archive",
                    "replacement apk".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/oss/") && !path.contains("..")) {
            // Files under /oss/ are looked up on the local disk: under the app's files directory,
            // or under the temp directory when no application context is set.
            File base = ApplicationContext.getContext() != null ? ApplicationContext.getContext().getFilesDir()
                    : new File(System.getProperty("java.io.tmpdir"));
            File file = new File(base, path.substring(1));
            if (file.isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        title = escape(title);
        text = escape(text);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
