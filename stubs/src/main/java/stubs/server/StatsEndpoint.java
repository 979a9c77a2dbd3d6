package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the ad SDK's stats server, stats.example (its StatManager's log uploads).
 * /collect (AppLogUploader): checks the URL's chk (last 8 hex digits of md5(app + uuid + vno + salt)),
 * decrypts (enc=aes: AES/CBC/PKCS5Padding, zero IV, the SDK's key: Base64 of its hex text) and
 * gunzips (zip=gzip) the body as the URL's flags say, records its lines and answers "retcode=0".
 * Any other path is the charge log (ChargeLogUploader, no flags): its lines are recorded, 200.
 * {@link #setFailing} makes it refuse the lines: "retcode=1" on /collect, 500 on the charge log.
 */
public class StatsEndpoint implements Endpoint {
    private static final String CHECKSUM_SALT = "APP_CHK_SALT";

    private volatile boolean failing;

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        boolean collect = request.path.startsWith("/collect");
        Map<String, String> q = request.queryParams();
        byte[] text = request.body;
        if (collect) {
            if (!server.checksumOk(request, exchange, CHECKSUM_SALT, "retcode=")) {
                return;
            }
            if ("aes".equals(q.get("enc"))) {
                text = StandInServer.aesDecrypt(text);
            }
            if (text != null && "gzip".equals(q.get("zip"))) {
                text = StandInServer.gunzip(text);
            }
            if (text == null) {
                server.respond(exchange, request, 400, "text/plain", "retcode=400 cannot decode".getBytes("UTF-8"));
                return;
            }
        }
        request.decodedBody = new String(text, "UTF-8");
        if (failing) {
            server.respond(exchange, request, collect ? 200 : 500, "text/plain", (collect ? "retcode=1" : "failing").getBytes("UTF-8"));
            return;
        }
        request.addLines(request.decodedBody);
        server.respond(exchange, request, 200, "text/plain", (collect ? "retcode=0" : "ok").getBytes("UTF-8"));
    }
}
