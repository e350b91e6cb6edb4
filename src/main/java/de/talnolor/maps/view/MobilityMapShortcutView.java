/*
 * Shows one toggle button per mobility map feature group flagged as a shortcut, built from the
 * view model's map state. setUp must come first: it stores the view model that isShortcutEnabled
 * reads, and then observes the state. The first state seen while the mobility map is enabled
 * inflates the buttons, and later states update those buttons in place. Checking a button enables
 * its group and selects the live map products that its layers' product masks cover. Every click is
 * also tracked.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MobilityMapState;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The MobilityMapShortcutView displays shortcut buttons for easier access to
 * different features of the mobility map.
 */
public class MobilityMapShortcutView extends LinearLayout {

    /**
     * One listener instance is shared by all buttons; it finds the button's group through the
     * button's tag.
     */
    public final ShortcutCheckedListener checkedListener = new ShortcutCheckedListener();

    public MapViewModel viewModel;

    public MobilityMapShortcutView(Context context) {
        super(context);
    }

    public MobilityMapShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobilityMapShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setUp(
            @NonNull MapViewModel viewModel,
            @NonNull LifecycleOwner lifecycleOwner
    ) {
        this.viewModel = viewModel;

        viewModel.getMapStateData().observe(lifecycleOwner, this::updateShortcuts);
    }

    /**
     * Nothing happens while the mobility map configuration is missing or disabled. Buttons are
     * created on the first qualifying state and only updated after that.
     */
    private void updateShortcuts(MobilityMapState state) {
        if (isShortcutEnabled()) {
            if (!hasShortcuts()) {
                addShortcutButtons(state);
            } else {
                updateExistingButtons(state);
            }
        }
    }

    public final void addShortcutButtons(MobilityMapState state) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (QuickSelectionGroup group : state.getFeatureGroups()) {
            if (group.getShortcut()) {
                // Inflated without attaching so it can be set up before addView; the tag links the
                // button to its group for the listeners and later updates.
                ComplexToggleButton button = (ComplexToggleButton) inflater.inflate(R.layout.haf_view_mobilitymap_shortcut_button, this, false);
                button.setTag(group);
                button.setChecked(group.isGroupEnabled());
                button.setOnCheckedChangeListener(checkedListener);
                button.setOnClickListener(new ShortcutClickTracker());
                setButtonText(button, group.getNameKey());
                setButtonIcon(button, group.getImageKey());
                setButtonDescription(button, group.getTalkbackKey() != null ? group.getTalkbackKey() : group.getNameKey(), group.isGroupEnabled());

                addView(button);
            }
        }

        // With no shortcut groups the view is hidden, and since it still has no children, the next
        // state tries to build the buttons again.
        if (!hasShortcuts()) {
            // no shortcuts available, do not display view
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public boolean hasShortcuts() {
        return getChildCount() > 0;
    }

    public final boolean isShortcutEnabled() {
        return viewModel.getMapConfigurationData().getValue() != null && viewModel.getMapConfigurationData().getValue().getMobilityMapConfiguration() != null && viewModel.getMapConfigurationData().getValue().getMobilityMapConfiguration().getEnabled();
    }

    public final void setButtonIcon(ComplexToggleButton button, String imageKey) {
        // A result of 0 leaves the button with the icon it was inflated with.
        int res = imageKey != null ? GraphicUtils.getDrawableResByName(getContext(), imageKey) : 0;
        if (res != 0) {
            button.setImageResource(res);
        }
    }

    /**
     * Combines the looked-up description with an activated or deactivated phrase; a null key or
     * failed lookup clears the content description instead.
     */
    public final void setButtonDescription(ComplexToggleButton button, String descrKey, boolean tagValue) {
        String description = descrKey != null ? TalnolorTextUtils.getResourceStringByName(getContext(), descrKey, null) : null;
        String switchState = getContext().getResources().getString(tagValue ? R.string.haf_descr_productfilter_item_activated : R.string.haf_descr_productfilter_item_deactivated);
        if (description != null) {
            description = getContext().getResources().getString(R.string.haf_descr_productfilter_item_text, description, switchState);
            button.setContentDescription(description);
        } else {
            button.setContentDescription(null);
        }
    }

    public final void setButtonText(ComplexToggleButton button, String textKey) {
        CharSequence text = textKey != null ? TalnolorTextUtils.getResourceTextByName(getContext(), textKey, null) : null;
        button.setText(text);
    }

    /**
     * Pairs the n-th shortcut group with the n-th child. For groups A (shortcut), B (not) and C
     * (shortcut), A maps to child 0, B is skipped, and C maps to child 1.
     */
    public final void updateExistingButtons(MobilityMapState state) {
        int counter = 0;

        for (QuickSelectionGroup group : state.getFeatureGroups()) {
            View view = getChildAt(counter);
            if (group.getShortcut() && view instanceof ComplexToggleButton) {
                ComplexToggleButton button = (ComplexToggleButton) view;
                View v = getChildAt(counter);
                //only update button states that have actually changed
                if ((QuickSelectionGroup) v.getTag() != group) {
                    button.setTag(group);
                    setButtonDescription(button, group.getTalkbackKey() != null ? group.getTalkbackKey() : group.getNameKey(), group.isGroupEnabled());
                    // The listener is detached while the state is set from the model, so this
                    // programmatic change is not sent back to the view model.
                    button.setOnCheckedChangeListener(null);
                    button.setChecked(group.isGroupEnabled());
                    button.setOnCheckedChangeListener(checkedListener);
                }
                counter++;
            }
        }
    }

    public class ShortcutCheckedListener implements ComplexToggleButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(@NonNull ComplexToggleButton button, boolean isChecked) {
            if (button.getTag() == null || !(button.getTag() instanceof QuickSelectionGroup)) {
                return;
            }

            // If the map state is null, only the group is updated because the product list is
            // empty.
            QuickSelectionGroup group = ((QuickSelectionGroup) button.getTag());
            // Update selected state of all items
            viewModel.setGroupEnabled(group, isChecked);
            // Update filter selected products
            List<LiveMapProduct> products = viewModel.getMapStateLiveData().getValue() != null
                    ? viewModel.getMapStateLiveData().getValue().getProducts()
                    : new ArrayList<>();
            for (LiveMapProduct p : products) {
                for (QuickSelectionItem item : group.getQuickSelectionItem()) {
                    LocationLayer layer = item.getLayerRef();
                    // A product is selected when its bits overlap the layer mask. For example,
                    // mask 6 and product bits 4 give 4, which is nonzero, so the product is
                    // selected. A product matched by several items is set again with the same
                    // value.
                    if (layer != null && layer.getProductMask() != null && (layer.getProductMask() & p.getProdBitsDecimal()) != 0) {
                        viewModel.setProductSelected(p, isChecked);
                    }
                }
            }

        }
    }

    public static class ShortcutClickTracker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Logs a fixed event name on every shortcut click, alongside the checked listener.
            Webbug.trackEvent("mobilitymap-quickfilter-pressed");
        }
    }

}
