package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the ad SDK's servers (com.ucweb.union.ads) on admaster.ads.example, and for the ads'
 * image host cdn.ads.example. Its data is standin/ad_server.json on the class path:
 * <ul>
 * <li>/usetting/v1/fetch_pid: reads the JSON body's app_id and kvs (the app's router pairs) and
 * answers {"code":0,"message":..,"data":{"placement_id":..}} with the placement of the first of its
 * "routes" whose kvs all equal the request's (code 404 when none does, 400 without app_id/kvs).</li>
 * <li>/adserver/v1/ads: decrypts the body (AES/CBC/PKCS5Padding, zero IV, the SDK's key: Base64 of
 * its hex text; a debug build's application/json body is plain) and answers the JSON array of the
 * "ads" its data holds for the asid, starting each time at the next one; [] is no fill.
 * {@link #hold(String)} keeps the requests for one asid waiting until {@link #release()}.</li>
 * <li>/track/...: the ads' impression and click URLs (GET); recorded, answered 200.</li>
 * <li>cdn.ads.example: every image is a small PNG made here.</li>
 * </ul>
 */
public class AdServerEndpoint implements Endpoint {
    public static final String HOST = "admaster.ads.example";
    public static final String CDN_HOST = "cdn.ads.example";

    private final JSONObject data = StandInServer.readJson("/standin/ad_server.json");
    private final Map<String, Integer> served = new HashMap<String, Integer>();
    private volatile String heldAsid;
    private final Gate gate = new Gate();

    /** Requests for the asid wait (a slow network) until release(); one asid at a time. */
    public void hold(String asid) {
        gate.hold();
        heldAsid = asid;
    }

    public void release() {
        heldAsid = null;
        gate.release();
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        if (CDN_HOST.equals(request.host)) {
            server.respond(exchange, request, 200, "image/png", png(16, 16));
        } else if (request.path.startsWith("/usetting/v1/fetch_pid")) {
            request.decodedBody = new String(request.body, "UTF-8");
            server.respond(exchange, request, 200, "application/json", fetchPid(request.decodedBody).getBytes("UTF-8"));
        } else if (request.path.startsWith("/adserver/v1/ads")) {
            String type = request.header("Content-Type");
            byte[] plain = type != null && type.startsWith("application/json") ? request.body : StandInServer.aesDecrypt(request.body);
            String asid = null;
            try {
                request.decodedBody = new String(plain, "UTF-8");
                asid = new JSONObject(request.decodedBody).getString("asid");
            } catch (Exception e) {
                server.respond(exchange, request, 400, "text/plain", "cannot decode".getBytes("UTF-8"));
                return;
            }
            if (asid.equals(heldAsid)) {
                gate.pass(30);
            }
            server.respond(exchange, request, 200, "application/json", ads(asid).getBytes("UTF-8"));
        } else if (request.path.startsWith("/track/")) {
            server.respond(exchange, request, 200, "text/plain", null);
        } else {
            server.respond(exchange, request, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private String fetchPid(String body) {
        try {
            JSONObject req = new JSONObject(body);
            JSONObject kvs = req.optJSONObject("kvs");
            if (req.optString("app_id").isEmpty() || kvs == null) {
                return new JSONObject().put("code", 400).put("message", "app_id and kvs required").toString();
            }
            JSONArray routes = data.getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++) {
                JSONObject route = routes.getJSONObject(i);
                if (matches(route.getJSONObject("kvs"), kvs)) {
                    return new JSONObject().put("code", 0).put("message", "success")
                            .put("data", new JSONObject().put("placement_id", route.getString("placement_id"))).toString();
                }
            }
            return new JSONObject().put("code", 404).put("message", "no placement for " + kvs).toString();
        } catch (JSONException e) {
            return "{\"code\":400,\"message\":\"bad json\"}";
        }
    }

    private static boolean matches(JSONObject want, JSONObject got) {
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!want.optString(key).equals(got.optString(key, null))) {
                return false;
            }
        }
        return true;
    }

    /** The asid's ads, starting at the one after the first of the previous answer. */
    private synchronized String ads(String asid) {
        JSONArray all = data.optJSONObject("ads").optJSONArray(asid);
        JSONArray answer = new JSONArray();
        if (all != null && all.length() > 0) {
            Integer next = served.get(asid);
            int first = next == null ? 0 : next;
            for (int i = 0; i < all.length(); i++) {
                answer.put(all.opt((first + i) % all.length()));
            }
            served.put(asid, (first + 1) % all.length());
        }
        return answer.toString();
    }

    /** A one-colour RGB PNG. */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflate.write(0);
            for (int x = 0; x < width; x++) {
                deflate.write(new byte[] {(byte) 0xff, (byte) 0xd6, 0});
            }
        }
        deflate.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(content.length);
        byte[] typed = new byte[4 + content.length];
        System.arraycopy(type.getBytes("US-ASCII"), 0, typed, 0, 4);
        System.arraycopy(content, 0, typed, 4, content.length);
        d.write(typed);
        CRC32 crc = new CRC32();
        crc.update(typed);
        d.writeInt((int) crc.getValue());
    }
}
