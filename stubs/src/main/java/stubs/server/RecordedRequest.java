package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request the stand-in server received: what came in, what its endpoint decoded from it, and
 * the status it answered.
 */
public final class RecordedRequest {
    public final String method;
    public final String host;
    public final String path;
    /** The raw query string, or null. */
    public final String query;
    public final Map<String, List<String>> headers;
    /** The body as it came over the wire. */
    public final byte[] body;
    /** The body once the endpoint has decrypted/decompressed it (text or JSON), or null. */
    public volatile String decodedBody;
    /** The text lines an endpoint read from the body (stats lines), empty when none. */
    public final List<String> lines = new ArrayList<String>();
    public volatile int status;

    RecordedRequest(String method, String host, String path, String query,
            Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    /** The first value of a header, by name in any case, or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The decoded query parameters, in order. */
    public Map<String, String> queryParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            try {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** Records the text's non-empty lines. */
    void addLines(String text) {
        for (String line : text.split("\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
    }

    @Override
    public String toString() {
        return method + " http://" + host + path + (query == null ? "" : "?" + query) + " -> " + status;
    }
}
