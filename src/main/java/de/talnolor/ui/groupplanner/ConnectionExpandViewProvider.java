/*
 * Supplies the views an ExpandView shows for one group of connections: a title view, nothing when
 * collapsed, and when expanded a list made of a loading indicator, connection rows and optional
 * scroll buttons. The caller hands in the row list through setExpandedViews, and the loading view
 * is put in front of it. setupScrollButtons inflates the scroll button layouts and wires their
 * clicks to a ScrollButtonListener. getExpandedViews then places those buttons around the list.
 * Visibility and enabled-state changes are routed through AppUtils.runOnUiThread.
 */
package de.talnolor.ui.groupplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides the Intermediate views for {@link ConnectionGroupListener}
 *
 * @see de.talnolor.ui.view.ExpandView
 */
public class ConnectionExpandViewProvider implements ExpandView.ViewProvider {

    /**
     * Each scroll button's click handler calls exactly one of these methods; setupScrollButtons
     * does the binding.
     */
    public interface ScrollButtonListener {
        void onEarlier();

        void onLater();

        void onFirst();

        void onLast();
    }

    /**
     * Inflated on the first getTitleView(ViewGroup) call and reused after that; until then it is
     * null, and getTitleView() returns null.
     */
    private ConnectionExpandableView expandableView;
    private Context context;
    /**
     * Holds the list passed to setExpandedViews itself, not a copy, so the insertions made here
     * also change the caller's list.
     */
    private List<View> expandedViews;
    /**
     * Assigned only when the config flag selects the split layout; otherwise it stays null and
     * getExpandedViews skips it.
     */
    private View topScrollButtons;
    private View bottomScrollButtons;

    /**
     * These stay null until setupScrollButtons binds them, which is why the enable setters check
     * for null.
     */
    Button firstButton;
    Button lastButton;
    View loadingView;

    /**
     * Creates an instance of the ViewProvider and loads the loading view for later use.
     */
    @SuppressLint("InflateParams")
    public ConnectionExpandViewProvider(Context context) {
        this.context = context;
        // Inflated with no parent, because the view is only inserted into the expanded list later.
        loadingView = LayoutInflater.from(context).inflate(R.layout.haf_view_expandable_loading_connection, null);
    }

    /**
     * Sets whether the loading indicator should be shown.
     * @param loading <tt>true</tt> if the loading indicator should be shown.
     */
    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE, so a hidden indicator takes no space among the expanded
        // views.
        AppUtils.runOnUiThread(() -> loadingView.setVisibility(loading ? View.VISIBLE : View.GONE));
    }

    /*
      Sets the initial views which should be displayed on expansion
     */
    void setExpandedViews(List<View> expandedViews) {
        // The list must be mutable, because the loading view is inserted at index 0.
        this.expandedViews = expandedViews;
        addLoadingView();
    }

    /*
      Adds the loading view as first ExpandedView to a list of views.
     */
    private void addLoadingView() {
        expandedViews.add(0, loadingView);
    }

    @SuppressLint("InflateParams")
    void setupScrollButtons(ScrollButtonListener scrollButtonListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // If the flag is not configured it counts as true, giving the single-layout variant.
        boolean onlyBelowList = TalnolorConfig.getInstance().getBool("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true);
        if (onlyBelowList) {
            // A single layout holds all four buttons and is shown below the list.
            bottomScrollButtons = inflater.inflate(R.layout.haf_view_connection_scroll_buttons, null);
            bindLaterButton(bottomScrollButtons, scrollButtonListener);
            bindLastButton(bottomScrollButtons, scrollButtonListener);
            bindEarlierButton(bottomScrollButtons, scrollButtonListener);
            bindFirstButton(bottomScrollButtons, scrollButtonListener);
        } else {
            // Split variant: later and last go in the layout below the list, earlier and first in
            // the layout above it.
            bottomScrollButtons = inflater.inflate(R.layout.haf_view_connection_scroll_buttons_below, null);
            topScrollButtons = inflater.inflate(R.layout.haf_view_connection_scroll_buttons_above, null);
            bindLaterButton(bottomScrollButtons, scrollButtonListener);
            bindLastButton(bottomScrollButtons, scrollButtonListener);
            bindEarlierButton(topScrollButtons, scrollButtonListener);
            bindFirstButton(topScrollButtons, scrollButtonListener);
        }
    }

    private void bindLaterButton(View scrollButtons, ScrollButtonListener scrollButtonListener) {
        Button buttonLater = scrollButtons.findViewById(de.talnolor.common.R.id.button_later);
        buttonLater.setOnClickListener(view -> scrollButtonListener.onLater());
    }

    private void bindEarlierButton(View scrollButtons, ScrollButtonListener scrollButtonListener) {
        Button buttonEarlier = scrollButtons.findViewById(de.talnolor.common.R.id.button_earlier);
        buttonEarlier.setOnClickListener(view -> scrollButtonListener.onEarlier());
    }

    private void bindFirstButton(View scrollButtons, ScrollButtonListener scrollButtonListener) {
        firstButton = scrollButtons.findViewById(de.talnolor.common.R.id.button_first);
        firstButton.setOnClickListener(view -> scrollButtonListener.onFirst());
    }

    void setFirstButtonEnabled(boolean enabled) {
        AppUtils.runOnUiThread(() -> {
            if (firstButton != null) {
                firstButton.setEnabled(enabled);
            }
        });
    }

    void setLastButtonEnabled(boolean enabled) {
        AppUtils.runOnUiThread(() -> {
            if (lastButton != null) {
                lastButton.setEnabled(enabled);
            }
        });
    }

    private void bindLastButton(View scrollButtons, ScrollButtonListener scrollButtonListener) {
        lastButton = scrollButtons.findViewById(de.talnolor.common.R.id.button_last);
        lastButton.setOnClickListener(view -> scrollButtonListener.onLast());
    }

    void setScrollButtonsVisible(boolean visible) {
        ViewUtils.setVisibility(topScrollButtons, visible);
        ViewUtils.setVisibility(bottomScrollButtons, visible);
    }

    @Override
    public ExpandableView getTitleView(ViewGroup parent) {
        // The cast requires the layout's root to be a ConnectionExpandableView. The view is
        // inflated with attachToRoot false, so it comes back unattached to parent.
        if (expandableView == null) {
            expandableView = (ConnectionExpandableView) LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_expandable_item_connection, parent, false);
        }
        return expandableView;
    }

    public final ConnectionExpandableView getTitleView() {
        return expandableView;
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup parent) {
        // Nothing is shown below the title while collapsed; the returned list is immutable.
        return Collections.emptyList();
    }

    @Override
    public List<View> getExpandedViews(ViewGroup parent) {
        // If setExpandedViews was never called, the list starts out holding only the loading view.
        if (expandedViews == null) {
            setExpandedViews(new ArrayList<>());
        }

        // With the split layout and three rows, the list becomes top buttons, loading view, three
        // rows, bottom buttons: six views.
        if (topScrollButtons != null) {
            expandedViews.add(0, topScrollButtons);
        }

        if (bottomScrollButtons != null) {
            expandedViews.add(bottomScrollButtons);
        }
        return expandedViews;
    }

}
