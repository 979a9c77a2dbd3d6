package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the servers the program names (the app's API server api.torchapp.example, its APK
 * download, the stats collector applog.example; other servers are added with
 * {@link #register(String, String, Endpoint)}). One in-process HTTP server on 127.0.0.1 that the
 * program reaches as its HTTP proxy ({@link #useAsProxy()}), so each request arrives with its
 * absolute URL and no URL in the code changes. It dispatches by host and path prefix, records every
 * request (read back with {@link #requests}/{@link #await}) and answers 404 for what nobody serves.
 *
 * <pre>
 * StandInServer server = new StandInServer().start();
 * server.useAsProxy();
 * server.torchApi.setLatestVersion(2, "1.1", "Fixes", apkFile);
 * ... the program runs ...
 * List&lt;RecordedRequest&gt; got = server.await("applog.example", "/collect", 1, 5000);
 * server.stop();
 * </pre>
 */
public class StandInServer {
    public static final String TORCH_API_HOST = "api.torchapp.example";
    public static final String APP_LOG_HOST = "applog.example";
    /** The AES key HttpPoster names (Base64 of its hex), which the ad SDK's requests use too. */
    static final String AES_KEY = "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=";

    /** The app's API server: update check, feedback, APK download. */
    public final TorchApiEndpoint torchApi = new TorchApiEndpoint();
    /** The app's stats collector. */
    public final AppLogEndpoint appLog = new AppLogEndpoint();
    /** The stat logger's collector. */
    public final LogCollectorEndpoint logCollector = new LogCollectorEndpoint();
    /** The ad SDK's stats server (app log and charge log uploads). */
    public final StatsEndpoint stats = new StatsEndpoint();
    /** The ad SDK's upgrade server and plugin download. */
    public final SdkUpgradeEndpoint sdkUpgrade = new SdkUpgradeEndpoint();
    /** The ad SDK's placement service, ad server, tracking URLs and ad images. */
    public final AdServerEndpoint adServer = new AdServerEndpoint();

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private final List<RecordedRequest> recorded = new CopyOnWriteArrayList<RecordedRequest>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean proxySet;

    public StandInServer() {
        register(TORCH_API_HOST, "/api/", torchApi);
        register(TORCH_API_HOST, TorchApiEndpoint.DOWNLOAD_PATH, torchApi);
        register(APP_LOG_HOST, "/collect", appLog);
        register("log-collector.example", "/collect", logCollector);
        register("stats.example", "/", stats);
        register(SdkUpgradeEndpoint.HOST, "/sdkserver/", sdkUpgrade);
        register(AdServerEndpoint.HOST, "/", adServer);
        register(AdServerEndpoint.CDN_HOST, "/", adServer);
    }

    /** Serves requests for {@code host} whose path starts with {@code pathPrefix} (the longest prefix wins). */
    public synchronized void register(String host, String pathPrefix, Endpoint endpoint) {
        endpoints.put(host.toLowerCase() + pathPrefix, endpoint);
    }

    /** Starts on a free port of 127.0.0.1. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for reaching this server directly, e.g. for a debug URL setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Makes HttpURLConnection send every http:// request of this JVM here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        proxySet = true;
    }

    public void stop() {
        if (proxySet) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxySet = false;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every request received so far, in order. */
    public List<RecordedRequest> requests() {
        return new ArrayList<RecordedRequest>(recorded);
    }

    /** The requests received for {@code host} whose path starts with {@code pathPrefix}. */
    public List<RecordedRequest> requests(String host, String pathPrefix) {
        List<RecordedRequest> result = new ArrayList<RecordedRequest>();
        for (RecordedRequest r : recorded) {
            if (r.host.equalsIgnoreCase(host) && r.path.startsWith(pathPrefix)) {
                result.add(r);
            }
        }
        return result;
    }

    /** Waits until at least {@code count} such requests were answered, or the time is up; returns them. */
    public List<RecordedRequest> await(String host, String pathPrefix, int count, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        List<RecordedRequest> result = requests(host, pathPrefix);
        while (result.size() < count && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            result = requests(host, pathPrefix);
        }
        return result;
    }

    public void clearRequests() {
        recorded.clear();
    }

    synchronized Endpoint find(String host, String path) {
        Endpoint found = null;
        int longest = -1;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            String key = e.getKey();
            if ((host + path).startsWith(key) && key.length() > longest && key.startsWith(host + "/")) {
                found = e.getValue();
                longest = key.length();
            }
        }
        return found;
    }

    void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        }
        host = host.toLowerCase();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        RecordedRequest request = new RecordedRequest(exchange.getRequestMethod(), host, path,
                uri.getRawQuery(), headers, readAll(exchange.getRequestBody()));
        Endpoint endpoint = find(host, path);
        try {
            if (endpoint == null) {
                respond(exchange, request, 404, "text/plain", ("no stand-in for http://" + host + path).getBytes("UTF-8"));
            } else {
                endpoint.handle(this, request, exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (request.status == 0) {
                respond(exchange, request, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Records the request with its status and sends the answer. */
    public void respond(HttpExchange exchange, RecordedRequest request, int status, String contentType,
            byte[] body) throws IOException {
        request.status = status;
        recorded.add(request);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean noBody = body == null || body.length == 0 || "HEAD".equals(request.method);
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Sends a file, honouring a "Range: bytes=a-b" request header (206 with Content-Range, or 416). */
    public void sendFile(HttpExchange exchange, RecordedRequest request, File file, String contentType)
            throws IOException {
        if (file == null || !file.isFile()) {
            respond(exchange, request, 404, "text/plain", "no such file".getBytes("UTF-8"));
            return;
        }
        long total = file.length();
        long start = 0;
        long end = total - 1;
        int status = 200;
        String range = request.header("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).trim().split("-", -1);
            try {
                if (parts[0].isEmpty()) {
                    start = Math.max(0, total - Long.parseLong(parts[1]));
                } else {
                    start = Long.parseLong(parts[0]);
                    if (!parts[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(parts[1]));
                    }
                }
            } catch (NumberFormatException e) {
                start = total;
            }
            if (start >= total || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                respond(exchange, request, 416, null, null);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(start);
            in.readFully(body);
        } finally {
            in.close();
        }
        respond(exchange, request, status, contentType, body);
    }

    /** The JSON object of a class-path resource (the stand-ins' ads). */
    public static JSONObject readJson(String resource) {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(readAll(in), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /** gunzip, or null when the bytes are not gzip. */
    public static byte[] gunzip(byte[] data) {
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isGzip(byte[] data) {
        return data != null && data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/CBC/PKCS5Padding with a zero IV under the key the stats upload and the ad SDK name
     * (Base64 of its hex), as HttpPoster and SdkUtils encrypt; null when the bytes don't decrypt.
     */
    public static byte[] aesDecrypt(byte[] body) {
        try {
            String hex = new String(Base64.getDecoder().decode(AES_KEY), "US-ASCII");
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

    /**
     * Checks the URL's chk, the last 8 hex digits of md5(app + uuid + vno + salt); answers 400 or
     * 403 (with the given prefix) and returns false when it is missing or wrong.
     */
    boolean checksumOk(RecordedRequest request, HttpExchange exchange, String salt, String prefix) throws IOException {
        Map<String, String> q = request.queryParams();
        String app = q.get("app");
        String uuid = q.get("uuid");
        String vno = q.get("vno");
        String chk = q.get("chk");
        if (app == null || uuid == null || vno == null || chk == null) {
            respond(exchange, request, 400, "text/plain", (prefix + "missing parameters").getBytes("UTF-8"));
            return false;
        }
        String md5 = md5Hex(app + uuid + vno + salt);
        if (!md5.substring(md5.length() - 8).equals(chk)) {
            respond(exchange, request, 403, "text/plain", (prefix + "bad chk").getBytes("UTF-8"));
            return false;
        }
        return true;
    }
}
