/*
 * Settings screen for the live map that ties each widget in its layout to a shared LiveMapSettings
 * object. Every user change is written into that object and followed by notifyChanges. Widgets
 * missing from the layout are skipped. Product rows toggle a product on or off by putting a
 * changed copy into the settings list. Two checkboxes map to their settings enums, a button opens
 * a picker for the train position mode, and OK goes back to the screen given to the constructor.
 */
package de.talnolor.maps.screen;

import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.LiveMapSettings;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapSettingParams;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.ui.adapter.ZoomLevelProductSelectionAdapter;
import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AppUtils;

public class LivemapSettingsScreen extends MapSettingsScreen {

    /**
     * Shared settings object; this screen writes every change here and announces it with
     * notifyChanges.
     */
    LiveMapSettings settings;
    private ZoomLevelProductSelectionAdapter productAdapter;
    private MapSettingParams params;
    /**
     * Kept as a field so the mode dialog can update the button's summary after a choice.
     */
    ComplexButton zugPosButton;
    /**
     * The screen the OK button returns to.
     */
    private TalnolorView backScreen;
    private MapConfiguration mapConfig;

    public LivemapSettingsScreen(TalnolorView view, MapConfiguration mapConfig, LiveMapSettings lmSettings, TalnolorContext con) {
        super(con);

        backScreen = view;

        this.mapConfig = mapConfig;

        settings = lmSettings;

        setBackScreen(view);

        addDefaultMenuActions();
    }

