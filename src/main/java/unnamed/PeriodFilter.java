/*
 * Dialog options that carry a mode, a callback holder and a DateRangeFilter. The Builder collects
 * mode, timestamp and holder, and the constructor builds the filter once through Factory.create.
 * The filter depends on the mode: which dates are set, which weekday values are allowed, whether
 * past dates are allowed and whether time is shown. A timestamp of 0 counts as not set.
 */
package unnamed;

import java.util.Arrays;
import java.util.Calendar;

public final class PeriodFilter extends DialogOptions {

	public final int mode;
	public final DateRangeFilter result;
	public final DateCallback holder;
	
	public PeriodFilter(Builder builder) {
		super(builder);
		
		this.mode = builder.mode;
		// The filter is fixed at construction; an unknown mode leaves result null.
		this.result = Factory.create(mode, builder.timestamp);
		this.holder = builder.holder;
	}

	public DateRangeFilter getResult() {
		return this.result;
	}
	
	public DateCallback getHolder() {
		return this.holder;
	}
	
	public final static class Builder extends DialogOptions.Builder {

		public DateCallback holder;
		/**
		 * Defaults to 0 and timestamp to 0, so a builder without setters gives mode 0 with the
		 * 16-years-back reference date.
		 */
		public int mode = 0;
		
		public long timestamp = 0;
		
		public Builder setTimestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}
		
		public Builder setHolder(DateCallback holder) {
			this.holder = holder;
			return this;
		}
		
		@Override
		public PeriodFilter build() {
			return new PeriodFilter(this);
		}

		public Builder setMode(int mode) {
			this.mode = mode;
			return this;
		}
	}
	
	public final static class Factory {
		
		public static DateRangeFilter create(int mode, long timestamp) {
			
			DateRangeFilter.Builder builder = null;
			switch(mode) {
				// Mode 0 sets a reference date and uses now as the end date, not the start date.
				case 0:
					builder = new DateRangeFilter.Builder();
					
					// Use the given timestamp if set,
					// otherwise the default values..
					if (timestamp != 0){
						Calendar timestampCalendar = Calendar.getInstance();
						timestampCalendar.setTimeInMillis(timestamp);
						
						builder.setReferenceDate(timestampCalendar);
					} else {
						builder.setReferenceDate(defaultCalendar());
					}
					
					return builder
						.setEndDate(Calendar.getInstance())
						.setWeekdays(Arrays.asList(
							0,
							1,
							2
						)).build();
				// Mode 1 differs from mode 2 only in leaving out weekday value 0.
				case 1:
					return new DateRangeFilter.Builder()
						.setStartDate(Calendar.getInstance())
						.setWeekdays(Arrays.asList(
							1,
							2
						)).build();
				case 2:
					return new DateRangeFilter.Builder()
						.setStartDate(Calendar.getInstance())
						.setWeekdays(Arrays.asList(
							0,
							1,
							2
						)).build();
				// Modes 3 and 4 build the same filter: start now, past dates allowed and time
				// shown.
				case 3:
				case 4:
					return new DateRangeFilter.Builder()
						.setStartDate(Calendar.getInstance())
						.setWeekdays(Arrays.asList(
							0,
							1,
							2
						))
						.setAllowPastDates(true)
						.setShowTime(true)
						.build();
				// Modes 5 and 6 use the timestamp or now as the reference date; only mode 6 allows
				// past dates, and neither shows time.
				case 5:
				case 6:
					Calendar calendar = Calendar.getInstance();
					if (timestamp != 0){
						calendar.setTimeInMillis(timestamp);
					}
					return new DateRangeFilter.Builder()
						.setReferenceDate(calendar)
						.setStartDate(Calendar.getInstance())
						.setWeekdays(Arrays.asList(
							0,
							1,
							2
						))
						.setAllowPastDates(mode == 6 ? true : false)
						.setShowTime(false)
						.build();
				default:
			}
			// Any mode outside 0 to 6 ends here.
			return null;
		}
		
		public static Calendar defaultCalendar() {
			Calendar cal = Calendar.getInstance();
			// Moves now back 16 years and keeps month, day and time; Calendar.add turns February
			// 29 into February 28 when the target year has no leap day.
			cal.add(Calendar.YEAR, -16);
			return cal;
		}
	}
}
