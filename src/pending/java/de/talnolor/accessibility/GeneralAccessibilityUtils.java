/*
 * Builds the spoken descriptions that accessibility output uses for connections, stops, sections,
 * journeys, attributes, navigation previews, the products and lines at a location, push alerts and
 * reachability. Every method is static and keeps no state, so calls can come in any order. Each
 * one reads localized templates from the context's resources and fills them with times, names and
 * platforms. It uses StringUtils, RealtimeFormatter and the resource providers for the formatting.
 * Several methods pass product or journey names through insertSpacesBetweenCaps so that runs of
 * capitals are spoken letter by letter instead of as one word.
 */
package de.talnolor.accessibility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.utils.AttributeResourceProvider;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TariffUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; each method builds a fresh string from its arguments alone.
 */
public class GeneralAccessibilityUtils {

    /**
     * Returns the description for a Connection object
     *
     * @param context The context.
     * @param connection The Connection.
     * @return The Connection description.
     */
    public static String getConnectionDescription(Context context, Connection connection) {

        // The resources supply every template and plural below; the formatter turns a planned time
        // and its realtime counterpart into one spoken time phrase.
        Resources resources = context.getResources();
        RealtimeFormatter realtimeFormatter = new RealtimeFormatter(context);

        Stop firstStop = connection.getDepartureStop();
        Stop lastStop = connection.getArrivalStop();

        // A connection made of one individual-transport section returns early with only its
        // departure time, duration and distance. The realtime, transfer, tariff and product blocks
        // are skipped. CARONLY and BIKEONLY get their own templates, and any other GIS type falls
        // through to the walking template.
        if (connection.getSectionCount() == 1 && connection.getSection(0) instanceof IVConSection) {
            IVConSection ivConSection = (IVConSection) connection.getSection(0);
            String departureTime = StringUtils.getStopTime(context, firstStop.getDepartureTime(), false);
            String duration = StringUtils.getNiceDuration(context, ivConSection.getDuration(), false);
            String distance = StringUtils.getFormattedDistance(context, ivConSection.getDistance());
            if (connection.getGisType() == TalnolorDataTypes.ConnectionGisType.CARONLY) {
                return resources.getString(R.string.haf_descr_conn_car_only, departureTime, duration, distance);
            } else if (connection.getGisType() == TalnolorDataTypes.ConnectionGisType.BIKEONLY) {
                return resources.getString(R.string.haf_descr_conn_bike_only, departureTime, duration, distance);
            } else {
                return resources.getString(R.string.haf_descr_conn_walk_only, departureTime, duration, distance);
            }
        }

        String descrPrefix = "";
        int[] startEnd;
        // When the index pair exists and its start is not 0, the connection opens with a leading
        // section before the section at startEnd[0]. The prefix then speaks the walk's start time
        // at the original departure stop. After that it speaks the name and platform of the stop
        // where section startEnd[0] departs. A null result or a start of 0 leaves the prefix
        // empty.
        if ((startEnd = DataUtils.getStartEndIndexWithoutWalks(connection)) != null
                && startEnd[0] != 0) {
            Stop walkStop = firstStop;
            descrPrefix += " " + resources.getString(R.string.haf_descr_conn_walk_block,
                    StringUtils.getStopTime(context, walkStop.getDepartureTime(), false));
            // Replacing firstStop makes the start time and cancellation check below refer to the
            // first section after the walk, not to the walk itself.
            firstStop = connection.getSection(startEnd[0]).getDepartureStop();
            descrPrefix += " " + firstStop.getLocation().getName();
            String platform = "";
            // Without a departure platform the prefix still gets a space before its ';', just with
            // no platform text.
            if (firstStop.getDeparturePlatform() != null) {
                platform = StringUtils.formatPlatformLong(context, firstStop.getDeparturePlatform(),
                        R.string.haf_descr_conn_platform);
            }
            descrPrefix += " " + platform + ";";
        }

        String descr = descrPrefix;

        // The formatter receives both the planned and the realtime departure so that a delay can
        // be spoken together with the time.
        descr += " " + resources.getString(R.string.haf_descr_conn_start_time_block,
                realtimeFormatter.getTimeDescription(firstStop.getDepartureTime(), firstStop.getRtDepartureTime()));

        descr += "; ";

        String canceledMsg = "";
        // Either cancellation flag on the stop counts as a cancelled connection.
        if (firstStop.isArrivalCanceled() || firstStop.isDepartureCanceled()) {
            canceledMsg = resources.getString(R.string.haf_descr_conn_connection_canceled);
        }
        // The ". " separator is appended even when no cancellation text was set, so the blocks
        // stay separated.
        descr += " " + canceledMsg + ". ";

        descr += resources.getString(R.string.haf_descr_conn_arrival_time_block,
                realtimeFormatter.getTimeDescription(lastStop.getArrivalTime(), lastStop.getRtArrivalTime()));

        descr += "; ";

        canceledMsg = "";
        if (lastStop.isArrivalCanceled() || lastStop.isDepartureCanceled()) {
            canceledMsg = resources.getString(R.string.haf_descr_conn_connection_canceled);
        }
        descr += " " + canceledMsg + ". ";

        descr += resources.getString(R.string.haf_descr_conn_duration_block_begin);

        // The duration is read as hours times 100 plus minutes. For example, 145 gives 1 hour and
        // 45 minutes, and 30 gives hours 0, so the hours phrase is dropped. The minutes phrase is
        // always spoken, so 200 becomes 2 hours and 0 minutes.
        int duration = connection.getDuration();
        int hours = duration / 100;
        if (hours > 0) {
            descr += " " + resources.getQuantityString(R.plurals.haf_plural_hours, hours, hours);
        }
        int minutes = duration % 100;
        descr += " " + resources.getQuantityString(R.plurals.haf_plural_minutes, minutes, minutes) + ";";

        // Zero transfers get a dedicated sentence without a trailing ';'. A negative count adds
        // nothing.
        if (connection.getTransferCount() == 0) {
            descr += " " + resources.getString(R.string.haf_zero_changes_description);
        } else if (connection.getTransferCount() > 0) {
            // positive number of transfers
            descr += " " + resources.getQuantityString(R.plurals.haf_plural_changes_description,
                    connection.getTransferCount(), connection.getTransferCount()) + ";";
        }

        // Price text is added only when the connection has a tariff and TariffUtils returns a
        // non-null short text.
        if (connection.getTariff() != null) {
            String tariffString = TariffUtils.getShortPriceText(context, connection.getTariff());
            if (tariffString != null) {
                descr += " " + tariffString + ";";
            }
        }

        // Only journey sections contribute product names, joined by the divider text. Null or
        // empty names are skipped without a divider, so a connection with no named journey
        // sections leaves just the prefix.
        String productsString = " " + resources.getString(R.string.haf_descr_conn_product_prefix);
        boolean first = true;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (connection.getSection(i) instanceof JourneyConSection) {
                String p = insertSpacesBetweenCaps(connection.getSection(i).getName());
                if (p == null || "".equals(p)) {
                    continue;
                }
                if (!first) {
                    productsString += " " + resources.getString(R.string.haf_descr_conn_product_divider);
                }
                productsString += " " + p;
                first = false;
            }
        }

