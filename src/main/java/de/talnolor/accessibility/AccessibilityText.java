package de.talnolor.accessibility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds texts for screen readers. Product names pass through separateCapitals so that letter
 * codes are spoken letter by letter.
 */
public class AccessibilityText {

    /**
     * Separates all capitals in a word by a blank, e. g. ULB -> U L B
     *
     * @param text the word to process
     * @return    separated capitals
     */
    public static String separateCapitals(String text) {

        // Null, empty and one-character input are returned unchanged.
        if (text != null && text.length() >=2) {
            StringBuilder builder = new StringBuilder();

            builder.append(text.substring(0,1));

            for (int i = 1; i < text.length(); i++) {
                // A blank goes only between two adjacent upper-case letters. For example, "ULBahn"
                // becomes "U L Bahn" and "ICE 5" becomes "I C E 5".
                if (Character.isUpperCase(text.charAt(i)) && Character.isUpperCase(text.charAt(i - 1))) {
                    builder.append(" ");
                }

                builder.append(text.charAt(i));
            }

            return builder.toString();
        }
        return text;
    }
    /**
     * Builds a proper string to speak the section header text.
     *
     * @param context     The current context
     * @param conSection  The connection section to process
     * @return            The section header as speakable string
     */
    public static String getSectionDescription(Context context, ConSection conSection) {

        Resources res = context.getResources();
        StringBuilder sectionBuilder = new StringBuilder();

        // The blank is appended even without a prefix, so such a result starts with a blank.
        sectionBuilder.append(conSection.hasChangeInfo() ? res.getString(R.string.haf_descr_section_prefix_block) : "");
        sectionBuilder.append(" ");
        sectionBuilder.append(separateCapitals(StringUtils.getConSectionHeaderText(context, conSection)));

        if (conSection instanceof JourneyConSection) {
            String dirText = StringUtils.getJourneyDirection(context, (JourneyConSection) conSection);
            String originalRight = res.getString(R.string.haf_arrow_right);
            String spokenRight = " " + res.getString(R.string.haf_descr_arrow_right) + " ";
            // The arrow glyph is replaced by its spoken word, padded with blanks, so it is not
            // read out as a symbol. dirText must be non-null here.
            if (dirText.length() > 0) {
                sectionBuilder.append("; ").append(dirText.replace(originalRight, spokenRight));
            }
        }
        return sectionBuilder.toString();
    }

    // Describes a push entry, either a connection alert or a news channel, with a hint on available messages
    public static String getPushDescription(Context context, boolean hasConnectionAlert,
                                            int newMessageCount, int allMessageCount,
                                            String from, String to, String date) {

        String messageString = "";
        if (newMessageCount > 0) {
            messageString = messageString + context.getString(R.string.haf_descr_push_new_messages_available);
        } else if (allMessageCount > 0) {
            messageString = messageString + context.getString(R.string.haf_descr_push_messages_available);
        }

        if (!hasConnectionAlert) {
            return context.getString(R.string.haf_descr_push_connection_alert, from, to, date, messageString);
        } else {
            return context.getString(R.string.haf_descr_push_news_channel, to, date, messageString);
        }
    }

    /**
     * Gives the product name, the spoken arrow, then the destination for toDirection and the
     * origin otherwise. journey.getProduct() must be non-null.
     */
    public static String getDirectionDescription(Context context, Journey2 journey, boolean toDirection) {
        String directionDescription = separateCapitals(journey.getProduct().getName()) + " " +
                context.getString(toDirection ? R.string.haf_descr_arrow_right : R.string.haf_descr_arrow_left) + " " +
                (toDirection ? journey.getDestination() : journey.getOrigin());
        return directionDescription;
    }

    public static String getJourneyDescription(Context context, Journey2 journey) {
        String journeyDescription = context.getString(R.string.haf_descr_section_prefix_block) + " " + separateCapitals(journey.getProduct().getName());
        // Without a destination, only the prefix and the product name remain.
        if (journey.getDestination() != null) {
            journeyDescription += " " + context.getString(R.string.haf_descr_arrow_right) + " " + journey.getDestination();
        }
        return journeyDescription;
    }

