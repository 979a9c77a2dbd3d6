package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
    private static final String KEY = "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=";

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
            String app = decode(q.get("app"));
            String uuid = decode(q.get("uuid"));
            String vno = decode(q.get("vno"));
            String chk = q.get("chk");
            if (app == null || uuid == null || vno == null || chk == null) {
                server.respond(exchange, request, 400, "text/plain", "retcode=400 missing parameters".getBytes("UTF-8"));
                return;
            }
            if (!StandInServer.md5Hex(app + uuid + vno + CHECKSUM_SALT).substring(24).equals(chk)) {
                server.respond(exchange, request, 403, "text/plain", "retcode=403 bad chk".getBytes("UTF-8"));
                return;
            }
            if ("aes".equals(q.get("enc"))) {
                text = decrypt(text);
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
        for (String line : request.decodedBody.split("\n")) {
            if (!line.isEmpty()) {
                request.lines.add(line);
            }
        }
        server.respond(exchange, request, 200, "text/plain", (collect ? "retcode=0" : "ok").getBytes("UTF-8"));
    }

    private static String decode(String value) throws IOException {
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }

    private static byte[] decrypt(byte[] body) {
        try {
            String hex = new String(Base64.getDecoder().decode(KEY), "US-ASCII");
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(body);
        } catch (Exception e) {
            return null;
        }
    }
}
