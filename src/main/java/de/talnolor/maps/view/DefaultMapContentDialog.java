/*
 * Map content variant for dialogs. init inflates its own layout, looks up the map-mode and
 * live-map buttons, and then runs the superclass init. registerMapScreen registers those buttons
 * with the screen that the superclass reference resolves to. It shows the augmented-reality button
 * only when the map configuration enables it. Pressing that button starts AR directly when the
 * permissions are present, or asks the screen to request them and starts AR from the permission
 * callback.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.permission.ARPermissionChecker;
import de.talnolor.app.permission.ARPermissionRationalePresenter;
import de.talnolor.app.permission.PermissionCheckCallback;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.framework.Tools;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;

public class DefaultMapContentDialog extends DefaultMapContent {

    private ModeImageButton modeButton;
    private LiveMapButton liveMapButton;


    public DefaultMapContentDialog(Context context) {
        super(context);
        init();
    }

    public DefaultMapContentDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultMapContentDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_default_map_content_dialog, this, true);
        modeButton = (ModeImageButton) findViewById(de.talnolor.common.R.id.button_map_mode);
        liveMapButton = (LiveMapButton) findViewById(de.talnolor.common.R.id.button_map_live_map);
        super.init();
    }

    @Override
    public void registerMapScreen(BasicMapScreen mapScreen, MapManager mapManager, MapConfiguration mapConfig) {
        super.registerMapScreen(mapScreen, mapManager, mapConfig);
        // The buttons register with the screen the superclass reference yields after
        // super.registerMapScreen, and only if it still resolves; the AR button is updated either
        // way.
        BasicMapScreen mapScreenRef = basicMapScreenRef != null ? basicMapScreenRef.get() : null;
        if (mapScreenRef != null) {
            if (modeButton != null) {
                modeButton.register(mapScreenRef, mapManager, mapConfig, mapScreen.getSettings());
            }
            if (liveMapButton != null) {
                liveMapButton.register(mapScreenRef, mapConfig);
            }
        }
        updateArButton(mapConfig);
    }

    private void updateArButton(MapConfiguration mapConfig) {
        View arButton = findViewById(de.talnolor.common.R.id.button_map_augmented_reality);
        if (arButton != null) {
            // The click listener is set only when AR is enabled; otherwise the button is hidden.
            if (mapConfig.isAugmentedRealityEnabled()) {
                arButton.setVisibility(VISIBLE);
                arButton.setOnClickListener(new ArButtonClickListener(this));
            } else {
                arButton.setVisibility(GONE);
            }
        }
    }

    final void startAugmentedReality() {
        ARPermissionChecker checker = new ARPermissionChecker(getContext());
        BasicMapScreen screen = basicMapScreenRef != null ? basicMapScreenRef.get() : null;
        // There are three outcomes. If all permissions are granted, AR starts at once. Otherwise
        // the request goes through the screen, but only if its activity is a
        // PermissionRequestHandler. With no screen, or with another activity type, nothing
        // happens.
        if (checker.areAllPermissionsGranted()) {
            Tools.startAR(getContext());
        } else if (screen != null && screen.getActivity() instanceof PermissionRequestHandler) {
            screen.requestMissingPermissions(checker,
                    new ARPermissionRationalePresenter(screen.getActivity()),
                    new ArPermissionCallback(this));
        }
    }


    /**
     * Starts augmented reality from the AR button.
     */
    static class ArButtonClickListener implements View.OnClickListener {
        private final DefaultMapContentDialog content;

        ArButtonClickListener(DefaultMapContentDialog content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            content.startAugmentedReality();
        }
    }

    /**
     * Starts augmented reality once all of its permissions were granted.
     */
    static class ArPermissionCallback implements PermissionCheckCallback {
        private final DefaultMapContentDialog content;

        ArPermissionCallback(DefaultMapContentDialog content) {
            this.content = content;
        }

        @Override
        public void onCheckResult(PermissionCheckResultMap result) {
            // AR starts only when every requested permission was granted; a partial grant does
            // nothing.
            if (result.allGranted()) {
                Tools.startAR(content.getContext());
            }
        }
    }
}