    /**
     * Builds a combined text representation of product icons, considering only those enabled for display according to {@code flags}.
     *
     * @param context       The context
     * @param loc           The location with associated products that may be shown as icon
     * @param flags         The flags representing enabled product icons
     * @return              The combined icon descriptions
     */
    public static CharSequence getProductIconText(Context context, Location loc, int flags) {
        CharSequence text = "";
        for (Product prod : loc.getProducts()) {
            // A product counts only if all of its class bits are set in flags. For example, class
            // 4 with flags 6 passes, and class 5 with flags 6 fails since 5 & 6 = 4. Products
            // without an icon description are skipped.
            if (((prod.getProductClass() & flags) == prod.getProductClass()) && prod.getIcon().getAccessibilityText() != null && prod.getIcon().getAccessibilityText().length() > 0) {
                // ", " goes only between entries. No matching product gives "".
                if (text.length() > 0) {
                    text = text + ", ";
                }
                text = text + prod.getIcon().getAccessibilityText();
            }
        }
        return text;
    }

    /**
     * Combines departure/arrival label, station name, cancellation and platform information to a speakable description.
     *
     * @param conSection        the section of the connection containing information about cancellation and platform
     * @param stationName       the name of the station to reference
     * @param isDeparture       the flag indicating if the departure should be referenced
     *
     * @return                  combined speakable station and platform information
     */
    public static Text getDepartureArrivalText(ConSection conSection, CharSequence stationName, boolean isDeparture) {
        List<Text> infoParts = new ArrayList<>();

        // A null section gives an empty combination.
        if (conSection != null) {
            Platform plat = isDeparture ? conSection.getOrigin().getDeparturePlatform() : conSection.getDestination().getArrivalPlatform();

            infoParts.add(isDeparture ? new Text.FromResource(R.string.haf_departure) : new Text.FromResource(R.string.haf_arrival));
            infoParts.add(new Text.FromString(" "));
            infoParts.add(new Text.FromString(stationName));
            infoParts.add(new Text.FromString(" "));

            // && binds tighter than ||, so only the cancellation on the side chosen by isDeparture
            // is checked.
            if (!isDeparture && conSection.getDestination().isArrivalCanceled() || isDeparture && conSection.getOrigin().isDepartureCanceled()) {
                infoParts.add(new Text.FromResource(R.string.haf_descr_conn_connection_canceled));
            }

            // This blank is added whether or not the cancellation text was.
            infoParts.add(new Text.FromString(" "));

            if (plat != null) {
                infoParts.add(StringUtils.formatPlatformLong(plat, R.string.haf_share_platform_long));
            }
        }
        // joinTexts adds no separator, so all spacing comes from the blank parts added above.
        return new Text.Combine(infoParts.toArray(new Text[infoParts.size()]), AccessibilityText::joinTexts);
    }

    /**
     * Gives a speakable representation of information on travel alerts.
     *
     * @param context       The context
     * @param conSection    The current connection section with travel alerts
     * @return              The speakable travel alerts description as string
     */
    public static String getTravelInfoDescription(Context context, ConSection conSection) {
        return StringUtils.getTravelInfos(context, conSection, true, true, false, false);
    }

    /**
     * Gives the name of the product group matching the product, or an empty string if the product icon has its own text.
     *
     * @param context   The context
     * @param loc       The location used to look up the product groups
     * @param productElement The current element of a stop showing the product type
     * @return          The product group type as string
     */
    public static String getProductGroupDescription(Context context, Location loc, StopEntry productElement) {
        String groupName = "";

        Product prod = productElement.getJourney().getProduct();
        // An icon with its own text already names the product, so no group lookup is done.
        if (prod.getIcon().getShortText() != null && prod.getIcon().getShortText().length() > 0) return groupName;

        // The first option whose value covers all class bits wins. The option order decides when a
        // class fits several groups. Nothing matching gives "".
        for (ProductFilterOption option : ProductFilterConfig.getProductFilterOptions(context, ProductFilterConfig.ConfigKey.STB_GROUPS, loc)) {
            if ((prod.getProductClass() & option.getValueAsInt()) == prod.getProductClass()) {
                groupName = option.getTitle();
                break;
            }
        }
        return groupName;
    }

