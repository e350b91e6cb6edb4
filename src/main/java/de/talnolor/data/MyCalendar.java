package de.talnolor.data;

import de.talnolor.app.SimpleConfig;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.Clock;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Lightweight replacement for the Calendar class that leaves out the computationally intensive parts which are not
 * needed here.
 */
public class MyCalendar implements Serializable {

	private static final long serialVersionUID = 7012311450809735574L;
	/**
	 * Values equal the java.util.Calendar field constants, and MONTH is 0-based as there.
	 */
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int DAY_OF_MONTH = 5;
	public static final int HOUR_OF_DAY = 11;
	public static final int MINUTE = 12;
	public static final int SECOND = 13;
	public static final int MILLISECOND = 14;
	public static final int DAY_OF_WEEK = 7;
	/**
	 * Days before each month in a non-leap year, so index 2 (March) is 31 + 28 = 59. The callers
	 * add the leap day from March on.
	 */
	public static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
	private static long offsetFix = 0;
	private static long cachedZoneOffset = 0;
	/**
	 * Epoch hour the cached offset belongs to.
	 */
	private static long cachedHour = 0;

	private static final String defaultDateTime = null;

	/**
	 * Internal layout: 0 day of month, 1 month (0-based), 2 year, 3 hour, 4 minute, 5 second, 6
	 * millisecond, 7 day of week. fieldIndex maps the public constants onto it.
	 */
	private int[] fields = null;
	/**
	 * millisDirty false with fieldsValid true means fields were set directly and may be out of
	 * range, such as month 12 or day 32. get() then normalizes them through millis. computeFields
	 * sets it back to true.
	 */
	private boolean millisDirty = false;
	private boolean fieldsValid = false;
	private boolean millisValid = true;
	/**
	 * Local wall-clock time in ms since 1 Jan 1970, that is UTC epoch ms plus the zone offset.
	 */
	private long millis;

	public MyCalendar() {
		// set time from current system time + current timezone offset
		// (talnolor_ms = epoch_ms + zone_offset_ms)
		millis = Clock.getInstance().currentTimeMillis() + currentZoneOffset() + offsetFix;

		// optional fixed default date and time
		if (defaultDateTime != null) {
			String[] t = ByteArrayTools.toArray(defaultDateTime, " ");
			String[] date = ByteArrayTools.toArray(t[0], "-");
			int y = Integer.parseInt(date[0]);
			int d = Integer.parseInt(date[2]);

			if (y < 1000) {
				throw new RuntimeException();
			}

			set(YEAR, y);
			set(DAY_OF_MONTH, d);
			set(MONTH, Integer.parseInt(date[1]) - 1);

			String[] time = ByteArrayTools.toArray(t[1], ":");
			set(HOUR_OF_DAY, Integer.parseInt(time[0]));
			set(MINUTE, Integer.parseInt(time[1]));
			if (time.length > 2) {
				set(SECOND, Integer.parseInt(time[2]));
			} else {
				set(SECOND, 0);
			}
		}
	}

	/**
	 * Constructor to set a time defined as minutes after midnight 1. Jan 1970 in local time.
	 *
	 * @param minutesAfterOrigin Minutes after midnight 1. Jan 1970
	 */
	public MyCalendar(int minutesAfterOrigin) {
		// 60L forces long arithmetic. In int, anything above 35,791 minutes, about 24.8 days,
		// would overflow Integer.MAX_VALUE.
		millis = minutesAfterOrigin * 60L * 1000;
	}

	/**
	 * Constructor to clone the given MyCalendar
	 *
	 * @param cloneCal The MyCalendar to be cloned
	 */
	public MyCalendar(MyCalendar cloneCal) {
		// Only millis is copied. Pending set() calls on the source are resolved through
		// getTimeInMillis, and fields are rebuilt lazily.
		millis = cloneCal.getTimeInMillis();
	}

	/**
	 * Constructor to clone a given Date
	 *
	 * @param clone A date to clone
	 */
	public MyCalendar(Date clone) {
		// get the local time in milliseconds after midnight 1. Jan 1970
		// clone.getTimezoneOffset() is in minutes; clone.getTime() is in UTC

		int tzoffset = clone.getTimezoneOffset() * 60 * 1000;
		// getTimezoneOffset is UTC minus local, so subtracting it adds the local offset. In UTC+1
		// it is -60 min, giving utc + 3,600,000 ms.
		millis = clone.getTime() - tzoffset;
	}

