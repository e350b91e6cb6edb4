package stubserver.hci;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import stubserver.StubServers;

/**
 * The timetable behind the timetable backend's stand-in: the stops and lines of stubs/data/hci-network.txt.
 * Each line runs both ways, from 05:00 on at its interval until the last start before midnight; the
 * minutes between two stops follow from their distance and the line's speed, with one minute at each stop.
 * Times are minutes from midnight of a day; they may pass 1440 on trips that run past midnight.
 */
final class Network {

    static final int FIRST_START = 5 * 60;
    static final int LAST_START = 24 * 60 - 1;
    static final int CHANGE_MINUTES = 3;

    static final class Station {
        final String id;
        final String name;
        final double lat;
        final double lon;

        Station(String id, String name, double lat, double lon) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Line {
        final int index;
        final String name;
        final int cls;
        final String category;
        final int interval;
        final double speed;
        final List<Station> stops = new ArrayList<>();

        Line(int index, String name, int cls, String category, int interval, double speed) {
            this.index = index;
            this.name = name;
            this.cls = cls;
            this.category = category;
            this.interval = interval;
            this.speed = speed;
        }

        /** The stops in the order that a trip of direction {@code dir} (0 or 1) serves them. */
        List<Station> stops(int dir) {
            List<Station> list = new ArrayList<>(stops);
            if (dir == 1) {
                java.util.Collections.reverse(list);
            }
            return list;
        }

        /** Arrival offsets in minutes from the trip's start, for each stop of direction {@code dir}. */
        int[] arrivalOffsets(int dir) {
            List<Station> list = stops(dir);
            int[] arr = new int[list.size()];
            for (int i = 1; i < list.size(); i++) {
                int dep = i == 1 ? 0 : arr[i - 1] + 1;
                arr[i] = dep + (int) Math.ceil(distance(list.get(i - 1), list.get(i)) / 1000.0 / speed * 60.0);
            }
            return arr;
        }
    }

    /** One run of a line: its direction, its day and its start minute at the first stop. */
    static final class Trip {
        final Line line;
        final int dir;
        final LocalDate day;
        final int start;

        Trip(Line line, int dir, LocalDate day, int start) {
            this.line = line;
            this.dir = dir;
            this.day = day;
            this.start = start;
        }

        String jid() {
            return "1|" + line.index + "|" + dir + "|" + Hci.DATE.format(day) + "|" + start;
        }

        List<Station> stops() {
            return line.stops(dir);
        }

        int arrival(int idx) {
            return start + line.arrivalOffsets(dir)[idx];
        }

        int departure(int idx) {
            return idx == 0 ? start : arrival(idx) + 1;
        }

        int indexOf(Station s) {
            return stops().indexOf(s);
        }

        Station destination() {
            List<Station> s = stops();
            return s.get(s.size() - 1);
        }
    }

    /** One leg of a connection: a trip from one of its stops to a later one. */
    static final class Leg {
        final Trip trip;
        final int from;
        final int to;

        Leg(Trip trip, int from, int to) {
            this.trip = trip;
            this.from = from;
            this.to = to;
        }

        /** Departure in minutes from midnight of {@code base}. */
        int dep(LocalDate base) {
            return Hci.daysBetween(base, trip.day) * 1440 + trip.departure(from);
        }

        int arr(LocalDate base) {
            return Hci.daysBetween(base, trip.day) * 1440 + trip.arrival(to);
        }
    }

    final Map<String, Station> stations = new LinkedHashMap<>();
    final List<Line> lines = new ArrayList<>();

