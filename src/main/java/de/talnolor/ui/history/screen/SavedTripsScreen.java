/*
 * Shows saved trips in a tabbed quick input panel and sends a tracking screen view whenever the
 * user switches tabs. onCreateView configures the panel for saved trips and registers this screen
 * as its tab change listener. It then calls onTabChanged once directly, so the tab shown at start
 * is tracked too. onViewCreated subscribes to the fragment-scoped history view model so that a
 * clicked saved trip opens its details.
 */
package de.talnolor.ui.history.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.ui.history.listener.HistoryClickActions;
import de.talnolor.ui.history.viewmodel.HistoryViewModel2;
import de.talnolor.utils.livedata.EventKt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.TabHostScreen;
import de.talnolor.ui.view.QuickInputPanel;
import de.talnolor.ui.view.TabHostView;

public class SavedTripsScreen extends TabHostScreen implements TabHost.OnTabChangeListener {
    public SavedTripsScreen(TalnolorContext talnolorContext, TalnolorView talnolorView) {
        super(talnolorContext, talnolorView, R.layout.haf_view_quick_input_panel, TabHostView.TabStyle.TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        QuickInputPanel quickInputPanel = ((QuickInputPanel) view.findViewById(de.talnolor.common.R.id.tabhost_history));
        // Turned off before setupForSavedTrips runs, so the setup already sees this setting.
        quickInputPanel.setSaveLastTab(false);
        quickInputPanel.setupForSavedTrips(talnolorContext, getChildFragmentManager());
        quickInputPanel.setOnTabChangeListener(this);
        // The listener was only just registered, so this direct call reports the tab that is
        // already showing.
        onTabChanged(quickInputPanel.getCurrentTabTag());
        return view;
    }

    @Override
    public void onTabChanged(String id) {
        // Only the future and past stored-connection tags are tracked; any other tag does nothing.
        // A null id would throw NullPointerException, because Java cannot switch on a null String.
        switch (id) {
            case "FUTURE_STORED_CONNECTION":
                Webbug.trackScreen(getActivity(), "mytrips-active");
                break;
            case "PAST_STORED_CONNECTION":
                Webbug.trackScreen(getActivity(), "mytrips-ended");
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The history lists hand their clicks to this screen's history view model: a saved trip opens its details.
        HistoryViewModel2 historyViewModel = new ViewModelProvider(this).get(HistoryViewModel2.class);
        // requireActivity is evaluated at click time inside the lambda, and throws
        // IllegalStateException if the fragment is no longer attached.
        EventKt.observeEvent(historyViewModel.getTripItems(), getViewLifecycleOwner(),
                item -> HistoryClickActions.openTripDetails(requireActivity(), ViewNavigationKt.getViewNavigation(this), item));
    }
}