	/**
	 * Returns a MyCalendar instance corresponding to the given ISO8601 DateTime YYYY-mm-ddThh:mm:ss[+-]m.
	 *
	 * @param s time as String in given format.
	 *
	 * @return MyCalendar instance.
	 */
	public static MyCalendar convISO8601DateTimeStringToMyCalendar(String s) {
		MyCalendar mc = new MyCalendar();

		// Start from 1970-01-01 00:00:00.000 so a date without a 'T' part gets midnight and no
		// field keeps the current time.
		mc.setTimeInMillis(0);
		int hourPos = s.indexOf("T");

		if (hourPos != -1) {
			String date = s.substring(0, hourPos);
			String time = s.substring(hourPos + 1);
			// Any + or - offset suffix is cut off and ignored, and the clock time is read as
			// local. A 'Z' suffix is not removed and makes Integer.parseInt fail.
			int hm = time.indexOf("+"); // has UTC time zone offset
			if (hm != -1) {
				time = time.substring(0, hm);
			}
			// TODO: The Method needs to be able to address time zone offsets in the format UTC-m
			// This is not supported yet!
			hm = time.indexOf("-"); // has UTC time zone offset
			if (hm != -1) {
				time = time.substring(0, hm);
			}

			// Hours and minutes are both required; seconds are optional.
			String[] ts = ByteArrayTools.toArray(time, ":");

			int i = Integer.parseInt(ts[0]);
			if (i < 0 || i > 23) {
				throw new RuntimeException("ISO 8601 hour malformed");
			}
			mc.set(MyCalendar.HOUR_OF_DAY, i);

			i = Integer.parseInt(ts[1]);
			if (i < 0 || i > 59) {
				throw new RuntimeException("ISO 8601 minute malformed");
			}
			mc.set(MyCalendar.MINUTE, i);

			if (ts.length > 2) {
				i = Integer.parseInt(ts[2]);
				if (i < 0 || i > 59) {
					throw new RuntimeException("ISO 8601 second malformed");
				}
				mc.set(MyCalendar.SECOND, i);
			} else {
				mc.set(MyCalendar.SECOND, 0);
			}

			mc.set(MyCalendar.MILLISECOND, 0);

			s = date;
		}
		String[]YMD = ByteArrayTools.toArray(s, "-");

		int i = Integer.parseInt(YMD[0]);
		// TODO: check if 2-digit dates result in the correct year
		if (YMD[0].length() != 4) {
			// A year field that is not exactly four digits gets 2000 added, so "24" becomes 2024.
			i += 2000;
		}
		if (i < 1000) {
			throw new RuntimeException("ISO 8601 year malformed");
		}
		mc.set(MyCalendar.YEAR, i);

		i = Integer.parseInt(YMD[1]);
		if (i < 1 || i > 12) {
			throw new RuntimeException("ISO 8601 month malformed");
		}
		mc.set(MyCalendar.MONTH, i - 1);

		i = Integer.parseInt(YMD[2]);
		// Day is checked only against 1..31. A date of 31 Feb is kept and rolls into March when
		// the fields are next normalized.
		if (i < 1 || i > 31) {
			throw new RuntimeException("ISO 8601 day malformed");
		}
		mc.set(MyCalendar.DAY_OF_MONTH, i);

		return mc;
	}

	/**
	 * Creates a MyCalendar from talnolor int parameters
	 *
	 * @param date Date stored as int value
	 * @param time Time stored as int value
	 */
	public static MyCalendar convIntDateTimeToMyCalendar(int date, int time) {
		// time is HHMM, and whole multiples of 2400 carry into the date. For example, date d with
		// time 2530 gives day d+1 at 01:30.
		MyCalendar mc = convIntDateToMyCalendar(date + (time / 2400));
		mc.set(HOUR_OF_DAY, (time % 2400) / 100);
		mc.set(MINUTE, time % 100);

		return mc;
	}

