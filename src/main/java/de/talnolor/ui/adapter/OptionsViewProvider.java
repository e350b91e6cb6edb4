/*
 * Renders an option-group tree as Android widgets and keeps those widgets in step with the request
 * params held in one MutableLiveData. addViews walks the root group's children recursively, and
 * addView dispatches each node to a menu button, a checkbox, a slider, a framed or inline group, a
 * subscreen button or a product selector. Every widget it builds registers an observer on
 * liveRequestParams with the lifecycle owner, so each posted params object refreshes its
 * visibility and state. User input changes the current params object in place and posts it back,
 * which runs all observers again. The checkbox and slider builders read the current value when
 * they are called and build nothing while it is null, and setRequestParams posts asynchronously,
 * so params set just before addViews may not be visible yet.
 */
package de.talnolor.ui.adapter;

import android.app.Dialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.DetailedSeekBar;
import de.talnolor.location.stationtable.view.SelectionChangedListener;
import de.talnolor.ui.view.ProductSelectionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

import java.util.List;

public abstract class OptionsViewProvider<RP extends TalnolorRequestParams> implements RequestParamsHolder<RP>
{

    /**
     * Single source of the params every widget observes; updates go through postValue, so they
     * reach observers later on the main thread, and if several posts happen before delivery only
     * the last is delivered.
     */
    protected final @NonNull MutableLiveData<RP> liveRequestParams = new MutableLiveData<>();
    protected final @NonNull Context context;
    protected final @NonNull LifecycleOwner lifecycleOwner;
    /**
     * Root of the tree that addViews renders and resetCurrentPage resets.
     */
    private final @NonNull OptionUiGroup optionGroup;
    /**
     * Read when a subscreen button is built, so a listener set afterwards does not affect buttons
     * that already exist.
     */
    private @Nullable OnSubScreenRequestedListener subScreenListener;
    /**
     * Checked when an info bar is built to decide whether it becomes clickable, and checked again
     * on each click.
     */
    private @Nullable UrlClickListener urlClickListener;


    public OptionsViewProvider(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner, @NonNull OptionUiGroup optionGroup)
    {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.optionGroup = optionGroup;
    }


    /**
     * Provides LiveData to observe changes of request params.
     * @return LiveData object that holds the request params.
     */
    public LiveData<RP> getLiveRequestParams()
    {
        return liveRequestParams;
    }


    /**
     * Access current request params. New params are posted asynchronously, so a value set just before
     * may not be returned yet. Use with caution!
     */
    @Override
    public RP getRequestParams()
    {
        return liveRequestParams.getValue();
    }


    /**
     * Set new request params.
     * @param newRequestParams The new params.
     */
    @Override
    public void setRequestParams(RP newRequestParams)
    {
        liveRequestParams.postValue(newRequestParams);
    }


    public void setSubScreenRequestedListener(@Nullable OnSubScreenRequestedListener listener)
    {
        this.subScreenListener = listener;
    }


    public void setOnUrlClickListener(UrlClickListener listener)
    {
        urlClickListener = listener;
    }


    /**
     * Create and add a view for the current subscreen to the given view group.
     *
     * @param destinationGroup The group where the new views will be added.
     */
    public void addViews(ViewGroup destinationGroup)
    {
        // Only the root's children are rendered; the root's own group type is not used, so the
        // root never becomes a frame header or a subscreen button.
        addGroupChildren(destinationGroup, optionGroup);
    }


    /**
     * Types not handled in the switch produce no view; this method is protected, so a subclass can
     * override it to handle them.
     */
    protected void addView(@NonNull ViewGroup destinationGroup, @NonNull OptionUiDefinition uiDefinition)
    {
        switch (uiDefinition.getType())
        {
            case OPTION:
                addOptionView(destinationGroup, (OptionUiElement) uiDefinition);
                break;
            case GROUP:
                addGroupView(destinationGroup, (OptionUiGroup) uiDefinition);
                break;
            case PRODUCTS:
                addProductSelection(destinationGroup);
                break;
        }
    }