    static Network load() throws IOException {
        Network net = new Network();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(StubServers.data("hci-network.txt"), StandardCharsets.UTF_8))) {
            String row;
            while ((row = in.readLine()) != null) {
                String[] f = row.split(";");
                if (f[0].equals("S")) {
                    net.stations.put(f[1], new Station(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                } else if (f[0].equals("L")) {
                    Line line = new Line(net.lines.size(), f[1], Integer.parseInt(f[2]), f[3], Integer.parseInt(f[4]), Double.parseDouble(f[5]));
                    for (String id : f[6].split(",")) {
                        line.stops.add(net.stations.get(id));
                    }
                    net.lines.add(line);
                }
            }
        }
        return net;
    }

    /** Metres between two stops (equirectangular, enough for a city). */
    static double distance(Station a, Station b) {
        return distance(a.lat, a.lon, b.lat, b.lon);
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    /** Stops whose name holds every word of {@code text} at a word's start ("?" and "*" are wildcards). */
    List<Station> match(String text) {
        String[] words = text.toLowerCase(Locale.ROOT).replace("?", " ").replace("*", " ").trim().split("\\s+");
        List<Station> found = new ArrayList<>();
        for (Station s : stations.values()) {
            String name = " " + s.name.toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= name.contains(" " + w);
            }
            if (all) {
                found.add(s);
            }
        }
        return found;
    }

    Station nearest(double lat, double lon) {
        return stations.values().stream().min(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon))).orElse(null);
    }

    /** The lines that stop at {@code s}. */
    List<Line> linesAt(Station s) {
        List<Line> list = new ArrayList<>();
        for (Line l : lines) {
            if (l.stops.contains(s)) {
                list.add(l);
            }
        }
        return list;
    }

    /** The first trip of {@code line} in direction {@code dir} that leaves its stop {@code idx} at or after {@code minute} of {@code day}. */
    static Trip nextTrip(Line line, int dir, int idx, LocalDate day, int minute) {
        int offset = idx == 0 ? 0 : line.arrivalOffsets(dir)[idx] + 1;
        for (int d = -1; d <= 2; d++) {
            LocalDate tripDay = day.plusDays(d);
            int wanted = minute - offset - d * 1440;
            int k = Math.max(0, (int) Math.ceil((wanted - FIRST_START) / (double) line.interval));
            int start = FIRST_START + k * line.interval;
            if (start <= LAST_START) {
                return new Trip(line, dir, tripDay, start);
            }
        }
        return null;
    }

    /**
     * Trips of the lines that leave {@code s} from {@code minute} of {@code day} on, in departure order; only the
     * lines and directions ({@code route}: line, direction) that the request allows.
     */
    List<Leg> departures(Station s, LocalDate day, int minute, int count, boolean arrivals, BiPredicate<Line, Integer> route) {
        List<Leg> legs = new ArrayList<>();
        for (Line line : linesAt(s)) {
            for (int dir = 0; dir < 2; dir++) {
                List<Station> stops = line.stops(dir);
                int idx = stops.indexOf(s);
                if ((arrivals ? idx == 0 : idx == stops.size() - 1) || !route.test(line, dir)) {
                    continue;
                }
                int t = minute;
                for (int n = 0; n < count; n++) {
                    // a trip leaves a stop one minute after it arrives there
                    Trip trip = nextTrip(line, dir, idx, day, arrivals ? t + 1 : t);
                    if (trip == null) {
                        break;
                    }
                    Leg leg = arrivals ? new Leg(trip, 0, idx) : new Leg(trip, idx, stops.size() - 1);
                    legs.add(leg);
                    t = (arrivals ? leg.arr(day) : leg.dep(day)) + 1;
                }
            }
        }
        legs.sort(Comparator.comparingInt(l -> arrivals ? l.arr(day) : l.dep(day)));
        return legs.subList(0, Math.min(count, legs.size()));
    }

    /**
     * Connections from {@code from} to {@code to} that leave at or after {@code minute} of {@code day}: the
     * direct trips, and those with one change where two lines meet. Each is a list of legs; none that
     * leaves later and arrives no earlier than another is kept. Only the lines that {@code allowed} takes ride.
     */
    List<List<Leg>> connections(Station from, Station to, LocalDate day, int minute, int count, Predicate<Line> allowed) {
        List<List<Leg>> found = new ArrayList<>();
        for (Line l1 : linesAt(from)) {
            for (int d1 = 0; d1 < 2 && allowed.test(l1); d1++) {
                List<Station> s1 = l1.stops(d1);
                int i1 = s1.indexOf(from);
                int j1 = s1.indexOf(to);
                if (j1 > i1) {
                    collect(found, day, minute, count, new Line[] {l1}, new int[] {d1}, new int[] {i1}, new int[] {j1});
                    continue;
                }
                for (int c = i1 + 1; c < s1.size(); c++) {
                    Station change = s1.get(c);
                    for (Line l2 : linesAt(change)) {
                        for (int d2 = 0; d2 < 2 && l2 != l1 && allowed.test(l2); d2++) {
                            List<Station> s2 = l2.stops(d2);
                            int i2 = s2.indexOf(change);
                            int j2 = s2.indexOf(to);
                            if (j2 > i2) {
                                collect(found, day, minute, count, new Line[] {l1, l2}, new int[] {d1, d2}, new int[] {i1, i2}, new int[] {c, j2});
                            }
                        }
                    }
                }
            }
        }
        found.sort(Comparator.comparingInt((List<Leg> c) -> c.get(0).dep(day)).thenComparingInt(c -> c.get(c.size() - 1).arr(day)));
        List<List<Leg>> best = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            List<Leg> c = found.get(i);
            boolean dominated = false;
            for (List<Leg> o : found) {
                int cd = c.get(0).dep(day);
                int ca = c.get(c.size() - 1).arr(day);
                int od = o.get(0).dep(day);
                int oa = o.get(o.size() - 1).arr(day);
                dominated |= o != c && od >= cd && oa <= ca && (od > cd || oa < ca || found.indexOf(o) < i);
            }
            if (!dominated) {
                best.add(c);
            }
        }
        return best.subList(0, Math.min(count, best.size()));
    }

    private static void collect(List<List<Leg>> found, LocalDate day, int minute, int count, Line[] lines, int[] dirs, int[] from, int[] to) {
        int t = minute;
        for (int n = 0; n < count + 2; n++) {
            List<Leg> con = new ArrayList<>();
            int ready = t;
            for (int k = 0; k < lines.length; k++) {
                Trip trip = nextTrip(lines[k], dirs[k], from[k], day, ready);
                if (trip == null) {
                    return;
                }
                Leg leg = new Leg(trip, from[k], to[k]);
                con.add(leg);
                ready = leg.arr(day) + CHANGE_MINUTES;
            }
            found.add(con);
            t = con.get(0).dep(day) + 1;
        }
    }

    /** The trip that a journey id of {@link Trip#jid} names. */
    Trip trip(String jid) {
        String[] f = jid.split("\\|");
        return new Trip(lines.get(Integer.parseInt(f[1])), Integer.parseInt(f[2]), LocalDate.parse(f[3], Hci.DATE), Integer.parseInt(f[4]));
    }
}
