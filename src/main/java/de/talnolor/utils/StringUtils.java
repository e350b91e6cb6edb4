package de.talnolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.ui.span.CachedImageSpan;
import de.talnolor.utils.extension.DateFormatType;
import de.talnolor.utils.extension.DateTimeExt;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class StringUtils {

    /**
     * A non-breaking space char.
     */
    public static final String NONBREAKING_SPACE = "\u00A0";

    /**
     * Format types for formatting duration strings.
     *
     */
    public enum DurationFormatType {
        /**
         * Short format.
         */
        SHORT,
        /**
         * Normal format.
         */
        NORMAL,
        /**
         * Long format with plural forms for hours and minutes.
         */
        LONG,
        /**
         * Format to be used in the connection overview.
         */
        CON_OVERVIEW;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static DurationFormatType[] getAll() {
            return new DurationFormatType[]{SHORT, NORMAL, LONG, CON_OVERVIEW};
        }
    }

    /**
     * Format the given duration in minutes into a String.
     *
     * @param ctx             an Android {@link Context}
     * @param min             numer of minites to format
     * @param durationFormatType
     * @return formatted String
     */
    public static String formatDurationMinutes(Context ctx, int min, DurationFormatType durationFormatType) {
        return formatDurationMinutes(min, durationFormatType).get(ctx).toString();
    }

    /**
     * Format the given duration (in the de.talnolor.data PDB-format) into a String.
     *
     * @param ctx             an Android {@link Context}
     * @param pdb             the duration to format
     * @param durationFormatType
     * @return formatted String
     */
    public static String formatDurationPdb(Context ctx, int pdb, DurationFormatType durationFormatType) {
        return formatDurationPdb(pdb, durationFormatType).get(ctx).toString();
    }

    /**
     * Format the given {@link Platform} into a String containing the short name of a platform.
     *
     * @param ctx             an Android {@link Context}
     * @param p               the platform to format
     * @param formatId        the format string resource
     * @return formatted String
     */
    public static String formatPlatform(Context ctx, Platform p, int formatId) {
        return formatPlatform(p, formatId).get(ctx).toString();
    }

    /**
     * Format the given {@link Platform} into a String containing the extended name of a platform.
     *
     * @param ctx             an Android {@link Context}
     * @param p               the platform to format
     * @param formatId        the format string resource
     * @return formatted String
     */
    public static String formatPlatformLong(Context ctx, Platform p, int formatId) {
        Text text = formatPlatformLong(p, formatId);
        return text != null ? text.get(ctx).toString() : null;
    }

    /**
     * Return the text for the header displayed above
     * changes between {@link de.talnolor.data.ConSection}s.
     *
     * @param ctx a {@link Context}
     * @param cs1 the connection section previous to the change.
     * @return the text which might include text for the following change duration, change distance
     * and/or the following product.
     */
    public static String getConSectionHeaderText(Context ctx, ConSection cs1) {
        Text text = getConSectionHeaderText(cs1);
        return text != null ? text.get(ctx).toString() : null;
    }

    /**
     * Returns the short text for the type of the given platform, or an empty text for
     * platforms of type info or ignore.
     *
     * @param pl the platform to create the text for
     * @return text for the platform type or empty text
     */
    public static Text getShortIdForPlatform(Platform pl) {
        int id = 0;
        switch (pl.getPlatformType()) {
            case GATE:
                id = R.string.haf_platform_short_ga;
                break;
            case PIER:
                id = R.string.haf_platform_short_pi;
                break;
            case PARKING_LOT:
                id = R.string.haf_platform_short_sl;
                break;
            case FLOOR:
                id = R.string.haf_platform_short_fl;
                break;
            case CHECK_IN:
                id = R.string.haf_platform_short_ci;
                break;
            case CHECK_OUT:
                id = R.string.haf_platform_short_co;
                break;
            case STOP_PLATFORM:
                id = R.string.haf_platform_short_st;
                break;
            case PLATFORM:
                id = R.string.haf_platform_short_pl;
                break;
            case INFO:
            case IGNORE:
                // do not set {@id} and return empty Text
                break;
            default:
                id = R.string.haf_platform_short_u;
                break;
        }

        // An id of 0 marks "no resource".
        if (id != 0) {
            return new Text.FromResource(id);
        }
        return new Text.FromString("");
    }

    /**
     * Returns the long text for the type of the given platform, or an empty text for
     * platforms of type info or ignore.
     *
     * @param pl the platform to create the text for
     * @return text for the platform type or empty text
     */
    public static Text getLongIdForPlatform(Platform pl) {
        int id = 0;
        switch (pl.getPlatformType()) {
            case GATE:
                id = R.string.haf_platform_ga;
                break;
            case PIER:
                id = R.string.haf_platform_pi;
                break;
            case PARKING_LOT:
                id = R.string.haf_platform_sl;
                break;
            case FLOOR:
                id = R.string.haf_platform_fl;
                break;
            case CHECK_IN:
                id = R.string.haf_platform_ci;
                break;
            case CHECK_OUT:
                id = R.string.haf_platform_co;
                break;
            case STOP_PLATFORM:
                id = R.string.haf_platform_st;
                break;
            case PLATFORM:
                id = R.string.haf_platform_pl;
                break;
            case INFO:
            case IGNORE:
                // do not set {@id} and return empty Text
                break;
            default:
                id = R.string.haf_platform_u;
                break;
        }

        if (id != 0) {
            return new Text.FromResource(id);
        }
        return new Text.FromString("");
    }

    /**
     * Returns the resource id to a ConSection-Type (e.g. walking).
     *
     * @return resource-id or 0
     */
    public static int getConSectionTypeResId(ConSection cs) {
        switch (cs.getType()) {
            case WALK:
            case UNKNOWN:
                return R.string.haf_walk;
            case TRANSFER:
                return R.string.haf_transfer;
            case BIKE:
                return R.string.haf_bike;
            case TETA:
                return R.string.haf_teletaxi;
            case CHECKIN:
                return R.string.haf_checkin;
            case CHECKOUT:
                return R.string.haf_checkout;
            case CAR:
                return R.string.haf_driving_route;
        }
        return 0;
    }

    /**
     * Get the formatted text for the change distance for a particular ConSection.
     *
     * @return the string
     */
    public static Text getChangeDistanceText(final ConSection cs) {
        int changeDuration = cs.getDuration();
        final int changeDistance = cs.getDistance();

        if (changeDuration == -1 && changeDistance <= 0) {
            return null;
        }

        Text durationStr = null;
        if (changeDuration != -1) {
            durationStr = formatDurationPdb(changeDuration, DurationFormatType.LONG);
        }

        Text distanceStr = null;
        if (changeDistance > 0 && (cs.getType() != TalnolorDataTypes.ConSectionType.CHECKIN
                && cs.getType() != TalnolorDataTypes.ConSectionType.CHECKOUT)) {
            distanceStr = getFormattedDistance(changeDistance);
        }

        String lengthFormat = MainConfig.getInstance().getStringOrDefault("DETAILS_TRANSFER_LENGTH_FORMAT",
                "DURATION_DISTANCE");

        int resId;
        // Values of DETAILS_TRANSFER_LENGTH_FORMAT other than DURATION and DISTANCE fall through
        // to DURATION_DISTANCE. In DURATION mode the distance is never chosen, and DISTANCE mode
        // falls back to the duration only when there is no distance.
        switch (lengthFormat) {
            case "DURATION":
                if (durationStr == null) {
                    resId = R.string.haf_change_format_none;
                } else {
                    resId = R.string.haf_change_format_duration;
                }
                break;
            case "DISTANCE":
                if (distanceStr == null) {
                    if (durationStr == null) {
                        resId = R.string.haf_change_format_none;
                    } else {
                        resId = R.string.haf_change_format_duration;
                    }
                } else {
                    resId = R.string.haf_change_format_distance;
                }
                break;
            case "DURATION_DISTANCE":
            default:
                if (distanceStr == null) {
                    if (durationStr == null) {
                        resId = R.string.haf_change_format_none;
                    } else {
                        resId = R.string.haf_change_format_duration;
                    }
                } else {
                    if (durationStr == null) {
                        resId = R.string.haf_change_format_distance;
                    } else {
                        resId = R.string.haf_change_format_duration_distance;
                    }
                }
                break;
        }

        // The resource always gets name, distance and duration in this order, and the last two may
        // be null. The chosen format decides which of them appear.
        return new Text.FromResource(resId, getConSectionName(cs), distanceStr, durationStr);
    }

    /**
     * Format the given distance to a user friendly text.
     *
     * @param ctx      a Context
     * @param distance distance in meters
     * @return formatted string
     */
    public static String getFormattedDistance(Context ctx, int distance) {
        return getFormattedDistance(distance).get(ctx).toString();
    }

    /**
     * Formats the passed distance (in m) to m, km, feet or mile.
     *
     * @param distance distance in meters
     * @return formatted string in m, km, feet or mile
     */
    public static Text getFormattedDistance(int distance) {
        Text result = new Text.FromString("");
        if (distance >= 0) {
            if (MainConfig.getInstance().isMileDistanceUsed()) {
                int feet = (int) (distance * 3.281);
                if (feet < 500) {
                    result = TextKt.plus(result, new Text.FromResource(R.string.haf_distance_feet, feet));
                } else {
                    double miles = feet * 0.000189393;
                    NumberFormat defaultFormat = NumberFormat.getInstance();
                    int digits = (miles < 10) ? 2 : ((miles < 100) ? 1 : 0);
                    defaultFormat.setMinimumFractionDigits(digits);
                    defaultFormat.setMaximumFractionDigits(digits);
                    defaultFormat.setRoundingMode(RoundingMode.HALF_UP);
                    result = TextKt.plus(result, new Text.FromResource(R.string.haf_distance_mile, defaultFormat.format(miles)));
                }
            } else if (distance < 1000) {
                result = TextKt.plus(result, new Text.FromResource(R.string.haf_distance_meter, distance));
            } else {
                NumberFormat defaultFormat = NumberFormat.getInstance();
                defaultFormat.setMinimumFractionDigits(distance < 10000 ? 1 : 0);
                defaultFormat.setMaximumFractionDigits(distance < 10000 ? 1 : 0);
                result = TextKt.plus(result, new Text.FromResource(R.string.haf_distance_kilometer, defaultFormat.format(distance / 1000.0)));
            }
        }
        return result;
    }

    /**
     * Return the formatted text for the change duration.
     */
    public static Text getChangeDurationText(final ConSection cs) {
        Text durationStr = null;
        final int changeDuration = cs.getChangeDuration();

        if (changeDuration > 0) {
            durationStr = formatDurationPdb(changeDuration, DurationFormatType.LONG);
        }

        final String changeName = cs.getChangeText();
        if (changeName == null) {
            return null;
        }

        return new Text.FromResource(
                durationStr == null ? R.string.haf_change_format_none : R.string.haf_change_format_duration,
                changeName, "", durationStr);
    }


    /**
     * Return the text for the header displayed above
     * changes between {@link de.talnolor.data.ConSection}s.
     *
     * @param cs1 the connection section previous to the change.
     * @return the text which might include text for the following change duration, change distance
     * and/or the following product.
     */
    public static Text getConSectionHeaderText(ConSection cs1) {
        if (cs1 == null) {
            return new Text.FromString("");
        }

        /* For journeys, return the name of their product. */
        if (cs1 instanceof JourneyConSection) {
            JourneyConSection jcs = (JourneyConSection) cs1;

            // sanity check !
            String name = jcs.getJourney().getProduct().getName();
            if ((name == null)) {
                return null;
            }

            return new Text.FromString(name);
        }

        Text change = getChangeDurationText(cs1);
        Text walk = getChangeDistanceText(cs1);

        if ((change != null) && (walk != null)) {
            // When both the change text and the walk text exist, they are joined with a line
            // break, change first.
            return TextKt.plus(TextKt.plus(change, "\n"), walk);
        }
        if (change != null) {
            return change;
        }
        return walk;
    }


    /**
     * Format the given duration (in minutes) into a String.
     *
     * @param min             the duration in minutes
     * @param durationFormatType the format of the duration to be returned
     * @return formatted duration text
     */
    public static Text formatDurationMinutes(int min, DurationFormatType durationFormatType) {
        int hours = min / 60;
        min %= 60;

        // Durations under one hour use the minutes-only overview form.
        if (durationFormatType == DurationFormatType.CON_OVERVIEW) {
            if (hours == 0) {
                return new Text.FromResource(R.string.haf_duration_overview_minutes, min);
            }
            return new Text.FromResource(R.string.haf_duration_overview, hours, min);
        }

        // SHORT always passes both fields, even when they are zero, for example 0 and 45.
        if (durationFormatType == DurationFormatType.SHORT) {
            Text formattedDuration = new Text.FromResource(R.string.haf_duration_short_format, hours, min);
            return new Text.FromResource(R.string.haf_duration_short, formattedDuration);
        }

        Text result = new Text.FromString("");

        if (hours > 0) {
            if (durationFormatType != DurationFormatType.LONG) {
                result = TextKt.plus(result, new Text.FromResource(R.string.haf_duration_hours, hours));
            } else {
                result = TextKt.plus(result, new Text.FromPlurals(R.plurals.haf_plural_hours, hours, hours));
            }
        }

        // Minutes are left out only for whole hours (120 gives hours only). A zero duration still
        // yields a minutes text, not an empty one.
        if ((min > 0) || (hours == 0)) {
            if (hours > 0) {
                result = TextKt.plus(result, " ");
            }
            if (durationFormatType != DurationFormatType.LONG) {
                result = TextKt.plus(result, new Text.FromResource(R.string.haf_duration_minutes, min));
            } else {
                result = TextKt.plus(result, new Text.FromPlurals(R.plurals.haf_plural_minutes, min, min));
            }
        }

        return result;
    }

    /**
     * Format the given duration (in de.talnolor.data PDB-format) to string.
     *
     * @param pdb             the duration in the de.talnolor.data PDB-format.
     * @param durationFormatType the format of the duration to be returned
     * @return formatted duration text
     */
    public static Text formatDurationPdb(int pdb, DurationFormatType durationFormatType) {
        return formatDurationMinutes(ConnectionUtils.toMinutes(pdb), durationFormatType);
    }

    /**
     * Format the given {@link Platform} into a String containing the short name of a platform.
     *
     * @param p        the platform to format
     * @param format   the format string resource
     * @return formatted String or empty String {@link Text} if p is null or has no display name
     * @see Text#get(android.content.Context)
     */
    public static Text formatPlatform(Platform p, int format) {
        if (p == null) {
            return new Text.FromString("");
        }

        final String displayName = p.getDisplayName();
        if (TextUtils.isEmpty(displayName) || "---".equals(displayName)) {
            return new Text.FromString("");
        }
        final Text iconName = StringUtils.getShortIdForPlatform(p);
        return new Text.FromResource(format, iconName, displayName);
    }

    /**
     * Format the given {@link Platform} into a String containing the extended name of a platform.
     *
     * @param p        the platform to format
     * @param format   the format string resource
     * @return formatted {@link Text} or null if p is null or has no display name
     * @see Text#get(android.content.Context)
     */
    public static Text formatPlatformLong(Platform p, int format) {
        if (p == null) {
            return null;
        }

        final String displayName = p.getDisplayName();
        if (TextUtils.isEmpty(displayName) || "---".equals(displayName)) {
            return null;
        }
        final Text iconName = StringUtils.getLongIdForPlatform(p);
        return new Text.FromResource(format, iconName, displayName);
    }

    /**
     * Get the name for a {@link ConSection}.
     * This will return
     * 1) {@link ConSection#getName} if set, or
     * 2) the name of the {@link TalnolorDataTypes.ConSectionType} otherwise, or
     * 3) the empty string, if the above two is not set.
     *
     * @param cs The ConSection from which to get the name.
     * @return The name for the given conSection.
     */
    public static Text getConSectionName(final ConSection cs) {
        if (cs == null) {
            return new Text.FromString("");
        }

        String name = cs.getName();
        if (name != null) {
            return new Text.FromString(name);
        }

        // fall back to the translated name of the section type, if there is one
        int csTypeResId = getConSectionTypeResId(cs);
        if (csTypeResId != 0) {
            return new Text.FromResource(csTypeResId);
        }

        return new Text.FromString("");
    }


    /**
     * Format the given coordinates using the informations from the context.
     *
     * @param ctx      the application context
     * @param location the coordinates
     * @return formatted string
     */
    public static String formatCoordinates(Context ctx, GeoPoint location) {
        NumberFormat defaultFormat = NumberFormat.getInstance();
        defaultFormat.setMaximumFractionDigits(5);
        String ns = ctx.getResources().getString(location.getLatitudeE6() < 0 ? R.string.haf_geo_degree_south
                : R.string.haf_geo_degree_north);
        String ew = ctx.getResources()
                .getString(location.getLongitudeE6() < 0 ? R.string.haf_geo_degree_west
                        : R.string.haf_geo_degree_east);
        return defaultFormat.format(Math.abs(location.getLatitude())) + ns + " "
                + defaultFormat.format(Math.abs(location.getLongitude())) + ew;
    }

    /**
     * @param ctx an Android {@link Context}
     * @return the description of a request in a human-readable form
     */
    public static String getRequestParamDescription(Context ctx, BaseRequest request) {
        StringBuilder sb = new StringBuilder();
        boolean stationTable = request instanceof StationTableRequest;
        if (stationTable) {
            if (request.isDeparture()) {
                sb.append(ctx.getResources().getString(R.string.haf_requestparams_departures,
                        request.getStartLocation().getName()));
            } else {
                sb.append(ctx.getResources().getString(R.string.haf_requestparams_arrivals,
                        request.getStartLocation().getName()));
            }
        } else {
            sb.append(ctx.getResources().getString(R.string.haf_requestparams_connections,
                    request.getStartLocation().getName()));
        }

        if (stationTable && ((StationTableRequest) request).getPossibleDestinations().length > 0) {
            sb.append(ctx.getResources().getString(R.string.haf_requestparams_target,
                    ((StationTableRequest) request).getPossibleDestinations()[0]));
        } else if (request instanceof ConnectionRequest) {
            sb.append(ctx
                    .getResources()
                    .getString(R.string.haf_requestparams_target,
                            ((ConnectionRequest) request).getTargetLocation()
                                    .getName()));
        }

        if (request.getDate() != null) {
            sb.append(ctx.getResources().getString(R.string.haf_requestparams_datetime,
                    getNiceDate(ctx, request.getDate(), true, DateFormatType.NORMAL),
                    getNiceTime(ctx, request.getDate())));
        }

        return sb.toString();
    }

    /**
     * @param ctx an Android {@link Context}
     * @param date the date to be formatted in a human-readable form
     * @return the given date in a human-readable form to be shown to the user
     */
    public static String getNiceDate(Context ctx, DateTimeValue date) {
        return getNiceDate(ctx, date, false, DateFormatType.NORMAL);
    }

    /**
     * @param ctx an Android {@link Context}
     * @param date the date to be formatted in a human-readable form
     * @return the time of the given date in a human-readable form to be shown to the user
     */
    public static String getNiceTime(Context ctx, DateTimeValue date) {
        return DateTimeExt.getTimeString(date.getDateTime(), ctx);
    }

    /**
     * @param ctx an Android {@link Context}
     * @param date        the date to be formatted in a human-readable form
     * @param withWeekday true if the week day shall be prepended to the date info
     * @param format the date-format to use, default or short
     * @return the given date in a human-readable form to be shown to the user
     */
    @SuppressLint("StringFormatMatches")
    public static String getNiceDate(Context ctx, DateTimeValue date, boolean withWeekday, DateFormatType format) {
        return getNiceDate(ctx, date, withWeekday, false, format);
    }

    /**
     * @param ctx an Android {@link Context}
     * @param date        the date to be formatted in a human-readable form
     * @param withWeekday true if the week day shall be prepended to the date info
     * @param withYear true if the year shall be appended to the date info
     * @param format the date-format to use, default or short
     * @return the given date in a human-readable form to be shown to the user
     */
    @SuppressLint("StringFormatMatches")
    public static String getNiceDate(Context ctx, DateTimeValue date, boolean withWeekday, boolean withYear, DateFormatType format) {
        return DateTimeExt.getDateString(date.getDateTime(), ctx, format, withWeekday, withYear);
    }

    /**
     * Returns the number of stops of this connection in a format for user display.
     *
     * @param ctx context instance used for translations
     * @param stops StopSequence which stops should be counted
     * @return count of the stops
     */
    public static String getStopCountText(Context ctx, StopSequence stops) {
        Object[] args = new Object[1];
        int stopCount = ConnectionUtils.countSectionsFiltered(stops,
                MainConfig.getInstance().isHideStopsWithNoTimes(), false, -1);
        args[0] = stopCount;
        // The count both selects the plural form and fills the placeholder.
        return ctx.getResources().getQuantityString(
                R.plurals.haf_stopcount_total_format
                , stopCount
                , args);
    }

    /**
     * Format the travel information (duration, stop count and platform) of the given {@link ConSection}.
     *
     * @param ctx                    the context
     * @param cs                     the ConSection to format
     * @param useDestinationPlatform true to use the destination's departure platform, false to use the
     *                               origin's arrival platform
     * @param showStopCount          true if the stop count shall be shown
     * @param showPlatform           true if platform info shall be shown too
     * @param useShortDurationFormat whether a long or short format should be used for the duration return
     * @return the formatted travel information
     */
    public static String getTravelInfos(Context ctx, ConSection cs, boolean useDestinationPlatform, boolean showStopCount, boolean showPlatform,
                                        boolean useShortDurationFormat) {

        // A missing duration (-1) is shown as zero. The short flag selects NORMAL, not SHORT.
        String conInfoStr = formatDurationPdb(ctx,
                cs.getDuration() == -1 ? 0 : cs.getDuration(),
                (useShortDurationFormat) ? DurationFormatType.NORMAL : DurationFormatType.LONG);
        // Stop counts are added only for sections with stops.
        if (showStopCount && !cs.getStops().isEmpty()) {
            conInfoStr += ", " + getStopCountText(ctx, cs.getStops());
        }

        if (showPlatform) {
            final String name = StringUtils.formatPlatformLong(ctx,
                    useDestinationPlatform ? cs.getDestination().getDeparturePlatform() : cs.getOrigin().getArrivalPlatform(),
                    R.string.haf_platform_format);
            if (name != null) {
                conInfoStr += ", " + name;
            }
        }

        return conInfoStr;
    }

    /**
     * Returns a description of the departure or arrival platform of the given stop.
     *
     * @param context   to access resources like strings
     * @param stop      the stop whose platform is described
     * @param departure true for the departure platform, false for the arrival platform
     * @return the platform description or an empty string if there is no such platform
     */
    public static String getPlatformDescription(Context context, Stop2 stop, boolean departure) {
        Platform platform;
        if (departure) {
            platform = stop.getDeparturePlatform();
        } else {
            platform = stop.getArrivalPlatform();
        }
        if (platform == null) {
            return "";
        }
        String displayName = platform.getDisplayName();
        return context.getString(departure ? R.string.haf_descr_stop_departure_platform_block
                : R.string.haf_descr_stop_arrival_platform_block, getLongIdForPlatform(platform).get(context), displayName);
    }

    /**
     * Returns the frequency text of the journey of the given ConSection, or null if there is none.
     *
     * @param context to access resources like strings
     * @param cs      the ConSection to create the text for
     * @return the frequency text or null
     */
    public static CharSequence getProductFrequencyText(Context context, ConSection cs) {
        if (cs instanceof JourneyConSection) {
            JourneyConSection journeyConSection = (JourneyConSection) cs;
            if (journeyConSection.getJourney().getFrequency() != null) {
                JourneyFrequency frequency = journeyConSection.getJourney().getFrequency();
                int minInterval = frequency.getShortWaitTime();
                int maxInterval = frequency.getLongWaitTime();
                String frequencyText;
                if (frequency.getJourneys().size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (Journey2 alternative : frequency.getJourneys()) {
                        StopSequence stops = alternative.getStops();
                        if (stops != null && stops.size() != 0) {
                            if (sb.length() > 0) {
                                sb.append(context.getString(R.string.haf_frequency_alternative_divider));
                            }
                            sb.append(getStopTime(context, stops.get(0).getDepartureTime(), false));
                        }
                    }
                    if (sb.length() == 0) {
                        return null;
                    }
                    frequencyText = context.getString(R.string.haf_frequency_alternatives, sb.toString());
                } else {
                    // A span is shown only when min is strictly below max. Equal values, or min
                    // above max, show minInterval as an exact interval.
                    frequencyText = minInterval != maxInterval && minInterval <= maxInterval
                            ? context.getString(R.string.haf_frequency_span, Integer.valueOf(minInterval), Integer.valueOf(maxInterval))
                            : context.getString(R.string.haf_frequency_exact, Integer.valueOf(minInterval));
                }
                return frequencyText;
            }
        }
        return null;
    }

    /**
     * The time left until a relation download is ready: from now until readyTime, in whole
     * minutes and never below zero; with shortForm only the duration, else a sentence.
     */
    public static String getRelationWaitTime(Context context, MyCalendar now, MyCalendar readyTime, boolean shortForm) {
        long millis = readyTime == null ? 0 : readyTime.getTimeInMillis() - now.getTimeInMillis();
        int minutes = (int) Math.max(0, (millis + 59_999) / 60_000);
        String duration = formatDurationMinutes(minutes, DurationFormatType.NORMAL).get(context).toString();
        return shortForm ? duration : context.getString(R.string.haf_p2w_wait_time, duration);
    }

    /**
     * Formats the given stop time.
     *
     * @param context         an Android {@link Context}
     * @param time            the stop time, negative if not set
     * @param showPlaceholder true if a placeholder shall be returned for a missing time
     * @return the formatted time, a placeholder or an empty string
     */
    public static String getStopTime(Context context, int time, boolean showPlaceholder) {
        if (time < 0) {
            return showPlaceholder ? context.getString(R.string.haf_stop_time_placeholder) : "";
        }
        return getNiceTime(context, new DateTimeValue(0, time));
    }

    /**
     * Creates a text which shows the given drawable.
     *
     * @param context    an Android {@link Context}
     * @param drawableId the drawable to show
     * @return the text containing the image
     */
    public static CharSequence getTextFromImage(Context context, int drawableId) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(" ");
        s.append(" ", new CachedImageSpan(context, drawableId), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * This method builds the note text.<br><br>
     * <p>
     * It contains:<br>
     * - A (title) string from the resources, if any of the following is set<br>
     * - The liability and guarantee notes<br>
     * - A (generated) copyright string
     *
     * @param context a Context to get Strings from
     * @return the entire note text
     */
    @SuppressLint("StringFormatInvalid")
    public static Spanned getNoteText(final Context context) {
        Resources res = context.getResources();
        String result = "";
        if (res.getString(R.string.haf_note_without_liability).length() > 0) {
            result += res.getString(R.string.haf_note_content_format, res.getString(R.string.haf_note_without_liability));
        }
        if (res.getString(R.string.haf_note_no_guarantee).length() > 0) {
            result += res.getString(R.string.haf_note_content_format, res.getString(R.string.haf_note_no_guarantee));
        }
        if (res.getString(R.string.haf_note_copyright).length() > 0) {
            result += res.getString(R.string.haf_note_content_format,
                    res.getString(R.string.haf_note_copyright, AppUtils.getVersionBuildYear()));
        }
        if (result.length() > 0) {
            result = res.getString(R.string.haf_note_head_format, res.getString(R.string.haf_note_head)) + result;
        }

        return TalnolorTextUtils.fromHtml(result);
    }

    /**
     * Get the formatted text for the realtime note explaining realtime display
     *
     * @return text
     */
    public static Spanned getRealTimeNoteText(Context context) {
        return Html.fromHtml(context.getString(R.string.haf_has_realtime_html), Html.FROM_HTML_MODE_LEGACY, new ResImageGetter(context), null);
    }

    /**
     * Get the fully formated text for the offline hint.
     *
     * @param ctx The hints context.
     * @return A localized text with HTML formating for the offline hint.
     */
    public static Spanned getOfflineHintText(final Context ctx, final DateTimeValue date) {
        // Without a date, the generic hint is shown without any time.
        if(date == null) return TalnolorTextUtils.fromHtml(ctx.getString(R.string.haf_offline_hint));

        String dateStr = getNiceDate(ctx, date);

        if (date.getHourMinute() != 0 || date.toEpochMillis() % (60 * 1000) != 0) {
            dateStr += ", " + getNiceTime(ctx, date);
        }

        return TalnolorTextUtils.fromHtml(ctx.getString(R.string.haf_offline_hint_with_time, dateStr));
    }

    /**
     * Get the subscription message for the given product.
     *
     * @return text
     */
    public static String getConSubscriptionMessage(Context ctx, String product) {
        int resId;
        // Any setting other than POSITIVE uses the negative text.
        if (MainConfig.getInstance().getConsectionSubscriptionInfoText().equals(MainConfig.ConsectionSubscriptionInfoTextMode.POSITIVE)) {
            resId = R.string.haf_connection_subscription_sub;
        } else {
            resId = R.string.haf_connection_subscription_sub_negative;
        }
        return ctx.getResources().getString(resId, product);
    }

    /**
     * Returns a text for the given JourneyConSection's direction which includes a
     * icon like "to" / "from". Use {@link #getJourneyDirection(Context, JourneyConSection)
     * } if you only need the text for a direction without a icon.
     *
     * @param context   to access resources like strings
     * @param conSec    The JourneyConSection from which you want to extract the journints direction
     * @param InBoundTo which direction of the journey you want to extract: true is
     *                  "in bound to" / false is "out bound from".
     * @return Spannable which contains the direction of the current journey (like "to Frankfurt")
     * with a icon (like ->)
     */
    public static CharSequence getJourneyDirection(Context context, JourneyConSection conSec, boolean InBoundTo) {
        return formatDirectionText(context, getJourneyDirection(conSec), InBoundTo);
    }

    /**
     * Returns a text for the given Journey's direction which includes a icon like "to" / "from".
     * <br>
     * This is actually just a wrapper method so the caller doesn't have to retrieve the direction
     * from the given {@link Journey2} and then pass it to {@link #formatDirectionText(Context,
     * String, boolean)}.<br>
     *
     * @param context   to access resources like strings
     * @param j         The Journey from which you want to extract the journeys direction
     * @param InBoundTo which direction of the journey you want to extract: true is
     *                  "in bound to" / false is "out bound from".
     * @return Spannable which contains the direction of the current journey (like "to Frankfurt")
     * with a icon (like ->)
     */
    public static CharSequence getJourneyDirection(Context context, Journey2 j, boolean InBoundTo) {
        return formatDirectionText(context, InBoundTo ? j.getDestination() : j.getOrigin(), InBoundTo);
    }

    /**
     * Returns a text for the given JourneyConSection's direction (like "Frankfurt").
     *
     * @param conSec The JourneyConSection from which you want to extract the journints direction
     * @return String which contains the direction of the current journey
     */
    public static String getJourneyDirection(JourneyConSection conSec) {
        String direction = conSec.getJourney().getDestination();
        if (direction == null || direction.trim().length() == 0 || direction.trim().equals("---")) {
            List<JourneyProperty<String>> stops = conSec.getStops().getDirections();
            direction = (stops.size() > 0) ? stops.get(0).getItem() : null;
            if (direction == null || direction.trim().equals("---")) {
                return null;
            }
        }
        return direction;
    }

    /**
     * Returns a text for the given JourneyConSection's direction which includes a
     * icon like "to" / "from".
     *
     * @param context to access resources like strings
     * @param conSec  The JourneyConSection from which you want to extract the journints direction
     * @return String which contains the direction of the current journey
     * (like "-> Frankfurt")
     */
    public static String getJourneyDirection(Context context, JourneyConSection conSec) {
        String direction = getJourneyDirection(conSec);
        if (direction == null) {
            direction = "";
        } else {
            direction = context.getResources().getString(R.string.haf_arrow_right) + " " + direction;
        }
        // Trimming also turns a missing direction into "".
        return direction.trim();
    }

    /**
     * Creates a formated text for a direction like "-> Frankfurt" / "<- Frankfurt" with a icon.
     *
     * @param context to access resources like strings
     * @param dir     the direction string like "Frankfurt"
     * @param InBoundTo   true if dir is kind off to ..., false if you want a from ... text.
     * @return Spannable which contains the direction of the current journey (like "to Frankfurt")
     * with a icon (like ->)
     */
    public static CharSequence formatDirectionText(Context context, String dir, boolean InBoundTo) {
        if (!TextUtils.isEmpty(dir)) {
            SpannableStringBuilder s = new SpannableStringBuilder();
            final String av = context.getString(InBoundTo ? R.string.haf_arrow_right : R.string.haf_arrow_left);
            final int iv = (InBoundTo ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from);

            // appending the icon
            s.append(av, new CachedImageSpan(context, iv), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // appending a non-breaking space
            s.append(NONBREAKING_SPACE);

            // appending the actual direction text
            s.append(dir);
            return s;
        }
        return null;
    }

    /**
     * Returns the corresponding string for the given key in "valueToString" for the given
     * value. If the value could not be found null is returned.
     *
     * @param valueToFind     the value of which the corresponding key should be found in valueToString
     * @param possibleStrings all possible strings for the values in valueToString
     * @param valueToString   an array of all possible values for valueToFind
     * @return the corresponding string in possibleStrings for a key in valueToString that matches valueToFind
     */
    public static String getCorrespondingStringForValue(int valueToFind, String[] possibleStrings, int[] valueToString) {
        if (possibleStrings.length != valueToString.length) {
            throw new IllegalArgumentException("Texte und Werte müssen gleich lang sein!");
        }
        for (int c = 0; c < valueToString.length; c++) {
            if (valueToString[c] == valueToFind) {
                return possibleStrings[c];
            }
        }
        return null;
    }

    /**
     * Formats the given altitude to a string with the corresponding measurement.
     * (e.g. "123 m").
     *
     * @param ctx      the context to get necessary strings
     * @param altitude the altitude in 1/100 m
     * @return formatted string
     */
    public static String getFormattedAltitude(Context ctx, int altitude) {
        Object[] args = new Object[1];
        NumberFormat defaultFormat = NumberFormat.getInstance();
        defaultFormat.setMaximumFractionDigits(0);
        args[0] = defaultFormat.format(altitude / 100.0);
        return ctx.getResources().getString(R.string.haf_altitude_meter, args);
    }

    /**
     * Defaults to SHORT.
     */
    public static String formatDurationMinutes(Context ctx, int min) {
        return formatDurationMinutes(ctx, min, DurationFormatType.SHORT);
    }

    /**
     * Defaults to SHORT.
     */
    public static String formatDurationPdb(Context ctx, int pdb) {
        return formatDurationPdb(ctx, pdb, DurationFormatType.SHORT);
    }
}
