/*
 * Formats the boarding step of the kids navigation, where the child must catch a vehicle at a
 * station. getAdditionalText pairs the entered section and each alternative journey of its
 * frequency with their departure stops. It then picks the next departure against the current time,
 * lists all departure times with that one in bold, and adds the product name and, when known, the
 * platform. getAlternativesButtonSignets draws one signet per distinct product among the
 * alternatives. The shared RealtimeFormatter gets its reference day reset before each time is
 * formatted.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.DataUtils;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.formatter.EnterProductItemViewModelFormatter;
import de.talnolor.ui.span.SignetSpan;
import de.talnolor.ui.utils.SignetPainter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultEnterProductItemFormatter implements EnterProductItemViewModelFormatter {

    @NonNull
    private Context context;

    @NonNull
    private RealtimeFormatter realtimeFormatter;

    public DefaultEnterProductItemFormatter(@NonNull Context context) {
        this.context = context;
        realtimeFormatter = new RealtimeFormatter(context);
    }

    @NonNull
    @Override
    public CharSequence getInstructionText(JourneyConSection enterSection) {
        return context.getString(R.string.haf_kids_navigate_enter_station_instruction, enterSection.getName());
    }

    @NonNull
    @Override
    public CharSequence getAdditionalText(@Nullable JourneyConSection enterSection) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (enterSection != null) {
            List<Pair<Journey, Stop>> journeyStopPairs = buildJourneyStopPairs(enterSection);
            int selectedIndex = findNextDepartureIndex(journeyStopPairs, enterSection.getDepartureDate().getDaysInt());
            // No later departure was found (-1), so it falls back to index 0, which is always the
            // entered section itself.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            CharSequence departureTimesText = buildDepartureTimesText(context, enterSection, journeyStopPairs, selectedIndex);

            // Nothing is appended unless at least one departure time was produced, so an empty
            // builder means no text.
            if (departureTimesText.length() > 0) {
                // The first line names the journey of the selected pair, which may be an
                // alternative rather than the entered section.
                builder.append(
                        context.getString(
                                R.string.haf_kids_navigate_enter_station_additional_text_line_1,
                                journeyStopPairs.get(selectedIndex).first.getName() // Product to catch
                        )
                );

                builder.append(departureTimesText);

                Platform platform = null;
                if (selectedIndex < journeyStopPairs.size()) {
                    platform = journeyStopPairs.get(selectedIndex).second.getDeparturePlatform();
                }
                // The platform line is added only when the selected departure stop has a platform;
                // its long id is lowercased and passed along with the platform name.
                if (platform != null) {
                    builder.append(Html.fromHtml(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_3,
                            StringUtils.getLongIdForPlatform(platform, context).toLowerCase(),
                            platform.getName())));
                }
            }
        }

        return builder;
    }

    /**
     * Appends the product's long icon text and covers it with a SignetSpan, so it draws as a
     * signet using the product's colors and background, config-driven bold text and small top and
     * bottom margins.
     */
    private void appendProductSignet(@NonNull SpannableStringBuilder builder, @NonNull Product product) {
        ProductResourceProvider productResourceProvider = new ProductResourceProvider(context, product);
        String signetText = product.getIcon().getLongText();
        SignetPainter.SignetSpec signetSpec = new SignetPainter.SignetSpec(context);
        signetSpec.setColors(
                productResourceProvider.getBackgroundColor(),
                productResourceProvider.getForegroundColor(),
                productResourceProvider.getBorderColor()
        );
        signetSpec.setBackgroundResource(productResourceProvider.getBackgroundResourceKey());
        signetSpec.setBoldText(TalnolorConfig.getInstance().getBool("PRODUCT_SIGNETS_BOLD_TEXT", false));
        signetSpec.setMargins(0, context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_mini), 0, context.getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_mini));
        SignetSpan signetSpan = new SignetSpan(context, signetSpec, null);

        int startIndex = builder.length();
        builder.append(signetText);
        // Exclusive-exclusive bounds keep text appended later, such as the separating space,
        // outside this signet.
        builder.setSpan(signetSpan, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    @NonNull
    public CharSequence getAlternativesButtonSignets(JourneyConSection enterSection) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Without a frequency or its journey list, the result is empty.
        JourneyFrequency frequency = enterSection.getFrequency();
        if (frequency != null && frequency.getJourneys() != null) {
            List<Journey> journeys = frequency.getJourneys();

            List<String> productLongDescriptions = new ArrayList<>();
            // Seeding the list with the entered section's own product keeps that product out of
            // the signets, and later duplicates are skipped by long text. Example: entered A with
            // alternatives A, B, B, C gives signets B and C, separated by one space.
            productLongDescriptions.add(enterSection.getIcon().getLongText());

            for (Journey journey : journeys) {
                if (!productLongDescriptions.contains(journey.getIcon().getLongText())) {
                    productLongDescriptions.add(journey.getIcon().getLongText());

                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    appendProductSignet(builder, journey);
                }
            }
        }
        return builder;
    }

    /**
     * Joins the departure time of every pair in list order, separated by the divider string, and
     * bolds the entry at index.
     */
    @NonNull
    private CharSequence buildDepartureTimesText(@NonNull Context context, @NonNull JourneyConSection enterSection,
                                                 @NonNull List<Pair<Journey, Stop>> journeyStopPairs, int index) {
        SpannableStringBuilder departureTimesBuilder = new SpannableStringBuilder();
        for (int i = 0; i < journeyStopPairs.size(); i++) {
            if (departureTimesBuilder.length() > 0) {
                departureTimesBuilder.append(context.getString(de.talnolor.android.R.string.haf_frequency_alternative_divider));
            }

            Stop stop = journeyStopPairs.get(i).second;

            int timeInMin = stop.getDepartureTime();
            int rtTimeInMin = stop.getRtDepartureTime();
            boolean hasScheduledTime = stop.hasDepartureApproxDelay();
            boolean isCancelled = stop.isDepartureCanceled();
            int daysInt = enterSection.getDepartureDate().getDaysInt();
            // The reference day is set on the shared formatter before each call, so every time is
            // formatted against the entered section's departure day.
            realtimeFormatter.setCountdownReferenceDays(daysInt);
            Spannable schedule = realtimeFormatter.getFormattedTime(timeInMin, rtTimeInMin, hasScheduledTime, isCancelled, stop.getDepartureDelayColor());
            if (i == index) {
                schedule.setSpan(new StyleSpan(Typeface.BOLD), 0, schedule.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            departureTimesBuilder.append(schedule);
        }
        return departureTimesBuilder;
    }

    @NonNull
    private List<Pair<Journey, Stop>> buildJourneyStopPairs(@Nullable JourneyConSection enterSection) {
        List<Pair<Journey, Stop>> journeyStopPairs = new ArrayList<>();
        if (enterSection != null) {
            journeyStopPairs.add(new Pair<Journey, Stop>(enterSection, enterSection.getDepartureStop()));

            JourneyFrequency frequency = enterSection.getFrequency();
            if (frequency != null && frequency.getJourneys() != null) {
                List<Journey> journeys = frequency.getJourneys();
                for (int i = 0; i < journeys.size(); i++) {
                    Journey journey = journeys.get(i);
                    StopSequence allStops = journey.getAllStops();
                    if (allStops != null && allStops.getStopCount() != 0) {
                        journeyStopPairs.add(new Pair<Journey, Stop>(journey, allStops.getStop(0)));
                    }
                }
            }
        }
        return journeyStopPairs;
    }

    /**
     * Returns the first pair whose departure minutes, taken from the stop's time on the reference
     * day, are above 0 and not earlier than the current minutes; otherwise returns -1. Example:
     * now 845 with pairs at 840 and 850 picks index 1.
     */
    private int findNextDepartureIndex(@NonNull List<Pair<Journey, Stop>> journeyStopPairs, int referenceDays) {
        int minutesOfDay = new MyCalendar().getTimeInMinutes();
        for (int i = 0; i < journeyStopPairs.size(); i++) {
            Stop stop = journeyStopPairs.get(i).second;
            int departureMinutesOfDay = new MyCalendar(referenceDays, DataUtils.getStopTime(stop, true)).getTimeInMinutes();
            if (departureMinutesOfDay > 0 && departureMinutesOfDay >= minutesOfDay) {
                return i;
            }
        }
        return -1;
    }
}