	/**
	 * Converts talnolor int Date to MyCalendar Object
	 *
	 * @param iDate Date to convert
	 *
	 * @return MyCalendar Object with with given date
	 */
	public static MyCalendar convIntDateToMyCalendar(int iDate) {
		// iDate counts days with 1 = 1 Jan 1980, the inverse of getDaysInt. Every fourth year from
		// 1980 is taken as leap.
		int y = 0;
		int days = 366;

		// count whole years starting with the leap year 1980
		while (iDate > days) {
			y++;
			iDate -= days;
			if (y % 4 == 0) {
				days = 366;
			} else {
				days = 365;
			}
		}

		// In a leap year, day 60 and later shift down by one so the non-leap table finds the
		// month. For example, iDate 60 in 1980 becomes 59, selects February, is bumped back to 60
		// and yields day 29.
		boolean leap = (y % 4 == 0) && iDate >= 31 + 28 + 1;
		if (leap) {
			// adjust for leap to point to 1. March for same performance between leap and non-leap
			iDate--;
		}

		int m = 11;
		while (m > 0 && DAYS_BEFORE_MONTH[m] >= iDate) {
			m--;
		}

		// 29. Feb
		if (leap && iDate == DAYS_BEFORE_MONTH[2]) {
			iDate++;
		}

		iDate -= DAYS_BEFORE_MONTH[m];
		y += 1980;

		// The base MyCalendar(0) leaves the time fields at 00:00:00.000. iDate 0 gives day 0,
		// which normalizes to 31 Dec 1979.
		return new MyCalendar(0).set(MyCalendar.DAY_OF_MONTH, iDate).set(MyCalendar.MONTH, m + 1 - 1)
				.set(MyCalendar.YEAR, y);
	}

