/*
 * Supplies data-binding values for a home dashboard card that shows one journey section of the
 * navigated connection: an instruction line and a location line. Setters store the section index,
 * navigation manager, next stop index, follow-up flag and current time, and raise change
 * notifications so bound views re-read the getters. Most text turns on isAfterSectionStart. Before
 * the section begins, the card shows a countdown and the departure stop; afterwards it shows the
 * stops left, the remaining time and the arrival stop. A follow-up section is always treated as
 * not yet started.
 */
package de.talnolor.navigation.view.model;

import android.content.Context;
import android.content.res.Resources;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.DataUtils;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.NavigationManager;
import de.talnolor.navigation.utils.NavigateTextFormatter;
import de.talnolor.ui.span.CenteredImageSpan;
import de.talnolor.ui.span.SignetSpan;
import de.talnolor.utils.StringUtils;

public class HomeNaviagationSegmentViewModel extends ProductLineModel {

    /**
     * -1 means no index is set, and isAfterSectionStart then falls back to comparing times.
     */
    private int sectionIndex = -1;
    private boolean showsFollowUpSection = false;
    private int nextStopIndex;
    private MyCalendar currentTime = new MyCalendar();

    private NavigationManager navigationManager;

    public HomeNaviagationSegmentViewModel(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setSection(@Nullable JourneyConSection section) {
        super.setSection(section);
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
        notifyChange();
    }

    public void setNavigationManager(@Nullable NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
        notifyChange();
    }

    public void setNextStopIndex(int nextStopIndex) {
        // Notifies only when the value changes, and only for the given property id rather than
        // every binding.
        if (this.nextStopIndex != nextStopIndex) {
            this.nextStopIndex = nextStopIndex;
            notifyPropertyChanged(30);
        }
    }

    public void setShowsFollowUpSection(boolean showsFollowUpSection) {
        if (this.showsFollowUpSection != showsFollowUpSection) {
            this.showsFollowUpSection = showsFollowUpSection;
            notifyChange();
        }
    }

    public void setCurrentTime(@NonNull MyCalendar currentTime) {
        // Compared by millisecond value rather than by reference, so passing an equal time causes
        // no rebinding.
        if (this.currentTime.getTimeInMillis() != currentTime.getTimeInMillis()) {
            this.currentTime = currentTime;
            notifyPropertyChanged(30);
            notifyPropertyChanged(4);
        }
    }

    @Bindable
    public boolean isSectionVisible() {
        return getSection() != null;
    }

    @Bindable
    @Nullable
    public CharSequence getInstructionText() {
        if (getSection() != null && navigationManager != null && navigationManager.getConnection() != null) {
            // Before the section starts, and only when it is not a follow-up section, the card
            // shows the wrapped countdown to this section's start.
            if (!showsFollowUpSection && !isAfterSectionStart()) {
                NavigateTextFormatter timeFormatter = new NavigateTextFormatter(getContext(), navigationManager.getConnection());
                return timeFormatter.getWrappedCountdownUntilSectionStart(sectionIndex, currentTime);
            } else {
                int stopCount = getSection().getStopCount();
                String rest = formatDuration(NavigationUtils.getDurationRemainingInSection(getSection(), currentTime, isAfterSectionStart()));
                int stops;
                // Before boarding, this counts every stop after the departure, so 5 stops gives 4;
                // once under way, it counts from the next stop, so 5 stops with next index 2 gives
                // 3.
                if (!isAfterSectionStart()) {
                    stops = stopCount - 1;
                } else {
                    stops = stopCount - nextStopIndex;
                }
                // stops both selects the plural form and is the first format argument, with the
                // remaining duration text second.
                return getContext().getResources().getQuantityString(showsFollowUpSection ? R.plurals.haf_home_module_dashboard_ride_x_stops_followup : R.plurals.haf_home_module_dashboard_ride_x_stops, stops, stops, rest);
            }
        }
        return null;
    }

    /**
     * Splits minutes into hours and remainder: 135 gives the hours text with 2 and 15, 45 gives
     * the minutes text, and 0 gives an empty string.
     */
    private String formatDuration(int minutes) {
        Resources resources = getContext().getResources();
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return resources.getString(R.string.haf_home_module_dashboard_duration_hours, hours, minutes);
        } else if (minutes > 0) {
            return resources.getString(R.string.haf_home_module_dashboard_duration_minutes, minutes);
        }
        return "";
    }

    @Bindable
    public CharSequence getLocationText() {
        if (getSection() != null) {
            // After the start, the card names the arrival stop and uses the to-template; before
            // it, the card names the departure stop and uses the from-template.
            String location = isAfterSectionStart()
                    ? getSection().getArrivalStop().getLocation().getName()
                    : getSection().getDepartureStop().getLocation().getName();
            String platform = getPlatformText();
            // The template is parsed as HTML, so markup in the resource string becomes spans in
            // the result.
            Spanned locationLine = Html.fromHtml(getContext().getString(isAfterSectionStart() ? R.string.haf_home_module_dashboard_location_to : R.string.haf_home_module_dashboard_location_from, location, platform));

            SpannableStringBuilder builder = new SpannableStringBuilder(locationLine);
            builder.append(" ").append(getProductLinePrefixText());
            if (getProductResourceProvider() != null) {
                builder.append(" ");
                // A single space carries the product icon as an image span sized to the small
                // product icon dimension.
                builder.append(" ", new CenteredImageSpan(getContext(), getProductResourceProvider().getDrawableResourceId(), getContext().getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_prod_icon_small_size)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("\u00A0");
                // The line's long text is padded with a space on each side and drawn as a signet
                // in the product's background, foreground and border colours.
                builder.append(" " + getSection().getIcon().getLongText() + " ", new SignetSpan(getContext(), getProductResourceProvider().getBackgroundColor(), getProductResourceProvider().getForegroundColor(), getProductResourceProvider().getBorderColor(), getProductResourceProvider().getBackgroundResourceKey(), false), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            CharSequence destinationText = getDestinationText();
            if (!TextUtils.isEmpty(destinationText)) {
                builder.append(" ");
                builder.append(destinationText);
            }
            return builder;
        }
        return null;
    }

    private boolean isAfterSectionStart() {
        // A follow-up section or a missing section counts as not started.
        if (this.showsFollowUpSection || getSection() == null) {
            return false;
        }
        if (navigationManager != null && sectionIndex >= 0) {
            // With a manager and a set index, the section has started once the manager's current
            // section index reaches this one.
            return navigationManager.getCurrentSectionIndex() >= sectionIndex;
        }
        else {
            MyCalendar sectionStart = new MyCalendar(getSection().getDepartureDate().getDaysInt(), DataUtils.getStopTime(getSection().getDepartureStop(), true));
            // Without a manager or index, the section has started only when the current minute is
            // strictly later than its scheduled departure.
            return currentTime.getTimeInMinutes() > sectionStart.getTimeInMinutes();
        }
    }

    private String getPlatformText() {
        if (getSection() == null) {
            return "";
        }
        String platform = isAfterSectionStart() ? getSection().getArrivalStop().getArrivalPlatform() : getSection().getDepartureStop().getDeparturePlatform();
        String s = StringUtils.formatPlatform(getContext(), platform, de.talnolor.android.R.string.haf_descr_platform);
        // A non-empty platform gets a leading comma so it can follow the location name in the
        // template; an empty one adds nothing.
        return s.length() > 0 ? "," + s : s;
    }

    @Override
    public boolean isProductLineVisible() {
        // The inherited product-line display stays hidden, because the product is shown inline in
        // the location text instead.
        return false;
    }
}
