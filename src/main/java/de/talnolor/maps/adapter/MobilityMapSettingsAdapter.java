/*
 * Builds, once in the constructor, the row views of a mobility map settings list and serves them
 * by position. Each quick selection item with a layer reference becomes a check box. An item with
 * a settings reference becomes a traffic menu button, a view mode check box or a time button,
 * depending on its id. All check boxes share one listener that writes their state into the shared
 * MobilityMapSettings. The traffic button reads and writes the traffic mode, and the time button
 * opens a picker for the settings date. isHintVisible reports whether any layer row got the " *"
 * zoom marker.
 */
package de.talnolor.maps.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.pojo.SettingsLayer;
import de.talnolor.maps.screen.DeactivatableTimePickerDialog;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MenuButtonHandler;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ProductCheckBox;
import de.talnolor.utils.PoiResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class MobilityMapSettingsAdapter extends CustomListAdapter {

    /**
     * Filled only by buildItems during construction; getCount and getView read it, and nothing in
     * this class rebuilds it.
     */
    private List<View> itemViews = new LinkedList<View>();
    TalnolorContext context;
    MobilityMapSettings settings;

    /**
     * Set during buildItems when at least one layer row shows the " *" marker; read through
     * isHintVisible.
     */
    private boolean hintVisible;

    public MobilityMapSettingsAdapter(TalnolorContext context, List<QuickSelectionItem> quickSelectionItems, MobilityMapSettings settings) {
        this.context = context;
        this.settings = settings;
        buildItems(quickSelectionItems);
    }

    public boolean isHintVisible() {
        return hintVisible;
    }

    private void buildItems(List<QuickSelectionItem> quickSelectionItems) {
        // One listener serves every check box. It finds the item through the view tag set below,
        // not through a captured variable.
        ProductCheckBox.ProductCheckedListener listener = new SettingsCheckListener();
        Resources resources = context.getContext().getResources();
        hintVisible = false;
        for (QuickSelectionItem quickSelectionItem : quickSelectionItems) {
            if (quickSelectionItem.getLayerRef() != null) {

                // A hint needs a minimum zoom level that is above the current level and below 50.
                // Example: min 14 with current 12 shows the hint; min 14 with current 15 does not;
                // min 60 never does.
                boolean showHint = quickSelectionItem.getLayerRef().getMinZoomlevel() != null &&
                        quickSelectionItem.getLayerRef().getMinZoomlevel() > settings.getCurrentZoomlevel() &&
                        quickSelectionItem.getLayerRef().getMinZoomlevel() < 50;

                if (showHint) {
                    hintVisible = true;
                }

                ProductCheckBox productCheckBox = new ProductCheckBox(context.getContext());

                // The label is looked up by resource name in the app package. If no string has
                // that name, the id is 0 and the check box gets no text.
                int descriptionStringResId = resources.getIdentifier(quickSelectionItem.getLayerRef().getNameKey(), "string", context.getContext().getApplicationInfo().packageName);
                if (descriptionStringResId != 0) {
                    productCheckBox.setText(resources.getString(descriptionStringResId) + (showHint ? " *" : ""));
                }

                // Icon sources are tried in order: the icon key drawable, then the product mask,
                // then the first POI category. A result of 0 means none was found, and the icon
                // stays unset.
                int imageResId = 0;
                if (quickSelectionItem.getLayerRef().getIconKey() != null) {
                    imageResId = context.getContext().getResources().getIdentifier(quickSelectionItem.getLayerRef().getIconKey(), "drawable", context.getContext().getPackageName());
                }

                if (imageResId == 0 && quickSelectionItem.getLayerRef().getProductMask() != null) {
                    imageResId = ProductResourceProvider.fromClassMask(context.getContext(), quickSelectionItem.getLayerRef().getProductMask()).getDrawableResourceId();
                } else if(imageResId == 0 &&
                        quickSelectionItem.getLayerRef().getPoiCategory() != null &&
                        !quickSelectionItem.getLayerRef().getPoiCategory().isEmpty()){
                    imageResId = new PoiResourceProvider(context.getContext(), quickSelectionItem.getLayerRef().getPoiCategory().get(0)).getDrawableResourceId();
                }

                if(imageResId != 0){
                    productCheckBox.setProductIcon(imageResId);
                }

                productCheckBox.setTag(R.id.tag_mobilitymap_settings_data, quickSelectionItem);
                // The checked state is set before the listener is attached, so this initial value
                // is not written back into settings.
                productCheckBox.setChecked(settings.isFeatureEnabled(quickSelectionItem));
                productCheckBox.setOnCheckedChangeListener(listener);
                itemViews.add(productCheckBox);

            } else if (quickSelectionItem.getSettingsRef() != null) {
                // Items with neither a layer nor a settings reference add no row.
                addSettingsItem(quickSelectionItem, listener, settings);
            }
        }
    }

    private void addSettingsItem(QuickSelectionItem quickSelectionItem, ProductCheckBox.ProductCheckedListener listener, MobilityMapSettings settings) {

        SettingsLayer settingsLayer = quickSelectionItem.getSettingsRef();

        // Only the ids TRAFFIC, VIEW_MODE and TIME produce a view; any other settings id adds
        // nothing.
        if ("TRAFFIC".equals(settingsLayer.getId())) {

            ComplexButton complexButton = (ComplexButton) View.inflate(context.getContext(), de.talnolor.android.R.layout.haf_view_mobilitymap_settings_button, null);
            complexButton.setTitleText(de.talnolor.common.R.string.haf_mobilitymap_traffic_situation);
            complexButton.setLeftImage(de.talnolor.android.R.drawable.haf_ic_traffic);
            new TrafficModeHandler(context.getContext(), complexButton);
            itemViews.add(complexButton);

        } else if ("VIEW_MODE".equals(settingsLayer.getId())) {

            ProductCheckBox productCheckBox = new ProductCheckBox(context.getContext());
            productCheckBox.setTag(R.id.tag_mobilitymap_settings_data, quickSelectionItem);
            productCheckBox.setChecked(settings.isFeatureEnabled(quickSelectionItem));
            productCheckBox.setText(de.talnolor.common.R.string.haf_mobilitymap_view_mode);
            productCheckBox.setProductIcon(de.talnolor.android.R.drawable.haf_ic_plus);
            productCheckBox.setOnCheckedChangeListener(listener);
            itemViews.add(productCheckBox);

        } else if ("TIME".equals(settingsLayer.getId())) {

            ComplexButton complexButton = (ComplexButton) View.inflate(context.getContext(), de.talnolor.android.R.layout.haf_view_mobilitymap_settings_button, null);
            complexButton.setLeftImage(de.talnolor.android.R.drawable.haf_ic_dialog_time);
            complexButton.setTitleText(de.talnolor.common.R.string.haf_mobilitymap_time);
            // A stored date is shown as a formatted stop time; a null date shows the deactivated
            // text instead.
            if (settings.getDate() != null) {
                complexButton.setSummaryText(StringUtils.getStopTime(context.getContext(), settings.getDate().getTimeInt(), false));
            } else {
                complexButton.setSummaryText(de.talnolor.common.R.string.haf_mobilitymap_time_deactivated);
            }
            // The handler is not kept in a field. It registers itself as the button's click
            // listener in its constructor, and that keeps it reachable.
            new TimeButtonHandler(complexButton);
            itemViews.add(complexButton);
        }


    }

    @Override
    public int getCount() {
        return itemViews.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Positions outside 0..count-1 return null rather than throwing.
        return position > -1 && position < getCount() ? itemViews.get(position) : null;
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    /**
     * Copies a check box's new state into settings for the QuickSelectionItem in its tag. Views
     * without such a tag are ignored.
     */
    class SettingsCheckListener implements ProductCheckBox.ProductCheckedListener {
        @Override
        public void onChanged(View checkbox, boolean state) {

            Object data = checkbox.getTag(R.id.tag_mobilitymap_settings_data);

            if (data != null && data instanceof QuickSelectionItem) {
                settings.setFeatureEnabled((QuickSelectionItem) data, state);
            }
        }
    }

    /**
     * Handles clicks on the time button. It opens a DeactivatableTimePickerDialog that starts from
     * the settings date, or from a new MyCalendar when none is set.
     */
    class TimeButtonHandler implements View.OnClickListener {
        ComplexButton button;

        TimeButtonHandler(@NonNull ComplexButton button) {
            this.button = button;
            button.setOnClickListener(this);
        }

        MobilityMapSettings getSettings() {
            return settings;
        }

        @Override
        public void onClick(View v) {
            TalnolorView talnolorView = context.getTalnolorViewNavigation().getCurrentScreen(false);
            TalnolorViewNavigation navigation = context.getTalnolorViewNavigation();

            // TimeSetListener gets this handler, so it can reach settings and the button refresh.
            DeactivatableTimePickerDialog dialog = new DeactivatableTimePickerDialog(context, talnolorView, new TimeSetListener(this),
                    (settings.getDate() == null) ? new MyCalendar() : settings.getDate(), true);

            navigation.showDialog(dialog);
        }

        final void postOnMainThread() {
            // Posting to a Handler on the main Looper keeps the summary update on the UI thread,
            // whichever thread calls this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The summary is rebuilt from settings rather than from the picked value, so
                    // it matches whatever was stored.
                    if (settings.getDate() != null) {
                        button.setSummaryText(StringUtils.getStopTime(context.getContext(), settings.getDate().getTimeInt(), false));
                    } else {
                        button.setSummaryText(de.talnolor.common.R.string.haf_mobilitymap_time_deactivated);
                    }
                }
            });
        }
    }

    /**
     * Connects the traffic menu to settings. The names and values arrays give the choices, and
     * getValue and setValue read and write the settings traffic mode.
     */
    class TrafficModeHandler extends MenuButtonHandler {

        TrafficModeHandler(@NonNull Context context, @NonNull ComplexButton button) {
            super(context, button, de.talnolor.android.R.array.haf_names_traffic_situation, de.talnolor.android.R.array.haf_values_traffic_situation, de.talnolor.common.R.string.haf_mobilitymap_traffic_situation);
            // Sets the initial summary from the current traffic mode, using the same names and
            // values arrays as the menu.
            button.setSummaryText(StringUtils.getCorrespondingStringForValue(getValue(), context.getResources().getStringArray(de.talnolor.android.R.array.haf_names_traffic_situation), context.getResources().getIntArray(de.talnolor.android.R.array.haf_values_traffic_situation)));
        }

        @Override
        public int getValue() {
            return settings.getTrafficMode();
        }

        @Override
        public void setValue(int value) {
            settings.setTrafficMode(value);
        }

        @Override
        public int getDefaultValue() {
            return -1;
        }
    }
}
