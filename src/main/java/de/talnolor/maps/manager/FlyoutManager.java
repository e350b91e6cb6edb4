/*
 * Drives a map flyout panel through three states (closed, opened, expanded) for one active view
 * provider at a time. setViewProvider swaps the provider, fills the flyout's header, footer and
 * content, and requests the opened state. setFlyoutState posts each transition to the main looper.
 * There it changes the flyout views, notifies the provider, records the new state and restarts the
 * periodic updater. While the flyout is opened or expanded, the updater calls the provider's
 * update hook once right away and then every sixty seconds. A screen system-event callback
 * restarts updates on resume, and on destroy it drops the providers and unregisters itself.
 */
package de.talnolor.maps.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.flyout.FlyoutViewProvider;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.view.BasicFlyout;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;

public class FlyoutManager {

    BasicFlyout flyout;

    Animation flyinAnimation;

    /**
     * Gate for the periodic updater, recomputed from the state after every transition and on
     * resume. When it is false, scheduling cancels any pending run instead of posting one.
     */
    volatile boolean updatesActive;
    PeriodicUpdater updater = new PeriodicUpdater();

    /**
     * Only assigned inside the posted transition runnable, so directly after a setFlyoutState call
     * this still holds the old state until the main looper has run the transition.
     */
    FlyoutState state = FlyoutState.CLOSED;

    @Nullable
    FlyoutViewProvider provider;

    @Nullable
    FlyoutViewProvider previousProvider;

    /**
     * When true, restoreState hides the flyout. It is cleared by the closed transition and by
     * hideFlyout.
     */
    boolean restorePending;
    boolean hasProvider;

    private boolean enabled;

    private SystemEventCallback systemEventCallback = new SystemEventCallback() {
        @Override
        public void onSystemStateChanged(SystemEvent event) {
            // On resume the updater is re-armed: updates count as active unless the flyout is
            // closed, and scheduleNow then runs one immediate update before the sixty-second cycle
            // continues.
            if (event.getType() == SystemEvent.SystemEventType.RESUME) {
                updatesActive = state != FlyoutState.CLOSED;
                updater.scheduleNow();
            } else if (event.getType() == SystemEvent.SystemEventType.ONDESTROY) {
                provider = null;
                previousProvider = null;
                if (screenRef != null && screenRef.get() != null) {
                    screenRef.get().removeSystemEventListener(systemEventCallback);
                    screenRef = null;
                }
            }
        }
    };

    /**
     * Weak reference, so the manager does not keep the screen alive. Every use checks both the
     * reference and its target for null.
     */
    WeakReference<BasicMapScreen> screenRef;

    /**
     * Requires parentView to contain both the touch receiver and the flyout view. The system-event
     * callback is registered on the screen before the weak reference to it is stored.
     */
    public FlyoutManager(@NonNull View parentView, boolean enabled, BasicMapScreen screen) {
        this.enabled = enabled;
        View touchReceiverView = parentView.findViewById(R.id.view_touch_receiver);
        flyout = parentView.findViewById(R.id.view_map_flyout);
        flyout.setOnTouchListener(new TouchForwarder(touchReceiverView));
        flyout.setOnFlyoutStateChangedListener(new StateChangedListener());
        flyinAnimation = AnimationUtils.loadAnimation(parentView.getContext(), de.talnolor.android.R.anim.haf_map_flyin_animation_bottom);
        flyinAnimation.setInterpolator(new LinearOutSlowInInterpolator());
        screen.addSystemEventListener(systemEventCallback);
        this.screenRef = new WeakReference<>(screen);
    }

    /**
     * Only the tablet layout changes anything: the flyout width is set from a dimension resource.
     * The cast assumes the flyout sits in a FrameLayout.
     */
    public void onConfigurationChanged() {
        if (AppUtils.isTabletLayout) {
            ViewGroup.LayoutParams layout = flyout.getLayoutParams();
            int width = flyout.getResources().getDimensionPixelSize(R.dimen.haf_width_mapflyout);
            ((FrameLayout.LayoutParams) layout).width = width;
            flyout.requestLayout();
        }
    }

