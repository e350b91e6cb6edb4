/*
 * Home screen module that pages through take-me-there results and shows the current origin's name,
 * obtained by reverse lookup. Calling init stores the app context, creates the lookup service and
 * builds the pager, so updatePosition must not run before it. A found position is stored, triggers
 * a reverse lookup only when forced or when it moved at least the configured deviation, and then
 * refreshes the visible page. Page changes and time updates refresh the visible page without
 * forcing. Positions that are not found post a runnable to the view instead.
 */
package de.talnolor.home.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.home.adapter.TakeMeThereResultPagerAdapter;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.ui.takemethere.view.TakeMeThereResultView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

public class HomeModuleTakeMeResultView extends HomeModulePagerView implements ViewPager.OnPageChangeListener,
        IHomeModulePositionUpdater, IHomeModuleTimeUpdater, IHomeModuleUpdater {

    /**
     * Read once when the class loads. With the default 0, the check "distance < 0" never holds, so
     * every found position starts a lookup.
     */
    private static int locationRefreshDeviation = TalnolorConfig.getInstance().getInt("HOME_MODUL_TAKEMETHERE_REUSLT_LOCATION_REFRESH_DEVIATION", 0);
    TextView originView;
    /**
     * The most recent found position, used for the distance check and as the refresh origin.
     */
    private GeoPositioning lastPositioning;
    private TakeMeThereResultPagerAdapter pagerAdapter;
    private TalnolorContext talnolorContext;

    private ReverseLookupService reverseLookupService;

    public HomeModuleTakeMeResultView(Context context) {
        super(context);
    }

    public HomeModuleTakeMeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModuleTakeMeResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs talnolorContext, which init sets just before calling this.
     */
    private void setupViews() {
        setLayout(R.layout.haf_view_home_module_takeme_results, de.talnolor.common.R.id.home_module_takeme_result_pager, de.talnolor.common.R.id.home_module_takeme_result_indicator);

        originView = findViewById(de.talnolor.common.R.id.home_module_takeme_result_origin);
        // The adapter needs talnolorContext, which is why init must set it before calling this
        // method.
        pagerAdapter = new TakeMeThereResultPagerAdapter(talnolorContext);
        pagerAdapter.setItems();
        pagerSetAdapter(pagerAdapter);
        pagerSetVisibility(true);

        pager.addOnPageChangeListener(this);

        // In right-to-left layouts the pager starts on the last item; with three items it opens on
        // item 2.
        if (AppUtils.isRtl(getContext())) {
            if (pager != null && pagerAdapter != null) {
                pager.setCurrentItem(pagerAdapter.getCount() - 1);
            }
        }

        View contentView = findViewById(de.talnolor.common.R.id.home_module_takeme_result_content);
        ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();

        // A result view that is never attached is measured with unspecified constraints; only its
        // natural height is kept and applied to the content area.
        TakeMeThereResultView resultView = new TakeMeThereResultView(getContext());
        resultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resultView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int contentHeight = resultView.getMeasuredHeight();

        contentLayout.height = contentHeight;
        contentView.setLayoutParams(contentLayout);
    }

    public void init(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
        this.reverseLookupService = new de.talnolor.positioning.lookup.ReverseLookupService(talnolorContext.getContext());
        setupViews();
    }

    @Override
    public void updateModule() {
        if (pagerAdapter != null) {
            pagerAdapter.setItems();
        }
    }

    @Override
    public void updatePosition(GeoPositioning geoPositioning, IHomeModulePositionUpdater.SearchResult searchResult,
                               boolean callOutdated) {
        if (searchResult == IHomeModulePositionUpdater.SearchResult.FOUND) {
            boolean verifyCoords = true;

            // check if previous location is near given location
            if (lastPositioning != null && GeoUtils.distance(lastPositioning.getPoint(), geoPositioning.getPoint()) < locationRefreshDeviation) {
                verifyCoords = false;
            }

            // Replaced even when the lookup is skipped, so the next comparison is against this
            // fix, not the last one that was looked up; several small steps below the deviation
            // never trigger a lookup.
            lastPositioning = geoPositioning;

            if (callOutdated || verifyCoords) {
                // Records when the lookup was requested, not when it completes.
                lastUpdateTime = new MyCalendar();

                // The callback receives this view and originView; the origin label is updated
                // there once the lookup completes.
                reverseLookupService.getReverseLookupNameAsync(
                        geoPositioning.getPoint(),
                        98,
                        new OriginNameLookupCallback(this, originView)
                );
            }

            // The refresh runs whether or not a lookup was started, passing the force flag
            // through.
            refreshResults(callOutdated);
        } else {
            // Positions that are not found do not touch lastPositioning; the handling is deferred
            // through the view's message queue.
            post(new PositionUnavailableRunnable(this));
        }
    }

    @Override
    public void updateTime() {
        // Time updates refresh the visible page without forcing.
        refreshResults(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //no-op
    }

    @Override
    public void onPageSelected(int position) {
        // Each page selection counts as a module interaction and refreshes the newly visible page.
        trackModuleInteraction();

        refreshResults(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //no-op
    }

    private void refreshResults(boolean callOutdated) {
        if (pagerAdapter != null && pager != null) {
            // Only the page currently shown is refreshed.
            int currentPosition = pager.getCurrentItem();
            Location origin = null;

            if (lastPositioning != null) {
                // The origin is built from the last fix with an empty name; before any fix it
                // stays null and null is passed to the adapter.
                origin = new Location("", lastPositioning.getLongitude(), lastPositioning.getLatitude());
            }

            pagerAdapter.refresh(currentPosition, origin, callOutdated);
        }
    }
}
