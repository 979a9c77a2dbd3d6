package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the stat logger's collector, log-collector.example/collect (com.welvotro.net.LogSender
 * and HttpPoster). It checks the URL's chk (last 8 hex digits of md5(app + uuid + vno + salt), as
 * LogSender computes it), decrypts the body (AES/CBC/PKCS5Padding, zero IV, the key HttpPoster names:
 * Base64 of its hex text), strips the 16-byte header (gzip length, little-endian, in bytes 0-3),
 * gunzips, records the text's lines and answers 200. {@link #setFailing} makes it answer 500 instead
 * (the lines are still recorded, with that status);
 * {@link #hold()} keeps requests waiting until {@link #release()} (a slow server).
 */
public class LogCollectorEndpoint implements Endpoint {
    private static final String CHECKSUM_SALT = "CHECKSUM_SALT_PLACEHOLDER";

    private volatile boolean failing;
    private final Gate gate = new Gate();

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void hold() {
        gate.hold();
    }

    public void release() {
        gate.release();
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        gate.pass(5);
        if (!server.checksumOk(request, exchange, CHECKSUM_SALT, "")) {
            return;
        }
        byte[] plain = StandInServer.aesDecrypt(request.body);
        byte[] text = null;
        if (plain != null && plain.length >= 16) {
            int length = (plain[0] & 0xff) | (plain[1] & 0xff) << 8 | (plain[2] & 0xff) << 16 | (plain[3] & 0xff) << 24;
            if (length == plain.length - 16) {
                text = StandInServer.gunzip(Arrays.copyOfRange(plain, 16, plain.length));
            }
        }
        if (text == null) {
            server.respond(exchange, request, 400, "text/plain", "cannot decode".getBytes("UTF-8"));
            return;
        }
        request.decodedBody = new String(text, "UTF-8");
        request.addLines(request.decodedBody);
        if (failing) {
            server.respond(exchange, request, 500, "text/plain", "failing".getBytes("UTF-8"));
            return;
        }
        server.respond(exchange, request, 200, "text/plain", "ok".getBytes("UTF-8"));
    }

}
