/*
 * Footer row of the station table holding the later label, a footer message adapter, a visibility
 * flag and a combined note text. Callers set four boolean note flags through setters that go
 * through setFlagIfChanged. noteText is a MediatorLiveData watching all four flags and rebuilds
 * the note through updateNote on each change. noteVisible derives from noteText and is true only
 * for a non-empty note. Clicks are forwarded to an optional map listener.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.StopList;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.StringUtils;

/**
 * Footer entry of the station table holding the notes and the footer messages
 */
public class StationTableFooter implements StationTableEntry2 {

    public final Context context;
    public final MutableLiveData<AbstractItemAdapter> footerItem = new MutableLiveData<>();
    public final MutableLiveData<Boolean> footerVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> realtimeEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dayOfSearch = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notOnDay = new MutableLiveData<>();
    public final MutableLiveData<Boolean> realtimeNote = new MutableLiveData<>();
    public final MediatorLiveData<CharSequence> noteText = new MediatorLiveData<>();
    /**
     * Transformations.map reruns hasText on every noteText value, so visibility follows the note
     * without a separate setter.
     */
    public final LiveData<Boolean> noteVisible = Transformations.map(noteText, text -> hasText(text));
    public final View.OnClickListener clickListener;
    public final MessageItemClickListener scrollListener;
    public final CharSequence laterLabel;


    public StationTableFooter(Context context, View.OnClickListener mapClickListener, boolean isDeparture) {
        this.context = context;
        this.clickListener = mapClickListener;
        this.scrollListener = new MessageItemClickListener(context);

        // A MediatorLiveData only runs these callbacks while it has an active observer, so the
        // note is first built once the view observes noteText.
        noteText.addSource(realtimeEnabled, this::onRealtimeChanged);
        noteText.addSource(dayOfSearch, this::onDayChanged);
        noteText.addSource(notOnDay, this::onNotOnDayChanged);
        noteText.addSource(realtimeNote, this::onRealtimeNoteChanged);
        laterLabel = context.getString(isDeparture ? R.string.haf_later_departures : R.string.haf_later_arrivals);
    }

    public static Boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_overview_footer;
    }

    /**
     * Sets the value only when it differs or is still unset, which avoids notifying observers for
     * repeated values. For example, setting realtimeEnabled to true twice runs updateNote once.
     */
    public final void setFlagIfChanged(MutableLiveData<Boolean> current, boolean flag) {
        if (current.getValue() == null || current.getValue() != flag) {
            current.setValue(flag);
        }
    }

    /**
     * Each of the four source callbacks ignores its argument and rebuilds the note from the
     * current values of all flags.
     */
    private void onRealtimeChanged(Boolean realtimeEnabled) {
        updateNote();
    }

    private void onDayChanged(Boolean dayOfSearch) {
        updateNote();
    }

    private void onNotOnDayChanged(Boolean notOnDay) {
        updateNote();
    }

    private void onRealtimeNoteChanged(Boolean realtimeNote) {
        updateNote();
    }

    public LiveData<CharSequence> getNoteLiveData() {
        return noteText;
    }

    public LiveData<AbstractItemAdapter> getFooterItemLiveData() {
        return footerItem;
    }

    public CustomListView.OnItemClickListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Unlike getNoteLiveData, this returns StringUtils.getNoteText, not the note built by
     * updateNote.
     */
    public CharSequence getNoteText() {
        return StringUtils.getNoteText(context);
    }

    public CharSequence getLaterLabel() {
        return laterLabel;
    }

    public LiveData<Boolean> getNoteVisibleLiveData() {
        return noteVisible;
    }

    public LiveData<Boolean> getFooterVisibleLiveData() {
        return footerVisible;
    }

    public void onClick(View view) {
        // The map listener is optional; without one a click does nothing.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setRealtimeEnabled(boolean realtimeEnabled) {
        setFlagIfChanged(this.realtimeEnabled, realtimeEnabled);
    }

    public void setRealtimeNoteFlags(boolean notOnDay, boolean realtimeNote) {
        setFlagIfChanged(this.notOnDay, notOnDay);
        setFlagIfChanged(this.realtimeNote, realtimeNote);
    }

    public void setDayOfSearch(boolean dayOfSearch) {
        setFlagIfChanged(this.dayOfSearch, dayOfSearch);
    }

    public void setFooterVisible(boolean footerVisible) {
        setFlagIfChanged(this.footerVisible, footerVisible);
    }

    public void setFooterJourney(StopList firstStop) {
        // A new adapter is created on each call and replaces the previous one in footerItem.
        footerItem.setValue(new LocationListAdapter<>(context, MessageMapping.getInstance(context).getContainer("StationBoardFooter"), firstStop));
    }

    public final void updateNote() {
        CharSequence notOnDayText = "";
        // The not-on-day line needs both notOnDay and dayOfSearch to be true; an unset flag counts
        // as false.
        if (notOnDay.getValue() != null && notOnDay.getValue() && dayOfSearch.getValue() != null && dayOfSearch.getValue()) {
            notOnDayText = GeneralStationTableUtils.getIsNotOnDaySymbol(context) + context.getString(R.string.haf_note_day_of_search);
        }
        CharSequence realTimeNote = notOnDayText;
        // The realtime line needs realtimeNote to be true plus either realtimeEnabled or the
        // REAL_ICON delayed time format. For example, realtimeEnabled false with REAL_ICON and
        // realtimeNote true still adds the line.
        if (((this.realtimeEnabled.getValue() != null && this.realtimeEnabled.getValue()) || MainConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) && realtimeNote.getValue() != null && realtimeNote.getValue()) {
            // A line break is added only when the not-on-day line is present, so a realtime note
            // on its own has no leading newline.
            realTimeNote = TextUtils.concat(notOnDayText, !TextUtils.isEmpty(notOnDayText) ? "\n" : "", StringUtils.getRealTimeNoteText(context));
        }

        // The note is set even when it is empty, which makes noteVisible false.
        this.noteText.setValue(realTimeNote);
    }
}
