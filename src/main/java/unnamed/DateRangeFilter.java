/*
 * Bundles the settings of a date range: start, end and reference Calendar, a list of weekday
 * numbers, and switches for past dates and time display. Callers fill the nested Builder with
 * chained setters, and build() passes the builder to the constructor, which copies each field
 * once.
 */
package unnamed;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateRangeFilter {

  public final Calendar startDate;
  public final Calendar endDate;
  public final Calendar referenceDate;

  public final List<Integer> weekdays;

  public final boolean allowPastDates;
  public final boolean showTime;

  /**
   * Copies references, not contents: the Calendars and the weekday list are the same instances the
   * builder held, so later changes to them show through this filter.
   */
  public DateRangeFilter(Builder builder) {
    startDate = builder.startDate;
    endDate = builder.endDate;
    referenceDate = builder.referenceDate;
    weekdays = builder.weekdays;
    allowPastDates = builder.allowPastDates;
    showTime = builder.showTime;
  }

  public List<Integer> getWeekdays() {
    return weekdays;
  }

  public Calendar getEndDate() {
    return endDate;
  }

  public Calendar getReferenceDate() {
    return referenceDate;
  }

  public Calendar getStartDate() {
    return startDate;
  }

  public boolean isShowTime() {
    return showTime;
  }

  public boolean isAllowPastDates() {
    return allowPastDates;
  }

  public static final class Builder {

    public Calendar startDate;
    public Calendar endDate;
    public Calendar referenceDate;

    /**
     * Defaults to 0, 1 and 2 when setWeekdays is never called; Arrays.asList gives a fixed-size
     * list, so add or remove on it throws UnsupportedOperationException.
     */
    public List<Integer> weekdays = Arrays
        .asList(new Integer[]{0, 1, 2});

    public boolean allowPastDates = false;
    public boolean showTime = false;

    public Builder setEndDate(Calendar endDate) {
      this.endDate = endDate;
      return this;
    }

    public Builder setWeekdays(List<Integer> weekdays) {
      this.weekdays = weekdays;
      return this;

    }

    public Builder setShowTime(boolean showTime) {
      this.showTime = showTime;
      return this;

    }

    public DateRangeFilter build() {
      return new DateRangeFilter(this);
    }

    public Builder setReferenceDate(Calendar referenceDate) {
      this.referenceDate = referenceDate;
      return this;
    }

    public Builder setAllowPastDates(boolean allowPastDates) {
      this.allowPastDates = allowPastDates;
      return this;
    }


    public Builder setStartDate(Calendar startDate) {
      this.startDate = startDate;
      return this;
    }

  }

}
