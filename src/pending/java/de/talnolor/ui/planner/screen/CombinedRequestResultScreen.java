/*
 * Hosts a connection request screen in the top container and a swappable result screen in the
 * bottom container as child fragments. The request screen is created in the constructor, but both
 * are placed only in onCreateView, and setResultScreen replaces the bottom one immediately only
 * once the layout exists. Request parameters are read from and written to the request screen.
 * Matrix mode switches whether the top screen scrolls away with the content.
 */
package de.talnolor.ui.planner.screen;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.os.Bundle;
import androidx.annotation.MainThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;

public class CombinedRequestResultScreen extends TalnolorView implements RequestParamsHolder<TalnolorConnectionRequestParams> {

    /**
     * Current bottom screen; it is kept attached as a sub view and replaced only through
     * setResultScreen.
     */
    TalnolorView resultScreen;
    private ConnectionRequestScreen connectionRequestScreen;
    private boolean matrixMode;
    /**
     * Null until onCreateView runs, so setupIntervalButton attaches no click listener before
     * inflation.
     */
    View intervalSetupButton;

    @MainThread
    public CombinedRequestResultScreen(TalnolorContext context, TalnolorView parentScreen, TalnolorView initialResultScreen) {
        super(context);
        // The initial result screen is attached before the request screen is created, and both
        // exist before any view is inflated.
        attachSubView(initialResultScreen);
        resultScreen = initialResultScreen;
        layoutTabletContent();
        addDefaultMenuActions();

        // On back navigation the parent, if it is a request screen, receives the parameters
        // currently entered here.
        setBackScreen(parentScreen, () -> setParentView(parentScreen));
    }

    private void setParentView(TalnolorView parent) {
        if (parent instanceof ConnectionRequestScreen) {
            ((ConnectionRequestScreen) parent).setRequestParams(connectionRequestScreen.getRequestParams());
        }
    }

    private void setupIntervalButton(IntervalSetupButtonHost host) {
        // At both call sites resultScreen already equals host, so this clears this screen's
        // earlier observers before adding new ones, and repeated calls do not stack them.
        if (resultScreen instanceof IntervalSetupButtonHost) {
            ((IntervalSetupButtonHost) resultScreen).getIntervallSetupButtonEnabled().removeObservers(this);
            ((IntervalSetupButtonHost) resultScreen).getIntervallSetupButtonVisible().removeObservers(this);
        }
        host.hideIntervallSetupButton();

        host.getIntervallSetupButtonEnabled().observe(this, new IntervalButtonEnabledObserver(this));
        host.getIntervallSetupButtonVisible().observe(this, new IntervalButtonVisibleObserver(this));
        if (intervalSetupButton != null) {
            intervalSetupButton.setOnClickListener(new IntervalButtonClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_combined_request_result, container, false);

        if (TalnolorConfig.getInstance().getBool("REQUEST_COMPACT_STYLE", false)) {
            AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.uplanner_appbarlayout);
            if (appBarLayout != null) {
                StateListAnimator stateListAnimator = new StateListAnimator();
                // An empty state set matches every state, so the app bar keeps zero elevation
                // whatever its state.
                stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0));
                appBarLayout.setStateListAnimator(stateListAnimator);
            }
        }

        intervalSetupButton = view.findViewById(de.talnolor.common.R.id.button_push_interval_setup_combined);
        // Runs after the button lookup so that setupIntervalButton can attach the click listener.
        if (resultScreen instanceof IntervalSetupButtonHost) {
            setupIntervalButton((IntervalSetupButtonHost)resultScreen);
        }

        // The transaction is not put on the back stack, and commitAllowingStateLoss avoids an
        // exception if the state has already been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .add(de.talnolor.common.R.id.uplanner_top_screen, connectionRequestScreen);

        if (resultScreen != null) {
            if (TalnolorConfig.getInstance().getConnectionGroupMode() != MainConfig.ConnectionGroupMode.TABBED_GROUPS) {
                //Disable elevation for bottom screen
                view.findViewById(de.talnolor.common.R.id.uplanner_bottom_screen).setElevation(0);
            }
            // Replace rather than add, so any fragment already in the bottom container is swapped
            // out.
            transaction.replace(de.talnolor.common.R.id.uplanner_bottom_screen, resultScreen);
        }

        transaction.commitAllowingStateLoss();

        // Matrix mode may have changed before inflation, so the flags are applied to the new view
        // here.
        updateAppBarScrollFlags(view);

        return view;
    }

    private void layoutTabletContent() {
        connectionRequestScreen = new ConnectionRequestScreen(talnolorContext, MainConfig.SearchTrigger.ANY_INPUT);
        connectionRequestScreen.setCombinedScreen(this);
        attachSubView(connectionRequestScreen);
    }

    @MainThread
    public void setResultScreen(TalnolorView view) {
        // Before inflation only the field is updated; onCreateView later places whichever screen
        // is current.
        if (getView() != null) {
            //Only replace if we already inflated the layout
            getChildFragmentManager().beginTransaction()
                    .disallowAddToBackStack()
                    .replace(de.talnolor.common.R.id.uplanner_bottom_screen, view)
                    .commitAllowingStateLoss();
        }
        if (resultScreen != null){
            detachSubView(resultScreen);
        }

        attachSubView(view);
        resultScreen = view;
        if (view instanceof IntervalSetupButtonHost) {
            setupIntervalButton((IntervalSetupButtonHost) view);
        }
    }

    @Override
    public TalnolorConnectionRequestParams getRequestParams() {
        return connectionRequestScreen.getRequestParams();
    }

    @Override
    public void setRequestParams(TalnolorConnectionRequestParams requestParams) {
        connectionRequestScreen.setRequestParams(requestParams);
    }

    public void onMatrixModeChanged(boolean enabled) {
        matrixMode = enabled;
        // getView is null before inflation, which updateAppBarScrollFlags ignores; onCreateView
        // applies the flag later.
        updateAppBarScrollFlags(getView());
    }

    private void updateAppBarScrollFlags(View view) {
        if (view == null) {
            return;
        }
        View toolbar = view.findViewById(de.talnolor.common.R.id.uplanner_top_screen);
        int scrollFlagScroll = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Matrix mode clears the SCROLL bit so the top screen stays pinned; otherwise it sets the
        // bit so the top screen scrolls off with the content. Other flag bits are kept.
        params.setScrollFlags(matrixMode ? params.getScrollFlags() & ~scrollFlagScroll : params.getScrollFlags() | scrollFlagScroll);
        // The params are set again so the AppBarLayout applies the changed flags.
        toolbar.setLayoutParams(params);
    }
}
