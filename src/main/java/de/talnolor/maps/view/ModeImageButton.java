/*
 * Image button that lets the user switch among the configured map modes through a single-choice
 * dialog. register supplies the map manager, configuration and settings, and it has to run before
 * the update posted on attach executes, since updateMode reads all three. That update hides the
 * button when fewer than two modes exist and applies the current mode, or the first configured
 * one. A pause event hides the settings' alternative layer and a resume shows it again.
 */
package de.talnolor.maps.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.screen.BasicMapScreen;

public class ModeImageButton extends AppCompatImageButton {

    /**
     * Holds the current mode and the optional alternative layer used by the pause and resume
     * handling.
     */
    private MobilityMapSettings settings;


    /**
     * Package-private so ModeSelectionListener can reach them.
     */
    MapManager mapManager;
    MapConfiguration mapConfiguration;

    public ModeImageButton(Context context) {
        super(context);
        init();
    }

    public ModeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModeImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new ClickHandler());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Apply the mode once the view is attached
        post(new ModeUpdateRunnable(this));
    }

    public void register(@NonNull BasicMapScreen mapScreen, @NonNull MapManager mapManager, MapConfiguration mapConfiguration, MobilityMapSettings settings) {
        mapScreen.addSystemEventListener(new SystemEventHandler());
        this.mapManager = mapManager;
        this.mapConfiguration = mapConfiguration;
        this.settings = settings;
    }

    /**
     * Hiding the button does not stop the mode from being applied. An empty mode list with no
     * current mode makes get(0) throw.
     */
    final void updateMode() {

        // if there is only one mode set, we have no need for a changing button
        if (mapConfiguration.getMapModes().size() < 2) {
            setVisibility(GONE);
        }

        // if we have a mode given, we want to hand this over,
        // otherwise, we hand over our default map mode
        if (settings.getCurrentMode() != null) {
            mapManager.setMode(settings.getCurrentMode());
        } else {
            mapManager.setMode(mapConfiguration.getMapModes().get(0));
        }
    }

    /**
     * Resolves the mode's key as a string resource in the app package, falling back to the key
     * itself when no such resource exists.
     */
    private String getModeName(MapMode mapMode) {
        int resId = getContext().getResources().getIdentifier(mapMode.getNameKey(), "string", getContext().getApplicationInfo().packageName);
        if (resId != 0) {
            return getContext().getResources().getString(resId);
        } else {
            return mapMode.getNameKey();
        }
    }

    /**
     * The names are built in the configured order, so a dialog position indexes the mode list
     * directly. indexOf gives -1 when the current mode is null or not listed, and then no item is
     * checked.
     */
    private void showModeDialog() {
        String[] modes = new String[mapConfiguration.getMapModes().size()];

        for (int i = 0; i < modes.length; i++) {
            modes[i] = getModeName(mapConfiguration.getMapModes().get(i));
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.haf_map_mode_selector)
                .setSingleChoiceItems(modes, mapConfiguration.getMapModes().indexOf(settings.getCurrentMode()), new ModeSelectionListener(this)
                ).create().show();

    }

    class SystemEventHandler implements SystemEventCallback {
        private SystemEventHandler() {}

        @Override
        public void onSystemStateChanged(SystemEvent event) {
            // Other event types are ignored, as is any event when the settings have no alternative
            // layer.
            if (event.getType() == SystemEvent.SystemEventType.PAUSE && settings.getAlternativeLayer() != null) {
                settings.getAlternativeLayer().hide();
            } else if (event.getType() == SystemEvent.SystemEventType.RESUME && settings.getAlternativeLayer() != null) {
                settings.getAlternativeLayer().show();
            }
        }
    }

    class ClickHandler implements OnClickListener {
        private ClickHandler() {}

        @Override
        public void onClick(View view) {
            showModeDialog();
        }
    }
    /**
     * Applies the current mode once the button is attached.
     */
    static class ModeUpdateRunnable implements Runnable {
        private final ModeImageButton button;

        ModeUpdateRunnable(ModeImageButton button) {
            this.button = button;
        }

        @Override
        public void run() {
            button.updateMode();
        }
    }

    /**
     * Applies the mode picked in the mode dialog and closes the dialog; the position is an index
     * into the configured modes.
     */
    static class ModeSelectionListener implements DialogInterface.OnClickListener {
        private final ModeImageButton button;

        ModeSelectionListener(ModeImageButton button) {
            this.button = button;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the clicked position in the configured list; the mode goes straight to the
            // map manager, and the dialog closes after the first choice.
            button.mapManager.setMode(button.mapConfiguration.getMapModes().get(which));
            dialog.dismiss();
        }
    }
}