    private void addOptionView(@NonNull ViewGroup destinationGroup, @NonNull OptionUiElement uiDefinition)
    {
        // An element with no widget kind yields nothing rather than reaching the switch with a
        // null value.
        if (uiDefinition.getUiElement() == null)
        {
            return;
        }
        switch (uiDefinition.getUiElement())
        {
            case MENU:
                addMenuButton(destinationGroup, uiDefinition);
                break;
            case CHECKBOX:
                addCheckBox(destinationGroup, uiDefinition);
                break;
            case SLIDER:
                addSeekBar(destinationGroup, uiDefinition);
                break;
            // Other types are currently not supported by ViewProviders.
        }
    }


    private void addGroupView(@NonNull ViewGroup destinationGroup, @NonNull OptionUiGroup uiDefinition)
    {
        // A group with no type or no children adds nothing at all, not even a frame header.
        if (uiDefinition.getGroupType() == null || uiDefinition.getChildren().isEmpty())
        {
            return;
        }

        switch (uiDefinition.getGroupType())
        {
            // FRAME adds a header and then falls into INLINE, so the header always comes before
            // the group's children in the same parent.
            case FRAME:
                addInfoBarView(destinationGroup, uiDefinition);
                // Intentional fallthrough.
            case INLINE:
                addGroupChildren(destinationGroup, uiDefinition);
                break;
            // The children of a subscreen are not added here; the button passes the whole group to
            // the subscreen listener instead.
            case SUBSCREEN:
                addSubScreenButton(destinationGroup, uiDefinition);
                break;
        }
    }


    private void addGroupChildren(@NonNull ViewGroup destinationGroup, @NonNull OptionUiGroup uiDefinition)
    {
        List<OptionUiDefinition> children = uiDefinition.getChildren();
        int childCount = children.size();

        for (int i = 0; i < childCount; i++)
        {
            // A divider goes before every child except the first, so three children get two
            // dividers; this is decided by index, even when a child ends up adding no view.
            if (uiDefinition.isAddDividers() && i > 0)
            {
                addDivider(destinationGroup);
            }

            addView(destinationGroup, children.get(i));
        }
    }


    private void addDivider(@NonNull ViewGroup destinationGroup)
    {
        // Inflating with attachToRoot false applies the parent's layout params without attaching
        // the view, and the next lines attach it explicitly.
        View dividerView = LayoutInflater.from(context).inflate(R.layout.haf_divider_horiz, destinationGroup, false);
        dividerView.setBackground(ContextCompat.getDrawable(context, de.talnolor.style.R.drawable.haf_divider_indent_big));
        destinationGroup.addView(dividerView);
    }


    /**
     * Reset parameters to default for current page.
     */
    public void resetCurrentPage()
    {
        // The current params object is changed in place and then posted, so every observer
        // refreshes with the reset values once the post is delivered.
        RP newParams = getRequestParams();
        resetGroup(optionGroup, newParams);
        setRequestParams(newParams);
    }


    /**
     * Recurses through every child whatever its group type, so options inside frames and
     * subscreens of this page are reset as well.
     */
    private void resetGroup(@NonNull OptionUiGroup uiDefinition, RP newParams)
    {
        for (OptionUiDefinition element : uiDefinition.getChildren())
        {
            resetOption(element, newParams);
        }
    }


    /**
     * Protected so that a subclass can reset node types this switch does not handle.
     */
    protected void resetOption(@NonNull OptionUiDefinition uiDefinition, RP newParams)
    {
        switch (uiDefinition.getType())
        {
            case OPTION:
                OptionUiElement option = (OptionUiElement) uiDefinition;
                newParams.resetOption(option.getOptionKey());
                break;
            case GROUP:
                resetGroup((OptionUiGroup)uiDefinition, newParams);
                break;
            case PRODUCTS:
                newParams.resetProducts();
                break;
        }
    }


