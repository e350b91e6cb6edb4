/*
 * Converts between line subscriptions and a text form "1;<weekday digits>;<begin>;<end>;..."
 * holding one weekday set plus distinct time intervals. fromAppointments reads the weekdays from
 * the first subscription and one interval from each. serialize writes the text and parse reads it
 * back. merge applies a parsed pattern to existing subscriptions: it reuses them by position,
 * creates extras and lists leftovers for deletion. TimeInterval stores "24:00" as "23:59" and
 * prints it back as "24:00".
 */
package de.talnolor.notification.net;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.LinePushAbo;
import de.talnolor.data.PushAbo;

import java.util.ArrayList;
import java.util.List;

public final class RepetitionPattern {
    public static final boolean[] DEFAULT_WEEKDAYS = new boolean[]{true, true, true, true, true, true, true};

    public static class TimeInterval {
        public final String defaultBegin = "24:00";
        public final String defaultEnd = "23:59";
        public final String begin;
        public final String end;

        public TimeInterval(String begin, String end) {
            // Either "24:00" or a real "23:59" is stored as "23:59", and toString prints both as
            // "24:00".
            this.begin = begin.equals(defaultBegin) ? defaultEnd : begin;
            this.end = end.equals(defaultBegin) ? defaultEnd : end;
        }

        public DateTimeValue toBeginTime() {
            DateTimeValue time = new DateTimeValue(0, Integer.parseInt(this.begin.replace(":", "")));
            if (this.begin.equals(defaultEnd)) {
                time.setField(13, 59);
            }
            return time;
        }

        public DateTimeValue toEndTime() {
            boolean wrapToTomorrow = false;
            int begin = Integer.parseInt(this.begin.replace(":", ""));
            int end = Integer.parseInt(this.end.replace(":", ""));

            // An end earlier than the begin as HHMM numbers means the next day: "22:00" to "06:00"
            // gives 2200 > 600 and day offset 1; a begin of "24:00" (stored as 2359) wraps unless
            // the end is also 2359.
            if (begin > end) {
                wrapToTomorrow = true;
            }
            DateTimeValue t = new DateTimeValue(wrapToTomorrow ? 1 : 0, end);
            if (this.end.equals(defaultEnd)) {
                t.setField(13, 59);
            }
            return t;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            // Equality by printed form makes a "24:00" interval equal to a "23:59" one, and
            // addInterval relies on this to drop duplicates.
            return this.toString().equals(o.toString());
        }

        @Override
        public String toString() {
            return (this.begin.equals(defaultEnd) ? defaultBegin : this.begin)
                    + ";" +
                    (!this.end.equals(defaultEnd) ? this.end : defaultBegin);
        }
    }


    public String pattern = null;
    public List<TimeInterval> intervals = new ArrayList<>();


    public static void addInterval(RepetitionPattern rep, TimeInterval in) {
        if (!rep.intervals.contains(in)) {
            rep.intervals.add(in);
        }
    }

    public static RepetitionPattern fromAppointments(List<LinePushAbo> abos) {
        RepetitionPattern rep = new RepetitionPattern();
        // No subscriptions, or a first one without an interval, leave pattern null, so serialize
        // returns null and merge takes its no-weekdays branch.
        if (abos.size() == 0) {
            return rep;
        }
        if (abos.get(0).getIntervalBegin() == null || abos.get(0).getIntervalEnd() == null) {
            return rep;
        }

        StringBuilder pattern = new StringBuilder();
        for (boolean day : abos.get(0).getSelectedWeekdays()) {
            pattern.append(day ? "1" : "0");
        }
        rep.pattern = pattern.toString();

        for (LinePushAbo a : abos) {
            if (a.getIntervalBegin() == null || a.getIntervalEnd() == null) {
                continue;
            }
            DateTimeValue intervalBegin = a.getIntervalBegin();
            // Midnight one day past the base is written as "24:00", so an interval ending at day's
            // end keeps that form.
            String start = intervalBegin.daysSinceBase() == 1 && intervalBegin.getHourMinute() == 0 ?
                    "24:00" :
                    intervalBegin.formatTime();


            DateTimeValue intervalEnd = a.getIntervalEnd();
            String end = intervalEnd.daysSinceBase() == 1 && intervalEnd.getHourMinute() == 0 ?
                    "24:00" :
                    intervalEnd.formatTime();


            addInterval(rep, new TimeInterval(start, end));
        }

        return rep;
    }

