/*
 * Builds the texts for a section where the child boards a vehicle: the boarding instruction, the
 * platform, badges for the other products in the same frequency, and a status line listing
 * departure times. formatPlatform and formatStatus share one path. buildPairs lists the section's
 * own journey and its alternatives with their departure stops, then findCurrentIndex picks the
 * first of these that has not yet left. That index decides which platform is shown and which time
 * is bold. All times go through the single RealtimeFormatter held by the instance.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.formatter.ItemTextFormatter;
import de.talnolor.ui.span.TextBadgeSpan;
import de.talnolor.ui.utils.SignetRenderer;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StationFormatter implements ItemTextFormatter {
    public final RealtimeFormatter realtimeFormatter;
    public final Context context;

    public StationFormatter(Context context) {
        this.context = context;
        this.realtimeFormatter = new RealtimeFormatter(context);
    }

    @Override
    public CharSequence formatName(JourneyConSection part) {
        return context.getString(R.string.haf_kids_navigate_enter_station_instruction, part.getName());
    }

    @Override
    public CharSequence formatPlatform(JourneyConSection part) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<Pair<Journey2, Stop2>> data = buildPairs(part);
        // The section's departure day is combined with each entry's time. When no entry lies in
        // the future the index falls back to 0, the section's own stop.
        int currentPos = findCurrentIndex(data, part.getStopsData().getDepDate().daysSinceBase());
        Spanned platform = null;
        if (currentPos < data.size()) {
            platform = formatPlatformText(data.get(currentPos).second.getDeparturePlatform());
        }
        // Without a departure platform the result is an empty builder, never null.
        if (platform != null) {
            sb.append(platform);
        }
        return sb;
    }

    @Override
    public CharSequence formatDuration(JourneyConSection part) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        JourneyFrequency freq = part.getJourney().getFrequency();
        if (freq != null) {
            List<Journey2> alternatives = freq.getJourneys();
            List<String> renderedIcons = new ArrayList<>();
            // Make sure that we don't render the icon of the main product
            renderedIcons.add(part.getIcon().getShortText());
            for (Journey2 alternative : alternatives) {
                Product product = alternative.getProduct();
                // Badges are deduplicated by short text, with the main product seeded first. For
                // example, main text "S1" with alternatives "S1", "S2", "S2" yields a single "S2"
                // badge.
                if (!renderedIcons.contains(product.getIcon().getShortText())) {
                    renderedIcons.add(product.getIcon().getShortText());
                    // A space separates badges, but none comes before the first.
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    appendProductIcon(sb, product);
                }
            }
        }
        return sb;
    }

    @Override
    public CharSequence formatStatus(JourneyConSection realizedData, boolean enableRealtimeFormatting) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (realizedData != null) {
            List<Pair<Journey2, Stop2>> data = buildPairs(realizedData);
            int currentPos = findCurrentIndex(data, realizedData.getStopsData().getDepDate().daysSinceBase());
            CharSequence depTimes = formatDepartureTimes(context, realizedData.getStopsData(), data, currentPos);
            // Nothing is written unless some time text came out. The first line names the product
            // of the current entry, and the joined times follow it.
            if (depTimes.length() > 0) {
                sb.append(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_1, data.get(currentPos).first.getProduct().getName()));
                sb.append(depTimes);
                // The platform is added only in realtime mode, on its own line below the times.
                if (enableRealtimeFormatting) {
                    Spanned platform = formatPlatformText(data.get(currentPos).second.getDeparturePlatform());
                    if (platform != null) {
                        sb.append('\n');
                        sb.append(platform);
                    }
                }
            }
        }
        return sb;
    }

    /**
     * Colors, background drawable and margins come from the product's resources, and bold text
     * follows the PRODUCT_SIGNETS_BOLD_TEXT flag (default off). The span covers exactly the
     * appended short text, and its exclusive bounds keep later appended text outside the badge.
     */
    public final void appendProductIcon(SpannableStringBuilder sb, Product product) {
        ProductResourceProvider prodResProv = new ProductResourceProvider(context, product);
        String smallIcon = product.getIcon().getShortText();
        SignetRenderer.SignetStyle smallSignetStyle = new SignetRenderer.SignetStyle(context);
        smallSignetStyle.withColors(prodResProv.getBackgroundColor(), prodResProv.getForegroundColor(), prodResProv.getBorderColor());
        smallSignetStyle.withDrawableName(prodResProv.getBackgroundResourceKey());
        smallSignetStyle.withBoldText(AppConfig.getInstance().getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false));
        smallSignetStyle.withMargins(0, context.getResources().getDimensionPixelSize(R.dimen.haf_mini), 0, context.getResources().getDimensionPixelSize(R.dimen.haf_mini));
        TextBadgeSpan smallSignet = new TextBadgeSpan(context, smallSignetStyle, null);
        int start = sb.length();
        sb.append(smallIcon);
        sb.setSpan(smallSignet, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Entry 0 pairs the section's journey with its origin stop, where the child gets on.
     * Alternatives follow in frequency order, each paired with its first stop; those without stops
     * are skipped. Null input gives an empty list.
     */
    public final List<Pair<Journey2, Stop2>> buildPairs(JourneyConSection realizedData) {
        List<Pair<Journey2, Stop2>> data = new ArrayList<>();
        if (realizedData != null) {
            data.add(new Pair<>(realizedData.getJourney(), realizedData.getOrigin()));
            JourneyFrequency freq = realizedData.getJourney().getFrequency();
            if (freq != null) {
                List<Journey2> alternatives = freq.getJourneys();
                for (int i = 0; i < alternatives.size(); i++) {
                    Journey2 jny = alternatives.get(i);
                    StopSequence alternativeStopsData = jny.getStops();
                    if (alternativeStopsData != null && alternativeStopsData.size() != 0) {
                        data.add(new Pair<>(jny, alternativeStopsData.get(0)));
                    }
                }
            }
        }
        return data;
    }

    public final Spanned formatPlatformText(Platform platform) {
        // A null platform yields null, which callers read as "no platform line". Otherwise an HTML
        // template is filled with the platform's long id and display name and turned into a
        // Spanned.
        return platform == null ? null : TalnolorTextUtils.fromHtml(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_3, StringUtils.getLongIdForPlatform(platform).get(context).toString(), platform.getDisplayName()));
    }

    /**
     * Returns the first index whose departure, taken as the given day plus the time from
     * ConnectionUtils.pickTime, is at or after now. It returns 0 when none qualifies or the list
     * is empty. For example, entries leaving before, after and after now give 1.
     */
    public final int findCurrentIndex(List<Pair<Journey2, Stop2>> data, int currentDaysSinceBase) {
        for (int i = 0; i < data.size(); i++) {
            Stop2 departureStop = data.get(i).second;
            DateTimeValue depValue = new DateTimeValue(currentDaysSinceBase, ConnectionUtils.pickTime(departureStop, true));
            if (depValue.isAtOrAfterNow()) {
                return i;
            }
        }
        return 0;
    }
    public final CharSequence formatDepartureTimes(Context context, StopSequence stopsDataReference, List<Pair<Journey2, Stop2>> data, int currentPos) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (sb.length() > 0) {
                // The divider goes between times only, never before the first.
                sb.append(context.getString(de.talnolor.common.R.string.haf_frequency_alternative_divider));
            }
            Stop2 productDepartureStop = data.get(i).second;
            int departureTimestamp = productDepartureStop.getDepartureTime();
            int realtimeDepartureTimestamp = productDepartureStop.getRtDepartureTime();
            boolean departureIsFaked = productDepartureStop.getHasDepartureApproxDelay();
            boolean departureIsCancelled = productDepartureStop.isDepartureCanceled();
            // Every entry counts against the section's departure day, not its own journey's.
            realtimeFormatter.setCountdownReferenceDays(stopsDataReference.getDepDate().daysSinceBase());
            Spannable departureTime = realtimeFormatter.getFormattedTime(
                    departureTimestamp,
                    realtimeDepartureTimestamp,
                    departureIsFaked,
                    departureIsCancelled,
                    productDepartureStop.getDepartureDelayColor());
            // Only the current entry is bold. For example, currentPos 1 of three times bolds the
            // second time.
            if (i == currentPos) {
                departureTime.setSpan(new StyleSpan(Typeface.BOLD), 0, departureTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sb.append(departureTime);
        }
        return sb;
    }
}