        descr += productsString + ";";

        // The products block always ends with ';', so this check always removes that final
        // separator.
        if (descr.endsWith(";")) {
            descr = descr.substring(0, descr.length() - 1);
        }

        return descr;
    }

    /**
     * Returns the description for a stop
     *
     * @param context The context.
     * @param stop The stop.
     * @param showArrival Whether arrival information should be displayed.
     * @param showDeparture Whether departure information should be displayed.
     * @param showOnlyTimes Whether only times should be displayed.
     * @return The stop description.
     */
    public static String getStopDescription(Context context, Stop stop, boolean showArrival, boolean showDeparture, boolean showOnlyTimes) {

        // The template names suggest this output is spoken, so the two booleans select independent
        // blocks. The showOnlyTimes flag switches between a short time-only form and the full
        // arrival/departure form.
        Resources resources = context.getResources();
        RealtimeFormatter realtimeFormatter = new RealtimeFormatter(context);

        // location type 1 denotes a station
        boolean isStation = stop.getLocation().getType() == 1;

        // These flags record which cancellation notice has already been added, so a later block
        // can avoid repeating it.
        boolean departureCanceledAlreadyPrinted = false;
        boolean arrivalCanceledAlreadyPrinted = false;

        String descr = "";

        // In the full form a station is introduced by its name through the prefix template; a
        // non-station gets no name at all in this form.
        if (isStation && !showOnlyTimes) {
            descr += resources.getString(R.string.haf_descr_stop_prefix_block,
                    stop.getLocation().getName() + " ");
        }

        // In the time-only form showDeparture is ignored. The single time comes from arrival when
        // showArrival is true and otherwise from departure.
        if (isStation && showOnlyTimes) {
            descr += resources.getString(R.string.haf_descr_stop_prefix_block,
                    stop.getLocation().getName() + " ");


            // When showArrival is false, the departure label uses the walk-start template instead
            // of a plain departure word.
            descr += resources.getString((showArrival ? R.string.haf_arrival : R.string.haf_descr_conn_walk_start))
                    + " " + realtimeFormatter.getTimeDescription(showArrival ? stop.getArrivalTime() : stop.getDepartureTime(),
                    showArrival ? stop.getRtArrivalTime() : stop.getRtDepartureTime());


            // Departure cancellation is checked first, so at most one cancellation notice is added
            // even when both flags are set.
            if (stop.isDepartureCanceled()) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                departureCanceledAlreadyPrinted = true;
            } else if (stop.isArrivalCanceled()) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                arrivalCanceledAlreadyPrinted = true;
            }
        }

        // A non-station in the time-only form gets its plain name followed by a comma instead of
        // the station prefix template.
        if (!isStation && showOnlyTimes) {
            descr += stop.getLocation().getName() + ", "
                    + resources.getString((showArrival ? R.string.haf_arrival : R.string.haf_descr_conn_walk_start))
                    + " " + realtimeFormatter.getTimeDescription(showArrival ? stop.getArrivalTime() : stop.getDepartureTime(),
                    showArrival ? stop.getRtArrivalTime() : stop.getRtDepartureTime());
            if (stop.isDepartureCanceled() && !departureCanceledAlreadyPrinted) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                departureCanceledAlreadyPrinted = true;
            } else if (stop.isArrivalCanceled() && !arrivalCanceledAlreadyPrinted) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                arrivalCanceledAlreadyPrinted = true;
            }
        }

        // The arrival block is used only in the full form. It speaks the time, a cancellation
        // notice if one has not been given, and the arrival platform.
        if (showArrival && !showOnlyTimes) {
            descr += " " + resources.getString(R.string.haf_descr_stop_arrival_time_block,
                    realtimeFormatter.getTimeDescription(stop.getArrivalTime(), stop.getRtArrivalTime()));
            descr += " ";

            if (stop.isArrivalCanceled() && !arrivalCanceledAlreadyPrinted) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                arrivalCanceledAlreadyPrinted = true;
            }

            // False asks StringUtils for the arrival-side platform text; the departure block below
            // passes true.
            String pl = StringUtils.getPlatformDescription(context, stop, false);
            if (!TextUtils.isEmpty(pl)) {
                descr += " " + pl + " ";

                // A platform change on either side adds the change notice, but only when platform
                // text exists at all.
                if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                    descr += resources.getString(R.string.haf_descr_conn_connection_platform_changed);
                }
            }
        }

        // The departure block mirrors the arrival block. With both showArrival and showDeparture
        // set, both are spoken in order.
        if (showDeparture && !showOnlyTimes) {
            descr += " " + resources.getString(R.string.haf_descr_conn_start_time_block,
                    realtimeFormatter.getTimeDescription(stop.getDepartureTime(), stop.getRtDepartureTime()));
            descr += " ";

            if (stop.isDepartureCanceled() && !departureCanceledAlreadyPrinted) {
                descr += " " + resources.getString(R.string.haf_descr_conn_connection_canceled);
                departureCanceledAlreadyPrinted = true;
            }

            String pl = StringUtils.getPlatformDescription(context, stop, true);
            if (!TextUtils.isEmpty(pl)) {
                descr += " " + pl + " ";

                if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                    descr += resources.getString(R.string.haf_descr_conn_connection_platform_changed);
                }
            }
        }

        // A non-station with showOnlyTimes false and both show flags false yields an empty string.
        return descr;
    }

    /**
     * Returns the description for a ConSection
     *
     * @param context The context.
     * @param section The ConSection.
     * @return The ConSection description.
     */
    public static String getConSectionDescription(Context context, ConSection section) {

        // Only journey sections get the section prefix. Other sections start with just the space,
        // followed by their header text.
        Resources resources = context.getResources();
        StringBuilder descr = new StringBuilder();

        descr.append(section instanceof JourneyConSection ? resources.getString(R.string.haf_descr_section_prefix_block) : "");
        descr.append(" ");
        String product = StringUtils.getConSectionHeaderText(context, section);
        // Splitting capital runs makes abbreviations in the header text, such as product codes, be
        // spoken letter by letter.
        product = insertSpacesBetweenCaps(product);
        descr.append(product);

        if (section instanceof JourneyConSection) {
            JourneyConSection journeySection = (JourneyConSection) section;
            String direction = StringUtils.getJourneyDirection(context, journeySection);
            // The visual arrow in the direction text is swapped for its spoken word padded with
            // spaces. For example, "A" arrow "B" is read as "A", the arrow word, then "B".
            String splitter = resources.getString(R.string.haf_arrow_right);
            String voiceSplitter = " " + resources.getString(R.string.haf_descr_arrow_right) + " ";
            // The direction is added after "; " only when it is non-empty.
            if (direction != null && direction.length() > 0) {
                descr.append("; ");
                descr.append(direction.replace(splitter, voiceSplitter));
            }
        }

        return descr.toString();
    }

    /**
     * Returns the description of a Journey.
     *
     * @param context The context.
     * @param journey The Journey.
     * @param forwardDirection <code>true</code> if we should display the target of the Journey,
     *                         <code>false</code> if we should display the origin.
     * @return The Journey description.
     */
    public static String getJourneyDescription(Context context, Journey journey, boolean forwardDirection) {
        // A forward direction pairs the right-arrow word with the destination. Otherwise the
        // left-arrow word is paired with the origin.
        String descr = insertSpacesBetweenCaps(journey.getName());
        descr += " " + context.getString(forwardDirection ? R.string.haf_descr_arrow_right : R.string.haf_descr_arrow_left ) + " ";
        descr += forwardDirection ? journey.getDestination() : journey.getOrigin();
        return descr;
    }

    /**
     * Returns the detailed description of a Journey.
     *
     * @param context The context.
     * @param journey The Journey.
     * @return The detailed Journey description.
     */
    public static String getJourneyDetailsDescription(Context context, Journey journey) {
        String descr = context.getString(R.string.haf_descr_section_prefix_block);
        String name = insertSpacesBetweenCaps(journey.getName());
        descr += " " + name;
        String destination = journey.getDestination();
        // Without a destination the text ends after the journey name, with no arrow word.
        if (destination != null) {
            descr += " " + context.getString(R.string.haf_descr_arrow_right) + " " + destination;
        }
        return descr;
    }

    /**
     * Inserts spaces between double capitalized words in Strings. The product strings like "ICE" or "EC"
     * are otherwise read letter by letter to the blind user.
     *
     * @param text The text for which double capitalized words are to be separated.
     * @return Resulting text.
     */
    private static String insertSpacesBetweenCaps(String text) {
        // Null or single-character text has no adjacent pair to check and is returned unchanged.
        if (text == null || text.length() < 2) {
            return text;
        }
        String result = text.substring(0, 1);
        // A space goes before each capital letter that directly follows another capital. For
        // example, "ICE" becomes "I C E" and "RE5" becomes "R E5". "IcE" stays unchanged because
        // its 'c' breaks the run.
        for (int i = 1; i < text.length(); i++) {
            if (Character.isUpperCase(text.charAt(i)) &&
                    Character.isUpperCase(text.charAt(i - 1))) {
                result += " ";
            }
            result += text.charAt(i);
        }
        return result;
    }

    /**
     * Returns the description of a list of {@link Attribute}s.
     *
     * @param context The context.
     * @param attrs The list of {@link Attribute}s.
     * @return The Attribute description.
     */
    public static String getAttributeDescription(Context context, List<JourneyProperty<Attribute>> attrs) {

        Resources resources = context.getResources();
        String descr = "";

        // The attribute prefix is added only for a non-empty list, so an empty list returns an
        // empty string.
        if (attrs.size() > 0) {
            descr += resources.getString(R.string.haf_descr_section_prefix_attribute);
        }

        boolean first = true;
        for (JourneyProperty<Attribute> attr : attrs) {
            String attrName = new AttributeResourceProvider(context, attr.getItem()).getText();
            // The first name follows the prefix after a space and later names follow ", ". For
            // example, two attributes give "prefix A, B".
            descr += (first ? " " : ", ") + attrName;
            first = false;
        }

        return descr;
    }

    /**
     * Returns the info text describing the different products of a ConSection
     *
     * @param context The context.
     * @param cs The ConSection to get the product info from.
     * @return The desired info text.
     */
    public static String getProductInfos(Context context, ConSection cs) {
        // Delegates to StringUtils with a fixed combination of flags, so every caller gets the
        // same product info layout.
        return StringUtils.getTravelInfos(context, cs, true, true, false, false);
    }

    /**
     * Starts with the preview prefix. Journey and individual-transport sections each add their own
     * phrases, and any other section type gets only the prefix. The result always ends with "; ".
     */
    public static String getNavigationPreviewDescription(Context context, ConSection section,
                                                         int index, int date, boolean beginning) {
        Resources resources = context.getResources();
        String result = resources.getString(R.string.haf_descr_nav_prev_prefix_block);

        if (section instanceof JourneyConSection) {
            // set departure / arrival time
            JourneyConSection journeyConSection = (JourneyConSection) section;
            // The index selects a stop within this journey section. The beginning flag decides
            // whether its departure or arrival time is used.
            Stop stop = journeyConSection.getStop(index);
            int time = beginning ? stop.getDepartureTime() : stop.getArrivalTime();
            // The integer date and time are merged into one calendar value and spoken relative to
            // the current time.
            result += " " + StringUtils.getRelativeTime(context, new MyCalendar(),
                    MyCalendar.convIntDateTimeToMyCalendar(date, time));
            result += " ";

            // set time prefix
            result += beginning ? resources.getString(R.string.haf_nav_preview_journey_departure) :
                    resources.getString(R.string.haf_nav_preview_journey_arrival);
            result += " ";

            // set product block
            String productName = insertSpacesBetweenCaps(section.getName());
            result += resources.getString(
                    beginning ? R.string.haf_descr_nav_prev_product_departure_block :
                            R.string.haf_descr_nav_prev_product_arrival_block,
                    productName);

            // At the start of a ride the destination is announced; at the end the exit stop, which
            // is the section's arrival location, is announced.
            if (beginning) {
                String destination = journeyConSection.getDestination();
                // A destination that is null or the literal "---" is not spoken.
                if (destination != null && ! "---".equals(destination)) {
                    result += " " + resources.getString(R.string.haf_descr_arrow_right)
                            + " " + destination;
                }
            } else {
                result += " " + resources.getString(R.string.haf_descr_nav_prev_exit_block,
                        section.getArrivalStop().getLocation().getName());
            }

        } else if (section instanceof IVConSection) {
            // For a walk, the beginning gets a departure phrase plus the arrow word and the target
            // name. The end gets a block naming the arrival location.
            result += " ";
            result += beginning ? resources.getString(R.string.haf_nav_preview_walk_departure) :
                    resources.getString(R.string.haf_descr_nav_prev_walk_destination_block,
                            section.getArrivalStop().getLocation().getName());
            if (beginning) {
                result += " " + resources.getString(R.string.haf_descr_arrow_right) + " "
                        + section.getArrivalStop().getLocation().getName();
            }
        }

        return result + "; ";
    }

    public static CharSequence getLinesAtLocationDescription(Context context, Location location,
                                                             int group) {
        String result = "";
        List<Product> products = location.getProducts();
        for (Product product : products) {
            // A product is included only when all of its class bits lie within the group mask. For
            // example, class 4 with group 6 gives 4 & 6 = 4 and is included. Class 5 with group 6
            // gives 4 and is excluded. The product also needs a non-empty short icon text.
            if ((product.getProductClass() & group) == product.getProductClass()
                    && product.getIcon().getShortText() != null
                    && product.getIcon().getShortText().length() > 0) {
                // Commas separate entries, so none leads or trails the result.
                if (result.length() > 0) {
                    result += ", ";
                }
                result += product.getIcon().getShortText();
            }
        }

        return result;
    }

    public static String getStationTableProductGroupName(Context context, Location location,
                                                         StationTableEntry entry) {
        ProductGroupResourceProvider provider = new ProductGroupResourceProvider(context,
                R.array.haf_prodgroups_default, location);
        String result = "";
        // Every group is checked and a later match overwrites an earlier one, so the last matching
        // group's name is returned. No match gives an empty string.
        for (int i = 0; i < provider.getGroupCount(); i++) {
            // The long-text part of the test does not depend on the group. An entry without long
            // icon text therefore matches no group.
            if ((entry.getProductClass() & provider.getGroupMask(i)) == entry.getProductClass()
                    && entry.getIcon().getLongText() != null
                    && entry.getIcon().getLongText().length() > 0) {
                result = provider.getGroupName(i);
            }
        }
        return result;
    }

    public static String getProductLinesFromLocation(Context context, Location location) {
        List<String> lines = new ArrayList<>();
        List<String> productsAndLines = new ArrayList<>();
        ProductGroupResourceProvider providerList = new ProductGroupResourceProvider(context,
                R.array.haf_prodgroups_default, location);
        // The product list is scanned once per group. Each group collects the short texts of
        // products whose class fits its mask and whose long icon text is non-empty.
        for (int i = 0; i < providerList.getGroupCount(); i++) {
            List<Product> products = location.getProducts();
            for (Product product : products) {
                if ((product.getProductClass() & providerList.getGroupMask(i))
                        == product.getProductClass()
                        && product.getIcon().getLongText() != null
                        && product.getIcon().getLongText().length() > 0) {
                    lines.add(product.getIcon().getShortText());
                }
            }
            // Every group name is added even when it has no lines. The lines marker and the lines
            // follow only when some were found.
            productsAndLines.add(providerList.getGroupName(i));
            if (lines.size() > 0) {
                productsAndLines.add(context.getResources().
                        getString(R.string.haf_descr_stationlist_lines));
                productsAndLines.addAll(lines);
                // Clearing lines keeps one group's lines from carrying into the next group.
                lines.clear();
            }
        }

        String productsLineString = "";

        for (String s : productsAndLines) {
            if (!s.equals(context.getResources().getString(R.string.haf_descr_stationlist_lines))) {
                productsLineString += s + ", ";
            } else {
                productsLineString += s + " ";
            }

        }

        return productsLineString;
    }

    public static String getProductsAndLines(Location location,
                                             ProductGroupResourceProvider providerList) {
        String productsText = "";
        for (int i = 0; i < providerList.getGroupCount(); i++) {
            List<Product> products;
            String groupName = providerList.getGroupName(i);
            // LocationUtils selects the location's products for this group's mask; products
            // without short icon text are left out of the list.
            products = LocationUtils.getProductsForClass(location,
                    providerList.getGroupMask(i));
            String productsString = "";
            for (Product p : products) {
                if (! TextUtils.isEmpty(p.getIcon().getShortText())) {
                    productsString += p.getShortName() + ", ";
                }
            }
            // The group name is always written, so a group without products still appears as its
            // name followed by two spaces.
            productsText += groupName + " ";

            // The trailing ", " is cut off whenever at least one product name was added.
            if (productsString.length() > 2) {
                productsString = productsString.substring(0, productsString.length() - 2);
            }
            productsText += productsString + " ";
        }
        return productsText;
    }

    public static String getDataMapperDescription(Context context, boolean isSubscription,
                                                  int linesCount, int changes,
                                                  String duration, String date, String time) {
        String alertText = "";
        // New lines take precedence. The changes text is used only when linesCount is not
        // positive, and both not positive leave alertText empty.
        if (linesCount > 0) {
            alertText = ""
                    + context.getString(R.string.haf_descr_push_new_messages_available);
        } else if (changes > 0) {
            alertText = ""
                    + context.getString(R.string.haf_descr_push_messages_available);
        }

        String descr;
        // The connection alert template also includes the duration. The subscription template uses
        // only date, time and alert text.
        if (!isSubscription) {
            descr = context.getString(R.string.haf_descr_push_connection_alert, duration, date,
                    time, alertText);
        } else {
            descr = context.getString(R.string.haf_descr_push_news_channel, date, time, alertText);
        }

        return descr;
    }

    public static String getReachabilityDescription(Context context, String[] times,
                                                    Location location) {
        StringBuilder timeDescription = new StringBuilder();
        StringBuilder remainingTimeDescription = new StringBuilder();

        // Each range string has its '-' replaced by the spoken "to" word, and the ranges are
        // joined with ", ". For example, {"5-10","10-15"} gives "5 to 10, 10 to 15".
        for (int x = 0; x < times.length; x++) {
            remainingTimeDescription.append(times[x]
                    .replace("-", context.getString(R.string.haf_descr_reachable_to)));
            if (x < times.length - 1) {
                remainingTimeDescription.append(", ");
            }
        }

        // timeDescription is empty at this point, so the result is just the reachability template
        // filled with the location name and the joined ranges.
        return timeDescription.append(context.getString(R.string
                .haf_map_reachable, location.getName(), remainingTimeDescription.toString()))
                .toString();
    }

    public static String getNavigateStopTimeDescription(Context context,
                                                        JourneyConSection activeSection,
                                                        CharSequence stopName,
                                                        boolean isDeparture) {

        StringBuilder descr = new StringBuilder();

        // A null section returns an empty string.
        if (activeSection != null) {
            Platform platform;
            // Departure reads the departure platform of the section's first stop. Arrival reads
            // the arrival platform of its last stop.
            if (isDeparture) {
                platform = activeSection.getDepartureStop().getDeparturePlatform();
            } else {
                platform = activeSection.getArrivalStop().getArrivalPlatform();
            }
            descr.append(context.getString(isDeparture
                    ? R.string.haf_departure : R.string.haf_arrival));
            descr.append(" ");
            descr.append(stopName);
            descr.append(" ");
            // Because && binds tighter than ||, only the cancellation matching the requested side
            // is spoken. That is arrival cancellation for arrival and departure cancellation for
            // departure.
            descr.append(!isDeparture && activeSection.getArrivalStop().isArrivalCanceled()
                    || isDeparture && activeSection.getDepartureStop().isDepartureCanceled()
                    ? context.getString(R.string.haf_descr_conn_connection_canceled) : "");
            // The separating spaces are added even when the cancellation or platform text is
            // empty.
            descr.append(" ");
            descr.append(platform != null ? StringUtils.formatPlatformLong(context, platform,
                    R.string.haf_share_platform_long) : "");
        }

        return descr.toString();
    }

}
