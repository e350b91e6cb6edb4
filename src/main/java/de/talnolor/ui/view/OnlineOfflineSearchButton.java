/*
 * Shows search buttons and, depending on the configured search method and a global offline switch,
 * an offline button or an offline toggle. Attributes are read before inflation because the compact
 * flag selects the layout. In edit mode, setup stops right after inflation and the config checks
 * report true. Button clicks go to OnSearchListener with an offline flag, while the toggle writes
 * its state straight into AppSettingsManager.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.android.R;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ViewUtils;

public class OnlineOfflineSearchButton extends LinearLayout {

    public SwitchMaterial offlineSwitch;
    public View offlineGroup;
    public Button searchOfflineButton;
    public Button searchDefaultButton;
    /**
     * Set by the host through setOfflineAvailable. The separate offline button appears only while
     * this is true.
     */
    public boolean offlineAvailable;
    public OnSearchListener searchListener;
    public boolean compact;
    /**
     * 0 means no color was given, and the layout's own text color stays.
     */
    public int buttonTextColor;

    public OnlineOfflineSearchButton(Context context) {
        super(context);
        initView(null);
    }

    public OnlineOfflineSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public OnlineOfflineSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Writes the toggle state to the app-wide setting through AppSettingsManager, without
     * notifying the search listener.
     */
    public static void onOfflineSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettingsManager.getInstance().setRmsOnOffMode(isChecked);
    }

    /**
     * The offline button always requests an offline search.
     */
    private void onOfflineSearchClick(View v) {
        if (searchListener != null)
            searchListener.onSearch(this, true);
    }

    /**
     * The default button requests offline only when isOfflineSearchActive holds: hybrid mode,
     * global switch on, and the app set to offline.
     */
    private void onDefaultSearchClick(View v) {
        if (searchListener != null)
            searchListener.onSearch(this, isOfflineSearchActive());
    }

    /**
     * Null attrs leave compact false and buttonTextColor 0. The TypedArray is recycled in finally.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OnlineOfflineSearchButton, 0, 0);
        try {
            compact = a.getBoolean(R.styleable.OnlineOfflineSearchButton_compact, false);
            buttonTextColor = a.getColor(R.styleable.OnlineOfflineSearchButton_buttonTextColor, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * The editor preview always sees the switch enabled. Otherwise MainConfig's
     * GLOBAL_OFFLINE_SWITCH decides, with false as the default.
     */
    public final boolean isGlobalOfflineEnabled() {
        if (isInEditMode()) {
            return true;
        }
        return MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false);
    }

    /**
     * The order is required: attributes first for the layout choice, then inflation, then lookups.
     * updateButtons runs before setupListeners, so its initial setChecked does not reach the
     * toggle listener and write the setting.
     */
    public final void initView(AttributeSet attrs) {
        applyAttributes(attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(compact ? R.layout.haf_view_online_offline_search_button_compact : R.layout.haf_view_online_offline_search_button, this, true);
        if (isInEditMode()) {
            return;
        }
        // The toggle is found by its tag, not by an id.
        offlineSwitch = findViewWithTag("id_check_offline");
        offlineGroup = findViewById(R.id.group_check_offline);
        searchOfflineButton = findViewById(R.id.button_search_offline);
        searchDefaultButton = findViewById(R.id.button_search_default);
        if (searchDefaultButton != null && buttonTextColor != 0) {
            searchDefaultButton.setTextColor(buttonTextColor);
        }
        updateButtons();
        setupListeners();
    }

    /**
     * True only when the search method is HYBRID and offline search is available, and always true
     * in edit mode.
     */
    public final boolean isHybridMode() {
        if (isInEditMode()) {
            return true;
        }
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.HYBRID) {
            return false;
        }
        return MainConfig.getInstance().isOfflineSearchAvailable();
    }

    /**
     * For example, hybrid mode with the global switch on but the app not offline gives false, so
     * the default button searches online.
     */
    public final boolean isOfflineSearchActive() {
        return !isInEditMode() && isHybridMode() && isGlobalOfflineEnabled() && AppSettingsManager.getInstance().isOffline();
    }

    public final void setupListeners() {
        if (offlineSwitch != null) {
            offlineSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onOfflineSwitchChanged(buttonView, isChecked));
        }
        if (searchOfflineButton != null) {
            searchOfflineButton.setOnClickListener(view -> onOfflineSearchClick(view));
        }
        searchDefaultButton.setOnClickListener(view -> onDefaultSearchClick(view));
    }

    /**
     * Hybrid search has two exclusive modes. With the global switch off, the separate offline
     * button shows if offlineAvailable is set. With it on, the toggle and its group show, and the
     * toggle's checked state mirrors isOfflineSearchActive. Outside hybrid mode both are hidden.
     */
    public final void updateButtons() {
        ViewUtils.setVisible(searchOfflineButton, isHybridMode() && !isGlobalOfflineEnabled() && offlineAvailable);
        if (offlineSwitch != null) {
            ViewUtils.setVisible(offlineGroup, isHybridMode() && isGlobalOfflineEnabled());
            ViewUtils.setVisible(offlineSwitch, isHybridMode() && isGlobalOfflineEnabled());
            offlineSwitch.setChecked(this.isOfflineSearchActive());
        }
    }

    /**
     * Refreshes the buttons each time the view becomes visible again, so settings changed
     * meanwhile are picked up.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateButtons();
        }
    }

    /**
     * Passes the state to each direct child, so the buttons follow the container.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.setEnabled(getChildAt(i), enabled);
        }
    }

    /**
     * An unchanged value skips the refresh.
     */
    public void setOfflineAvailable(boolean offlineAvailable) {
        if (this.offlineAvailable == offlineAvailable) {
            return;
        }
        this.offlineAvailable = offlineAvailable;
        updateButtons();
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface OnSearchListener {

        void onSearch(View v, boolean offline);
    }
}
