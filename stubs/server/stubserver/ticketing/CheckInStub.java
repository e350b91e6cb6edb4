package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the check-in/be-out backend of the check-in SDK (res/values/config.xml's cibo_lib_url, filled
 * for runs and tests from stubs/servers.properties). Each call carries the product service's check-in token
 * ({@link CiboServiceStub}) as its bearer token; an unknown token gets 401. JSON as the SDK's models name it:
 * <ul>
 * <li>POST {base}/CiBo/CiCo/CheckIn: a trip from the stop and the passengers: its id, a QR code made of them,
 * the validity (stubs/data/ticketing/cibo.json's validMinutes from now) and the tariff area of the stop (the
 * data file's area whose stop-id prefix is the longest that the stop's id begins with). A user with an open trip gets ActiveCheckIn (-1003),
 * one without an adult or a child NoAdultAvailable (-1002);</li>
 * <li>POST …/CheckInConfirmed: confirms the open trip (TripNotAvailable, -1008, for another id);</li>
 * <li>POST …/CheckOut: ends the open trip (NoActiveCheckIn, -1017, without one): the price of the passengers
 * from the data file's fares (first class at its surcharge), capped at the priceCap, with the trip's stops;
 * it is the bill of the trip, and nothing here pays it;</li>
 * <li>GET …/Entitlement: IsValid while the user has an open trip;</li>
 * <li>POST …/MyTickets: the user's tickets whose validity starts between FromDate and ToDate
 * (NoMyTicketsAvailable, -1022, for none);</li>
 * <li>POST {base}/Tracking/App/TrackingBundle: takes the trip's tracking and answers its TripId.</li>
 * </ul>
 * Errors come, as the SDK reads them, in a 200 answer's {"Error":{"Code","Message"}}. Kept in memory.
 */
public final class CheckInStub implements HttpHandler {

    private static final AtomicLong ORDERS = new AtomicLong(1000);

    /** An open or ended trip of a user. */
    private static final class Trip {
        final JSONObject payload;
        final JSONObject ticket;
        final Instant checkIn = Instant.now();
        boolean confirmed;

        Trip(JSONObject payload, JSONObject ticket) {
            this.payload = payload;
            this.ticket = ticket;
        }
    }

