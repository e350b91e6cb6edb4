package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mobility booking API of the sales platform (BookingService, at SALES_PLATFORM_URL +
 * /api/b2c/m): POST v1/context/bookee gives a booking context for a start position inside a provider's
 * service area; POST v1/offer prices a ride from that position (base price plus a price per km from the area's
 * centre, plus the feature surcharges); POST v1/order takes a service offer, v1/order/{n}/confirm confirms it and
 * v1/order/{n}/status reports it. No customer has a payment means and nothing is paid: every order ends
 * ORDER_FAILED with PAYMENT_DATA_MISSING. Tenants, providers and customers come from ticketing/booking.txt; the
 * TENANT header and the bearer token must name one of them.
 */
public final class BookingStub implements HttpHandler {

    private static final String ROOT = "/api/b2c/m";
    private final Map<String, JSONObject> offers = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger(1000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.substring(path.indexOf(ROOT) + ROOT.length());
        try {
            String data = Exchanges.data("ticketing/booking.txt");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!data.contains("\ntenant;" + exchange.getRequestHeaders().getFirst("TENANT") + "\n")
                    || auth == null || !auth.startsWith("Bearer ") || !data.contains("\ncustomer;" + auth.substring(7) + ";")) {
                error(exchange, 401, "UNAUTHORIZED", null);
                return;
            }
            String body = Exchanges.body(exchange);
            String[] parts = path.split("/");
            if (path.equals("/v1/context/bookee")) {
                context(exchange, data, new JSONObject(body).getJSONObject("parameters"));
            } else if (path.equals("/v1/offer")) {
                offer(exchange, data, new JSONObject(body));
            } else if (path.equals("/v1/order")) {
                JSONArray items = new JSONObject(body).getJSONArray("orderItems");
                String offerId = items.length() == 1 ? items.getJSONObject(0).optString("signedOffer") : "";
                if (!offers.containsKey(offerId)) {
                    error(exchange, 400, "ILLEGAL_PARAMETER_IN_REQUEST", "signedOffer");
                    return;
                }
                String number = "O" + numbers.incrementAndGet();
                orders.put(number, offerId);
                Exchanges.send(exchange, 200, "application/json", new JSONObject().put("orderNumber", number).toString());
            } else if (parts.length == 5 && parts[2].equals("order") && orders.containsKey(parts[3])) {
                if (parts[4].equals("confirm")) {
                    Exchanges.send(exchange, 200, "application/json", "{}");
                } else if (parts[4].equals("status")) {
                    // the customer has no payment means, so the order can't be paid
                    JSONObject status = new JSONObject().put("orderStatus", "ORDER_FAILED").put("orderPhase", "PAYMENT")
                            .put("errors", new JSONArray().put(new JSONObject().put("errorCode", "PAYMENT_DATA_MISSING")));
                    Exchanges.send(exchange, 200, "application/json", status.toString());
                } else {
                    error(exchange, 404, "NOT_FOUND", path);
                }
            } else {
                error(exchange, 404, "NOT_FOUND", path);
            }
        } catch (JSONException e) {
            error(exchange, 400, "ILLEGAL_PARAMETER_IN_REQUEST", e.getMessage());
        }
    }

    /** The provider's line of the data file, split, or null. */
    private static String[] provider(String data, String id) {
        for (String line : data.split("\n")) {
            if (line.startsWith("provider;" + id + ";")) {
                return line.split(";");
            }
        }
        return null;
    }

    /** Distance in km between two positions (equirectangular, enough for a city). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    private void context(HttpExchange exchange, String data, JSONObject parameters) throws IOException, JSONException {
        String id = parameters.getString("providerId");
        String[] provider = provider(data, id);
        JSONObject start = parameters.getJSONObject("start");
        double lat = start.getDouble("lat"), lng = start.getDouble("lng");
        if (provider == null) {
            error(exchange, 400, "FAILED_TO_CALL_XBOOK", "BOOKEE_NOT_AVAILABLE");
        } else if (km(lat, lng, Double.parseDouble(provider[5]), Double.parseDouble(provider[6])) > Double.parseDouble(provider[7])) {
            error(exchange, 400, "FAILED_TO_CALL_XBOOK", "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE");
        } else {
            Exchanges.send(exchange, 200, "application/json",
                    new JSONObject().put("providerId", id).put("context", id + "@" + lat + "," + lng).toString());
        }
    }

    private void offer(HttpExchange exchange, String data, JSONObject request) throws IOException, JSONException {
        String context = request.getString("context");
        int at = context.indexOf('@');
        String[] provider = at < 0 ? null : provider(data, context.substring(0, at));
        if (provider == null || !provider[1].equals(request.optString("providerId"))) {
            error(exchange, 400, "ILLEGAL_PARAMETER_IN_REQUEST", "context");
            return;
        }
        String[] position = context.substring(at + 1).split(",");
        double km = km(Double.parseDouble(position[0]), Double.parseDouble(position[1]),
                Double.parseDouble(provider[5]), Double.parseDouble(provider[6]));
        long price = Long.parseLong(provider[3]) + Math.round(km * Long.parseLong(provider[4]));
        JSONArray features = request.optJSONObject("properties") == null ? null
                : request.getJSONObject("properties").optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            price += "LARGE".equals(features.getString(i)) ? 500 : 100;
        }
        String offerId = "SO" + numbers.incrementAndGet();
        JSONObject serviceOffer = new JSONObject().put("id", offerId).put("provider", provider[1]).put("context", context)
                .put("name", provider[1]).put("price", price).put("currency", provider[2]).put("estimatedPrice", true);
        offers.put(offerId, serviceOffer);
        JSONObject offer = new JSONObject().put("id", "OF" + offerId.substring(2)).put("price", price)
                .put("currency", provider[2]).put("estimatedPrice", true).put("serviceOffers", new JSONArray().put(serviceOffer));
        Exchanges.send(exchange, 200, "application/json",
                new JSONObject().put("id", offerId).put("offers", new JSONArray().put(offer)).toString());
    }

    private static void error(HttpExchange exchange, int status, String code, String ref) throws IOException {
        JSONObject error = new JSONObject();
        try {
            error.put("errorCode", code).put("ref", ref);
            Exchanges.send(exchange, status, "application/json", new JSONObject().put("errors", new JSONArray().put(error)).toString());
        } catch (JSONException e) {
            Exchanges.send(exchange, 500, null, null);
        }
    }
}
