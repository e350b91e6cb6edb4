/*
 * Answers each posted request frame by frame: handle parses the body, answer picks the method by
 * meth, and each service method fills a fresh Common so that each location and product appears
 * once per result and is referred to by index. A failure stays inside its frame as an err code,
 * except a body that can't be parsed, which gives a top-level PARSE error; the HTTP status is 200
 * in every case.
 */
package stubserver.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.hci.Network.Leg;
import stubserver.hci.Network.Line;
import stubserver.hci.Network.Station;
import stubserver.hci.Network.Trip;

/**
 * Stand-in for the timetable backend (the HCI JSON protocol that the app posts to URL_HCI_SERVER +
 * URL_HCI_DOCUMENT). A request holds frames (svcReqL: meth, req); the answer holds one result frame
 * each (svcResL: meth, err, res), whose lists point by index into the result's common block (locL,
 * prodL). Every answer is computed from the request and the network of {@link Network}: stops matched
 * on the typed text or near a position, connections between two stops at the asked time, departures
 * at a stop, journeys with their stops, prices from the distance, and the push subscriptions that the
 * app creates, kept while the server runs. Only the fields that the app's parsers read are sent.
 */
public final class Hci implements HttpHandler {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** The server's clock: a request that names no date or time (the live map's) asks for its now. */
    public static Clock clock = Clock.systemDefaultZone();

    private final Network net;
    private final Map<String, JsonArray> users = new HashMap<>();
    private final Map<String, JsonObject> subscriptions = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public Hci() throws IOException {
        net = Network.load();
    }

    /** An answer's error code (err of the result frame) for a request that can't be answered. */
    static final class Refusal extends RuntimeException {
        Refusal(String code) {
            super(code);
        }
    }

    static int daysBetween(LocalDate a, LocalDate b) {
        return (int) ChronoUnit.DAYS.between(a, b);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer.add("ver", request.get("ver"));
            answer.add("lang", request.get("lang"));
            JsonArray results = new JsonArray();
            for (JsonElement e : request.getAsJsonArray("svcReqL")) {
                JsonObject frame = e.getAsJsonObject();
                String meth = frame.get("meth").getAsString();
                JsonObject result = new JsonObject();
                result.addProperty("meth", meth);
                if (frame.has("id")) {
                    result.add("id", frame.get("id"));
                }
                try {
                    JsonObject res = answer(meth, frame.has("req") ? frame.getAsJsonObject("req") : new JsonObject());
                    // A method that answer doesn't know returns null, so its frame gets err METHOD
                    // and no res.
                    result.addProperty("err", res == null ? "METHOD" : "OK");
                    if (res != null) {
                        result.add("res", res);
                    }
                } catch (Refusal ex) {
                    result.addProperty("err", ex.getMessage());
                } catch (RuntimeException ex) {
                    result.addProperty("err", "FAIL");
                    result.addProperty("errTxt", String.valueOf(ex));
                }
                results.add(result);
            }
            answer.add("svcResL", results);
        } catch (RuntimeException ex) {
            answer.addProperty("ver", "1.0");
            answer.addProperty("err", "PARSE");
            answer.addProperty("errTxt", String.valueOf(ex));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String meth, JsonObject req) {
        switch (meth) {
            case "ServerInfo":
                return serverInfo();
            case "LocMatch":
                return locMatch(req);
            case "LocGeoPos":
                return locGeoPos(req);
            case "LocDetails":
                return locDetails(req);
            case "TripSearch":
            case "SearchOnTrip":
            case "PartialSearch":
                return tripSearch(meth, req);
            case "Reconstruction":
                return reconstruction(req);
            case "StationBoard":
                return stationBoard(req);
            case "JourneyDetails":
                return journeyDetails(req);
            case "JourneyGeoPos":
                return journeyGeoPos(req);
            case "JourneyMatch":
                return journeyMatch(req);
            case "LineDetails":
                return lineDetails(req);
            case "TariffSearch":
                return tariffSearch(req);
            case "ShareTrip":
                return shareTrip(req);
            default:
                return meth.startsWith("Subscr") ? subscription(meth, req) : null;
        }
    }

    // ---- the common block: locations and products that the results point to by index

    private final class Common {
        final JsonArray locL = new JsonArray();
        final JsonArray prodL = new JsonArray();
        final Map<String, Integer> locs = new HashMap<>();
        final Map<Line, Integer> prods = new HashMap<>();

        int loc(Station s) {
            return locs.computeIfAbsent(s.id, id -> {
                locL.add(location(s, this));
                return locL.size() - 1;
            });
        }

        int prod(Line line) {
            return prods.computeIfAbsent(line, l -> {
                JsonObject ctx = new JsonObject();
                ctx.addProperty("line", l.name);
                ctx.addProperty("lineId", String.valueOf(l.index));
                ctx.addProperty("num", l.name.substring(l.name.indexOf(' ') + 1));
                ctx.addProperty("catOut", l.category);
                JsonObject p = new JsonObject();
                p.addProperty("name", l.name);
                p.addProperty("nameS", l.name.substring(l.name.indexOf(' ') + 1));
                p.addProperty("number", l.name.substring(l.name.indexOf(' ') + 1));
                p.addProperty("cls", l.cls);
                p.addProperty("pid", "L" + l.index);
                p.add("prodCtx", ctx);
                prodL.add(p);
                return prodL.size() - 1;
            });
        }

        JsonObject json() {
            JsonObject c = new JsonObject();
            c.add("locL", locL);
            c.add("prodL", prodL);
            return c;
        }
    }

    private JsonObject location(Station s, Common common) {
        JsonObject loc = new JsonObject();
        loc.addProperty("lid", "A=1@O=" + s.name + "@X=" + micro(s.lon) + "@Y=" + micro(s.lat) + "@L=" + s.id + "@");
        loc.addProperty("type", "S");
        loc.addProperty("name", s.name);
        loc.addProperty("extId", s.id);
        // a stop may be kept in the history and as a favourite
        loc.addProperty("isFavrbl", true);
        loc.add("crd", coord(s.lat, s.lon));
        int cls = 0;
        JsonArray refs = new JsonArray();
        for (Line l : net.linesAt(s)) {
            cls |= l.cls;
            if (common != null) {
                refs.add(common.prod(l));
            }
        }
        loc.addProperty("pCls", cls);
        if (common != null) {
            loc.add("pRefL", refs);
        }
        return loc;
    }

    private static JsonObject coord(double lat, double lon) {
        JsonObject crd = new JsonObject();
        crd.addProperty("x", micro(lon));
        crd.addProperty("y", micro(lat));
        return crd;
    }

    private static int micro(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }

    /** The stop that a requested location names: by its id, its name, or the one nearest to its coordinates. */
    private Station station(JsonObject loc) {
        if (loc == null) {
            return null;
        }
        String lid = str(loc, "lid");
        if (lid != null) {
            for (String part : lid.split("@")) {
                if (part.startsWith("L=") && net.stations.containsKey(part.substring(2))) {
                    return net.stations.get(part.substring(2));
                }
            }
        }
        String extId = str(loc, "extId");
        if (extId != null && net.stations.containsKey(extId)) {
            return net.stations.get(extId);
        }
        String name = str(loc, "name");
        for (Station s : net.stations.values()) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        double[] crd = crd(loc.getAsJsonObject("crd"));
        if (crd == null && lid != null) {
            String x = null;
            String y = null;
            for (String part : lid.split("@")) {
                x = part.startsWith("X=") ? part.substring(2) : x;
                y = part.startsWith("Y=") ? part.substring(2) : y;
            }
            crd = x == null || y == null ? null : new double[] {Integer.parseInt(y) / 1e6, Integer.parseInt(x) / 1e6};
        }
        if (crd == null && name != null && !net.match(name).isEmpty()) {
            return net.match(name).get(0);
        }
        return crd == null ? null : net.nearest(crd[0], crd[1]);
    }

    private static double[] crd(JsonObject crd) {
        return crd == null ? null : new double[] {crd.get("y").getAsInt() / 1e6, crd.get("x").getAsInt() / 1e6};
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static int integer(JsonObject o, String key, int fallback) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : fallback;
    }

    private static LocalDate date(String date) {
        return date == null ? LocalDate.now(clock) : LocalDate.parse(date, DATE);
    }

    /** An HCI time ([DD]HHMMSS) as minutes from midnight; null is now. */
    private static int minutes(String time) {
        if (time == null) {
            LocalDateTime now = LocalDateTime.now(clock);
            return now.getHour() * 60 + now.getMinute();
        }
        int v = Integer.parseInt(time);
        // Example: "01083000" parses to 1083000, which gives 1 × 1440 + 8 × 60 + 30 = 1950
        // minutes; a six-digit "143000" gives 14 × 60 + 30 = 870. Seconds are dropped.
        return v / 1000000 * 1440 + v / 10000 % 100 * 60 + v / 100 % 100;
    }

    /** Minutes from midnight as an HCI time, with the day count first past midnight. */
    static String time(int minutes) {
        // Example: 1950 minutes gives days 1 and m 510, so "01" + "083000"; below 1440 there is no
        // day prefix, so 870 gives "143000".
        int days = minutes / 1440;
        int m = minutes % 1440;
        String t = String.format("%02d%02d00", m / 60, m % 60);
        return days > 0 ? String.format("%02d", days) + t : t;
    }

    private static String duration(int minutes) {
        return String.format("%02d%02d00", minutes / 60, minutes % 60);
    }

    // ---- the service methods

    private JsonObject serverInfo() {
        JsonObject res = new JsonObject();
        LocalDate today = LocalDate.now();
        res.addProperty("fpB", DATE.format(today.minusDays(30)));
        res.addProperty("fpE", DATE.format(today.plusDays(365)));
        res.addProperty("serverVersion", "timetable stand-in");
        LocalDateTime now = LocalDateTime.now();
        res.addProperty("sD", DATE.format(today));
        res.addProperty("sT", time(now.getHour() * 60 + now.getMinute()));
        stubserver.content.NewsServer.addNewsFeed(res, "http://127.0.0.1:" + stubserver.StubServers.PORT);
        stubserver.content.NetworkMapServer.addNetworkMaps(res, "http://127.0.0.1:" + stubserver.StubServers.PORT);
        return res;
    }

    private JsonObject locMatch(JsonObject req) {
        JsonObject input = req.getAsJsonObject("input");
        JsonObject loc = input.getAsJsonObject("loc");
        String text = str(loc, "name");
        Common common = new Common();
        JsonArray locL = new JsonArray();
        List<Station> found = text == null ? new ArrayList<>() : net.match(text);
        int max = integer(input, "maxLoc", 25);
        for (Station s : found.subList(0, Math.min(max, found.size()))) {
            locL.add(location(s, common));
        }
        JsonObject match = new JsonObject();
        match.add("locL", locL);
        JsonObject res = new JsonObject();
        res.add("match", match);
        res.add("common", common.json());
        return res;
    }

    private JsonObject locGeoPos(JsonObject req) {
        JsonObject ring = req.getAsJsonObject("ring");
        double[] center;
        int maxDist;
        if (ring != null || req.has("centerCrd")) {
            center = crd(ring != null ? ring.getAsJsonObject("cCrd") : req.getAsJsonObject("centerCrd"));
            maxDist = ring != null && integer(ring, "maxDist", -1) > 0 ? ring.get("maxDist").getAsInt() : 2000;
        } else {
            JsonObject rect = req.getAsJsonObject("rect");
            double[] ll = crd(rect.getAsJsonObject("llCrd"));
            double[] ur = crd(rect.getAsJsonObject("urCrd"));
            center = new double[] {(ll[0] + ur[0]) / 2, (ll[1] + ur[1]) / 2};
            maxDist = (int) (Network.distance(ll[0], ll[1], ur[0], ur[1]) / 2);
        }
        List<Station> near = new ArrayList<>();
        boolean stops = !req.has("getStops") || req.get("getStops").getAsBoolean();
        for (Station s : net.stations.values()) {
            if (stops && Network.distance(center[0], center[1], s.lat, s.lon) <= maxDist) {
                near.add(s);
            }
        }
        near.sort((a, b) -> Double.compare(Network.distance(center[0], center[1], a.lat, a.lon), Network.distance(center[0], center[1], b.lat, b.lon)));
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (Station s : near.subList(0, Math.min(integer(req, "maxLoc", 500), near.size()))) {
            JsonObject loc = location(s, common);
            loc.addProperty("dist", (int) Network.distance(center[0], center[1], s.lat, s.lon));
            locL.add(loc);
        }
        JsonObject res = new JsonObject();
        res.add("locL", locL);
        res.add("common", common.json());
        return res;
    }

    private JsonObject locDetails(JsonObject req) {
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("locL")) {
            Station s = station(e.getAsJsonObject());
            if (s != null) {
                locL.add(location(s, common));
            }
        }
        JsonObject res = new JsonObject();
        res.add("locL", locL);
        res.add("common", common.json());
        return res;
    }

    /** A stop of a trip as a journey stop: its location, its index on the trip and its times. */
    private JsonObject stop(Trip trip, int idx, LocalDate base, Common common, boolean arr, boolean dep) {
        JsonObject stop = new JsonObject();
        stop.addProperty("locX", common.loc(trip.stops().get(idx)));
        stop.addProperty("idx", idx);
        int shift = daysBetween(base, trip.day) * 1440;
        if (arr && idx > 0) {
            stop.addProperty("aTimeS", time(shift + trip.arrival(idx)));
            stop.addProperty("aProdX", common.prod(trip.line));
        }
        if (dep && idx < trip.stops().size() - 1) {
            stop.addProperty("dTimeS", time(shift + trip.departure(idx)));
            stop.addProperty("dProdX", common.prod(trip.line));
        }
        return stop;
    }

    /** A trip as a journey, with its stops from {@code from} to {@code to} when {@code withStops}. */
    private JsonObject journey(Trip trip, int from, int to, LocalDate base, Common common, boolean withStops) {
        JsonObject jny = new JsonObject();
        jny.addProperty("jid", trip.jid());
        jny.addProperty("date", DATE.format(base));
        jny.addProperty("prodX", common.prod(trip.line));
        jny.addProperty("dirTxt", trip.destination().name);
        jny.addProperty("ctxRecon", trip.jid());
        if (withStops) {
            JsonArray stopL = new JsonArray();
            for (int i = from; i <= to; i++) {
                stopL.add(stop(trip, i, base, common, i > from, i < to));
            }
            jny.add("stopL", stopL);
        }
        return jny;
    }

    private JsonObject connection(List<Leg> legs, LocalDate day, Common common, int n) {
        JsonArray secL = new JsonArray();
        StringBuilder ctx = new StringBuilder();
        int dist = 0;
        for (Leg leg : legs) {
            LocalDate base = day;
            JsonObject sec = new JsonObject();
            sec.addProperty("type", "JNY");
            sec.add("dep", stop(leg.trip, leg.from, base, common, false, true));
            sec.add("arr", stop(leg.trip, leg.to, base, common, true, false));
            JsonObject jny = journey(leg.trip, leg.from, leg.to, base, common, true);
            jny.addProperty("durS", duration(leg.arr(day) - leg.dep(day)));
            sec.add("jny", jny);
            secL.add(sec);
            // Each leg is written as "jid>from>to", with from and to as stop indices on the trip,
            // and the legs are joined by "~"; legs() splits this text back, so both must change
            // together.
            ctx.append(ctx.length() == 0 ? "" : "~").append(leg.trip.jid()).append('>').append(leg.from).append('>').append(leg.to);
            for (int i = leg.from; i < leg.to; i++) {
                dist += (int) Network.distance(leg.trip.stops().get(i), leg.trip.stops().get(i + 1));
            }
        }
        Leg first = legs.get(0);
        Leg last = legs.get(legs.size() - 1);
        JsonObject con = new JsonObject();
        // n is the first leg's departure minute, as every caller passes it.
        con.addProperty("cid", "C-" + n);
        con.addProperty("date", DATE.format(day));
        con.addProperty("dur", duration(last.arr(day) - first.dep(day)));
        con.addProperty("chg", legs.size() - 1);
        con.addProperty("dist", dist);
        con.add("dep", stop(first.trip, first.from, day, common, false, true));
        con.add("arr", stop(last.trip, last.to, day, common, true, false));
        con.add("secL", secL);
        JsonObject recon = new JsonObject();
        recon.addProperty("ctx", ctx.toString());
        con.add("recon", recon);
        con.addProperty("cksum", ctx.toString());
        return con;
    }

    /**
     * Connections from the first departure location to the first arrival location: from the asked
     * date and time on (or arriving by it, when outFrwd is false), or the page that a scroll context
     * (ctxScr, as sent in outCtxScrF / outCtxScrB) asks for.
     */
    private JsonObject tripSearch(String meth, JsonObject req) {
        Station from;
        LocalDate day;
        int minute;
        JsonObject locData = req.getAsJsonObject("locData");
        if (locData != null) {
            from = station(locData.getAsJsonObject("loc"));
            day = date(str(locData, "date"));
            minute = minutes(str(locData, "time"));
        } else {
            from = station(first(req, "depLocL"));
            day = date(str(req, "outDate"));
            minute = minutes(str(req, "outTime"));
        }
        Station to = station(first(req, "arrLocL"));
        JsonArray recon = req.getAsJsonArray("reconL");
        if ((from == null || to == null) && recon != null && recon.size() > 0) {
            List<Leg> legs = legs(str(recon.get(0).getAsJsonObject(), "ctx"));
            Leg last = legs.get(legs.size() - 1);
            from = from == null ? legs.get(0).trip.stops().get(legs.get(0).from) : from;
            to = to == null ? last.trip.stops().get(last.to) : to;
        }
        if (from == null || to == null) {
            throw new Refusal("LOCATION");
        }
        int count = Math.max(1, integer(req, "numF", 3));
        boolean forward = !req.has("outFrwd") || req.get("outFrwd").getAsBoolean();
        String scroll = str(req, "ctxScr");
        List<List<Leg>> cons;
        if (scroll != null) {
            // The scroll context is "F" or "B", the date as yyyyMMdd and a minute, joined by ":",
            // as outCtxScrF and outCtxScrB below write it. The forward context starts one minute
            // after the last connection's departure, so the next page doesn't repeat that
            // connection.
            String[] f = scroll.split(":");
            day = date(f[1]);
            minute = Integer.parseInt(f[2]);
            forward = f[0].equals("F");
        }
        if (forward) {
            cons = net.connections(from, to, day, minute, count, line -> products(req, line));
        } else {
            // the latest connections that arrive (or, when scrolling back, leave) before the asked minute
            boolean byDeparture = scroll != null;
            // Asks for up to 60 connections from three hours before the asked minute, keeps those
            // that arrive by it (or, when scrolling back, leave strictly before it) and returns
            // the last numF of them.
            List<List<Leg>> all = net.connections(from, to, day, minute - 180, 60, line -> products(req, line));
            cons = new ArrayList<>();
            for (List<Leg> c : all) {
                int t = byDeparture ? c.get(0).dep(day) : c.get(c.size() - 1).arr(day);
                if (byDeparture ? t < minute : t <= minute) {
                    cons.add(c);
                }
            }
            cons = cons.subList(Math.max(0, cons.size() - count), cons.size());
        }
        if (cons.isEmpty()) {
            // no connection found
            throw new Refusal("H890");
        }
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        for (List<Leg> c : cons) {
            outConL.add(connection(c, day, common, c.get(0).dep(day)));
        }
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("outConL", outConL);
        if (!cons.isEmpty()) {
            res.addProperty("outCtxScrF", "F:" + DATE.format(day) + ":" + (cons.get(cons.size() - 1).get(0).dep(day) + 1));
            res.addProperty("outCtxScrB", "B:" + DATE.format(day) + ":" + cons.get(0).get(0).dep(day));
        }
        LocalDate today = LocalDate.now();
        res.addProperty("fpB", DATE.format(today.minusDays(30)));
        res.addProperty("fpE", DATE.format(today.plusDays(365)));
        return res;
    }

    private static JsonObject first(JsonObject req, String key) {
        JsonArray list = req.getAsJsonArray(key);
        return list == null || list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    /** The legs that a connection's reconstruction context (recon.ctx, as {@link #connection} writes it) names. */
    private List<Leg> legs(String ctx) {
        List<Leg> legs = new ArrayList<>();
        for (String part : ctx.split("~")) {
            String[] f = part.split(">");
            legs.add(new Leg(net.trip(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])));
        }
        return legs;
    }

    private JsonObject reconstruction(JsonObject req) {
        JsonObject recon = req.getAsJsonArray("outReconL").get(0).getAsJsonObject();
        List<Leg> legs = legs(str(recon, "ctx"));
        LocalDate day = legs.get(0).trip.day;
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        outConL.add(connection(legs, day, common, legs.get(0).dep(day)));
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("outConL", outConL);
        return res;
    }

    /** The share texts of a connection (its ctxRecon), one per asked mode: the subject names the way, the text each ride. */
    private JsonObject shareTrip(JsonObject req) {
        List<Leg> legs = legs(str(req, "ctxRecon"));
        LocalDate day = legs.get(0).trip.day;
        Leg first = legs.get(0);
        Leg last = legs.get(legs.size() - 1);
        String subject = first.trip.stops().get(first.from).name + " - " + last.trip.stops().get(last.to).name + ", " + DATE.format(day);
        StringBuilder text = new StringBuilder();
        for (Leg leg : legs) {
            text.append(String.format("%02d:%02d", leg.dep(day) % 1440 / 60, leg.dep(day) % 60)).append(' ').append(leg.trip.stops().get(leg.from).name).append(" - ")
                    .append(String.format("%02d:%02d", leg.arr(day) % 1440 / 60, leg.arr(day) % 60)).append(' ').append(leg.trip.stops().get(leg.to).name)
                    .append(" (").append(leg.trip.line.name).append(")\n");
        }
        JsonArray texts = new JsonArray();
        for (JsonElement mode : req.getAsJsonArray("modes")) {
            JsonObject t = new JsonObject();
            t.add("mode", mode);
            t.addProperty("subject", subject);
            t.addProperty("text", text.toString());
            texts.add(t);
        }
        JsonObject res = new JsonObject();
        res.add("texts", texts);
        return res;
    }

    private JsonObject stationBoard(JsonObject req) {
        Station s = station(req.getAsJsonObject("stbLoc"));
        if (s == null) {
            throw new Refusal("LOCATION");
        }
        boolean arrivals = String.valueOf(str(req, "type")).startsWith("ARR");
        // a direction (dirLoc): only the trips that reach it after this stop
        Station towards = station(req.getAsJsonObject("dirLoc"));
        LocalDate day = date(str(req, "date"));
        String t = str(req, arrivals ? "aTimeS" : "dTimeS");
        int minute = minutes(t != null ? t : str(req, "time"));
        Common common = new Common();
        common.loc(s);
        JsonArray jnyL = new JsonArray();
        for (Leg leg : net.departures(s, day, minute, integer(req, "maxJny", 50), arrivals, (line, dir) -> products(req, line)
                && (towards == null || line.stops(dir).indexOf(towards) > line.stops(dir).indexOf(s)))) {
            int idx = arrivals ? leg.to : leg.from;
            JsonObject jny = journey(leg.trip, leg.from, leg.to, day, common, false);
            jny.add("stbStop", stop(leg.trip, idx, day, common, arrivals, !arrivals));
            jnyL.add(jny);
        }
        JsonObject res = new JsonObject();
        res.addProperty("type", arrivals ? "ARR" : "DEP");
        res.add("common", common.json());
        res.add("jnyL", jnyL);
        return res;
    }

    private JsonObject journeyDetails(JsonObject req) {
        Trip trip = net.trip(str(req, "jid"));
        Common common = new Common();
        JsonObject res = new JsonObject();
        res.add("journey", journey(trip, 0, trip.stops().size() - 1, trip.day, common, true));
        res.add("common", common.json());
        return res;
    }

    /** The trips on their way at the asked time, each at the place between its stops that the time gives. */
    private JsonObject journeyGeoPos(JsonObject req) {
        LocalDate day = date(str(req, "date"));
        int minute = minutes(str(req, "time"));
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Line line : net.lines) {
            for (int dir = 0; dir < 2; dir++) {
                int[] offs = line.arrivalOffsets(dir);
                Trip trip = Network.nextTrip(line, dir, 0, day, minute - offs[offs.length - 1]);
                for (; trip != null && trip.start <= minute; trip = Network.nextTrip(line, dir, 0, day, trip.start + 1)) {
                    int i = 0;
                    while (i < offs.length - 1 && trip.arrival(i + 1) < minute) {
                        i++;
                    }
                    if (i == offs.length - 1) {
                        continue;
                    }
                    Station a = trip.stops().get(i);
                    Station b = trip.stops().get(i + 1);
                    // f is the share of the hop from stop i to stop i + 1 that has passed, clamped
                    // to 0..1; the divisor is at least 1, so a hop of zero minutes doesn't divide
                    // by zero. Example: departs at 600, arrives at 610, minute 604 gives f 0.4. A
                    // trip still waiting at stop i gets f 0 and so sits on that stop.
                    double f = Math.max(0, Math.min(1, (minute - trip.departure(i)) / (double) Math.max(1, trip.arrival(i + 1) - trip.departure(i))));
                    double lat = a.lat + (b.lat - a.lat) * f;
                    double lon = a.lon + (b.lon - a.lon) * f;
                    if (inArea(req, lat, lon)) {
                        JsonObject jny = journey(trip, 0, trip.stops().size() - 1, day, common, false);
                        jny.add("pos", coord(lat, lon));
                        jnyL.add(jny);
                    }
                }
            }
        }
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("jnyL", jnyL);
        return res;
    }

    /** Whether a place lies in the request's ring or rectangle (anywhere, when it names neither). */
    private static boolean inArea(JsonObject req, double lat, double lon) {
        JsonObject ring = req.getAsJsonObject("ring");
        JsonObject rect = req.getAsJsonObject("rect");
        if (ring != null) {
            double[] c = crd(ring.getAsJsonObject("cCrd"));
            return Network.distance(c[0], c[1], lat, lon) <= integer(ring, "maxDist", 1000);
        }
        if (rect != null) {
            double[] ll = crd(rect.getAsJsonObject("llCrd"));
            double[] ur = crd(rect.getAsJsonObject("urCrd"));
            return lat >= ll[0] && lat <= ur[0] && lon >= ll[1] && lon <= ur[1];
        }
        return true;
    }

    /** The value of the request's journey filter (jnyFltrL) of a type, or null. */
    private static String filter(JsonObject req, String type) {
        JsonArray filters = req.getAsJsonArray("jnyFltrL");
        for (int i = 0; filters != null && i < filters.size(); i++) {
            if (type.equals(str(filters.get(i).getAsJsonObject(), "type"))) {
                return str(filters.get(i).getAsJsonObject(), "value");
            }
        }
        return null;
    }

    /**
     * Whether the request's product filter (PROD: one character a product class bit, '1' taken) takes the line. A
     * filter that takes no class at all ("0": the app's deployment names no products to choose from) takes every line.
     */
    private static boolean products(JsonObject req, Line line) {
        String bits = filter(req, "PROD");
        int bit = Integer.numberOfTrailingZeros(line.cls);
        // Example: with bits "0100", a line of cls 2 (bit 1) is taken, because that character is
        // '1'. A line of cls 16 (bit 4) lies past the string's end and is not taken.
        return bits == null || bits.indexOf('1') < 0 || bit < bits.length() && bits.charAt(bit) == '1';
    }

    /**
     * The trips of the lines whose name holds the input ("S 2", "2"), on the asked day from the asked time on: only
     * the lines of the asked products, those with a stop in the asked country (UIC filter: the leading digits of the
     * stop ids) and, with a stop asked (extId), the trips that leave it from the asked time on. Each trip carries its
     * service days over the timetable period: every line of the network runs daily.
     */
    private JsonObject journeyMatch(JsonObject req) {
        String input = str(req, "input");
        LocalDate day = date(str(req, "date"));
        int minute = req.has("time") ? minutes(str(req, "time")) : 0;
        Station stop = str(req, "extId") == null ? null : net.stations.get(str(req, "extId"));
        String country = filter(req, "UIC");
        LocalDate begin = LocalDate.now().minusDays(30);
        LocalDate end = LocalDate.now().plusDays(365);
        StringBuilder days = new StringBuilder();
        // Appends one 'F' per four days of the period, counting both ends: the 395 days from 30
        // days back to 365 days ahead give 99 characters.
        for (int d = 0; d <= daysBetween(begin, end); d += 4) {
            days.append('F');
        }
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Line line : net.lines) {
            if (input == null || !line.name.toLowerCase().contains(input.trim().toLowerCase()) || !products(req, line)
                    || stop != null && !line.stops.contains(stop)
                    || country != null && line.stops.stream().noneMatch(s -> s.id.startsWith(country))) {
                continue;
            }
            for (int dir = 0; dir < 2; dir++) {
                int idx = stop == null ? 0 : line.stops(dir).indexOf(stop);
                Trip trip = Network.nextTrip(line, dir, idx, day, minute);
                for (int n = 0; trip != null && n < 5 && trip.day.equals(day); n++) {
                    JsonObject jny = journey(trip, 0, trip.stops().size() - 1, day, common, true);
                    JsonObject serviceDays = new JsonObject();
                    serviceDays.addProperty("sDaysR", "daily");
                    serviceDays.addProperty("sDaysB", days.toString());
                    JsonArray sDaysL = new JsonArray();
                    sDaysL.add(serviceDays);
                    jny.add("sDaysL", sDaysL);
                    jnyL.add(jny);
                    trip = Network.nextTrip(line, dir, idx, day, trip.departure(idx) + 1);
                }
            }
        }
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("jnyL", jnyL);
        res.addProperty("fpB", DATE.format(begin));
        res.addProperty("fpE", DATE.format(end));
        return res;
    }

    /** A line (lineId as the products carry it in prodCtx) with the stops of its first trip of the day. */
    private JsonObject lineDetails(JsonObject req) {
        String id = str(req, "lineId");
        Line line = net.lines.get(Integer.parseInt(id != null ? id : str(req, "pid").substring(1)));
        LocalDate day = date(str(req, "jnyDate"));
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (int dir = 0; dir < 2; dir++) {
            Trip trip = new Trip(line, dir, day, Network.FIRST_START);
            jnyL.add(journey(trip, 0, trip.stops().size() - 1, day, common, true));
        }
        JsonArray stopRefs = new JsonArray();
        for (Station st : line.stops) {
            stopRefs.add(common.loc(st));
        }
        JsonObject hciLine = new JsonObject();
        hciLine.addProperty("lineId", String.valueOf(line.index));
        hciLine.addProperty("prodX", common.prod(line));
        hciLine.add("jnyL", jnyL);
        hciLine.add("locStopRefL", stopRefs);
        JsonObject res = new JsonObject();
        res.add("line", hciLine);
        res.add("common", common.json());
        return res;
    }

    /**
     * One fare for the trip between the two stops (dep and arr, or a tariff context trfCtx naming them as
     * "{from stop id}>{to stop id}"): a base price and a price per kilometre of straight distance.
     */
    private JsonObject tariffSearch(JsonObject req) {
        Station from = station(req.getAsJsonObject("dep"));
        Station to = station(req.getAsJsonObject("arr"));
        String ctx = str(req, "trfCtx");
        if ((from == null || to == null) && ctx != null && ctx.contains(">")) {
            from = net.stations.get(ctx.substring(0, ctx.indexOf('>')));
            to = net.stations.get(ctx.substring(ctx.indexOf('>') + 1));
        }
        if (from == null || to == null) {
            throw new Refusal("LOCATION");
        }
        // Example: for stops 12.3 km apart, the fare is 180 + round(12.3 × 20) = 180 + 246 = 426
        // cents, sent as amount 426 in EUR.
        int cents = 180 + (int) Math.round(Network.distance(from, to) / 1000.0 * 20);
        JsonObject price = new JsonObject();
        price.addProperty("amount", cents);
        price.addProperty("currency", "EUR");
        JsonObject fare = new JsonObject();
        fare.addProperty("name", "Single ticket");
        fare.add("price", price);
        JsonArray fareL = new JsonArray();
        fareL.add(fare);
        JsonObject fareSet = new JsonObject();
        fareSet.add("fareL", fareL);
        JsonArray fareSetL = new JsonArray();
        fareSetL.add(fareSet);
        JsonObject trfRes = new JsonObject();
        trfRes.add("fareSetL", fareSetL);
        trfRes.addProperty("statusCode", "OK");
        JsonObject res = new JsonObject();
        res.add("trfRes", trfRes);
        res.add("common", new Common().json());
        return res;
    }

    /**
     * The push subscriptions: users with their channels (the devices that receive the messages) and
     * their subscriptions are created, listed, read, changed and deleted, kept while the server runs.
     * A channel keeps what the app sent; its id is the device's push address, which the app sends as
     * the channel's name when it creates it. A subscription keeps its request's payload (conSubscr,
     * intvlSubscr, jnySubscr, rssSubscr or statSubscr), which search and details answer.
     */
    private static final String[] KINDS = {"conSubscr", "intvlSubscr", "jnySubscr", "rssSubscr", "statSubscr"};

    private synchronized JsonObject subscription(String meth, JsonObject req) {
        JsonObject res = new JsonObject();
        JsonObject ok = new JsonObject();
        ok.addProperty("resultCode", "OK");
        res.add("result", ok);
        String user = str(req, "userId");
        int id = integer(req, "subscrId", -1);
        JsonObject entry = subscriptions.get(String.valueOf(id));
        if (user != null) {
            res.addProperty("userId", user);
        }
        res.addProperty("subscrId", id);
        if (meth.matches("SubscrDetails|SubscrUpdate|SubscrDelete") && entry == null) {
            ok.addProperty("resultCode", "ERROR");
            return res;
        }
        switch (meth) {
            case "SubscrUserCreate":
                // User ids and subscription ids both take their number from nextId, so no number
                // is used twice: a first user gets "U1" and the next subscription gets 2.
                user = "U" + nextId.getAndIncrement();
                users.put(user, new JsonArray());
                res.addProperty("userId", user);
                break;
            case "SubscrUserUpdate":
            case "SubscrUserDelete":
                if (meth.equals("SubscrUserDelete")) {
                    users.remove(user);
                    subscriptions.values().removeIf(e -> res.get("userId").getAsString().equals(str(e, "userId")));
                }
                break;
            case "SubscrUserDetails":
                JsonObject details = new JsonObject();
                details.addProperty("userId", user);
                details.add("availableChannels", users.getOrDefault(user, new JsonArray()));
                details.add("channels", users.getOrDefault(user, new JsonArray()));
                res.add("details", details);
                break;
            case "SubscrChannelCreate":
            case "SubscrChannelUpdate":
            case "SubscrChannelDelete":
                JsonObject channel = meth.equals("SubscrChannelUpdate") ? req.getAsJsonObject("channel").deepCopy() : req.deepCopy();
                channel.remove("userId");
                if (!channel.has("channelId")) {
                    channel.addProperty("channelId", str(req, "name"));
                }
                JsonArray channels = users.computeIfAbsent(user, u -> new JsonArray());
                // Every channel that already has this channelId is removed first. Create and
                // update therefore replace the stored channel rather than adding a second one, and
                // delete only removes it.
                for (int i = channels.size() - 1; i >= 0; i--) {
                    if (str(channel, "channelId").equals(str(channels.get(i).getAsJsonObject(), "channelId"))) {
                        channels.remove(i);
                    }
                }
                if (!meth.equals("SubscrChannelDelete")) {
                    channels.add(channel);
                }
                res.add("channel", channel);
                break;
            case "SubscrCreate":
                id = nextId.getAndIncrement();
                entry = new JsonObject();
                entry.addProperty("userId", user);
                entry.addProperty("status", "ACTIVE");
                subscriptions.put(String.valueOf(id), entry);
                // fall through: the new subscription takes the request's payload as an update does
            case "SubscrUpdate":
                for (String kind : KINDS) {
                    if (req.has(kind)) {
                        for (String other : KINDS) {
                            entry.remove(other);
                        }
                        entry.add(kind, req.get(kind));
                    }
                }
                entry.addProperty("subscrId", id);
                entry.add("channels", req.has("channels") ? req.get("channels") : new JsonArray());
                entry.addProperty("baim", req.has("baim") && req.get("baim").getAsBoolean());
                if (req.has("status")) {
                    entry.add("status", req.get("status"));
                }
                res.addProperty("subscrId", id);
                break;
            case "SubscrSearch":
                for (String kind : KINDS) {
                    res.add(kind + "L", new JsonArray());
                }
                for (JsonObject e : subscriptions.values()) {
                    for (String kind : KINDS) {
                        if (user.equals(str(e, "userId")) && e.has(kind)) {
                            JsonObject item = e.getAsJsonObject(kind).deepCopy();
                            for (String key : new String[] {"subscrId", "status", "channels", "baim"}) {
                                item.add(key, e.get(key));
                            }
                            res.getAsJsonArray(kind + "L").add(item);
                        }
                    }
                }
                break;
            case "SubscrDetails":
                JsonObject subscr = entry.deepCopy();
                subscr.remove("userId");
                res.add("details", subscr);
                break;
            case "SubscrDelete":
                subscriptions.remove(String.valueOf(id));
                break;
            default:
                break;
        }
        return res;
    }
}