    private final Map<String, Trip> open = new ConcurrentHashMap<>();
    private final Map<String, List<Trip>> done = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = Exchanges.body(exchange);
        String user = CiboServiceStub.userOfLimited(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            Exchanges.send(exchange, 401, "application/json", "{\"Message\":\"unknown check-in token\"}");
            return;
        }
        String answer;
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            switch (Exchanges.subPath(exchange)) {
                case "/CiBo/CiCo/CheckIn":
                    answer = checkIn(user, request);
                    break;
                case "/CiBo/CiCo/CheckInConfirmed":
                    Trip trip = open.get(user);
                    if (trip == null || !trip.ticket.getString("TripId").equals(request.optString("TripId"))) {
                        answer = error(-1008, "No such trip.");
                    } else {
                        trip.confirmed = !request.optBoolean("Cancellation");
                        if (request.optBoolean("Cancellation")) {
                            open.remove(user);
                        }
                        answer = "{}";
                    }
                    break;
                case "/CiBo/CiCo/CheckOut":
                    answer = checkOut(user, request);
                    break;
                case "/CiBo/CiCo/Entitlement":
                    answer = new JSONObject().put("IsValid", open.containsKey(user)).toString();
                    break;
                case "/CiBo/CiCo/MyTickets":
                    answer = myTickets(user, request);
                    break;
                case "/Tracking/App/TrackingBundle":
                    Trip tracked = open.get(user);
                    answer = tracked == null ? "{}" : new JSONObject().put("TripId", tracked.ticket.get("TripId")).toString();
                    break;
                default:
                    Exchanges.send(exchange, 404, "application/json", "{\"Message\":\"unknown service\"}");
                    return;
            }
        } catch (JSONException e) {
            answer = error(13, "The request could not be read.");
        }
        Exchanges.send(exchange, 200, "application/json", answer);
    }

    private String checkIn(String user, JSONObject payload) throws IOException, JSONException {
        if (open.containsKey(user)) {
            return error(-1003, "There is an open check-in.");
        }
        if (payload.optInt("NumAdults") + payload.optInt("NumChildren") <= 0) {
            return error(-1002, "No adult or child is travelling.");
        }
        JSONObject data = new JSONObject(Exchanges.data("ticketing/cibo.json"));
        String stopId = payload.getString("StopId");
        String area = null;
        for (java.util.Iterator<String> prefixes = data.getJSONObject("areas").keys(); prefixes.hasNext(); ) {
            String prefix = prefixes.next();
            if (stopId.startsWith(prefix) && (area == null || prefix.length() > area.length())) {
                area = prefix;
            }
        }
        area = area == null ? null : data.getJSONObject("areas").getString(area);
        if (area == null) {
            return error(-1009, "The stop " + payload.optString("Stop") + " is outside the tariff area.");
        }
        String tripId = UUID.randomUUID().toString();
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JSONObject ticket = new JSONObject()
                .put("TripId", tripId)
                .put("QrCode", String.join("|", "CIBO", tripId, stopId, String.valueOf(payload.optInt("NumAdults")),
                        String.valueOf(payload.optInt("NumChildren")), String.valueOf(payload.optInt("NumBikes")),
                        payload.optBoolean("FirstClass") ? "1" : "2"))
                .put("ValidFrom", now.toString())
                .put("ValidTo", now.plus(data.getInt("validMinutes"), ChronoUnit.MINUTES).toString())
                .put("TariffScopeArea", area)
                .put("TariffScope", new JSONArray().put(payload.optString("Stop")));
        open.put(user, new Trip(payload, ticket));
        return ticket.toString();
    }

    private String checkOut(String user, JSONObject payload) throws IOException, JSONException {
        Trip trip = open.get(user);
        if (trip == null || !trip.ticket.getString("TripId").equals(payload.optString("TripId"))) {
            return error(-1017, "There is no open check-in.");
        }
        open.remove(user);
        done.computeIfAbsent(user, u -> new ArrayList<>()).add(trip);
        JSONObject fares = new JSONObject(Exchanges.data("ticketing/cibo.json"));
        JSONObject fare = fares.getJSONObject("fares");
        double price = trip.payload.optInt("NumAdults") * fare.getDouble("adult")
                + trip.payload.optInt("NumChildren") * fare.getDouble("child")
                + trip.payload.optInt("NumBikes") * fare.getDouble("bike");
        if (trip.payload.optBoolean("FirstClass")) {
            price = price * fare.getInt("firstClassPercent") / 100;
        }
        double cap = fares.getDouble("priceCap");
        price = Math.round(Math.min(price, cap) * 100) / 100.0;
        JSONArray stops = new JSONArray()
                .put(new JSONObject().put("Name", trip.payload.optString("Stop"))
                        .put("StopId", trip.payload.optString("StopId")).put("CheckInTime", trip.checkIn.toString()))
                .put(new JSONObject().put("Name", payload.optString("Stop")).put("StopId", payload.optString("StopId"))
                        .put("CheckInTime", trip.checkIn.toString()).put("CheckOutTime", Instant.now().toString()));
        return new JSONObject().put("TicketOrderId", ORDERS.incrementAndGet())
                .put("PriceInfo", new JSONObject().put("Price", price).put("PriceCap", cap).put("Refund", 0.0)
                        .put("Stops", stops)).toString();
    }

    private String myTickets(String user, JSONObject request) throws JSONException {
        Instant from = request.has("FromDate") ? instant(request.getString("FromDate")) : Instant.EPOCH;
        Instant to = request.has("ToDate") ? instant(request.getString("ToDate")) : Instant.now();
        JSONArray tickets = new JSONArray();
        List<Trip> trips = new ArrayList<>(done.getOrDefault(user, List.of()));
        if (open.containsKey(user)) {
            trips.add(open.get(user));
        }
        for (Trip trip : trips) {
            Instant start = Instant.parse(trip.ticket.getString("ValidFrom"));
            if (!start.isBefore(from) && !start.isAfter(to)) {
                tickets.put(trip.ticket);
            }
        }
        int offset = request.optInt("Offset");
        int limit = request.optInt("Limit", tickets.length());
        JSONArray page = new JSONArray();
        for (int i = offset; i < tickets.length() && page.length() < limit; i++) {
            page.put(tickets.get(i));
        }
        return page.length() == 0 ? error(-1022, "No tickets.") : new JSONObject().put("Tickets", page).toString();
    }

    /** A date as the app sends it: with a zone, or in the phone's local time ("2026-12-16T23:59:59"). */
    private static Instant instant(String date) {
        try {
            return Instant.parse(date);
        } catch (DateTimeParseException e) {
            return LocalDateTime.parse(date).atZone(ZoneId.systemDefault()).toInstant();
        }
    }

    private static String error(int code, String message) {
        return "{\"Error\":{\"Code\":" + code + ",\"Message\":" + JSONObject.quote(message) + "}}";
    }
}
