package de.talnolor.navigation.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;

import de.talnolor.android.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.api.BaseNavigationManager;

import java.util.Calendar;

/**
 * Basic card used as map popup element.
 */
public abstract class MapSwipeCard extends Fragment {

    private BaseNavigationManager navigationManager;
    private Handler handler;

    protected SlidingUpPanelLayout slidingUpPanelLayout;

    // Runs at every full minute and schedules itself again.
    private final Runnable minuteUpdateTask = new Runnable() {
        @Override
        public void run() {
            fullMinuteUpdate();
            scheduleMinuteUpdate();
        }
    };

    /**
     * The manager may be null. Subclasses check getNavigationManager() before every use.
     */
    protected MapSwipeCard(@Nullable BaseNavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_navigate_swipe_card_base, container, false);
        slidingUpPanelLayout = view.findViewById(de.talnolor.common.R.id.navigate_card_sliding_panel);
        ViewGroup contentView = view.findViewById(de.talnolor.common.R.id.navigate_card_content);
        // The subclass content is inflated into the base card layout. Subclass fields bound here
        // exist before onStart.
        contentView.addView(getCardContent(inflater, contentView));
        slidingUpPanelLayout.setPanelHeight(getInitialCardHeight());
        return view;
    }

    /**
     * Gets the height of the collapsed card, which is initially show after the fragment starts. Can be overwritten, like the dimension
     * <code>haf_navigate_card_collapsed_height_default</code> itself.
     *
     * @return cards height in px.
     */
    protected int getInitialCardHeight() {
        return getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_collapsed_height_default);
    }


    /**
     * Needs to return the view which will be used as content view inside the card.
     *
     * @param layoutInflater LayoutInflater which can be used to inflate the content view.
     * @param container the container as parent of the content view.
     *
     * @return the content view which will be displayed inside the card.
     */
    protected abstract View getCardContent(LayoutInflater layoutInflater, ViewGroup container);


    /**
     *
     * @return the {@link BaseNavigationManager} of this card, may be null.
     */
    @Nullable
    protected final BaseNavigationManager getNavigationManager() {
        return navigationManager;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shouldCardUpdateAtFullMinutes()) {
            scheduleMinuteUpdate();
        }
    }

    private void scheduleMinuteUpdate() {
        ensureHandler();
        MyCalendar now = new MyCalendar();
        // Only whole seconds are used. At 12:34:45.900 the delay is 15 s, so the run lands at
        // about 12:35:00.900, up to 999 ms after the full minute.
        long secondsUntilNextMinute = 60 - now.get(Calendar.SECOND);
        handler.postDelayed(minuteUpdateTask, secondsUntilNextMinute * 1000);
    }

    /**
     * This also cancels a pending run, because both onStart and each run schedule the task and
     * must not stack it.
     */
    private void ensureHandler() {
        if (handler == null) {
            // The main looper lets fullMinuteUpdate touch views on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        } else {
            cancelMinuteUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped no minute updates run. onStart schedules them again.
        cancelMinuteUpdate();
    }

    private void cancelMinuteUpdate() {
        if (handler != null) {
            handler.removeCallbacks(minuteUpdateTask);
        }
    }

    protected void fullMinuteUpdate() {
        // nothing as default.
    }

    protected abstract boolean shouldCardUpdateAtFullMinutes();
}
