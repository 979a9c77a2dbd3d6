package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
    private volatile CountDownLatch gate;

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        CountDownLatch g = gate;
        gate = null;
        if (g != null) {
            g.countDown();
        }
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        CountDownLatch g = gate;
        if (g != null) {
            try {
                g.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
        for (String line : request.decodedBody.split("\n")) {
            if (!line.isEmpty()) {
                request.lines.add(line);
            }
        }
        if (failing) {
            server.respond(exchange, request, 500, "text/plain", "failing".getBytes("UTF-8"));
            return;
        }
        server.respond(exchange, request, 200, "text/plain", "ok".getBytes("UTF-8"));
    }

}
