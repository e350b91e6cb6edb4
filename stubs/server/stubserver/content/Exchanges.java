package stubserver.content;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServers;

/** What the content stand-ins share: reading a request, answering it, reading a data file. */
final class Exchanges {

    private Exchanges() {
    }

    /** The address under which the app reached this server, e.g. http://127.0.0.1:18090. */
    static String origin(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + StubServers.PORT);
    }

    /** The request's path below the handler's own path, without a leading slash. */
    static String subPath(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String base = exchange.getHttpContext().getPath();
        String rest = path.length() > base.length() ? path.substring(base.length()) : "";
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    /** The parameters of the query string and, for a form body, of the body. */
    static Map<String, String> params(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A data file of stubs/data, or null when there is none of that name. */
    static byte[] data(String name) {
        try {
            return readAll(StubServers.data(name));
        } catch (IOException e) {
            return null;
        }
    }

    static String text(String name) {
        byte[] bytes = data(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found: " + exchange.getRequestURI().getPath());
    }
}
