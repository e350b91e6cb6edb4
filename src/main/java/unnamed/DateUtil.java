/*
 * Static date helpers. Formatters build a new SimpleDateFormat or ICU interval formatter on each
 * call in the default time zone, so no formatter instance is shared between calls. Parsers pick a
 * pattern from the text's length and differ on failure. parseGermanDate and parseXmlDate return
 * null. parseFlexibleDate returns the current date, and parseExpiryDate returns the current
 * month's end. isWithinSixWeeks measures the time to the month after next.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.DateIntervalFormat;
import android.icu.text.DateIntervalInfo;
import android.icu.util.DateInterval;

import de.norlalin.htd.android.lib.R;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    public enum Period {THIS, NEXT, LATER;

        /**
         * Returns a fresh array each call, in declaration order THIS, NEXT, LATER.
         */
        static public Period[] allPeriods() {
            return new Period[] {
                Period.THIS,
                Period.NEXT,
                Period.LATER
            };
        }
    }
    // returns number of days between d1 and d2
    public static long daysBetween( long d1 , long d2 ){
        long diff ;
        // The difference is absolute, so argument order does not matter. TimeUnit.convert
        // truncates, e.g. 36 hours (129,600,000 ms) gives 1 day.
        diff = Math.abs(d1 - d2);
        return TimeUnit.DAYS.convert( Math.abs(diff), TimeUnit.MILLISECONDS );
    }

    public static long minutesBetween(Calendar c1 , Calendar c2 )
    {
        // Signed, positive when c1 is later. Dividing by 60000.0 keeps the fraction so Math.round
        // picks the nearest minute, e.g. 90 s gives 2 but −90 s gives −1 because halves round up.
        double d = (c1.getTimeInMillis() - c2.getTimeInMillis()) / 60000.0;
        return Math.round(d);
    }

    public static String formatIsoDate(long timestamp) {
        SimpleDateFormat formatIsoDate = new SimpleDateFormat("yyyy-MM-dd");
        // format(Object) takes the long as a Number of epoch milliseconds.
        return formatIsoDate.format(timestamp);
    }

    public static String formatQuarterEnd(Calendar cMax) {
        // Changes the caller's Calendar in place. Three years are added, then month, day, hour and
        // minute are raised to their maximum, e.g. any date in year Y becomes 31.12.(Y+3) 23:59;
        // only the date is printed. Setting the month first makes the day maximum that of
        // December.
        cMax.add(Calendar.YEAR, 3);
        cMax.set(Calendar.MONTH, cMax.getActualMaximum(Calendar.MONTH));
        cMax.set(Calendar.DAY_OF_MONTH, cMax.getActualMaximum(Calendar.DAY_OF_MONTH));
        cMax.set(Calendar.HOUR_OF_DAY, cMax.getActualMaximum(Calendar.HOUR_OF_DAY));
        cMax.set(Calendar.MINUTE, cMax.getActualMaximum(Calendar.MINUTE));

        SimpleDateFormat fmtDate = new SimpleDateFormat("dd.MM.yyyy");
        return fmtDate.format(cMax.getTimeInMillis());
    }

    public static String formatIsoDateTime(Calendar info, boolean appendTime) {
        // Calendar.MONTH is zero-based, hence the +1; the fields are joined with '-' at widths 4,
        // 2 and 2.
        String dateTime = AppPrefs.formatPadded(info.get(Calendar.YEAR), 4) + '-' +
                AppPrefs.formatPadded(info.get(Calendar.MONTH) + 1, 2) + '-' +
                AppPrefs.formatPadded(info.get(Calendar.DAY_OF_MONTH), 2);

        if (appendTime) {
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
            // Only when requested, a space and 24-hour HH:mm from the same instant are appended.
            dateTime += ' ' + formatTime.format(info.getTime());
        }

        return dateTime;
    }

    /**
     * method formats a date to Mon/Year. 
     *
     * @param date the date to format.
     * @return the formatted date string.
     */
    public static String formatMonthYear(Date date){
        // Month and two-digit year separated by a slash.
        SimpleDateFormat fmtDate = new SimpleDateFormat("MM/yy");
        return fmtDate.format(date);
    }

    public static Date parseGermanDate(String dateText) {

        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        Date result = null;
        Calendar cal;

        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing, e.g. day 32 of January becomes February 1. Text after the year is ignored.
            result = formatter.parse(dateText);

            cal = Calendar.getInstance();
            cal.setTime(result);

            result = cal.getTime();

            return result;
        } catch (Exception ep) {
            // parse not possible
            AppLog.error("DateUtil", "parseDateFormats(" + dateText + ") failed");
            // Any exception, a null text included, ends with the log entry and a null result.
            return null;
        }
    }

    // month names keyed by Calendar.MONTH index (0 = January)
    public static Hashtable<String, String> getMonthNames(Context context) {

        // Keys are strings, so a lookup needs String.valueOf(cal.get(Calendar.MONTH)); an Integer
        // key finds nothing.
        Hashtable<String, String> dictMonths = new Hashtable<>();

        dictMonths.put("0",  context.getString(R.string.lbl_Jan));
        dictMonths.put("1",  context.getString(R.string.lbl_Feb));
        dictMonths.put("2",  context.getString(R.string.lbl_Mar));
        dictMonths.put("3",  context.getString(R.string.lbl_Apr));
        dictMonths.put("4",  context.getString(R.string.lbl_Mai));
        dictMonths.put("5",  context.getString(R.string.lbl_Jun));
        dictMonths.put("6",  context.getString(R.string.lbl_Jul));
        dictMonths.put("7",  context.getString(R.string.lbl_Aug));
        dictMonths.put("8",  context.getString(R.string.lbl_Sep));
        dictMonths.put("9",  context.getString(R.string.lbl_Okt));
        dictMonths.put("10", context.getString(R.string.lbl_Nov));
        dictMonths.put("11", context.getString(R.string.lbl_Dez));

        return dictMonths;
    }

    // true if the first day of the month after next is less than six weeks away
    static public boolean isWithinSixWeeks() {
        Calendar myCal = Calendar.getInstance();

        long startTime = myCal.getTimeInMillis();
        // Resets to the 1st of the current month at 00:00, then adds two months, giving the start
        // of the month after next.
        myCal.set(Calendar.DAY_OF_MONTH, myCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        myCal.set(Calendar.HOUR_OF_DAY, myCal.getActualMinimum(Calendar.HOUR_OF_DAY));
        myCal.set(Calendar.MINUTE, myCal.getActualMinimum(Calendar.MINUTE));
        myCal.set(Calendar.SECOND, myCal.getActualMinimum(Calendar.SECOND));
        myCal.set(Calendar.MILLISECOND, myCal.getActualMinimum(Calendar.MILLISECOND));
        myCal.add(Calendar.MONTH, 2);

        // The limit is 42 days, 3,628,800,000 ms. On the 20th of a 30-day month followed by a
        // 31-day month, the gap is just under 11 + 31 = 42 days, so true. On the 10th it is about
        // 21 + 31 = 52 days, so false.
        final long SIX_WEEKS_LIMIT = 6 * 7 * 24 * 3600 * 1000L;
        return myCal.getTimeInMillis() - startTime < SIX_WEEKS_LIMIT;
    }

    public static long millisBetween(long d1 , long d2 )
    {
        // Returns the absolute difference in milliseconds; converting milliseconds to milliseconds
        // leaves the value unchanged.
        return TimeUnit.MILLISECONDS.convert( Math.abs(Math.abs(d1 - d2)) , TimeUnit.MILLISECONDS );
    }

    public static String formatMonthYearSlash(Calendar date) {
        SimpleDateFormat formatMonthYear = new SimpleDateFormat("MM/yyyy");
        // Zero-padded month and four-digit year.
        return formatMonthYear.format(date.getTime());
    }

    public static String formatDateInterval(Calendar ca_begin, Calendar ca_end) {

        StringBuffer fmtDateTo = new StringBuffer();
        DateInterval dateInterval = new DateInterval(ca_begin.getTimeInMillis(), ca_end.getTimeInMillis());

        // Patterns for the "Hm" skeleton are chosen by the largest field in which the two ends
        // differ. A different day prints both full date-times; a difference only in hour or minute
        // prints the date once, followed by both times.
        DateIntervalInfo intervalPatterns = new DateIntervalInfo(Locale.GERMANY);
        intervalPatterns.setIntervalPattern("Hm", Calendar.DAY_OF_MONTH, "dd.MM.yyyy HH:mm - dd.MM.yyyy HH:mm");
        intervalPatterns.setIntervalPattern("Hm", Calendar.HOUR_OF_DAY,  "dd.MM.yyyy HH:mm - HH:mm");
        intervalPatterns.setIntervalPattern("Hm", Calendar.MINUTE,       "dd.MM.yyyy HH:mm - HH:mm");
        intervalPatterns.setFallbackIntervalPattern("{0} - {1}");

        DateIntervalFormat dateIntervalFormat = DateIntervalFormat.getInstance("Hm", Locale.GERMANY, intervalPatterns);
        dateIntervalFormat.format(dateInterval, fmtDateTo, new FieldPosition(0));

        return fmtDateTo.toString();
    }

    public static String formatLastDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // getActualMaximum follows the month's real length, e.g. 28 or 29 for February, 30 for
        // April.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    public static Calendar parseXmlDate(String text)
    {
        Date result = null;
        Calendar cal;

        try {
            // Branches are tried in order. 19 chars with 'T' at index 10 is a local date-time. A
            // trailing Z, tested before length 24, goes to Gson's ISO8601Utils. 24 chars carries a
            // numeric offset like +0000. 16 and 10 chars are both read as yyyy-MM-dd, so for 16
            // only the leading date counts. Other text yields the current time.
            if (text.length() == 19 &&
                text.charAt(10) == 'T') {
                // xs:dateTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                result = formatter.parse(text);
            } else if (text.endsWith("Z")) {
                // ISO8601 date format, like 1970-01-01T00:00:00Z
                ParsePosition pp = new ParsePosition(0);
                result = com.google.gson.internal.bind.util.ISO8601Utils.parse(text, pp);
            } else if (text.length() == 24) {
                // ISO8601 date format, like 1970-01-01T00:00:00+0000
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                result = formatter.parse(text);
            } else if (text.length() == 16) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                result = formatter.parse(text);
            } else if (text.length() == 10) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                result = formatter.parse(text);
            } else {
                AppLog.error("DateUtil", "parseXMLDateFormats - neither format found");
                result = new Date();
            }

            cal = Calendar.getInstance();
            cal.setTime(result);

            return cal;
        } catch (Exception ep) {
            // parse not possible
            AppLog.error("DateUtil", "parseXMLDateFormats(" + text + ") failed");
            // Reached on a parse failure or a null text, whose length() call throws inside the
            // try.
            return null;
        }
    }

    public static String formatGermanDate(Calendar info) {
        // Same dd.MM.yyyy layout as formatDate, but built from fields with the zero-based month
        // shifted by one.
        return AppPrefs.formatPadded(info.get(Calendar.DAY_OF_MONTH), 2) + '.' +
               AppPrefs.formatPadded(info.get(Calendar.MONTH) + 1, 2) + '.' +
               AppPrefs.formatPadded(info.get(Calendar.YEAR), 4);
    }

    public static Date parseExpiryDate(String text) {
        String format = null;
        // Only lengths 5 and 7 pick a pattern. Any other length, or a failed parse, keeps the
        // current date.
        if(text.length() == 5){
            format = "MM/yy";
        } else if(text.length() == 7){
            format = "MM/yyyy";
        }

        SimpleDateFormat simpleDateFormat = format != null ? new SimpleDateFormat(format) : null;
        Date date = new Date();
        try {
            if (simpleDateFormat != null) {
                date = simpleDateFormat.parse(text);
            }
        } catch (ParseException e) {
            AppLog.errorWithThrowable("DateUtil", "transformExpireDateFromShowToSendDate(" + text + ") failed", e);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moved to the month's last day at the parsed time, e.g. month 03 gives the 31st at 00:00.
        // Two-digit years are placed from 80 years before to 20 after now. Unparsed input gives
        // the current month's end at the current time.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        return cal.getTime();
    }

    public static String formatDate(Calendar c1)
    {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd.MM.yyyy");
        return dfDate.format(c1.getTime());
    }

    public static Date parseFlexibleDate(String dateString) {
        Date resultDate = new Date();

        // Only a null text returns null. An unrecognised length or a failed parse returns the
        // current date.
        if (dateString == null) {
            return null;
        }

        SimpleDateFormat sdf = null;
        if(dateString.length() == 10){
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if(dateString.length() == 7){
            sdf = new SimpleDateFormat("MM/yyyy");
        } else if(dateString.length() == 5){
            sdf = new SimpleDateFormat("MM/yy");
        } else if (dateString.length() == 16){
            // Length 16 expects a literal '+' between date and time, in the shape
            // yyyy-MM-dd+HH:mm.
            sdf = new SimpleDateFormat("yyyy-MM-dd'+'HH:mm");
        }

        if (sdf != null) {
            try {
                resultDate = sdf.parse(dateString);
            } catch (ParseException e) {
                AppLog.errorWithThrowable("DateUtil", "transformExpireDateFromStringToDate(" + dateString + ") failed", e);
            }
            return resultDate;
        }
        return resultDate;
    }

    /**
     * method formats a date to (String) dd.MM.yyyy HH:mm.
     *
     * @param c1 the date to format.
     * @return the formatted date string.
     */
    public static String formatDateTime(Calendar c1)
    {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return dfDate.format(c1.getTime());
    }

    /**
     * method formats a date to (String) dd.MM.yyyy HH:mm:ss.
     *
     * @param c1 the date to format.
     * @return the formatted date string.
     */
    public static String formatDateTimeSeconds(Calendar c1)
    {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return dfDate.format(c1.getTime());
    }

    /**
     * method formats a time to (String) HH:mm.
     *
     * @param c1 the date to format.
     * @return the formatted date string.
     */
    public static String formatTime(Calendar c1)
    {
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
        return dfTime.format(c1.getTime());
    }

    public static String formatHourMinute(Calendar info) {
        // 24-hour hour and minute, each padded to width 2, built from fields rather than a
        // formatter.
        return AppPrefs.formatPadded(info.get(Calendar.HOUR_OF_DAY), 2) + ':' +
               AppPrefs.formatPadded(info.get(Calendar.MINUTE), 2);
    }

    /**
     * method formats a time to (String) yyyy-MM-dd'T'HH:mm:ss.
     *
     * @param c1 the date to format.
     * @return the formatted date string.
     */
    public static String formatIsoDateTimeT(Calendar c1) {

        // No zone suffix is written, so the text is local time in the default zone.
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return dfTime.format(c1.getTime());
    }
}
