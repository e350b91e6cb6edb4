/*
 * Shows a banner with the current navigation instruction and a stop button while background
 * navigation runs. It becomes visible only when the app is configured for background navigation,
 * the host screen supports the banner and the navigator has started. Every visibility change is
 * posted to the main thread. A private listener registered on the navigator keeps the text current
 * and shows or hides the banner on navigation events. Taps open the navigation map or a stop
 * confirmation.
 */
package de.talnolor.navigation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.ViewUtils;

public class NavigationBannerView extends LinearLayout {

    private BaseNavigationManager navigator;
    private TextView instructionText;
    /**
     * Last value given to setNavigationActivated, reapplied when navigation starts or the
     * connection is updated.
     */
    private boolean navigationActivated = true;
    /**
     * Read once from the app config at construction; when false the banner is never shown,
     * whatever else is requested.
     */
    private boolean backgroundAllowed;
    private ViewNavigation host;
    private NavigationListener listener;

    public NavigationBannerView(Context context) {
        super(context);
        initViews();
    }

    public NavigationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavigationBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setHost(ViewNavigation host) {
        if (!backgroundAllowed) {
            // if background is disabled and a new host is set,
            // we should disable this banner view
            postVisibility(false);
        }

        this.host = host;
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        backgroundAllowed = AppConfig.getInstance().getNavigationMode() ==
                MainConfig.NavigationMode.BACKGROUND;

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigation_banner, this);
        instructionText = findViewById(R.id.text_instruction);

        if (instructionText != null) {
            instructionText.setOnClickListener(new DetailsClickListener());
        }

        View stopButton = findViewById(R.id.button_stop_navigation);
        if (stopButton != null) {
            stopButton.setOnClickListener(new StopClickListener());
        }
    }

    public void attachNavigator(BaseNavigationManager navigator) {
        this.navigator = navigator;
        // Only one listener is registered at a time, and detachNavigator clears it so that a later
        // attach registers a new one. A listener already present stays bound to the navigator it
        // was created with.
        if (listener == null) {
            // don't set the listener again!
            navigator.addListener(listener = new NavigationListener(navigator));
        }

        if (navigator.isStarted()) {
            listener.onProgress(navigator.getSectionIndex(), navigator.getProgress());
            // host must be set before a started navigator is attached, since it is used here
            // without a null check.
            TalnolorViewFragment fragment = host.getCurrentScreen();
            setNavigationActivated(fragment != null && fragment.supportsNavigationBanner());
        } else {
            setNavigationActivated(false);
        }
    }

    private void postVisibility(final boolean visible) {
        // Posting lets callers on any thread change visibility; each change is applied later on
        // the main looper, in the order posted.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> applyVisibility(visible));
    }

    private void applyVisibility(boolean visible) {
        // Example: postVisibility(true) while the mode is not BACKGROUND still hides the view,
        // because backgroundAllowed is false.
        ViewUtils.setVisible(this, backgroundAllowed && visible);
    }

    public void detachNavigator() {
        if (listener != null && navigator != null) {
            navigator.removeListener(listener);
        }

        listener = null;
    }

    public void setNavigationActivated(boolean activated) {
        navigationActivated = activated;
        // The banner shows only if a navigator is attached and started, but the flag is stored
        // regardless for later events.
        postVisibility(activated && backgroundAllowed && navigator != null && navigator.isStarted());
    }

    /**
     * Shares its name with the interface it implements, hence the fully qualified type.
     */
    private class NavigationListener implements de.talnolor.navigation.api.NavigationListener {

        private final BaseNavigationManager navigator;

        public NavigationListener(BaseNavigationManager navigator) {
            this.navigator = navigator;
        }

        @Override
        public void onProgress(int sectionIndex, int stopIndex) {
            Connection connection = navigator.getConnection();
            String text = NavigationUtils.getNavigationNotificationText(
                    getContext(),
                    connection,
                    sectionIndex,
                    stopIndex
            );

            if (instructionText != null) {
                instructionText.setText(text);
            }
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            // Start and update show the banner only if it is activated, while arrival and stop
            // always hide it. The method always returns true.
            switch (event) {
                case NAVIGATION_STARTED:
                    // fall through!
                case CONNECTION_UPDATED:
                    postVisibility(navigationActivated);
                    break;
                case DESTINATION_REACHED:
                    // fall through!
                case NAVIGATION_STOPPED:
                    postVisibility(false);
                    break;
                default:
                    // do nothing
            }

            return true;
        }
    }

    private class DetailsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("navigation-banner-pressed");
            if (host != null) {
                NavigationMapScreen.Builder builder = new NavigationMapScreen.Builder();

                TalnolorViewFragment fragment = host.getCurrentScreen();
                // The details action acts as back only when the current screen is a
                // ConnectionDetailsScreen showing the very same Connection object as the
                // navigator. The check uses reference equality, not equals.
                builder.setDetailsActionAsBack(
                        fragment instanceof ConnectionDetailsScreen &&
                                navigator != null &&
                                ((ConnectionDetailsScreen) fragment).getSelectedConnection() ==
                                        navigator.getConnection()
                );

                host.showScreen(builder.build(), 7);
            }
        }
    }

    private class StopClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Navigation is stopped only after the user confirms; declining leaves everything
            // unchanged.
            NavigationUtils.showStopNavigationDialog(getContext(), false, new NavigationUtils.NavigationDialogListener() {
                @Override
                public void onConfirmed() {
                    Webbug.trackEvent("navigation-stopped");
                    if (navigator != null) {
                        navigator.stopNavigation(true);
                    }
                }

                @Override
                public void onDeclined() {
                    // do nothing
                }
            });
        }
    }

}
