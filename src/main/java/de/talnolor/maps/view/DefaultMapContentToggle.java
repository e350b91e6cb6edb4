/*
 * A map content view whose layout holds a multi-state map mode button and a separate mode button
 * that opens a bottom sheet. When it registers with a screen, it hooks a system event listener
 * onto that screen, lets the map manager set up the multi-state button, and shows the mode button
 * only when some map option exists to pick. A click on the mode button builds a bottom sheet
 * dialog sized to its content and hands it to the listener. On pause, the listener dismisses that
 * dialog and hides the screen's alternative layer; on resume, it shows the layer again. The screen
 * and manager are read through weak references, so each use first checks that they are still
 * there.
 */
package de.talnolor.maps.view;

import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.view.MultiStateToggleButton;

import java.lang.ref.WeakReference;

public class DefaultMapContentToggle extends DefaultMapContent {

    private MultiStateToggleButton basicModeButton;
    private View modeButton;
    private MapSystemEventListener systemEventListener;


    /* Lifecycle */
    public DefaultMapContentToggle(Context context) {
        super(context);
        init();
    }

    public DefaultMapContentToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultMapContentToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        // Lets child views draw into this view's padding instead of being cut off at its edge.
        setClipToPadding(false);
        // Attaching to this view makes the layout's buttons its children, which is why the lookups
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_default_map_content_toggle, this, true);
        basicModeButton = (MultiStateToggleButton) findViewById(de.talnolor.common.R.id.button_map_basic_mode);
        modeButton = findViewById(de.talnolor.common.R.id.button_map_mode);
        // The layout may not contain a mode button, so everything that touches it checks for null.
        if (modeButton != null) {
            modeButton.setOnClickListener(new MapModeClickListener());
        }
        super.init();
    }

    /* Interface */

    /**
     * Will (re)register the MapContent.
     *
     * @param mapScreen The MapScreen, this MapContent is registered for
     */
    @Override
    public void registerMapScreen(BasicMapScreen mapScreen, MapManager mapManager, MapConfiguration configuration) {
        super.registerMapScreen(mapScreen, mapManager, configuration);

        // This is null when no screen was given or when the weakly held screen has already been
        // collected; in that case no listener is added and no settings are notified.
        BasicMapScreen screen = basicMapScreenRef != null ? basicMapScreenRef.get() : null;

        if (basicMapScreenRef != null && screen != null
                && (systemEventListener == null || systemEventListener.screenRef.get() != screen)) {
            // A new listener is created only when registering with a different screen. The field
            // keeps only the latest one, and that is the one the click listener hands the dialog to.
            systemEventListener = new DefaultMapContentToggle.MapSystemEventListener(screen);
            screen.addSystemEventListener(systemEventListener);
        }

        // The manager is used straight from the argument rather than through a weak reference, so
        // it must not be null here.
        mapManager.initializeMultiStateMapButton(basicModeButton);

        if (modeButton != null) {
            modeButton.setVisibility(shouldShowModeButton() ? View.VISIBLE : View.GONE);
        }

        if (screen != null) {
            // Runs last, once the listener and buttons are in place, so that anything following
            // the live map settings sees the state as it is after registration.
            screen.getLivemapManager().getSettings().notifyChanges();
        }
    }

    @Override
    public void changeState(@NonNull String state) {
        super.changeState(state);

        MapManager mapManager = mapManagerRef != null ? mapManagerRef.get() : null;

        // Only the "MAP" state is mirrored on the multi-state button, and only if the manager has
        // a map mode; any other state leaves the button's value as it was.
        if (basicModeButton != null && "MAP".equals(state) && mapManager != null && mapManager.hasMapMode()) {
            basicModeButton.setValueByTag(state);
        }
    }

    /**
     * True when at least one of three things is there to choose: more than one map mode, a live
     * map button, or a network layer in the screen's current configuration. With a single map
     * mode, no live map button and no network layer, the mode button is hidden.
     */
    private boolean shouldShowModeButton() {
        BasicMapScreen screen = basicMapScreenRef != null ? basicMapScreenRef.get() : null;
        MapManager manager = mapManagerRef != null ? mapManagerRef.get() : null;

        if (screen != null && manager != null) {
            MapConfiguration config = screen.getCurrentConfiguration();
            boolean needMapButton = manager.getNumberOfMapModes() > 1;
            boolean needLivemapButton = screen.shouldDisplayLiveMapButton();
            boolean needLayerButton = config != null && config.getNetworkLayer() != null;

            return needMapButton || needLivemapButton || needLayerButton;
        } else {
            return false;
        }
    }


    /* Helpers */
    class MapModeClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            BasicMapScreen screen = basicMapScreenRef != null ? basicMapScreenRef.get() : null;
            MapManager    manager = mapManagerRef != null ? mapManagerRef.get() : null;

            if (screen == null || manager == null) {
                return;
            }

            MapMaterialBottomSheet    bottomSheetContent = new MapMaterialBottomSheet(getContext());
            BottomSheetDialog         dialog             = new BottomSheetDialog(getContext());

            bottomSheetContent.register(manager, screen);
            dialog.setContentView(bottomSheetContent);

            // The dialog puts the content into a container that carries the bottom sheet behavior,
            // so the behavior is taken from the content's parent and not from the content itself.
            final BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetContent.getParent());
            // Measuring with no limits gives the content's full natural height, and using that as
            // the peek height makes the sheet open with all of its content showing.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            bottomSheetContent.measure(widthSpec, heightSpec);
            bottomSheetBehavior.setPeekHeight(bottomSheetContent.getMeasuredHeight());

            dialog.show();

            // The listener keeps the dialog so it can dismiss it on pause; if no listener was
            // registered, the dialog is not tracked at all.
            if (systemEventListener != null) {
                systemEventListener.setDialog(dialog);
            }
        }
    }

    /**
     * Static and holding only weak references, so the listener the screen keeps does not in turn
     * keep the screen or the dialog alive.
     */
    static class MapSystemEventListener implements SystemEventCallback {

        private WeakReference<BottomSheetDialog> dialogRef;
        private final WeakReference<BasicMapScreen> screenRef;

        MapSystemEventListener(BasicMapScreen screen) {
            this.screenRef = new WeakReference<>(screen);
        }

        void setDialog(BottomSheetDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSystemStateChanged(SystemEvent event) {
            BasicMapScreen screen = this.screenRef != null ? this.screenRef.get() : null;

            if (screen != null) {
                if (event.getType() == SystemEvent.SystemEventType.PAUSE) {
                    if (screen.getSettings().getAlternativeLayer() != null) {
                        screen.getSettings().getAlternativeLayer().hide();
                    }
                    BottomSheetDialog dialog = dialogRef != null ? dialogRef.get() : null;

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if (event.getType() == SystemEvent.SystemEventType.RESUME) {
                    if (screen.getSettings().getAlternativeLayer() != null) {
                        screen.getSettings().getAlternativeLayer().show();
                    }
                }
            }
        }
    }
}
