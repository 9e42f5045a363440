/*
 * Sends HTTP requests over HttpURLConnection and turns each reply body into a Response through the
 * JsonParserService. Every public request method wraps one attempt in a RequestRunnable and hands
 * it to executeWithRetry, which reruns the attempt after any exception: GET gets safeIdmpRetry
 * extra tries, PUT and DELETE get unsafeIdmpRetry, and both POST methods get none. Each attempt
 * builds a fresh connection in getConnection from the shared timeout, userSession and appKey
 * fields, so setters affect only connections opened later. An attempt connects, writes its body if
 * it has one through doSendRequestBody, reads and parses through doReadResponse, and disconnects
 * in a finally block.
 */
package com.raldalor.android.service.connector;

import android.util.Log;

import com.raldalor.service.Response;
import com.raldalor.service.connector.JsonParseServiceException;
import com.raldalor.service.connector.JsonParserService;
import com.raldalor.service.connector.ServiceConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class Connector implements ServiceConnector {
    
    /**
     * Tag for every log call here; bodies are logged only when debug logging is enabled for this
     * tag.
     */
    private static final String LOG_TAG = "jianzhitong_network";
    private static final String UA = "jianzhitong_android";

    private JsonParserService jsonParser;
    /**
     * Sent as the User-Session header on each request while non-null; null leaves the header out.
     */
    private String userSession;
    /**
     * Sent as the App-Key header while non-null; null leaves the header out.
     */
    private String appKey;
    /**
     * Milliseconds, applied to both the connect and the read timeout of each connection.
     */
    private int timeout;
    /**
     * Extra attempts after the first failure, so n gives n + 1 attempts in total.
     */
    private int safeIdmpRetry;
    private int unsafeIdmpRetry;

    /**
     * Defaults: 1000 ms timeouts, GET up to 5 attempts (4 + 1), PUT and DELETE up to 3 attempts (2
     * + 1).
     */
    public Connector() {
        jsonParser = new GsonJsonParser();
        timeout = 1000;
        safeIdmpRetry = 4;
        unsafeIdmpRetry = 2;
    }

    /**
     * Called once per attempt, so a retry reads the current timeout and header fields again
     * instead of reusing the failed connection.
     */
    private HttpURLConnection getConnection(String url) throws Exception {
        URL u = new URL(url);
        HttpURLConnection conn =
                (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestProperty("User-Agent", UA);
        if (userSession != null) {
            conn.setRequestProperty("User-Session", userSession);
        }
        if (appKey != null) {
            conn.setRequestProperty("App-Key", appKey);
        }
        conn.setDoInput(true);
        return conn;
    }

    /**
     * Joins the body line by line with "\n", so CRLF endings become LF and a non-empty body always
     * ends in a newline. getInputStream throws IOException for status codes of 400 and above, so
     * an error status counts as a failed attempt and is retried.
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        try (InputStreamReader r = new InputStreamReader(conn.getInputStream())) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(r);

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine).append("\n");
            }
            return sb.toString();
        }
    }

    private Response parseResponse(String rep) throws JsonParseServiceException {
        return getJsonParser().parseJson(rep, Response.class);
    }

    /**
     * A parse failure throws JsonParseServiceException, which executeWithRetry treats like a
     * network failure and retries.
     */
    private Response doReadResponse(HttpURLConnection conn)
            throws IOException, JsonParseServiceException {
        String rep = readResponse(conn);
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "<-- response begin -->");
            Log.d(LOG_TAG, rep);
            Log.d(LOG_TAG, "<-- response end -->");
        }
        return parseResponse(rep);
    }

    /**
     * Closing the writer at the end of the try block closes the output stream and completes the
     * body; this has to happen before doReadResponse asks for the input stream.
     */
    private HttpURLConnection doSendRequestBody(HttpURLConnection conn, String body)
            throws IOException {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "<-- request begin -->");
            Log.d(LOG_TAG, body);
            Log.d(LOG_TAG, "<-- request end -->");
        }

        try (OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream())) {
            osw.write(body);
            osw.flush();
        }
        return conn;
    }

    @Override
    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public JsonParserService getJsonParser() {
        return jsonParser;
    }

    @Override
    public Response httpGET(final String url) throws Exception {
        // The URL is logged at debug level on every call, unlike bodies, which are gated by
        // isLoggable.
        Log.d(LOG_TAG, "GET " + url);
        return executeWithRetry(
                safeIdmpRetry,
                new RequestRunnable() {
                    @Override
                    public Response run() throws Exception {
                        HttpURLConnection conn = getConnection(url);
                        conn.setRequestMethod("GET");
                        try {
                            conn.connect();
                            return doReadResponse(conn);
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
        );
    }

    @Override
    public Response httpPOSTJson(final String url, final Object object) throws Exception {
        Log.d(LOG_TAG, "POST (json) " + url);
        // Zero extra retries: the single attempt's exception is rethrown at once.
        return executeWithRetry(
                0, // none-idmp(may create resources)
                new RequestRunnable() {
                    @Override
                    public Response run() throws Exception {
                        HttpURLConnection conn = getConnection(url);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setDoOutput(true);
                        // Serialized inside run, so each attempt serializes again; a serialization
                        // failure throws before connect and still goes through executeWithRetry.
                        String payload = getJsonParser().toJson(object);
                        try {
                            conn.connect();
                            doSendRequestBody(conn, payload);
                            return doReadResponse(conn);
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
        );
    }

    @Override
    public Response httpPOSTParam(
            final String url,
            final Map<String, String> fields,
            final Map<String, List<String>> multipleValueFields)
            throws Exception {

        Log.d(LOG_TAG, "POST (form) " + url);
        return executeWithRetry(
                0, // none-idmp(may create resources)
                new RequestRunnable() {
                    @Override
                    public Response run() throws Exception {
                        HttpURLConnection conn = getConnection(url);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty(
                                "Content-Type",
                                "application/x-www-form-urlencoded");
                        conn.setDoOutput(true);
                        // Builds the form body; for fields {a: "1"} and multipleValueFields {t:
                        // ["x", "y"]} it yields "a=1&t[]=x&t[]=y", with pair order following each
                        // map's iteration order.
                        StringBuilder sb = new StringBuilder();
                        // Shared by both loops so that '&' goes between pairs only, never before
                        // the first pair.
                        boolean first = true;
                        if (fields != null) {
                            for (Map.Entry<String, String> e : fields.entrySet()) {
                                if (first) {
                                    first = false;
                                } else {
                                    sb.append('&');
                                }
                                // UTF-8 URL encoding turns reserved characters into escapes and a
                                // space into '+', so "a b" becomes "a+b".
                                String encodedKey = URLEncoder.encode(e.getKey(), "UTF-8");
                                String encodedValue = URLEncoder.encode(e.getValue(), "UTF-8");
                                sb.append(encodedKey)
                                        .append("=")
                                        .append(encodedValue);
                            }
                        }
                        if (multipleValueFields != null) {
                            for (Map.Entry<String, List<String>> e
                                    : multipleValueFields.entrySet()) {

                                // Each list entry becomes its own key[] pair; an empty list adds
                                // nothing to the body.
                                for (String v : e.getValue()) {
                                    if (first) {
                                        first = false;
                                    } else {
                                        sb.append('&');
                                    }
                                    String encodedKey = URLEncoder.encode(e.getKey(), "UTF-8");
                                    String encodedValue = URLEncoder.encode(v, "UTF-8");
                                    // The "[]" suffix is appended after encoding, so the brackets
                                    // stay literal rather than percent-escaped.
                                    sb.append(encodedKey)
                                            .append("[]=")
                                            .append(encodedValue);
                                }
                            }
                        }
                        try {
                            conn.connect();
                            doSendRequestBody(conn, sb.toString());
                            return doReadResponse(conn);
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
        );
    }

    @Override
    public Response httpPUT(final String url, final Object object) throws Exception {
        Log.d(LOG_TAG, "PUT " + url);
        // Uses unsafeIdmpRetry, giving up to 3 attempts with the defaults.
        return executeWithRetry(
                unsafeIdmpRetry,
                new RequestRunnable() {
                    @Override
                    public Response run() throws Exception {
                        HttpURLConnection conn = getConnection(url);
                        conn.setRequestMethod("PUT");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setDoOutput(true);
                        String payload = getJsonParser().toJson(object);
                        try {
                            conn.connect();
                            doSendRequestBody(conn, payload);
                            return doReadResponse(conn);
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
        );
    }

    @Override
    public Response httpDELETE(final String url) throws Exception {
        Log.d(LOG_TAG, "DELETE " + url);
        // Same retry budget as PUT; there is no body, so the method only connects and reads.
        return executeWithRetry(
                unsafeIdmpRetry,
                new RequestRunnable() {
                    @Override
                    public Response run() throws Exception {
                        HttpURLConnection conn = getConnection(url);
                        conn.setRequestMethod("DELETE");
                        try {
                            conn.connect();
                            return doReadResponse(conn);
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
        );
    }

    /**
     * Runs task until it returns, allowing remainingRetry + 1 attempts with no pause between them;
     * for example, 4 allows attempts 0 through 4, then rethrows.
     */
    private Response executeWithRetry(
            int remainingRetry,
            RequestRunnable task) throws Exception {

        int tryTime = 0;
        Exception lastError = null;
        while (tryTime <= remainingRetry) {
            try {
                Response rep = task.run();
                return rep;
            } catch (Exception e) {
                lastError = e;
                tryTime++;
            }
        }
        // Only the last exception reaches the caller; earlier failures are dropped.
        throw lastError;
    }

    @Override
    public void setRequestTimeOut(int requestTimeOut) {
        timeout = requestTimeOut;
    }

    public int getSafeIdmpRetry() {
        return safeIdmpRetry;
    }

    /**
     * A value of n allows n + 1 GET attempts.
     */
    public void setSafeIdmpRetry(int safeIdmpRetry) {
        this.safeIdmpRetry = safeIdmpRetry;
    }

    public int getUnsafeIdmpRetry() {
        return unsafeIdmpRetry;
    }

    /**
     * A value of n allows n + 1 PUT or DELETE attempts.
     */
    public void setUnsafeIdmpRetry(int unsafeIdmpRetry) {
        this.unsafeIdmpRetry = unsafeIdmpRetry;
    }

    /**
     * A Runnable-like unit that returns a Response and may throw, so executeWithRetry can catch
     * each failure and run the same unit again.
     */
    private static abstract class RequestRunnable {
        public abstract Response run() throws Exception;
    }
}