    private void addInfoBarView(@NonNull ViewGroup destinationGroup, @NonNull OptionUiGroup uiDefinition)
    {
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_option_info_bar, destinationGroup, false);

        final String headerText = RequestOptionsUtils.getOptionName(context, uiDefinition);
        TextView headerTextView = headerView.findViewById(de.talnolor.common.R.id.text_option_header);
        ViewUtils.setTextAndVisibility(headerTextView, headerText);

        // The info icon and the click handler are added only when the group has a URL and a URL
        // listener exists at build time.
        if (!TextUtils.isEmpty(uiDefinition.getUrl()) && urlClickListener != null)
        {
            ImageView infoImageView = headerView.findViewById(de.talnolor.common.R.id.image_option_header_info);
            infoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.haf_ic_options_info));
            headerView.setOnClickListener((view) -> onInfoBarClicked(uiDefinition, headerText, view));
        }

        // The observer toggles only this header view; the group's children are separate views in
        // the parent and keep their own visibility.
        liveRequestParams.observe(lifecycleOwner, (newParams) -> updateGroupVisibility(headerView, uiDefinition, newParams));

        destinationGroup.addView(headerView);
    }


    private void onInfoBarClicked(@NonNull OptionUiGroup uiDefinition, String headerText, View instance)
    {
        if (urlClickListener != null)
        {
            urlClickListener.onUrlClick(uiDefinition.getUrl(), headerText);
        }
    }


    /**
     * Null params leave the current visibility unchanged; visibility is worked out against the
     * params converted by toRequest.
     */
    private static void updateGroupVisibility(ViewGroup container, @NonNull OptionUiGroup uiDefinition, TalnolorRequestParams newParams)
    {
        if (newParams != null)
        {
            ViewUtils.setVisibility(container, uiDefinition.isVisible(toRequest(newParams)));
        }
    }


    private void addSubScreenButton(@NonNull ViewGroup destinationGroup, @NonNull OptionUiGroup uiDefinition)
    {
        ComplexButton button = (ComplexButton) LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, destinationGroup, false);
        button.setTitleText(RequestOptionsUtils.getOptionName(context, uiDefinition));
        if (subScreenListener != null)
        {
            // Without a listener at build time the button gets no click handler.
            button.setOnClickListener((instance)->onSubScreenButtonClicked(uiDefinition, instance));
        }

        // On each params update the button's visibility is refreshed, and its summary is refreshed
        // too unless the group hides descriptions.
        liveRequestParams.observe(lifecycleOwner, (newParams) -> updateSubScreenButton(uiDefinition, button, newParams));

        destinationGroup.addView(button);
    }


    private void onSubScreenButtonClicked(@NonNull OptionUiGroup uiDefinition, View view)
    {
        subScreenListener.onSubScreenRequested(uiDefinition);
    }


    private void updateSubScreenButton(@NonNull OptionUiGroup uiDefinition, ComplexButton button, TalnolorRequestParams newParams)
    {
        // When the description is hidden, the summary of this button stays untouched.
        if (newParams != null)
        {
            ViewUtils.setVisibility(button, uiDefinition.isVisible(toRequest(newParams)));
        }
        if (newParams != null && !uiDefinition.isHideOptionDescription())
        {
            // The summary is rebuilt from the whole group against the new params; whether product
            // descriptions are always shown is taken from the config for these params.
            button.setSummaryText(OptionDescriptionProviderFactory.createDescriptionProvider(context, uiDefinition, toRequest(newParams), TalnolorConfig.getInstance().isProductDescriptionAlwaysShown(newParams), false).getOptionsDescription());
        }
    }


    private void addCheckBox(@NonNull ViewGroup destinationGroup, @NonNull OptionUiElement uiDefinition)
    {
        TalnolorRequestParams value = liveRequestParams.getValue();
        // Only an option that is available under this key and is a BoolRequestOption can be bound;
        // the lookup uses the params present at build time.
        if (value == null || !(value.getAvailableOptions().get(uiDefinition.getOptionKey()) instanceof BoolRequestOption))
        {
            // We cannot bind a check box to this option.
            return;
        }

        CheckBox checkBox;
        View newView;
        // Without an icon, the inflated root itself is the checkbox; with an icon, the checkbox is
        // a child found by id next to the image.
        if (uiDefinition.getIconId() == null)
        {
            newView = checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.haf_option_checkbox, destinationGroup, false);
        }
        else
        {
            newView = LayoutInflater.from(context).inflate(R.layout.haf_option_icon_checkbox, destinationGroup, false);
            checkBox = newView.findViewById(de.talnolor.common.R.id.check_my_checkbox);
            ImageView imageView = newView.findViewById(de.talnolor.common.R.id.image_product_icon);
            imageView.setImageDrawable(GraphicUtils.getDrawableByName(context, uiDefinition.getIconId()));
        }

        bindCheckBox(uiDefinition, checkBox);

        destinationGroup.addView(newView);
    }


    private void bindCheckBox(@NonNull OptionUiElement uiDefinition, CheckBox checkBox)
    {
        checkBox.setText(RequestOptionsUtils.getOptionName(context, uiDefinition));
        checkBox.setOnClickListener((view) -> onCheckBoxClicked(uiDefinition, checkBox, view));
        liveRequestParams.observe(lifecycleOwner, (value) -> updateCheckBoxState(checkBox, uiDefinition, value));
        // Each checkbox gets a generated id, because inflating the same layout several times would
        // otherwise give all of them the layout's id.
        checkBox.setId(ViewUtils.generateViewId());
    }


    private void onCheckBoxClicked(@NonNull OptionUiElement uiDefinition, CheckBox instance, View view)
    {
        // The new checked state is written into the current params object, and posting that object
        // refreshes every observer, including this box.
        TalnolorRequestParams params = liveRequestParams.getValue();
        if (params != null)
        {
            params.setOption(uiDefinition.getOptionKey(), instance.isChecked());
            ((MutableLiveData) liveRequestParams).postValue(params);
        }
    }


    private static void updateCheckBoxState(CheckBox instance, @NonNull OptionUiElement uiDefinition, TalnolorRequestParams newParams)
    {
        if (newParams == null)
        {
            return;
        }

        ViewUtils.setVisibility(instance, uiDefinition.isVisible(toRequest(newParams)));
        Boolean optionValue = (Boolean) newParams.getOption(uiDefinition.getOptionKey());
        // A missing value shows as unchecked.
        instance.setChecked(optionValue != null && optionValue);
    }


    private void addMenuButton(@NonNull ViewGroup destinationGroup, @NonNull OptionUiElement uiDefinition)
    {
        // Menu buttons are built only for options that RequestOptionsUtils resolves as enumerable
        // from the converted current params.
        EnumerableRequestOption option = RequestOptionsUtils.getEnumOption(toRequest(liveRequestParams.getValue()), uiDefinition.getOptionKey());
        if (option == null)
        {
            return;
        }

        // Descriptions must exist and must not outnumber the values; for example, 3 values with 2
        // descriptions pass, while 3 values with 4 descriptions are rejected, so description i
        // always has a value i.
        if (uiDefinition.getValueDescriptions() == null || option.getValues().length < uiDefinition.getValueDescriptions().length)
        {
            Log.d("OptionsViewProvider", "Could not create view for option " + uiDefinition.getOptionKey() + ": missing descriptions or more descriptions than values.");
            return;
        }

        ComplexButton button = (ComplexButton) LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, destinationGroup, false);
        final String optionName = RequestOptionsUtils.getOptionName(context, uiDefinition);
        String[] valueDescriptions = new String[uiDefinition.getValueDescriptions().length];
        for (int i = 0; i < valueDescriptions.length; i++)
        {
            // Description i is paired with value i by index, and the value's text is passed along
            // with the resource name.
            valueDescriptions[i] = TalnolorTextUtils.getResourceStringByName(context, uiDefinition.getValueDescriptions()[i], option.getValues()[i].toString());
        }
        button.setTitleText(optionName);
        button.setOnClickListener((view) -> showChoiceDialog(option, optionName, valueDescriptions, view));

        liveRequestParams.observe(lifecycleOwner, (newParams) -> updateMenuButton(button, uiDefinition, option, valueDescriptions, newParams));

        destinationGroup.addView(button);
    }


    private void showChoiceDialog(EnumerableRequestOption option, String optionName, String[] valueDescriptions, View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TalnolorRequestParams params = liveRequestParams.getValue();
        // With no params the dialog opens with nothing selected, because AlertDialog treats -1 as
        // no checked item.
        int selected = -1;
        if (params != null)
        {
            selected = option.getValueOrdinal(params.getOption(option.getKey()));
        }
        builder.setTitle(optionName).setSingleChoiceItems(valueDescriptions, selected, (instance, position) -> onChoiceSelected(option, instance, position));
        Dialog dialog;
        // In the tablet layout the title is built through TabletDialogTitleBuilder instead of the
        // plain builder.
        if (AppUtils.isTabletLayout)
        {
            dialog = TabletDialogTitleBuilder.createDialogWithTitleFromBuilder(builder, optionName);
        }
        else
        {
            dialog = builder.create();
        }
        dialog.show();
    }


    private void onChoiceSelected(EnumerableRequestOption option, DialogInterface instance, int position)
    {
        TalnolorRequestParams params = liveRequestParams.getValue();
        if (params != null)
        {
            // The dialog lists only the descriptions, so position is below the description count,
            // and that count is no larger than the value count, which keeps this index in range.
            params.setOption(option.getKey(), option.getValues()[position]);
            ((MutableLiveData) liveRequestParams).postValue(params);
        }
        // The dialog closes after any selection, even when there were no params to update.
        instance.dismiss();
    }


    private static void updateMenuButton(ComplexButton button, @NonNull OptionUiElement uiDefinition, EnumerableRequestOption option, String[] valueDescriptions, TalnolorRequestParams newParams)
    {
        if (newParams == null)
        {
            return;
        }

        ViewUtils.setVisibility(button, uiDefinition.isVisible(toRequest(newParams)));
        int ordinal = option.getValueOrdinal(newParams.getOption(option.getKey()));
        // A negative ordinal means the current value is not among the option's values, and an
        // ordinal past the descriptions has no text; in both cases the previous summary is kept.
        if (ordinal >= 0 && ordinal < valueDescriptions.length)
        {
            button.setSummaryText(valueDescriptions[ordinal]);
        }
    }


    private void addSeekBar(@NonNull ViewGroup destinationGroup, @NonNull OptionUiElement uiDefinition)
    {
        // getIntOption returns an option only if it is an IntRequestOption with both bounds set,
        // so the arithmetic below never unboxes a null bound.
        final IntRequestOption option = getIntOption(liveRequestParams.getValue(), uiDefinition.getOptionKey());
        if (option == null)
        {
            return;
        }

        DetailedSeekBar newView = (DetailedSeekBar) LayoutInflater.from(context).inflate(R.layout.haf_option_seekbar, destinationGroup, false);

        newView.setTitle(RequestOptionsUtils.getOptionName(context, uiDefinition));
        // SeekBar progress starts at 0, so the range is shifted by the minimum; for example, min
        // 100 and max 1000 give max progress 900.
        newView.getSeekBar().setMax(option.getMaxValue().intValue() - option.getMinValue().intValue());

        // Without a step, each progress unit counts as 1.
        int seekBarUnit = option.getStep()==null ? 1 : option.getStep().intValue();

        newView.getSeekBar().setOnSeekBarChangeListener(new OptionSeekBarListener(this, seekBarUnit, 0, option));

        liveRequestParams.observe(lifecycleOwner, (newParams) -> updateSeekBar(newView, uiDefinition, option, newParams));

        destinationGroup.addView(newView);
    }


    private void updateSeekBar(DetailedSeekBar newView, @NonNull OptionUiElement uiDefinition, IntRequestOption option, TalnolorRequestParams newParams)
    {
        if (newParams == null)
        {
            return;
        }

        ViewUtils.setVisibility(newView, uiDefinition.isVisible(toRequest(newParams)));
        Integer current = (Integer)newParams.getOption(option.getKey());
        if (current != null)
        {
            // The option value maps back to progress by subtracting the minimum; for example, 300
            // with min 100 gives progress 200, and setProgress is called only when that differs
            // from the current progress.
            int progress = current - option.getMinValue().intValue();
            if (newView.getProgress() != progress)
            {
                newView.setProgress(progress);
            }
            newView.setValueText(StringUtils.getFormattedDistance(context, current));
        }
    }


    /**
     * Returns null for missing params, for an option of another type, or for an int option missing
     * either bound.
     */
    private IntRequestOption getIntOption(@Nullable RP requestParams, String key)
    {
        if (requestParams == null)
        {
            return null;
        }

        RequestOption option = requestParams.getAvailableOptions().get(key);
        if (option instanceof IntRequestOption && ((IntRequestOption)option).getMinValue() != null && ((IntRequestOption)option).getMaxValue() != null)
        {
            return (IntRequestOption)option;
        }

        return null;
    }


    private void addProductSelection(ViewGroup destinationGroup)
    {
        ProductSelectionView view = (ProductSelectionView) LayoutInflater.from(context).inflate(R.layout.haf_option_products, destinationGroup, false);
        view.setSelectionChangedListener(new ProductSelectionListener());
        liveRequestParams.observe(lifecycleOwner, (newParams) -> updateProductSelection(view, newParams));
        destinationGroup.addView(view);
    }


    private void updateProductSelection(ProductSelectionView selectionView, TalnolorRequestParams newParams)
    {
        if (newParams != null)
        {
            // The params are cast back to RP so that an override of getProductMask can be used.
            selectionView.setSelectedProducts(getProductMask((RP) newParams));
        }
    }


    /**
     * A mask of 0, meaning no products are set, is replaced by the configured product filler, so
     * the selector always starts from a non-empty default when none is chosen; subclasses can
     * override this.
     */
    protected int getProductMask(RP requestParams)
    {
        int productMask = ByteArrayTools.getProductSetAsInt(requestParams.getProducts());
        if (productMask == 0)
        {
            productMask = TalnolorConfig.getInstance().getProductFiller();
        }
        return productMask;
    }


    /**
     * The option model reads the newer request form, which shares the request string format.
     */
    @Nullable
    private static BaseRequest toRequest(@Nullable TalnolorRequestParams params)
    {
        return params == null ? null : BaseRequest.parse(params.serialize());
    }


    /**
     * Inner (non-static) class so it can write the product set into the provider's current params
     * and post them back.
     */
    class ProductSelectionListener implements SelectionChangedListener
    {

        @Override
        public void onSelectionChanged(int products)
        {
            RP oldParams = getRequestParams();
            // The int mask from the selector is converted to the params' string form before being
            // stored.
            oldParams.setProducts(ByteArrayTools.getProductSetAsString(products));
            setRequestParams(oldParams);
        }
    }


    /**
     * Receives a SUBSCREEN group when its button is clicked, so the caller can show that group's
     * own page.
     */
    public interface OnSubScreenRequestedListener
    {
        void onSubScreenRequested(@NonNull OptionUiGroup uiDefinition);
    }


    /**
     * Receives a frame group's URL and its resolved header text when the info bar is clicked.
     */
    public interface UrlClickListener
    {
        void onUrlClick(String headerUrl, String headerTitle);
    }
}
