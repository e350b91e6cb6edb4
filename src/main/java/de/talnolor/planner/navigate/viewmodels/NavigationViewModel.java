/*
 * Holds the display state of one navigation row: texts, icon, product, flags and two LiveData
 * texts, plus a RecyclerView adapter and a message list adapter. Subclasses fill the fields in
 * their constructors and may call loadConnectionDetails. That method creates both adapters for a
 * section and, when the section has a GIS context but no segments, refreshes its GIS data
 * asynchronously. The success path, the error path and the no-refresh case all end in postWarning.
 * postWarning publishes the given text to warningText only once both adapters exist and hold items
 * between them.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.ConSection;
import de.talnolor.data.GisData;
import de.talnolor.data.Journey2;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Product;
import de.talnolor.net.hci.GisUtilsKt;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;

import java.util.List;

import kotlin.Unit;

public abstract class NavigationViewModel {

    public CharSequence title;
    public boolean expanded;
    //Line/Section icon
    public Drawable icon = null;
    public CharSequence originName = null;
    public CharSequence departureTime = null;
    public CharSequence destinationName = null;
    public CharSequence arrivalTime = null;
    public CharSequence realtimeInfo = null;
    /**
     * Both start null; hasDelayText and hasWarningText test for non-null values.
     */
    public final MutableLiveData<CharSequence> delayText = new MutableLiveData<>(null);
    public final MutableLiveData<CharSequence> warningText = new MutableLiveData<>(null);
    public Product journey = null;
    public String journeyId = null;
    /**
     * Raw adapter, set by loadConnectionDetails or by subclass createAdapter overrides.
     */
    public RecyclerView.Adapter adapter = null;
    public AbstractItemAdapter<MessageHolder> listAdapter = null;
    public boolean visible = false;
    public boolean loading = false;
    public boolean failed = false;

    /**
     * Stores the loaded GIS data on the section before notifying, so rebinding adapters read the
     * new data. It returns Unit to fit the Kotlin callback.
     */
    private Unit onDataLoaded(ConSection con, CharSequence duration, GisData gisData) {
        con.setGisData(gisData);
        refreshAdapter(duration);
        return Unit.INSTANCE;
    }

    /**
     * The error is dropped; the adapters are still refreshed and the warning is still offered.
     */
    private Unit onDataError(CharSequence duration, Throwable err) {
        refreshAdapter(duration);
        return Unit.INSTANCE;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasDelayText() {
        return delayText.getValue() != null;
    }

    public boolean hasOriginName() {
        return originName != null;
    }

    public boolean hasWarningText() {
        return warningText.getValue() != null;
    }

    public void updateTitle() {
        //override if necessary
    }

    public void setVisible(boolean flag) {
        this.visible = flag;
    }

    public void setExpanded(boolean flag) {
        this.expanded = flag;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    // Posts the warning only if the adapters together hold any items
    public final void postWarning(CharSequence duration) {
        // Both adapters must exist; if either is null, nothing is posted even when the other holds
        // items. Example: 0 walk rows plus 2 message rows sum to 2, so the text is posted.
        if (adapter == null || listAdapter == null) {
            return;
        }
        if (adapter.getItemCount() + listAdapter.getCount() > 0) {
            // postValue delivers on the main thread, so this may be called from the async
            // callbacks.
            warningText.postValue(duration);
        }
    }

    public final void refreshAdapter(CharSequence duration) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataChanged();
        }
        postWarning(duration);
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDestinationName() {
        return destinationName;
    }

    public CharSequence getArrivalTime() {
        return arrivalTime;
    }

    public List<Journey2> getUniqueStops() {
        return null;
    }

    /**
     * The default returns the existing adapter, which may be null.
     */
    public RecyclerView.Adapter createAdapter(Context context, LifecycleOwner viewLifecycleOwner) {
        return adapter;
    }

    public CharSequence getRealtimeInfo() {
        return realtimeInfo;
    }

    public CharSequence getDepartureTime() {
        return departureTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    public AbstractItemAdapter<MessageHolder> getListAdapter() {
        return listAdapter;
    }

    public Product getJourney() {
        return journey;
    }

    public LiveData<CharSequence> getDelayText() {
        return delayText;
    }

    public CharSequence getOriginName() {
        return originName;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public LiveData<CharSequence> getWarningText() {
        return warningText;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void loadConnectionDetails(final Context context, final ConSection connection, CharSequence duration) {

        // Each call replaces both adapters, so earlier adapter instances are no longer referenced
        // here.
        listAdapter = new LocationListAdapter<>(context, MessageMapping.getInstance(context).getContainer("NavigateGis"),null);
        listAdapter.setItem(connection);

        adapter = new NavigateWalkAdapter(connection);

        GisData gisData = connection.getGisData();
        // getGisData must not return null here. The refresh runs only when a GIS context exists
        // but no segments are loaded yet; otherwise the warning is checked at once.
        if (gisData.hasGisContext() && gisData.getSegments().isEmpty()) {
            GisUtilsKt.refreshAsync(gisData, context,
                    data -> onDataLoaded(connection, duration, data),
                    (error) -> onDataError(duration, error));
        } else {
            postWarning(duration);
        }
    }

    public boolean hasDestinationName() {
        return destinationName != null;
    }

    public boolean hasArrivalTime() {
        // Unlike the other has checks, an empty arrival time also counts as absent.
        return arrivalTime != null && arrivalTime.length() > 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasRealtimeInfo() {
        return realtimeInfo != null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasDepartureTime() {
        return departureTime != null;
    }

    public boolean hasIcon() {
        return icon != null;
    }
}