    @Override
    public void setParams(MapSettingParams params) {
        super.setParams(params);
        // Also kept here because onCreateView passes the latest params to the product adapter,
        // null if setParams was never called.
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One listener of each kind serves several widgets and tells them apart by view id.
        CheckedChangeListener changeListener = new CheckedChangeListener();
        ClickListener clickListener = new ClickListener();

        View view = inflater.inflate(R.layout.haf_screen_livemap_settings, container, false);

        CustomListView productList = view.findViewById(de.talnolor.common.R.id.list_livemap_products);
        // Each lookup is null-checked, so a layout without a given widget simply leaves that
        // setting out.
        if (productList != null) {
            productAdapter = new ZoomLevelProductSelectionAdapter(getContext(), params, settings.getAllProducts());
            productList.setAdapter(productAdapter);
            productList.setOnItemClickListener(new ProductClickListener());
        }

        Button okButton = view.findViewById(de.talnolor.common.R.id.button_livemap_ok);
        if (okButton != null) {
            okButton.setOnClickListener(clickListener);
        }

        CheckBox showTrainnumbersBox = view.findViewById(de.talnolor.common.R.id.check_livemap_trainnumbers);
        if (showTrainnumbersBox != null) {
            // The box is checked before its listener is attached, so setting the starting state
            // does not write settings or call notifyChanges. Deactivated and NotAvailable both
            // show as unchecked.
            showTrainnumbersBox.setChecked(settings.getShowTrainNumbers() == LiveMapSettings.TrainNumber.Activated);
            // The box is hidden when the configuration turns the option off or the settings report
            // NotAvailable. A hidden box gets no listener, so it can never write the setting.
            if (!mapConfig.getLiveMapConfiguration().getOptionTrainNumbers() ||
                    settings.getShowTrainNumbers() == LiveMapSettings.TrainNumber.NotAvailable) {
                showTrainnumbersBox.setVisibility(View.GONE);
            } else {
                showTrainnumbersBox.setOnCheckedChangeListener(changeListener);
            }
        }

        CheckBox trainsWithoutRT = view.findViewById(de.talnolor.common.R.id.check_livemap_trains_without_rt);
        if (trainsWithoutRT != null) {
            trainsWithoutRT.setChecked(settings.getTrainsWithoutRT() == LiveMapSettings.TrainsWithoutRT.Activated);
            // Unlike train numbers, no configuration flag is checked here; only the settings'
            // NotAvailable hides the box.
            if (settings.getTrainsWithoutRT() == LiveMapSettings.TrainsWithoutRT.NotAvailable) {
                trainsWithoutRT.setVisibility(View.GONE);
            } else {
                trainsWithoutRT.setOnCheckedChangeListener(changeListener);
            }
        }

        zugPosButton = view.findViewById(de.talnolor.common.R.id.button_livemap_trainposmode);
        if (zugPosButton != null) {
            // With fewer than two modes there is nothing to choose, so one mode (or none) hides
            // the button.
            if (settings.getAvailableZugPosModes().length < 2) {
                zugPosButton.setVisibility(View.GONE);
            } else {
                zugPosButton.setSummaryText(zugPosModeName(settings.getZugposMode()));
                zugPosButton.setOnClickListener(clickListener);
            }
        }

        TextView noteZoomNearer = view.findViewById(de.talnolor.common.R.id.text_livemap_prod_zoom_nearer);
        // The note is hidden only when an adapter was built and it reports no zoom levels; without
        // a product list the note stays visible.
        if (noteZoomNearer != null && productAdapter != null && productAdapter.hasNoZoomLevels()) {
            noteZoomNearer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Displays a dialog allowing the user to select a live train position mode.
     */
    private void showZugPosModeDialog() {
        TalnolorDataTypes.ZugPosMode[] zugPosModes = settings.getAvailableZugPosModes();
        // The dialog items match the modes array index for index, so the picked position selects
        // the mode directly.
        String[] items = new String[zugPosModes.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = zugPosModeName(zugPosModes[i]);
        }

        Dialog dialog;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // A choice stores the mode, shows its name on the button and then notifies, in that order,
        // so listeners see the new mode.
        builder.setTitle(de.talnolor.common.R.string.haf_livemap_trainposmode_title).setItems(items, (dialog1, which) -> {
            settings.setZugposMode(zugPosModes[which]);
            zugPosButton.setSummaryText(zugPosModeName(zugPosModes[which]));
            settings.notifyChanges();
        });

        // Tablet layouts build the dialog with a title through the tablet builder; phones use the
        // plain builder result.
        if (AppUtils.isTabletLayout) {
            dialog = TabletDialogTitleBuilder.createDialogWithTitleFromBuilder(builder, de.talnolor.common.R.string.haf_livemap_trainposmode_title);
        } else {
            dialog = builder.create();
        }

        dialog.show();
    }

    /**
     * Returns the display text for the given train position mode, or an empty string for unknown modes.
     */
    final String zugPosModeName(TalnolorDataTypes.ZugPosMode zugPosMode) {
        // Stays empty when no branch matches, including for null.
        String trainPositionMode = "";
        if (zugPosMode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_report_only);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.CALC) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_for_report_start);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.CALC_REPORT) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_report);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.CALC_ONLY) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_only);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_calc_for_report);
        } else if (zugPosMode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS) {
            trainPositionMode = requireContext().getResources().getString(de.talnolor.common.R.string.haf_livemap_trainposmode_report_only_with_stops);
        }
        return trainPositionMode;
    }

    class ProductClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup parent, View view, int pos) {
            // A null result means the row holds no product, and the click is ignored.
            LiveMapProduct prod = productAdapter.getProductSelected(view, pos);
            if (prod != null) {
                // setEnabled returns a changed copy, which takes the product's place in the settings.
                LiveMapProduct toggled = prod.setEnabled(!prod.getEnabled());
                // The copy replaces the first entry in the list that equals the clicked product.
                settings.getAllProducts().set(settings.getAllProducts().indexOf(prod), toggled);
                // The row's tag is replaced with the toggled copy as well.
                view.setTag(toggled);
                settings.notifyChanges();
            }
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the OK and mode buttons have this listener; any other id does nothing.
            if (v.getId() == de.talnolor.common.R.id.button_livemap_ok) {
                provideTalnolorViewNavigation().showView(backScreen, null, 9);
            } else if (v.getId() == de.talnolor.common.R.id.button_livemap_trainposmode) {
                showZugPosModeDialog();
            }
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == de.talnolor.common.R.id.check_livemap_trainnumbers) {
                // True maps to Activated and false to Deactivated; this screen never sets
                // NotAvailable.
                settings.setShowTrainNumbers(buttonView.isChecked() ? LiveMapSettings.TrainNumber.Activated : LiveMapSettings.TrainNumber.Deactivated);
            } else if (buttonView.getId() == de.talnolor.common.R.id.check_livemap_trains_without_rt) {
                settings.setTrainsWithoutRT(buttonView.isChecked() ? LiveMapSettings.TrainsWithoutRT.Activated : LiveMapSettings.TrainsWithoutRT.Deactivated);
            }
            // Runs after any checked change that reaches this listener, whichever box it came
            // from.
            settings.notifyChanges();
        }
    }

    @Override
    public int getScreenTitleResID() {
        return de.talnolor.common.R.string.haf_map_filter_tab_product;
    }
}