    public static RepetitionPattern parse(String pattern) {
        RepetitionPattern rep = new RepetitionPattern();
        if (pattern == null) {
            return rep;
        }
        String[] parts = pattern.split(";");
        // Anything other than a leading "1" token followed by a weekday part gives an empty
        // pattern; a trailing unpaired token is ignored by the loop bound.
        if (parts.length < 2) {
            return rep;
        }
        if (!parts[0].equals("1")) {
            return rep;
        }
        rep.pattern = parts[1];
        for (int i = 2; i < parts.length - 1; i += 2) {
            addInterval(rep, new TimeInterval(parts[i], parts[i + 1]));
        }
        return rep;
    }

    public final LinePushAbo createAppointment(String name, boolean[] weekdays, TimeInterval interval) {
        LinePushAbo abo = new LinePushAbo();
        abo.setName(name);
        abo.setSelectedWeekdays(weekdays);
        abo.setStatus(PushAbo.PushAboStatus.ACTIVE);

        if (interval != null) {
            abo.setIntervalBegin(interval.toBeginTime());
            abo.setIntervalEnd(interval.toEndTime());
        }

        return abo;

    }

    public final boolean[] getWeekdays() {
        if (this.pattern == null) {
            return null;
        }

        boolean[] values = new boolean[7];
        // Unlisted days stay false; a pattern shorter than seven digits leaves the later weekdays
        // off.
        for (int i = 0; i < this.pattern.length(); i++) {
            values[i] = this.pattern.charAt(i) == '1';
        }
        return values;
    }

    public void merge(String alertType, List<LinePushAbo> current, List<LinePushAbo> merged, List<LinePushAbo> deleted) {

        if (this.getWeekdays() == null) {
            // With no weekdays only one subscription survives: the first current one unchanged, or
            // a new one for every weekday with no interval.
            merged.add(current.size() > 0 ? current.get(0) :
                    this.createAppointment(alertType, DEFAULT_WEEKDAYS, null));
        } else {
            for (int i = 0; i < this.intervals.size(); i++) {
                if (i < current.size()) {
                    LinePushAbo a = current.get(i);
                    a.setSelectedWeekdays(this.getWeekdays());
                    a.setIntervalBegin(this.intervals.get(i).toBeginTime());
                    a.setIntervalEnd(this.intervals.get(i).toEndTime());
                    merged.add(a);
                } else {
                    merged.add(this.createAppointment(
                            alertType, this.getWeekdays(), this.intervals.get(i)));
                }
            }
        }

        // Entries of current beyond merged's size are deleted, so merged must be empty on entry;
        // e.g. three current entries and one interval update current[0] and delete the other two.
        for (int i = merged.size(); i < current.size(); i++) {
            deleted.add(current.get(i));
        }
    }

    public String serialize() {
        if (this.pattern == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("1").append(";").append(this.pattern).append(";");
        for (int i = 0; i < this.intervals.size(); i++) {
            builder.append(this.intervals.get(i).toString());
            if (i < this.intervals.size() - 1) {
                builder.append(";");
            }
        }
        // A single interval is written twice, e.g. "1;1111100;08:00;09:00;08:00;09:00", and parse
        // drops the copy through addInterval. With no intervals the text ends in ";", and split
        // then leaves parse just two tokens.
        if (this.intervals.size() == 1) {
            builder.append(";").append(this.intervals.get(0).toString());
        }
        return builder.toString();
    }
}
