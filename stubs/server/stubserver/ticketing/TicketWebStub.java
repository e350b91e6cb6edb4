package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the web ticket shop (TICKETING_WEB_SHOP_URL, TICKETING_WEB_SETTING_URL,
 * TICKETING_WEB_LOAD_TICKETS_URL): the shop page lists the products of ticketing/web-shop.json in the
 * language that the app asks for, the settings page shows the app's client, and /ticket/{id} is the page
 * of an entitlement that ticketing/spf-entitlements.json holds. It sells nothing: the shop's buy form
 * ends at its payment page, which refuses.
 */
public final class TicketWebStub implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Exchanges.subPath(exchange);
        Map<String, String> query = Exchanges.params(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/shop")) {
                Exchanges.send(exchange, 200, "text/html", shop(query.getOrDefault("lang", "en")));
            } else if (path.equals("/settings")) {
                Exchanges.send(exchange, 200, "text/html", page("Settings",
                        "<p id=\"client\">" + html(query.getOrDefault("clientId", "")) + " / "
                                + html(query.getOrDefault("appType", "")) + "</p>"));
            } else if (path.equals("/pay")) {
                Exchanges.body(exchange);
                Exchanges.send(exchange, 402, "text/html", page("Payment", "<p id=\"unpaid\">No payment here: "
                        + "the order stays unpaid.</p>"));
            } else if (path.startsWith("/ticket/")) {
                JSONObject ticket = entitlement(path.substring("/ticket/".length()));
                if (ticket == null) {
                    Exchanges.send(exchange, 404, "text/html", page("Ticket", "<p>unknown ticket</p>"));
                } else {
                    Exchanges.send(exchange, 200, "text/html", page(ticket.getString("name"),
                            "<p id=\"ticket\">" + html(ticket.getString("id")) + "</p><p>"
                                    + html(ticket.optString("description")) + "</p><p>valid "
                                    + html(ticket.getString("timeValidStart")) + " &ndash; "
                                    + html(ticket.getString("timeValidEnd")) + "</p>"));
                }
            } else {
                Exchanges.send(exchange, 404, "text/html", page("Not found", "<p>" + html(path) + "</p>"));
            }
        } catch (JSONException e) {
            Exchanges.send(exchange, 500, "text/html", page("Error", "<p>bad data</p>"));
        }
    }

    private static String shop(String lang) throws IOException, JSONException {
        JSONArray products = new JSONObject(Exchanges.data("ticketing/web-shop.json")).getJSONArray("products");
        StringBuilder list = new StringBuilder("<form method=\"post\" action=\"pay\"><ul>");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONObject names = product.getJSONObject("name");
            String name = names.has(lang) ? names.getString(lang) : names.getString("en");
            list.append("<li><label><input type=\"radio\" name=\"product\" value=\"").append(html(product.getString("id")))
                    .append("\">").append(html(name)).append(" &ndash; ")
                    .append(String.format(java.util.Locale.ROOT, "%d.%02d EUR", product.getInt("priceCents") / 100,
                            product.getInt("priceCents") % 100))
                    .append("</label></li>");
        }
        return page("Ticket shop", list.append("</ul><button>Buy</button></form>").toString());
    }

    private static JSONObject entitlement(String id) throws IOException, JSONException {
        JSONObject all = new JSONObject(Exchanges.data("ticketing/spf-entitlements.json"));
        for (Iterator<String> users = all.keys(); users.hasNext(); ) {
            JSONArray held = all.getJSONArray(users.next());
            for (int i = 0; i < held.length(); i++) {
                if (held.getJSONObject(i).getString("id").equals(id)) {
                    return held.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
