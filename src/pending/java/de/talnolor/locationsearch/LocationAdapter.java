/*
 * Shows location search suggestions in a RecyclerView, either as LocationView rows or as one error
 * row that replaces the whole list. Callers push state in through setPattern, setSuggestions,
 * setErrorMessage and setCurrentGeoPosition; setSuggestions rebuilds the list and prepends fixed
 * entries such as current position, NFC or QR input when the pattern is empty. Binding turns each
 * Suggestion into a LocationSearchViewModel, bolds the title parts that match the pattern and
 * darkens the divider under the last history entry before other results. Instances come only from
 * Builder, whose flags decide which fixed entries may appear.
 */
package de.talnolor.locationsearch;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.input.nfc.NfcTagListener;
import de.talnolor.input.parser.QrCodeResultParserFactory;
import de.talnolor.input.qrcode.QrCodeReaderFactory;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationSearchViewModel;
import de.talnolor.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Replaced on every setSuggestions call; while it is still null, getItemCount reports 0.
     */
    private SuggestionList suggestions;

    /**
     * Read by setSuggestions to decide whether fixed entries are added, and by each bind to decide
     * which title parts are bolded.
     */
    private String pattern;

    /**
     * Read at click time rather than bind time, so replacing it also affects rows that are already
     * bound.
     */
    EntryClickListener entryClickListener;
    /**
     * Handed to every row's view model on bind; updated through setCurrentGeoPosition.
     */
    GeoPoint currentPosition;
    /**
     * Together with a non-null errorMessage this switches the adapter to a single error row; it
     * starts as true, so a message shows as soon as one is set.
     */
    private boolean errorMessageVisible = true;

    private String errorMessage;

    /**
     * Copied from the Builder once and fixed for the adapter's lifetime; they gate the entries
     * added by addFixedEntries.
     */
    private final boolean currentPositionEnabled;
    private final boolean locationsNearbyEnabled;
    private final boolean nearbyJourneyEnabled;
    private final boolean mapInputEnabled;
    private final boolean poiNearbyEnabled;
    private final boolean calendarEnabled;
    /**
     * Also matches the zero-length runs between words; highlightMatches skips those empty matches.
     */
    private Pattern wordPattern = Pattern.compile("(\\w*)");

    public interface EntryClickListener {
        void onLocationClicked(@NonNull Location item, int pos);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        private final LocationView locationView;

        /**
         * Create a new instance of {@link LocationViewHolder} with the passed view.
         */
        public LocationViewHolder(@NonNull LocationView itemView) {
            super(itemView);
            this.locationView = itemView;
        }

        /**
         * The position is captured at bind time; every setter calls notifyDataSetChanged, so rows
         * are rebound with fresh positions after a change.
         */
        private void bind(int pos, @NonNull LocationSearchViewModel viewModel) {
            locationView.setViewModel(viewModel);
            locationView.setOnClickListener(v -> {
                // With no listener set, a click does nothing.
                if (entryClickListener != null) {
                    entryClickListener.onLocationClicked(viewModel.getLocation(), pos);
                }
            });
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        /**
         * Create a new instance of {@link ErrorViewHolder} with the passed view.
         */
        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            // The id comes from the common module's R, while the layout inflated in
            // createErrorView comes from the app's R.
            textView = itemView.findViewById(de.talnolor.common.R.id.text_error_message);
        }

        public void setMessage(@Nullable CharSequence message) {
            textView.setText(message);
        }
    }

    /**
     * The builder's currentTripEnabled becomes nearbyJourneyEnabled and poiNearbyInputEnabled
     * becomes poiNearbyEnabled.
     */
    private LocationAdapter(Builder builder) {
        context = builder.context;
        // Location names can repeat across entries, so item ids are not stable.
        setHasStableIds(false);

        this.currentPositionEnabled = builder.currentPositionEnabled;
        this.locationsNearbyEnabled = builder.locationsNearbyEnabled;
        this.nearbyJourneyEnabled = builder.currentTripEnabled;
        this.mapInputEnabled = builder.mapInputEnabled;
        this.poiNearbyEnabled = builder.poiNearbyInputEnabled;
        this.calendarEnabled = builder.calendarEnabled;
    }

    /**
     * Replaces the whole list: a new SuggestionList first gets the fixed entries, only when the
     * pattern is null or empty, then the given suggestions. Call setPattern before this, because
     * the pattern read here decides about the fixed entries. Example: with pattern "" and NFC
     * available, the list starts with the current-position entry and the NFC entry, followed by
     * the results.
     */
    public void setSuggestions(@Nullable SuggestionList suggestions) {
        this.suggestions = new SuggestionList(context);
        if (pattern == null || pattern.isEmpty()) {
            addFixedEntries();
        }
        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    /**
     * A non-null message hides all suggestions while errorMessageVisible is true; passing null
     * brings the list back.
     */
    public void setErrorMessage(@Nullable String message) {
        this.errorMessage = message;
        notifyDataSetChanged();
    }

    /**
     * Hides or shows a message without clearing it; setting true again shows the stored message.
     */
    public void setErrorMessageVisible(boolean errorMessageVisible) {
        this.errorMessageVisible = errorMessageVisible;
        notifyDataSetChanged();
    }

    public void setEntryClickListener(@Nullable EntryClickListener entryClickListener) {
        this.entryClickListener = entryClickListener;
    }

    /**
     * Appends fixed entries in this order: current position, locations nearby, nearby journey,
     * map, POIs nearby, NFC, QR, calendar. Most need their builder flag and some also a config
     * switch; NFC and QR depend only on device support, not on any builder flag.
     */
    private void addFixedEntries() {
        if (currentPositionEnabled) {
            // Entries without their own icon are plain Locations holding a name and a type code,
            // added with origin FIXED.
            Location currentPositionLocation = new Location(context.getString(de.talnolor.android.R.string.haf_current_position));
            currentPositionLocation.setType(98);
            suggestions.add(currentPositionLocation, Suggestion.Origin.FIXED);
        }
        if (locationsNearbyEnabled && TalnolorConfig.getInstance().getBool("SLV_NEARBY_IN_LIST", true)) {
            Location nearbyLocations = new Location(context.getString(de.talnolor.common.R.string.haf_locationadapter_nearby_location));
            nearbyLocations.setType(96);
            suggestions.add(nearbyLocations, Suggestion.Origin.FIXED);
        }
        if (nearbyJourneyEnabled) {
            Location nearbyJourney = new Location(context.getString(de.talnolor.common.R.string.haf_locationadapter_nearby_journey));
            nearbyJourney.setType(97);
            suggestions.add(nearbyJourney, Suggestion.Origin.FIXED);
        }
        // The map entry needs three conditions at once: the builder flag, the
        // LOCATION_SEARCH_SELECT_FROM_MAP switch and a non-tablet layout.
        if (mapInputEnabled) {
            if (TalnolorConfig.getInstance().getBool("LOCATION_SEARCH_SELECT_FROM_MAP", false)) {
                if (!AppUtils.isTabletLayout) {
                    Location fromMap = new Location(context.getString(de.talnolor.common.R.string.haf_location_search_map));
                    fromMap.setType(105);
                    suggestions.add(fromMap, Suggestion.Origin.FIXED);
                }
            }
        }
        if (poiNearbyEnabled && TalnolorConfig.getInstance().getBool("LOCATION_SEARCH_POI_NEARBY", false)) {
            Location nearbyPois = new Location(context.getString(de.talnolor.common.R.string.haf_location_poi_nearby));
            nearbyPois.setType(95);
            suggestions.add(nearbyPois, Suggestion.Origin.FIXED);
        }
        // NFC, QR and calendar entries are built as full Suggestion objects so they carry their
        // own icon drawable.
        if (NfcTagListener.isNFCAvailable(context)) {
            Location nfd = new Location(context.getString(de.talnolor.common.R.string.haf_locationadapter_nfc));
            nfd.setType(103);
            Suggestion nfcSuggestion = new Suggestion(nfd.getName(), null,
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_nfc), nfd,
                    Suggestion.Origin.FIXED, -1);
            suggestions.add(nfcSuggestion);
        }
        // A QR reader is created only to ask whether QR scanning is supported, on each rebuild
        // with an empty pattern.
        if (QrCodeReaderFactory.createQrCodeReader(context, null, QrCodeResultParserFactory.createLocationParser(context, null, 0))
                .isQrSupported()) {
            Location qr = new Location(context.getString(de.talnolor.common.R.string.haf_locationadapter_qr));
            qr.setType(104);
            Suggestion qrSuggestion = new Suggestion(qr.getName(), null,
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_qrcode), qr,
                    Suggestion.Origin.FIXED, -1);
            suggestions.add(qrSuggestion);
        }
        if (calendarEnabled && TalnolorConfig.getInstance().getBool("LOCATION_SEARCH_CALENDAR_INPUT", false)) {
            Location calender = new Location(context.getString(de.talnolor.common.R.string.haf_locationadapter_calendar_location));
            calender.setType(106);
            Suggestion calSuggestion = new Suggestion(calender.getName(), null,
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_date), calender,
                    Suggestion.Origin.FIXED, -1);
            suggestions.add(calSuggestion);
        }
    }

    /**
     * Does not refresh the list; the new pattern takes effect at the next setSuggestions call or
     * rebind.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public int getItemCount() {
        // The error row replaces everything, so the count is exactly 1 no matter how many
        // suggestions exist.
        if (errorMessageVisible && errorMessage != null) {
            return 1;
        }
        else if (suggestions == null) {
            return 0;
        }
        else {
            return suggestions.size();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The types come from getItemViewType: 2 for the error row, 1 for a suggestion row.
        switch (viewType) {
            case 2:
                return new ErrorViewHolder(createErrorView(parent));
            case 1:
                LocationView view = new LocationView(parent.getContext());
                // The view is created in code, not inflated, so it needs explicit layout params to
                // fill the row's width.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new LocationViewHolder(view);
            default:
                throw new IllegalArgumentException("Unsupported viewType " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            // A null here means the position is past the end of the list, which this adapter
            // treats as inconsistent contents and throws.
            Suggestion suggestion = (Suggestion) getSuggestionAt(position);
            if (suggestion == null) {
                throw new RuntimeException("Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
            }

            LocationSearchViewModel viewModel = new LocationSearchViewModel(context, suggestion.location);
            viewModel.setTitleText(highlightMatches(suggestion.title));
            viewModel.setCurrentPosition(currentPosition);
            viewModel.setLocation(suggestion.location);
            viewModel.setFromHistory(suggestion.fromHistory);
            viewModel.setIcon(suggestion.icon);
            viewModel.setSubtitleText(getSubtitle(suggestion));

            // Marks a history entry directly followed by a non-history one. Example: with
            // positions 0 and 1 from history and 2 from online, position 1 gets the dark divider,
            // while position 0 and the last row keep the normal one.
            final boolean suggestionFromHistoryAndFollowedByNonHistory =
                    suggestion.fromHistory &&
                            position < suggestions.size() - 1 &&
                            !((Suggestion) suggestions.get(position + 1)).fromHistory;

            viewModel.setDividerBottomBackground(suggestionFromHistoryAndFollowedByNonHistory ?
                    de.talnolor.style.R.color.haf_divider_dark : de.talnolor.style.R.color.haf_divider);

            locationViewHolder.bind(position, viewModel);
        }
        else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).setMessage(errorMessage);
        }
    }

    /**
     * @return 2 for the error message view, 1 for a suggestion
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the error state, never on the position, so all rows share one
        // type at any time.
        if (errorMessageVisible && errorMessage != null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are off, so this id is not used for identity; suggestions get the hash of
        // their location name, which gives equal ids for equal names.
        if (getItemViewType(position) == 2) {
            return -1;
        } else {
            return ((Suggestion) suggestions.get(position)).location.getName().hashCode();
        }
    }

    private String getSubtitle(Suggestion suggestion) {
        return suggestion.subtitle;
    }

    private View createErrorView(ViewGroup parent) {
        // The tag lets other code find this view with findViewWithTag.
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_locationsearch_error, parent, false);
        view.setTag("errorview");
        return view;
    }

    /**
     * Bolds each word of the name that starts with a pattern word, for the length of that pattern
     * word; matching uses the lowercased name, but the spans go on the original text. Example:
     * pattern "ber ha" and name "Berlin Hbf" give pattern words "ber" and "ha"; "berlin" at offset
     * 0 gets bold from 0 to 3, and "hbf" starts with neither word.
     */
    private CharSequence highlightMatches(String name) {
        // A null name, or a null or blank pattern, returns the name without spans.
        if (name == null || pattern == null || pattern.trim().length() == 0) {
            return name;
        } else {
            SpannableString spannableString = new SpannableString(name);
            String lowercaseName = name.toLowerCase();
            String[] patternWords = pattern.toLowerCase().split("\\W");
            Matcher m = wordPattern.matcher(lowercaseName);
            while (m.find()) {
                // Skips the empty matches that (\w*) yields between words.
                if (m.group().trim().length() > 0) {
                    for (String word : patternWords) {
                        // Several pattern words may match one name word; each sets its own span,
                        // all starting at that word's start.
                        if (m.group().startsWith(word)) {
                            int offset = m.start(0);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), offset, offset + word.length(), 0);
                        }
                    }
                }
            }
            return spannableString;
        }
    }

    @Nullable
    private Object getSuggestionAt(int position) {
        // Past the end this returns null instead of throwing, so callers can test for it.
        if (position < suggestions.size()) {
            return suggestions.get(position);
        } else {
            return null;
        }
    }

    public boolean isFromHistory(int position) {
        Suggestion suggestion = (Suggestion) getSuggestionAt(position);
        // Positions past the end count as not from history.
        return suggestion != null && suggestion.fromHistory;
    }

    public void setCurrentGeoPosition(GeoPoint currentPosition) {
        // The update is posted to the UI thread, so callers on other threads can use it; the field
        // write and the refresh happen together there.
        AppUtils.runOnUiThread(() -> {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        });
    }

    /**
     * Simple builder which is used for creating {@link LocationAdapter} instances.
     */
    public static class Builder {
        /**
         * The setters return void, so calls cannot be chained.
         */
        final Context context;
        /**
         * Current position, calendar, locations nearby and POIs nearby default to on; map input
         * and current trip default to off.
         */
        boolean currentPositionEnabled = true;

        boolean calendarEnabled = true;

        boolean locationsNearbyEnabled = true;

        boolean poiNearbyInputEnabled = true;

        boolean mapInputEnabled;

        boolean currentTripEnabled;

        /**
         * Create a new {@link LocationAdapter} {@link Builder} with the given context
         *
         * @param context The given context
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Whether to include the "current position" element.
         *
         * @param currentPositionEnabled if the current position element should be included
         */
        public void setCurrentPositionEnabled(boolean currentPositionEnabled) {
            this.currentPositionEnabled = currentPositionEnabled;
        }

        /**
         * Whether to include the calendar element if enabled
         *
         * @param calendarEnabled if the calendar element should be included
         */
        public void setCalendarEnabled(boolean calendarEnabled) {
            this.calendarEnabled = calendarEnabled;
        }

        /**
         * Whether to include the "locations nearby" element
         *
         * @param locationsNearbyEnabled if the "locations nearby" element should be included
         */
        public void setLocationsNearbyEnabled(boolean locationsNearbyEnabled) {
            this.locationsNearbyEnabled = locationsNearbyEnabled;
        }

        /**
         * Whether to include the "poi nearby" element if enabled
         *
         * @param poiNearbyInputEnabled if the element should be included
         */
        public void setPoiNearbyInputEnabled(boolean poiNearbyInputEnabled) {
            this.poiNearbyInputEnabled = poiNearbyInputEnabled;
        }

        /**
         * Whether to include the map input element.
         *
         * @param mapInputEnabled if the map input element should be included if it is enabled
         */
        public void setMapInputEnabled(boolean mapInputEnabled) {
            this.mapInputEnabled = mapInputEnabled;
        }

        /**
         * Whether to include the "current trip" element if enabled.
         *
         * @param currentTripEnabled if the current trip should be included if it is enabled
         */
        public void setCurrentTripEnabled(boolean currentTripEnabled) {
            this.currentTripEnabled = currentTripEnabled;
        }

        /**
         * Create a new instance of {@link LocationAdapter} with the current input from this {@link Builder}.
         *
         * @return a new {@link LocationAdapter}
         */
        public LocationAdapter build() {
            // The adapter copies the flags now; changing the builder afterwards does not affect
            // it.
            return new LocationAdapter(this);
        }
    }
}
