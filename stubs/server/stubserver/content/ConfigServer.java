package stubserver.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the online-configuration server (the app's BASE_CONFIG_URL): GET answers the "key=value"
 * table of stubs/data/onlineconfig.properties, in which {origin} becomes the address that the request
 * came to, so that the served hosts point at this machine's stand-ins.
 */
public final class ConfigServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String table = Exchanges.text("onlineconfig.properties");
        if (table == null || !"GET".equals(exchange.getRequestMethod())) {
            Exchanges.notFound(exchange);
            return;
        }
        StringBuilder out = new StringBuilder();
        for (String line : table.split("\n")) {
            if (!line.startsWith("#") && line.contains("=")) {
                out.append(line.replace("{origin}", Exchanges.origin(exchange))).append('\n');
            }
        }
        Exchanges.send(exchange, 200, "text/plain; charset=utf-8", out.toString());
    }
}