    /**
     * Gives a speakable representation of the current stop.
     *
     * @param context   The context
     * @param stop      The stop to describe
     * @param isLast    The flag indicating if current stop is the last stop, whose arrival is described
     * @param isFirst   The flag indicating if current stop is the first stop, whose departure is described
     * @param showTime  Flag selecting the short form with the time following the stop name
     *
     * @return          The stop description as speakable string
     */
    public static String getStopDescription(Context context, Stop2 stop, boolean isLast, boolean isFirst, boolean showTime) {
        Resources res = context.getResources();
        RealtimeFormatter rtFormat = new RealtimeFormatter(context);

        String stopDescription = "";
        // Only location type 1 gets the stop-prefix block.
        boolean isStation = stop.getLocation().getType() == 1;
        // These flags record a cancellation note already appended, so later blocks do not repeat
        // it.
        boolean arrivalCancel = false;
        boolean departureCancel = false;

        if (isStation && !showTime) {
            stopDescription = stopDescription + res.getString(R.string.haf_descr_stop_prefix_block, stop.getLocation().getName() + " ");

        } else if (isStation && showTime) {
            stopDescription = stopDescription + res.getString(R.string.haf_descr_stop_prefix_block, stop.getLocation().getName() + " ") +
                    res.getString(isLast ? R.string.haf_arrival : R.string.haf_descr_conn_walk_start) +
                    " " + rtFormat.getTimeDescription(isLast ? stop.getArrivalTime() : stop.getDepartureTime(), isLast ? stop.getRtArrivalTime() : stop.getRtDepartureTime());

            // Departure cancellation is checked first, and at most one note is added per block.
            if (stop.isDepartureCanceled()) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
                departureCancel = true;
            } else if (stop.isArrivalCanceled()) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
                arrivalCancel = true;
            }
        }

        // Only reached when the station blocks above were skipped.
        if (!isStation && showTime) {
            // Arrival or walk start time for entries that are no stations
            stopDescription = stopDescription + stop.getLocation().getName() + ", " +
                    res.getString(isLast ? R.string.haf_arrival : R.string.haf_descr_conn_walk_start) +
                    " " + rtFormat.getTimeDescription(isLast ? stop.getArrivalTime() : stop.getDepartureTime(), isLast ? stop.getRtArrivalTime() : stop.getRtDepartureTime());

            if (stop.isDepartureCanceled() && !departureCancel) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
                departureCancel = true;
            } else if (stop.isArrivalCanceled() && !arrivalCancel) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
                arrivalCancel = true;
            }
        }

        // isLast and isFirst can both be true. Then the arrival block comes before the departure
        // block.
        if (isLast && !showTime) {
            // Arrival time and platform
            stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_stop_arrival_time_block, rtFormat.getTimeDescription(stop.getArrivalTime(), stop.getRtArrivalTime())) + " ";

            if (stop.isArrivalCanceled() && !arrivalCancel) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
            }

            String plat = StringUtils.getPlatformDescription(context, stop, false);
            if (!TextUtils.isEmpty(plat)) {
                stopDescription = stopDescription + " " + plat + " ";

                // A platform change in either direction marks the platform as changed.
                if (stop.getHasArrivalPlatformChange() || stop.getHasDeparturePlatformChange()) {
                    stopDescription = stopDescription + res.getString(R.string.haf_descr_conn_connection_platform_changed);
                }
            }
        }

        if (isFirst && !showTime) {
            // Departure time and platform
            stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_start_time_block, rtFormat.getTimeDescription(stop.getDepartureTime(), stop.getRtDepartureTime())) + " ";

            if (stop.isDepartureCanceled() && !departureCancel) {
                stopDescription = stopDescription + " " + res.getString(R.string.haf_descr_conn_connection_canceled);
            }

            String plat = StringUtils.getPlatformDescription(context, stop, true);
            if (!TextUtils.isEmpty(plat)) {
                stopDescription = stopDescription + " " + plat + " ";
                if (stop.getHasArrivalPlatformChange() || stop.getHasDeparturePlatformChange()) {
                    stopDescription = stopDescription + res.getString(R.string.haf_descr_conn_connection_platform_changed);
                }
            }
        }

        return stopDescription;
    }

    /**
     * context is not used. An empty list gives "".
     */
    public static CharSequence joinTexts(Context context, List<CharSequence> texts) {
        return String.join("", texts);
    }
}
