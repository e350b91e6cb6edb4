/*
 * Shows the history tabs inside a quick input panel and turns clicks on history entries into
 * navigation. The superclass builds the tab host from the quick input panel layout with text-style
 * tabs. onCreateView then sets that panel up as a standalone view. onViewCreated subscribes to the
 * fragment-scoped history view model, so request entries reopen a connection search and trip
 * entries open trip details.
 */
package de.talnolor.ui.history.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import de.talnolor.ui.screen.TabHostScreen;
import de.talnolor.ui.view.QuickInputPanel;
import de.talnolor.ui.view.TabHostView;

public class HistoryScreen extends TabHostScreen {
    public HistoryScreen(TalnolorContext talnolorContext, TalnolorView talnolorView) {
        super(talnolorContext, talnolorView, R.layout.haf_view_quick_input_panel, TabHostView.TabStyle.TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The panel is looked up by the tab host id from the common resources. If the layout
        // lacked it, findViewById would return null and the setup call below would throw
        // NullPointerException.
        QuickInputPanel quickInputPanel = ((QuickInputPanel) v.findViewById(de.talnolor.common.R.id.tabhost_history));
        quickInputPanel.setupForStandaloneView(talnolorContext, getChildFragmentManager());
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The history lists hand their clicks to this screen's history view model: a connection
        // search starts again and a saved trip opens its details.
        HistoryViewModel2 historyViewModel = new ViewModelProvider(this).get(HistoryViewModel2.class);
        // The subscriptions use the view lifecycle owner rather than the fragment itself, because
        // they are made anew each time the view is created.
        EventKt.observeEvent(historyViewModel.getRequestItems(), getViewLifecycleOwner(),
                item -> HistoryClickActions.openConnection(ViewNavigationKt.getViewNavigation(this), item));
        EventKt.observeEvent(historyViewModel.getTripItems(), getViewLifecycleOwner(),
                item -> HistoryClickActions.openTripDetails(requireActivity(), ViewNavigationKt.getViewNavigation(this), item));
    }
}
