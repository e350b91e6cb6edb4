/*
 * Shows an empty "MyTrain" screen with a button that opens a train search screen. The constructor
 * sets the title and the menu and clears the back screen.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.trainsearch.screen.TrainSearchScreen;

public class MyTrainEmptyScreen extends TalnolorView implements MyTrainDescendent {

    private ViewGroup container;

    public MyTrainEmptyScreen(TalnolorContext hafascontext) {
        super(hafascontext);

        final String title = getContext().getString(R.string.haf_nav_title_mytrain);

        setTitle(title);
        addDefaultMenuActions();

        // reset backscreen
        setBackScreen(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated only once, so later calls return the same container.
        if (container == null) {
            container = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_mytrain_empty, parent, false);

            View view = container.findViewById(R.id.mytrain_call_trainsearch);
            // The button is optional; if the layout lacks it, no click handler is set.
            if (view != null) {
                view.setOnClickListener(v -> {
                    TrainSearchScreen view1 = new TrainSearchScreen();
                    view1.setTitle(getContext().getString(R.string.haf_title_trainsearch));
                    ViewNavigationKt.getViewNavigation(MyTrainEmptyScreen.this).showScreen(view1, 16);
                });
            }
        }

        return container;
    }


}
