/*
 * Shows a connection as swipeable navigation pages with a page indicator and a header, plus a menu
 * action that opens the connection on a map. The connection is read from the navigate view model,
 * and onCreateView turns it into page view models through a slicer and a pager adapter. While the
 * screen is started, a timer ticks on each full minute and hands work to the UI thread. onStart
 * also refreshes the pages once right away, so it relies on onCreateView having created the
 * adapter.
 */
package de.talnolor.planner.navigate;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.PlannerActions;
import de.talnolor.planner.PlannerViewModelHolder;
import de.talnolor.planner.connectionslicer.ConnectionSlicer;
import de.talnolor.planner.connectionslicer.KidsAppNavigateConnectionSlicer;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.norlalin.htd.android.lib.pageindicator.CirclePageIndicator;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CalendarUtils;

import java.util.Timer;
import java.util.TimerTask;

public class KidsAppNavigateScreen extends BindingSupportTalnolorView {

    ViewPager viewPager;
    NavigatePagerAdapter pagerAdapter;

    View view;

    private Timer timer;

    private PlannerViewModelHolder viewModelHolder;
    private TextView headerView;
    PlannerActions actions;

    public KidsAppNavigateScreen(TalnolorView backScreen, PlannerViewModelHolder viewModelHolder, PlannerActions actions) {
        this.viewModelHolder = viewModelHolder;
        this.actions = actions;
        setBackScreen(backScreen);
        addDefaultMenuActions();
        addSimpleMenuAction(R.string.haf_action_kids_mobility_map,
                de.talnolor.android.R.drawable.haf_action_mobility_map, 0, () -> showConnectionOnMap(viewModelHolder, actions));
    }

    /**
     * Does nothing when the view model holds no connection.
     */
    private void showConnectionOnMap(PlannerViewModelHolder viewModelHolder, PlannerActions actions) {
        Connection connection = viewModelHolder.getOrCreateNavigateViewModel().getConnection().getValue();
        if (connection != null) {
            actions.showConnectionOnMap(this, connection, getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(getContext().getResources().getString(R.string.haf_kids_navigate_screen_title));

        view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_navigate, container, false);
        viewPager = view.findViewById(R.id.navigation_swipe);
        CirclePageIndicator circlePageIndicator = view.findViewById(R.id.navigation_page_indicator);
        headerView = view.findViewById(R.id.kidsapp_navigate_text_tmt_header);

        // The slicer needs a connection, so creating the view without one fails with
        // IllegalStateException.
        if (viewModelHolder.getOrCreateNavigateViewModel().getConnection().getValue() == null) {
            throw new IllegalStateException("connection must not be null");
        }
        ConnectionSlicer<NavigateItemViewModel> connectionSlicer = new KidsAppNavigateConnectionSlicer(getContext(),
                viewModelHolder.getOrCreateNavigateViewModel().getConnection().getValue());
        pagerAdapter = new NavigatePagerAdapter(connectionSlicer);
        viewPager.setAdapter(pagerAdapter);
        circlePageIndicator.setViewPager(viewPager);

        setupToolbar();
        layoutTabletContent();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh Timer is made on each start because onStop cancels the previous one, and a
        // cancelled java.util.Timer cannot take new tasks.
        timer = new Timer();
        // The first tick comes at the next full minute, then one every 60,000 ms.
        timer.schedule(new MinuteTickTask(), CalendarUtils.getMillisTilNextFullMinute(), 60 * 1000);
        pagerAdapter.updateViewModels();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops further ticks while the screen is stopped.
        timer.cancel();
        timer = null;
    }

    private void layoutTabletContent() {
        bindTextResource(headerView, viewModelHolder.getOrCreateNavigateViewModel().getHeaderText());
    }

    private void setupToolbar() {
        // Page button callbacks from the adapter go to a ScreenPagerClickListener bound to this
        // screen.
        pagerAdapter.setOnItemClickListener(new ScreenPagerClickListener(this));
    }

    /**
     * Timer callbacks run on the timer's background thread, so each tick hands the work to the UI
     * thread as a MinuteTickRunnable.
     */
    class MinuteTickTask extends TimerTask {
        private MinuteTickTask() {}

        @Override
        public void run() {
            AppUtils.runOnUiThread(new MinuteTickRunnable(this));
        }
    }
}