    public void setViewProvider(@NonNull FlyoutViewProvider viewProvider) {
        // The outgoing provider is told it was closed before being replaced, and it is kept as
        // previousProvider.
        if (provider != null) {
            provider.onFlyoutClosed(true);
        }
        previousProvider = provider;
        provider = viewProvider;
        hasProvider = true;

        // While disabled, the new provider is stored but not registered, and nothing is shown.
        if (!enabled) {
            return;
        }
        onConfigurationChanged();

        provider.registerFlyoutManager(this);
        // If the flyout is already expanded, the content is not rebuilt before requesting the
        // opened state. This reads the recorded state, which may lag behind transitions that are
        // still posted.
        if (getFlyoutState() == FlyoutState.EXPANDED) {
            setFlyoutState(FlyoutState.OPENED);
        } else {
            populateContent();
            setFlyoutState(FlyoutState.OPENED);
        }

        // Animationsoffsets aktualisieren
        int[] offsets = viewProvider.getAnimationBaseMargin();
        // Offsets are applied only when exactly four values are returned, in the order given; any
        // other length leaves the previous margins in place.
        if (offsets.length == 4) {
            flyout.setAnimationBaseMargin(offsets[0], offsets[1], offsets[2], offsets[3]);
        }
    }

    /**
     * Clears the flyout, then sets the provider's header and footer. A content fragment is
     * preferred when the screen is still alive and visible; otherwise the plain expanded view is
     * used, if there is one.
     */
    final void populateContent() {
        flyout.removeAllViews();
        if (provider != null) {
            flyout.setHeaderView(provider.getStaticHeader());
            flyout.setFooterView(provider.getStaticFooter());
            BasicMapScreen screen = screenRef != null ? screenRef.get() : null;
            if (provider.getExpandedContentFragment() != null && screen != null && screen.isVisible()) {
                flyout.setContentFragment(provider.getExpandedContentFragment(), screen.getChildFragmentManager());
            } else if (provider.getExpandedContent() != null) {
                flyout.setContentView(provider.getExpandedContent(), provider.isExpandedContentSelfScrolling());
            }
        }
    }

    public void onExpandedContentChanged(final FlyoutViewProvider viewProvider) {
        if (!enabled) {
            return;
        }
    }

    /**
     * Returns NONE when the flyout is closed or no provider is set; otherwise the provider
     * decides.
     */
    public TalnolorDataTypes.FlyoutType getCurrentFlyoutType() {
        if (state == FlyoutState.CLOSED) {
            return TalnolorDataTypes.FlyoutType.NONE;
        }
        if (provider != null) {
            return provider.getFlyoutType();
        }
        return TalnolorDataTypes.FlyoutType.NONE;
    }

