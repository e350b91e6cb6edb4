/*
 * Identifies a journey by a data string from each subclass, with an optional reference date and
 * stop. The final equals and hashCode use only the data string and the reference date's date
 * value, so the source and the reference stop never affect equality.
 */
package de.talnolor.data;

import unnamed.CalendarDate;

public abstract class JourneyHandle {

    public abstract Source getSource();
    public abstract String getData();
    public CalendarDate getReferenceDate() {
        // no reference date by default
        return null;
    }

    /**
     * Gives an optional reference stop where this journey handle has been loaded.
     */
    public Stop getReferenceStop() {
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JourneyHandle that = (JourneyHandle) o;
        String data = getData();
        if (data != null ? !data.equals(that.getData()) : that.getData() != null) {
            return false;
        }
        CalendarDate date = getReferenceDate();
        // Dates compare only by getDateValue. Two null dates match, but one null and one set date
        // do not.
        if (date != null) {
            CalendarDate otherDate = that.getReferenceDate();
            if (otherDate == null || date.getDateValue() != otherDate.getDateValue()) {
                return false;
            }
        } else if (that.getReferenceDate() != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String data = getData();
        int result = data != null ? data.hashCode() : 0;
        CalendarDate date = getReferenceDate();
        // Uses the same date value that equals compares, so equal handles get equal hashes.
        result = 31 * result + (date != null ? date.getDateValue() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Returns null when the subclass's data is null.
        return getData();
    }

    public enum Source {
        HCI, KERNEL, UNKNOWN
    }

}