	private static long currentZoneOffset() {
		long now = Clock.getInstance().currentTimeMillis();
		long lastHour = cachedHour;
		long zhour = now / (60L * 60L * 1000L);
		// The offset is cached per UTC epoch hour, so a daylight-saving change is picked up on the
		// first call after the hour turns.
		if (lastHour != zhour) {
			// refresh zone offset on hour changes == cache zone offset for one hour
			cachedHour = zhour;
			Calendar cal = Clock.getInstance().getCalendarInstance();
			// TimeZone.getOffset with local date fields returns the raw plus daylight offset for
			// that date.
			cachedZoneOffset = TimeZone.getDefault()
					.getOffset(GregorianCalendar.AD, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK),
							(cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) + (cal.get(Calendar.MINUTE) * 60 * 1000));
		}
		return cachedZoneOffset;
	}

	/**
	 * Constructor to set the time from talnolor int parameters
	 *
	 * @param date Date stored as int value
	 * @param time Time stored as int value
	 */
	public MyCalendar(int date, int time) {
		this(convIntDateTimeToMyCalendar(date, time));
	}

	// not for public use

	private void computeFields() {
		if (fields == null) {
			fields = new int[8];
		}

		// Times before 1970 are clamped to the epoch and millis itself is overwritten, so every
		// computed year is 1970 or later.
		if (millis < 0) {
			millis = 0;
		}

		int t = (int) (millis / 60000);
		// TODO: Adjust for Daylight here

		// shift the origin to the 1968 base year (1968 and 1969) plus one day
		t += 24 * 60 * (366 + 365) + 24 * 60;

		// days is 1-based from 1 Jan 1968. For example, millis 0 gives 366 + 365 + 1 = 732, which
		// is 1 Jan 1970.
		int days = t / (24 * 60);
		// Matches java.util.Calendar numbering, with Sunday = 1. For 1 Jan 1970, 732 % 7 + 1 = 5,
		// Thursday.
		int weekday = (days % 7) + 1;

		int y = 0;
		int md = 366;

		// Strict > keeps the last day of a year (days == md) in that year. Every fourth year from
		// 1968 is taken as leap.
		while (days > md) {
			y++;
			days -= md;
			if (y % 4 == 0) {
				md = 366;
			} else {
				md = 365;
			}
		}

		boolean leap = (y % 4 == 0) && (days >= 31 + 28 + 1);
		if (leap) {
			// adjust for leap to point to 1. March for same performance between leap and non-leap
			days--;
		}

		int m = 11;
		while (m > 0 && DAYS_BEFORE_MONTH[m] >= days) {
			m--;
		}

		// 29. Feb
		if (leap && days == DAYS_BEFORE_MONTH[2]) {
			days++;
		}

		days -= DAYS_BEFORE_MONTH[m];

		y += 1980 - 12;

		fields[2] = y;
		fields[1] = m + 1 - 1;
		fields[0] = days;

		fields[3] = (t % (24 * 60)) / 60;
		fields[4] = t % 60;
		fields[5] = (int) (millis % (60 * 1000)) / 1000;
		fields[6] = (int) (millis % 1000);
		fields[7] = weekday;

		// Marks the fields as derived from millis, so get() returns them without another round
		// trip.
		millisDirty = true;
		fieldsValid = true;
	}

	// not for public use
	private void computeMillis() {
		// fields[7] is never read here, so setting DAY_OF_WEEK has no effect once the fields are
		// normalized.
		int day = fields[0];
		int m;
		int y;

		// Out-of-range months carry into the year. Month 13 gives February of the next year, and
		// -1 gives December of the previous year.
		if (fields[1] >= 0) {
			m = (fields[1] % 12) + 1;
			y = fields[2] + (fields[1] / 12);
		} else {
			m = 12 - (((-1 - fields[1]) % 12));
			y = fields[2] - (((11 - fields[1]) / 12));
		}

		y = y < 1970 ? 1970 : y;
		// y counts years since 1968. 365*y + (y+3)/4 adds one day per leap year already passed, so
		// 1970 (y = 2) starts after 731 days.
		y -= 1968;

		// correct for 366/365 days
		int t = (365 * y) + (y + 3) / 4;

		// correct for leap
		boolean leap = (y % 4) == 0;

		t += DAYS_BEFORE_MONTH[m - 1];
		if (leap && m > 2) {
			// correct from feb <= current date
			t += 1;
		}

		// Day is not range-checked, so day 32 runs into the next month and day 0 is the last day
		// of the previous one.
		t += day;

		t *= 60 * 24;
		// Removes the same 732-day shift that computeFields adds, so 1 Jan 1970 00:00 gives 0.
		t -= 24 * 60 * (366 + 365) + 24 * 60;
		// TODO: Adjust for Daylight here

		t += fields[3] * 60;
		t += fields[4];

		millis = t;
		millis *= 60000;
		millis += fields[5] * 1000L;
		millis += fields[6];

		millisValid = true;
	}

	public MyCalendar set(int component, int value) {
		// Fields are computed first so the untouched ones reflect the current time. Later set()
		// calls stay raw until the next get or getTimeInMillis, so their order does not change the
		// result.
		int i = fieldIndex(component);

		if (!fieldsValid) {
			computeFields();
		}
		fields[i] = value;

		millisDirty = false;
		fieldsValid = true;
		millisValid = false;

		return this;
	}

	/**
	 * returns selected components from millis
	 */
	public int get(int component) {
		int i = fieldIndex(component);

		// Fields that were set directly are normalized by a round trip through millis before any
		// is returned. Because of this, get(YEAR) is always 1970 or later.
		if (fieldsValid && !millisDirty) {
			computeMillis();
			computeFields();
		} else if (!fieldsValid) {
			computeFields();
		}

		return fields[i];
	}

	public long getTimeInMillis() {
		if (!millisValid) {
			computeMillis();
		}

		return millis;
	}

	public long getTimeInMillisUTC() {
		// getZoneOffset uses this calendar's own date, so the offset in force at that time,
		// including daylight saving, is applied rather than the current one.
		return getTimeInMillis() - getZoneOffset();
	}

	private int getZoneOffset() {
		TimeZone z = TimeZone.getDefault();
		int y = get(MyCalendar.YEAR);
		int mt = get(MyCalendar.MONTH);
		int d = get(MyCalendar.DAY_OF_MONTH);
		int dw = get(MyCalendar.DAY_OF_WEEK);
		int ms = get(MyCalendar.HOUR_OF_DAY) * 60 * 60 * 1000 + get(MyCalendar.MINUTE) * 60 * 1000;
		int offset = z.getOffset(GregorianCalendar.AD, y, mt, d, dw, ms);
		return offset;
	}

	public int getTimeInMinutes() {
		return (int) (getTimeInMillis() / 60000);
	}

	public MyCalendar setTimeInMillis(long time) {
		millis = time;

		millisDirty = false;
		fieldsValid = false;
		millisValid = true;

		return this;
	}

	public MyCalendar addMinutes(long addMinutes) {
		long t = getTimeInMillis();
		t += addMinutes * 60000;
		setTimeInMillis(t);
		return this;
	}

	public MyCalendar setTimeInMillisUTC(long time) {
		return setTimeInMillis(time + TimeZone.getDefault().getOffset(time));
	}

	public Date getTime() {
		return new Date(getTimeInMillisUTC());
	}

	/**
	 * @return Date in a ISO 8601 format string: yyyy-MM-dd
	 */
	public String getISO8601Date() {
		StringBuffer isoDateTime = new StringBuffer();

		isoDateTime.append(get(MyCalendar.YEAR)); // Year
		isoDateTime.append("-");

		int month = get(MyCalendar.MONTH) + 1;
		if (month < 10) {
			isoDateTime.append("0");
		}
		isoDateTime.append(month); // Month
		isoDateTime.append("-");

		int day = get(MyCalendar.DAY_OF_MONTH);
		if (day < 10) {
			isoDateTime.append("0");
		}
		isoDateTime.append(day); // Day

		return isoDateTime.toString();
	}

	/**
	 * @return as ISO 8601 time string with format: HH:mm
	 */
	public String getISO8601Time() {
		return getTalnolorRequestTime();
	}

	/**
	 * @return as ISO 8601 time string with format: HH:mm[:ss]
	 */
	public String getISO8601Time(boolean ensureSeconds) {
		return getTalnolorRequestTime(ensureSeconds);
	}

	/**
	 * @return as ISO 8601 DateTime string with format: yyyy-MM-ddThh:mm
	 */
	public String getISO8601DateTime() {
		return getISO8601Date() + "T" + getISO8601Time();
	}

	/**
	 * @return as ISO 8601 DateTime string with format: yyyy-MM-ddThh:mm[:ss]
	 */
	public String getISO8601DateTime(boolean addSeconds) {
		return getISO8601Date() + "T" + getISO8601Time(addSeconds);
	}

	/**
	 * @return as ISO 8601 DateTime string with format: yyyy-MM-ddThh:mm+HH:MM
	 */
	public String getISO8601DateTimeWithTimeZone() {
		return getISO8601DateTimeWithTimeZone(false);
	}

	/**
	 * @return as ISO 8601 DateTime string with format: yyyy-MM-ddThh:mm[:ss]+HH:MM
	 */
	public String getISO8601DateTimeWithTimeZone(boolean addSeconds) {
		String isoString = getISO8601Date() + "T" + getISO8601Time(addSeconds);

		// Get the actual offset from UTC
		long offset = getZoneOffset();
		if (offset < 0) {
			// Offset is negative, correct the offset count and add "-" prefix
			isoString += "-";
			offset *= -1;
		} else {
			// Offset is positive, so add "+" prefix
			isoString += "+";
		}
		// Offset is now a positive number in milliseconds and the prefix is set.

		// Zero-pad hours and minutes of the offset so it is written like +-HH:MM
		offset /= (60 * 1000);
		// An offset of 19,800,000 ms is 330 min and is written +05:30.
		long offsetH = offset / 60;
		if (offsetH < 10) {
			isoString += "0";
		}
		isoString += offsetH;
		isoString += ":";
		long offsetM = offset % 60;
		if (offsetM < 10) {
			isoString += "0";
		}
		isoString += offsetM;

		return isoString;
	}

	/**
	 * @return integer representation of day calculated from 01.01.1980
	 */
	public int getDaysInt() {
		int d = get(MyCalendar.DAY_OF_MONTH);
		int m = get(MyCalendar.MONTH) + 1;
		int y = get(MyCalendar.YEAR);

		// 1 Jan 1980 is 1 and 1 Jan 1981 is 366 + 1 = 367, matching convIntDateToMyCalendar. Years
		// before 1980 give 0.
		if (y < 1980) {
			return 0;
		}

		y -= 1980;

		int days = (y * 365) + ((y + 3) / 4);
		days += DAYS_BEFORE_MONTH[m - 1];
		// correct leap day
		if (m > 2 && y % 4 == 0) {
			days++;
		}

		days += d;

		return days;
	}

	/**
	 * @return integer representation of time like 1215 for 12:15
	 */
	public int getTimeInt() {
		// Inverse of the time part of convIntDateTimeToMyCalendar, so 12:15 gives 1215.
		return get(HOUR_OF_DAY) * 100 + get(MINUTE);
	}

	/**
	 * @return the date and time of this calendar as a String in the format yyyyMMddHHmm
	 */
	public String getDateTimeYYYYMMDDHHMMString() {
		// Years are always four digits here because get(YEAR) is never below 1970. For example, 5
		// Mar 2024 07:09 gives 202403050709.
		return "" + get(MyCalendar.YEAR) +
				(((get(MyCalendar.MONTH) + 1) < 10) ? ("0" + (get(MyCalendar.MONTH) + 1)) : ("" + (get(MyCalendar.MONTH) + 1))) +
				((get(MyCalendar.DAY_OF_MONTH) < 10) ? ("0" + get(MyCalendar.DAY_OF_MONTH)) : ("" + get(MyCalendar.DAY_OF_MONTH))) +
				((get(MyCalendar.HOUR_OF_DAY) < 10) ? ("0" + get(MyCalendar.HOUR_OF_DAY)) : ("" + get(MyCalendar.HOUR_OF_DAY))) +
				((get(MyCalendar.MINUTE) < 10) ? ("0" + get(MyCalendar.MINUTE)) : ("" + get(MyCalendar.MINUTE)));

	}

	/**
	 * @return Date in format dd.MM.yyyy, or yyyy-MM-dd if the international date format is configured
	 */
	public String getTalnolorRequestDate() {
		StringBuffer talnolorTime = new StringBuffer();

		if (SimpleConfig.getInstance().internationalDateReformat()) {
			// Date as ISO 8601
			talnolorTime.append(get(MyCalendar.YEAR)); // Year
			talnolorTime.append("-");

			int month = get(MyCalendar.MONTH) + 1;
			if (month < 10) {
				talnolorTime.append("0");
			}
			talnolorTime.append(month); // Month
			talnolorTime.append("-");

			int day = get(MyCalendar.DAY_OF_MONTH);
			if (day < 10) {
				talnolorTime.append("0");
			}
			talnolorTime.append(day); // Day
		} else {
			int day = get(MyCalendar.DAY_OF_MONTH);
			if (day < 10) {
				talnolorTime.append("0");
			}
			talnolorTime.append(day);
			talnolorTime.append(".");

			int month = get(MyCalendar.MONTH) + 1;
			if (month < 10) {
				talnolorTime.append("0");
			}
			talnolorTime.append(month);
			talnolorTime.append(".");

			talnolorTime.append(get(MyCalendar.YEAR));
		}
		return talnolorTime.toString();
	}

	/**
	 * @return Time in format HH:mm[:ss]
	 */
	public String getTalnolorRequestTime(boolean addSeconds) {
		StringBuffer talnolorTime = new StringBuffer();

		int hour = get(MyCalendar.HOUR_OF_DAY);
		if (hour < 10) {
			talnolorTime.append("0");
		}
		talnolorTime.append(hour); // Hour
		talnolorTime.append(":");

		int minute = get(MyCalendar.MINUTE);
		if (minute < 10) {
			talnolorTime.append("0");
		}
		talnolorTime.append(minute);

		if (addSeconds) {
			talnolorTime.append(":");

			int second = get(MyCalendar.SECOND);
			if (second < 10) {
				talnolorTime.append("0");
			}
			talnolorTime.append(second); // Second
		}

		return talnolorTime.toString();
	}

	/**
	 * @return Time in format HH:mm
	 */
	public String getTalnolorRequestTime() {
		return getTalnolorRequestTime(false);
	}

	public static void setOffsetFix(MyCalendar serverTime) {
		// Server UTC minus device time. For example, a server 90 s ahead gives 90,000, which every
		// later no-arg constructor adds.
		offsetFix = serverTime.getTimeInMillisUTC() - Clock.getInstance().currentTimeMillis();
	}

	public String getUTCTimeOffsetString() {
		// Get the actual offset from UTC
		long offset = getZoneOffset();
		String timeOffset = new StringBuilder().append("").toString();
		if (offset < 0) {
			// Offset is negative, correct the offset count and add "-" prefix
			timeOffset += "-";
			offset *= -1;
		} else {
			// Offset is positive, so add "+" prefix
			timeOffset += "+";
		}
		// Offset is now a positive number in milliseconds and the prefix is set.

		// Zero-pad hours and minutes of the offset so it is written like +-HHMM
		offset /= (60 * 1000);
		// Same digits as the ISO form but without a colon, such as +0530.
		long offsetH = offset / 60;
		if (offsetH < 10) {
			timeOffset += "0";
		}
		timeOffset += offsetH;
		long offsetM = offset % 60;
		if (offsetM < 10) {
			timeOffset += "0";
		}
		timeOffset += offsetM;

		return timeOffset;
	}

	@Override
	public String toString() {
		return getISO8601DateTime();
	}

	/**
	 * Unknown components fall back to index 6 (millisecond) instead of failing.
	 */
	private int fieldIndex(int component) {
		// maps java.util field index to the internal field index
		return (component == MyCalendar.YEAR) ? 2
				: (component == MyCalendar.MONTH) ? 1
				: (component == MyCalendar.DAY_OF_MONTH) ? 0
				: (component == MyCalendar.HOUR_OF_DAY) ? 3
				: (component == MyCalendar.MINUTE) ? 4
				: (component == MyCalendar.SECOND) ? 5
				: (component == MyCalendar.MILLISECOND) ? 6 : (component == MyCalendar.DAY_OF_WEEK) ? 7 : 6;
	}

}