    /**
     * Calls are ignored while disabled. oldState is captured at call time, so two calls posted
     * before either runs both compare against the same old state.
     */
    public void setFlyoutState(final FlyoutState newState) {
        if (!enabled) {
            return;
        }
        final FlyoutState oldState = state;

        // Always posted, even when called on the main thread, so the change is applied
        // asynchronously.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // True only when leaving an opened or expanded state while the provider has a
                // plain expanded view; a content fragment alone does not count.
                boolean containsContent = oldState != FlyoutState.CLOSED && provider != null && provider.getExpandedContent() != null;

                if (newState == FlyoutState.OPENED) {
                    if (oldState == FlyoutState.OPENED) {
                        // Kein echter Wechsel -> Nichts machen.
                        return;
                    }

                    // For example, going from EXPANDED to OPENED with an expanded view collapses
                    // the flyout with close(). Coming from CLOSED instead resets the views to
                    // header and footer and plays the fly-in animation if the flyout was not
                    // visible.
                    if (containsContent) {
                        flyout.close();
                    } else {
                        flyout.removeAllViews();
                        if (provider != null) {
                            flyout.setHeaderView(provider.getStaticHeader());
                            flyout.setFooterView(provider.getStaticFooter());
                            if (flyout.getVisibility() != View.VISIBLE) {
                                flyout.startAnimation(flyinAnimation);
                                flyout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (newState == FlyoutState.EXPANDED) {
                    if (oldState == FlyoutState.EXPANDED) {
                        // Kein echter Wechsel -> Nichts machen.
                        return;
                    }

                    // Unlike populateContent, the fragment path here only needs the screen to
                    // still exist, not to be visible.
                    if (provider != null) {
                        if (provider.getExpandedContentFragment() != null && screenRef != null && screenRef.get() != null) {
                            flyout.setContentFragment(provider.getExpandedContentFragment(), screenRef.get().getChildFragmentManager());
                        } else if (provider.getExpandedContent() != null) {
                            flyout.setContentView(provider.getExpandedContent(), provider.isExpandedContentSelfScrolling());
                        }
                    }
                    flyout.expand();
                    if (provider != null) {
                        provider.onContentExpanded();
                    }
                } else {
                    // Closing notifies and unregisters the provider, then drops both references. A
                    // later OPENED request therefore finds no provider and only clears the flyout.
                    if (provider != null) {
                        provider.onFlyoutClosed(true);
                        provider.unregisterFlyoutManager(FlyoutManager.this);
                    }

                    provider = null;
                    previousProvider = null;
                    restorePending = false;
                    flyout.close();
                }

                state = newState;

                // After a close this becomes false, so scheduleNow cancels any pending update
                // instead of posting one.
                updatesActive = state != FlyoutState.CLOSED;
                updater.scheduleNow();
            }
        });

    }

    public void restoreState() {
        if (restorePending) {
            hideFlyout();
        }
    }

    private void hideFlyout() {
        flyout.setVisibility(View.GONE);
        flyout.close();
        restorePending = false;
    }

    public FlyoutState getFlyoutState() {
        return state;
    }

    /**
     * Mit dieser Methode kann das Verhalten des Flyouts beeinflusst werden.
     * Ist das Flyout deaktiviert, dann werden alle Aktualisierungen an Individual Instanz ignoriert.
     */
    public void setEnabled(boolean enabled) {
        // The close is requested before the flag is cleared, because setFlyoutState ignores calls
        // once the manager is disabled. The close itself still runs later on the main looper.
        if (!enabled) {
            setFlyoutState(FlyoutState.CLOSED);
        }
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setzt den Location-Empfänger des aktuellen Providers.
     */
    public void updateCurrentFlyoutProviderReceiver(INeedStation location, int flyoutId, int selectedViewLocation) {
        // Forwarded only to the current provider; the call is ignored when there is none.
        if (provider != null) {
            provider.setLocationReceiver(location, flyoutId, selectedViewLocation);
        }
    }

    /**
     * Diese Klasse leitet alle Touch-Events vom Flyout an den übergebenen View weiter und emuliert so,
     * dass alle Kartenevents an der MapView ankommen.
     */
    class TouchForwarder implements View.OnTouchListener {

        private View touchReceiver;

        TouchForwarder(View touchReceiver) {
            this.touchReceiver = touchReceiver;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The event is changed in place: x is shifted by the flyout's left offset to move it
            // into the receiver's coordinates, and y is kept. Returning true consumes the event on
            // the flyout.
            motionEvent.setLocation(motionEvent.getX() + flyout.getLeft(), motionEvent.getY());
            touchReceiver.dispatchTouchEvent(motionEvent);
            return true;
        }
    }

    class FlyoutAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the flyout once the animation this listener is attached to finishes.
            hideFlyout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Über diese Klasse werden alle regelmäßigen Aktualisierungsaufrufe nach einer bestimmten Zeit weitergereicht.
     * Es wird dabei immer nur 1 Aktualisierung je Minute durchgereicht.
     */
    class PeriodicUpdater implements Runnable {
        /**
         * Main-looper handler, so every provider update runs on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        private PeriodicUpdater() {
        }

        @Override
        public void run() {
            // The chain stops as soon as the flyout is closed or no provider is set. Nothing is
            // rescheduled until scheduleNow is called again.
            if (!isFlyoutVisible() || provider == null) {
                handler.removeCallbacks(this);
                return;
            }
            provider.onFlyoutUpdated();
            scheduleNext();
        }

        void scheduleNext() {
            scheduleDelayed(60 * 1000);
        }

        void scheduleNow() {
            scheduleDelayed(0);
        }

        /**
         * Pending runs are removed before posting, so at most one run is queued. For example,
         * scheduleNow during a pending sixty-second wait replaces it with an immediate run.
         */
        private void scheduleDelayed(long delay) {
            if (!isFlyoutVisible() || !updatesActive) {
                handler.removeCallbacks(this);
                return;
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }

        private boolean isFlyoutVisible() {
            return getFlyoutState() == FlyoutState.EXPANDED || getFlyoutState() == FlyoutState.OPENED;
        }
    }

    class StateChangedListener implements BasicFlyout.OnFlyoutStateChangedListener {

        private StateChangedListener() {
        }

        @Override
        public void onFlyoutStateChanged() {
            // Changes the flyout view reports itself are fed back through setFlyoutState. Repeated
            // OPENED or EXPANDED reports then hit the early returns there.
            setFlyoutState(flyout.getState());
        }
    }

    public enum FlyoutState {
        CLOSED, OPENED, EXPANDED
    }
}
