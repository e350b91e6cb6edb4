/*
 * Shows an empty My Train view whose button opens the train search. The title and default menu
 * actions are set in onAttach, before any view exists. The view is inflated once and kept in
 * rootView, so later onCreateView calls return that same view and the listener is not set again.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.framework.TalnolorViewFragment;

public class MyTrainScreen extends TalnolorViewFragment implements SearchScreenListener {

    public ViewGroup rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(getString(R.string.haf_nav_title_mytrain));
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_mytrain_empty, container, false);
            View searchButton = rootView.findViewById(R.id.mytrain_call_trainsearch);
            // The button may be missing from the layout, so the listener is only set when it is
            // found.
            if (searchButton != null) {
                searchButton.setOnClickListener(this::onCallTrainSearchClicked);
            }
        }
        return rootView;
    }

    private void onCallTrainSearchClicked(View v) {
        getViewModelScope().navigate(TrainSearch.INSTANCE);
    }
}
