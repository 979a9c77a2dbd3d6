package stubs.server;

import com.lizi.tools.LTJ2secureUtil;
import com.solrorex.util.CryptUtil;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the app's stats collector, applog.example/collect. It checks the URL's chk
 * (last 8 hex digits of md5(app + uuid + vno + salt), as com.solrorex.http.StatsReporter computes it)
 * and reads the body: gzip of the stats text (events, logs), or the encrypted gzip of a JSON
 * envelope whose data.fileContent is the text (crash reports; CryptUtil, or LTJ2secureUtil when Java
 * crypt is off). It records the text's lines and answers 200.
 */
public class AppLogEndpoint implements Endpoint {
    private static final String CHECKSUM_SALT = "CHECKSUM_SALT_PLACEHOLDER";

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        if (!server.checksumOk(request, exchange, CHECKSUM_SALT, "")) {
            return;
        }
        String text;
        if (request.body.length == 0) {
            text = "";
        } else if (StandInServer.isGzip(request.body)) {
            byte[] plain = StandInServer.gunzip(request.body);
            text = plain == null ? null : new String(plain, "UTF-8");
        } else {
            text = decodeEnvelope(request);
        }
        if (text == null) {
            server.respond(exchange, request, 400, "text/plain", "cannot decode".getBytes("UTF-8"));
            return;
        }
        if (request.decodedBody == null) {
            request.decodedBody = text;
        }
        request.addLines(text);
        server.respond(exchange, request, 200, "text/plain", "ok".getBytes("UTF-8"));
    }

    /** Decrypts and gunzips a JSON envelope; returns its data.fileContent, or null. */
    private static String decodeEnvelope(RecordedRequest request) throws IOException {
        byte[] json = null;
        byte[] plain = CryptUtil.decrypt(request.body);
        if (plain != null) {
            json = StandInServer.gunzip(plain);
        }
        if (json == null) {
            plain = LTJ2secureUtil.FH_Decrypt(request.body);
            json = plain == null ? null : StandInServer.gunzip(plain);
        }
        if (json == null) {
            return null;
        }
        request.decodedBody = new String(json, "UTF-8");
        try {
            return new JSONObject(request.decodedBody).getJSONObject("data").optString("fileContent");
        } catch (JSONException e) {
            return null;
        }
    }
}
