package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.OffsetDateTime;

import stubserver.StubServers;

/**
 * Stand-in for the sales platform's entitlement service (SpfService, SALES_PLATFORM_URL): answers
 * POST {base}/api/b2c/m/v1/entitlement with the entitlements that ticketing/spf-entitlements.json holds
 * for the device (x-spf-device-id) or the bearer token's user. Each entitlement's status follows from its
 * validity and the clock, its ticket page is the web shop stand-in's https page /ticketweb/ticket/{id}
 * (TicketPagesTls), and the ETag
 * is the answer's hash (a matching If-None-Match gets 304).
 */
public final class SpfStub implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/api/b2c/m/v1/entitlement".equals(Exchanges.subPath(exchange))) {
            Exchanges.send(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"unknown service\"}]}");
            return;
        }
        Exchanges.body(exchange);
        String device = exchange.getRequestHeaders().getFirst("x-spf-device-id");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : device;
        if (user == null) {
            Exchanges.send(exchange, 401, "application/json", "{\"errors\":[{\"message\":\"no device or user\"}]}");
            return;
        }
        try {
            JSONArray held = new JSONObject(Exchanges.data("ticketing/spf-entitlements.json")).optJSONArray(user);
            String ticketBase = "https://127.0.0.1:" + (StubServers.PORT + 100) + "/ticketweb/ticket/";
            JSONArray metaData = new JSONArray();
            OffsetDateTime now = OffsetDateTime.now();
            for (int i = 0; held != null && i < held.length(); i++) {
                JSONObject e = new JSONObject(held.getJSONObject(i).toString());
                boolean ended = now.isAfter(OffsetDateTime.parse(e.getString("timeValidEnd")));
                e.put("status", e.optBoolean("cancelled") ? "CANCELLED" : ended ? "EXPIRED" : "VALID");
                e.remove("cancelled");
                e.put("url", ticketBase + e.getString("id"));
                metaData.put(e);
            }
            String body = new JSONObject().put("metaData", metaData).toString();
            String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.getResponseHeaders().set("ETag", etag);
                Exchanges.send(exchange, 304, null, null);
                return;
            }
            exchange.getResponseHeaders().set("ETag", etag);
            Exchanges.send(exchange, 200, "application/json", body);
        } catch (JSONException e) {
            Exchanges.send(exchange, 500, "application/json", "{\"errors\":[{\"message\":\"bad data\"}]}");
        }
    }
}
