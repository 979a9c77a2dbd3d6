package stubs.server;

import com.solrorex.util.CryptUtil;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the app's API server, api.torchapp.example: the update check (plain JSON signed as
 * com.solrorex.http.HttpRequester signs it), the feedback post (CryptUtil-encrypted gzip of the JSON
 * envelope) and the download of the APK it offers (with Range).
 */
public class TorchApiEndpoint implements Endpoint {
    static final String CHECK_UPDATE_PATH = "/api/op.rec.app.checkUpdate";
    static final String FEEDBACK_PATH = "/api/behavior.feedback.add";
    static final String DOWNLOAD_PATH = "/download/";
    private static final String CALLER = "secret.lz.client";
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final int STATE_OK = 2000000;

    private volatile int latestVersionCode = -1;
    private volatile String latestVersionName;
    private volatile String latestDescription;
    private volatile File latestApk;
    private volatile int forceUpdate;
    private volatile boolean feedbackFailing;

    /** The newest version this server offers: its code, name, update text and APK file. */
    public void setLatestVersion(int versionCode, String versionName, String description, File apk) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestDescription = description;
        latestApk = apk;
    }

    /** Whether the offered update is forced (isForceUpdate 1). */
    public void setForceUpdate(boolean force) {
        forceUpdate = force ? 1 : 0;
    }

    /** Makes the feedback endpoint answer 500. */
    public void setFeedbackFailing(boolean failing) {
        feedbackFailing = failing;
    }

    /** The URL the update check hands out for the APK. */
    public String getDownloadUrl() {
        File apk = latestApk;
        return "http://" + StandInServer.TORCH_API_HOST + DOWNLOAD_PATH + (apk == null ? "" : apk.getName());
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        if (request.path.equals(CHECK_UPDATE_PATH)) {
            checkUpdate(server, request, exchange);
        } else if (request.path.equals(FEEDBACK_PATH)) {
            feedback(server, request, exchange);
        } else if (request.path.startsWith(DOWNLOAD_PATH)) {
            File apk = latestApk;
            boolean offered = apk != null && request.path.equals(DOWNLOAD_PATH + apk.getName());
            server.sendFile(exchange, request, offered ? apk : null, "application/vnd.android.package-archive");
        } else {
            server.respond(exchange, request, 404, "text/plain", "unknown api".getBytes("UTF-8"));
        }
    }

    private void checkUpdate(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        try {
            String text = new String(request.body, "UTF-8");
            request.decodedBody = text;
            JSONObject envelope = new JSONObject(text);
            JSONObject data = envelope.getJSONObject("data");
            if (!sign(data).equals(envelope.optString("sign"))) {
                server.respond(exchange, request, 403, "text/plain", "bad sign".getBytes("UTF-8"));
                return;
            }
            int clientVersion = Integer.parseInt(data.get("versionCode").toString());
            JSONObject result = new JSONObject();
            File apk = latestApk;
            result.put("isNeedUpdate", apk != null && latestVersionCode > clientVersion ? 1 : 0);
            if (apk != null) {
                JSONObject app = new JSONObject();
                app.put("productId", data.optString("productId"));
                app.put("name", "Torch");
                app.put("packageName", data.optString("packageName"));
                app.put("versionName", latestVersionName);
                app.put("versionCode", latestVersionCode);
                app.put("downloadUrl", getDownloadUrl());
                app.put("size", apk.length());
                app.put("updateTime", apk.lastModified());
                app.put("updateDes", latestDescription);
                app.put("isForceUpdate", forceUpdate);
                result.put("app", app);
            }
            server.respond(exchange, request, 200, "application/json; charset=utf-8",
                    answer(result).toString().getBytes("UTF-8"));
        } catch (JSONException | NumberFormatException e) {
            server.respond(exchange, request, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private void feedback(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        byte[] plain = CryptUtil.decrypt(request.body);
        byte[] json = plain == null ? null : StandInServer.gunzip(plain);
        if (json == null) {
            server.respond(exchange, request, 400, "text/plain", "cannot decode".getBytes("UTF-8"));
            return;
        }
        request.decodedBody = new String(json, "UTF-8");
        try {
            JSONObject data = new JSONObject(request.decodedBody).getJSONObject("data");
            request.lines.add("content=" + data.optString("content"));
            request.lines.add("phone=" + data.optString("phone"));
            request.lines.add("qq=" + data.optString("qq"));
            if (feedbackFailing) {
                server.respond(exchange, request, 500, "text/plain", "feedback store failed".getBytes("UTF-8"));
            } else {
                server.respond(exchange, request, 200, "application/json; charset=utf-8",
                        answer(null).toString().getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            server.respond(exchange, request, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static JSONObject answer(JSONObject data) throws JSONException {
        JSONObject state = new JSONObject();
        state.put("code", STATE_OK);
        JSONObject response = new JSONObject();
        response.put("state", state);
        if (data != null) {
            response.put("data", data);
        }
        return response;
    }

    /** md5(caller + the "key=value" pairs sorted + sign key), lists joined with ",". */
    static String sign(JSONObject data) throws JSONException {
        List<String> pairs = new ArrayList<String>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.get(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    sb.append(i == 0 ? "" : ",").append(array.get(i));
                }
                value = sb.toString();
            }
            pairs.add(key + "=" + value);
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder(CALLER);
        for (String pair : pairs) {
            sb.append(pair);
        }
        return StandInServer.md5Hex(sb.append(SIGN_KEY).toString());
    }
}
