/*
 * A pager of favorite connections near the user's position. setup supplies the navigator and
 * screen, and onAttachedToWindow builds the adapter from them. Position results decide through the
 * adapter whether pages or an error text are shown. Visibility changes lock the adapter's state
 * while the module is shown and refresh it with the last position when hidden.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.home.adapter.HomeFragmentAdapter;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

public class HomeModuleFavoriteConnectionsView extends HomeModulePagerView implements GeoPositioningListener {

    public FrameLayout contentLayout;
    public HomeFragmentAdapter adapter;
    public ViewNavigation navigator;
    public HomeScreen homeScreen;
    public GeoPositioning positioning;
    // view to show errors
    public TextView errorText;

    public HomeModuleFavoriteConnectionsView(Context context) {
        this(context, null);
    }

    /**
     * Only a FOUND result asks the adapter for nearby favorites: a true return shows the pages,
     * and false shows the no-favorites text. ERROR_INACTIVE shows the GPS-off hint, and every
     * other result shows the not-found text.
     */
    @Override
    public void onPositionResult(GeoPositioning positioning, PositioningResult result, boolean isTraceActive) {
        // The positioning is kept for later refreshes in onVisibilityChanged, even when no
        // position was found.
        this.positioning = positioning;
        if (result == PositioningResult.FOUND) {
            if (adapter.updateNearbyFavorites(positioning, false)) {
                showState(true, "");
            } else {
                showState(false, getContext().getString(R.string.haf_favorite_connections_no));
            }
        } else {
            int resultString;
            switch (result) {
                case ERROR_INACTIVE:
                    resultString = R.string.haf_gps_off_hint;
                    break;
                default:
                    resultString = R.string.haf_gps_not_found;
            }
            showState(false, getContext().getResources().getString(resultString));
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // This can run before any position result has arrived, so the stored positioning passed on
        // hiding can still be null.
        adapter.setStateLocked(isVisible);
        if (!isVisible) {
            adapter.updateNearbyFavorites(positioning, true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is created on each attach from the navigator and screen set by setup, so
        // setup must run before the view is attached. The position and visibility callbacks use
        // the adapter and so need an attach first.
        adapter = new HomeFragmentAdapter(navigator, homeScreen, this::trackPress);
        setPagerAdapter(adapter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentLayout != null) {
            // Applied only when the width first becomes nonzero, so the height is fixed on the
            // first layout.
            if (w != 0 && oldw == 0) {
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.height = HomeFragmentAdapter.getModuleName(getContext(), w);
                contentLayout.setLayoutParams(params);
            }
        }
    }

    public void setup(ViewNavigation navigator, HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
        this.navigator = navigator;
    }

    public final void initView() {
        initPagerViews(R.layout.haf_view_home_module_favorite_connections,
                R.id.home_module_favorite_connections_pager,
                R.id.home_module_favorite_connections_page_indicator);
        contentLayout = findViewById(R.id.home_module_favorite_connections_content);
        errorText = findViewById(R.id.home_module_error_text);
    }

    public final void showState(boolean isContentVisible, String errorTextString) {
        if (isContentVisible) {
            if (errorText != null) {
                errorText.setVisibility(GONE);
            }
            setPagerVisible(true);
        } else {
            if (errorText != null) {
                errorText.setVisibility(VISIBLE);
                errorText.setText(errorTextString);
            }
            setPagerVisible(false);
        }

        // After the page reset, right-to-left layouts jump to the last page, at index item count
        // minus one.
        resetPage(false);
        // in right-to-left layouts show the last page
        if (AppUtils.isRtl(getContext())) {
            pager.setCurrentItem(adapter.getItemCount() - 1);
        }
    }

    public HomeModuleFavoriteConnectionsView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HomeModuleFavoriteConnectionsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }
}
