/*
 * Lays out a row of quick action buttons in a flex layout that wraps into two lines when too many
 * are visible. Constructing it reads the style, sets the shared textNextToIcon flag, then inflates
 * the buttons, which read that flag as they are built. applyVisibility shows the buttons chosen by
 * a ButtonVisibility, collects the visible ones in a fixed order and sets their dividers and line
 * break. The other setters forward state and listeners to the individual buttons.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickactionView extends FlexboxLayout {

    /**
     * Shared by every instance and read by QuickActionButton during inflation; the view
     * constructed last decides it for all buttons created afterwards.
     */
    public static boolean textNextToIcon = false;

    public QuickActionButton navigateButton;
    public QuickActionButton mapButton;
    public QuickActionButton exportButton;
    public QuickActionButton calendarButton;
    public QuickActionButton saveButton;
    public QuickActionButton pushButton;
    public QuickActionButton extContentTariffsButton;

    /**
     * Above this many visible buttons the row is split; it defaults to Integer.MAX_VALUE, so
     * without the attribute it is never split.
     */
    public int maxItemsInLine;
    public boolean pushUnavailable;

    public QuickactionView(Context context) {
        this(context, null);
    }

    public QuickactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public QuickactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        boolean configuredByStyle = false;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.QuickActionView, 0, 0
        );

        try {
            configuredByStyle = a.getBoolean(R.styleable.QuickActionView_textNextToIconFlag, false);
            maxItemsInLine = a.getInt(R.styleable.QuickActionView_maxItemsInLine, Integer.MAX_VALUE);
        } finally {
            a.recycle();
        }

        // Text beside the icon needs both the style flag and the app configuration switch.
        textNextToIcon = configuredByStyle && AppConfig.getInstance().getBoolean("DETAILS_QUICK_ACTION_TEXT_NEXT_TO_ICON", false);

        // Runs after the flag is set, so the inflated buttons pick the matching layout.
        initButtons();
    }

    public final void initButtons() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_quickaction, this, true);

        // A button missing from the inflated layout gives null, which all setters below check for.
        pushButton = findViewById(R.id.button_push);
        exportButton = findViewById(R.id.button_export);
        calendarButton = findViewById(R.id.button_calendar);
        mapButton = findViewById(R.id.button_map);
        navigateButton = findViewById(R.id.button_start_navigation);
        saveButton = findViewById(R.id.button_action_favorite);
        extContentTariffsButton = findViewById(R.id.button_ext_content_tariffs);
    }

    //region methods for external control

    public void setMapButtonEnabled(boolean enabled) {
        if (mapButton != null) mapButton.setEnabled(enabled);
    }

    public void setNavigateButtonState(boolean selected) {
        if (navigateButton != null) navigateButton.setSelected(selected);
    }

    /**
     * Both this and setPushButtonInSections set the push icon, so the later call decides it; only
     * this one records pushUnavailable.
     */
    public void setPushButtonUnavailable(boolean unavailable) {
        pushUnavailable = unavailable;
        if (pushButton != null)
            pushButton.setImageDrawable(unavailable ?
                    R.drawable.haf_quickaction_push_unavailable :
                    R.drawable.haf_quickaction_push);
    }

    public void setPushButtonState(boolean selected) {
        if (pushButton != null) pushButton.setSelected(selected);
    }

    public void setPushButtonInSections(boolean inSection) {
        if (pushButton != null)
            pushButton.setImageDrawable(inSection ?
                    R.drawable.haf_quickaction_section_push :
                    R.drawable.haf_quickaction_push);
    }

    public void setSaveButtonState(boolean selected) {
        if (saveButton != null) saveButton.setSelected(selected);
    }

    public void setNavigateListener(View.OnClickListener onClickListener) {
        if (navigateButton != null) navigateButton.setOnClickListener(onClickListener);
    }

    public void setMapListener(View.OnClickListener onClickListener) {
        if (mapButton != null) mapButton.setOnClickListener(onClickListener);
    }

    public void setExportListener(View.OnClickListener onClickListener) {
        if (exportButton != null) exportButton.setOnClickListener(onClickListener);
    }

    public void setCalendarListener(View.OnClickListener onClickListener) {
        if (calendarButton != null) calendarButton.setOnClickListener(onClickListener);
    }

    public void setSaveListener(View.OnClickListener onClickListener) {
        if (saveButton != null) saveButton.setOnClickListener(onClickListener);
    }

    public void setPushListener(View.OnClickListener onClickListener) {
        if (pushButton != null) pushButton.setOnClickListener(onClickListener);
    }

    public void setExtContentTariffsListener(View.OnClickListener onClickListener) {
        if (extContentTariffsButton != null)
            extContentTariffsButton.setOnClickListener(onClickListener);
    }

    //endregion

    public boolean isPushUnavailable() {
        return pushUnavailable;
    }

    public final void breakLineAt(List<QuickActionButton> views, int index) {
        QuickActionButton button = views.get(index);
        LayoutParams lp = (LayoutParams) button.getLayoutParams();
        // wrapBefore starts a new flex line at this button. The index must be at least 1, because
        // the button before it loses its vertical divider as the end of the first line.
        lp.setWrapBefore(true);
        button.setLayoutParams(lp);
        views.get(index - 1).setVerticalDivider(false);
        // Buttons on the second line lose the horizontal divider, so only first-line buttons keep
        // it.
        for (int i = index; i < views.size(); ++i) {
            views.get(i).setHorizontalDivider(false);
        }
    }

    public final void updateDividers(List<QuickActionButton> views) {
        // All dividers are switched on first, so state from an earlier call is reset before the
        // rules below turn some off.
        for (QuickActionButton button : views) {
            button.setHorizontalDivider(true);
            button.setVerticalDivider(true);
        }
        final int count = views.size();
        // A single line needs no horizontal divider at all.
        if (count <= maxItemsInLine) {
            for (QuickActionButton button : views) {
                button.setHorizontalDivider(false);
            }
        } else {
            // The break points split the buttons roughly evenly: 5 gives 2 and 3, 6 gives 3 and 3,
            // 7 gives 4 and 3, and 8 gives 4 and 4. Other counts above the limit get no forced
            // break.
            switch (count) {
                case 5:
                    breakLineAt(views, 2);
                    break;

                case 6:
                    breakLineAt(views, 3);
                    break;

                case 7:
                    breakLineAt(views, 4);
                    break;

                case 8:
                    breakLineAt(views, 4);
                    break;
            }
        }
        // The last button ends its line, so it never keeps a vertical divider.
        if (views.size() > 0) {
            views.get(count - 1).setVerticalDivider(false);
        }
    }

    /**
     * This order (push, export, calendar, map, navigate, save, tariffs) fixes the list positions
     * used for the dividers and the line break.
     */
    public final List<QuickActionButton> getVisibleButtons(ButtonVisibility visibilities) {
        List<QuickActionButton> views = new ArrayList<>();
        if (visibilities.isPushVisible()) {
            views.add(pushButton);
        }
        if (visibilities.isExportVisible()) {
            views.add(exportButton);
        }
        if (visibilities.isCalendarVisible()) {
            views.add(calendarButton);
        }
        if (visibilities.isMapVisible()) {
            views.add(mapButton);
        }
        if (visibilities.isNavigateVisible()) {
            views.add(navigateButton);
        }
        if (visibilities.isSaveVisible()) {
            views.add(saveButton);
        }
        if (visibilities.isExtContentTariffsVisible()) {
            views.add(extContentTariffsButton);
        }
        return views;
    }


    public void applyVisibility(ButtonVisibility visibilities) {
        ViewUtils.setVisible(navigateButton, visibilities.isNavigateVisible());
        ViewUtils.setVisible(mapButton, visibilities.isMapVisible());
        ViewUtils.setVisible(exportButton, visibilities.isExportVisible());
        ViewUtils.setVisible(calendarButton, visibilities.isCalendarVisible());
        ViewUtils.setVisible(saveButton, visibilities.isSaveVisible());
        ViewUtils.setVisible(pushButton, visibilities.isPushVisible());
        ViewUtils.setVisible(extContentTariffsButton, visibilities.isExtContentTariffsVisible());

        // The tariffs label is reset from a string resource on each call, replacing the text from
        // the button's attributes.
        if (extContentTariffsButton != null)
            extContentTariffsButton.setText(getResources().getString(R.string.haf_vbb_details_tickets));

        List<QuickActionButton> visibleViews = getVisibleButtons(visibilities);
        updateDividers(visibleViews);
        // The whole row is shown only when at least one button is visible.
        ViewUtils.setVisible(this, visibleViews.size() > 0);
    }

    public static class ButtonVisibility {

        public boolean isNavigateVisible() {
            return false;
        }

        public boolean isMapVisible() {
            throw null;
        }

        public boolean isExportVisible() {
            return false;
        }

        public boolean isCalendarVisible() {
            return false;
        }

        public boolean isSaveVisible() {
            return false;
        }

        public boolean isPushVisible() {
            throw null;
        }

        public boolean isExtContentTariffsVisible() {
            return false;
        }

    }

}
