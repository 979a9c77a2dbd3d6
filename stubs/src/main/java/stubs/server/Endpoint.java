package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * One server's endpoints on the stand-in server, registered with
 * {@link StandInServer#register(String, String, Endpoint)}. It decodes the request into
 * {@code request}'s fields and answers once through {@link StandInServer#respond}
 * or {@link StandInServer#sendFile}.
 */
public interface Endpoint {

    void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException;
}
