package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.common.R;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.utils.TalnolorProductsUtils;
import de.talnolor.utils.OptionDescriptionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A description provider for all "Transport" products.
 */
public class ProductsDescriptionProvider implements OptionDescriptionProvider {

    /**
     * The constructor fills these once. Selected labels go to positiveProducts and deselected ones
     * to negativeProducts. Texts of children that are not products go to extraDescriptions.
     */
    public final List<String> positiveProducts = new ArrayList<>();
    public final List<String> negativeProducts = new ArrayList<>();
    public final List<String> extraDescriptions = new ArrayList<>();
    public final Context context;
    public final OptionUiDefinition definition;
    public final BaseRequest request;
    public final boolean showAll;
    public final boolean withVia;

    public ProductsDescriptionProvider(Context context, OptionUiDefinition definition, BaseRequest request, boolean showAll,
                                       boolean withVia) {
        this.context = context;
        this.definition = definition;
        this.request = request;
        this.showAll = showAll;
        this.withVia = withVia;

        // collectProducts is final, so a subclass cannot alter what runs from this constructor.
        collectProducts();
    }

    public final void collectProducts() {
        /*
         * Collects the labels of selected and deselected products and the descriptions of
         * other options contained in the definition.
         * - single elements are only evaluated if they are boolean options
         * - groups merge the results of their children
         * - the products definition uses the configured product filter options
         */

        if(definition instanceof OptionUiElement) {
            final String optionKey = ((OptionUiElement) definition).getOptionKey();

            // only boolean options are handled here
            if(!(request.getOptionMap().get(optionKey) instanceof BoolRequestOption)) return;

            // A missing value leaves the element out of both lists.
            Boolean value = (Boolean) request.getOptionValue(optionKey);
            if(value == null) return;

            final List<String> target = value ? positiveProducts : negativeProducts;
            target.add(RequestOptionsUtils.getOptionDescriptionLabel(context, definition));

        } else if(definition instanceof OptionUiGroup) {
            for(OptionUiDefinition childDefinition : ((OptionUiGroup) definition).getChildren()) {
                // use the factory method creating an appropriate provider
                OptionDescriptionProvider provider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        context,
                        childDefinition,
                        request,
                        showAll,
                        withVia
                );

                // Nested product providers merge their lists into this one, so one summary covers
                // the whole group. Other providers only add non-empty text.
                if(provider instanceof ProductsDescriptionProvider) {
                    positiveProducts.addAll(((ProductsDescriptionProvider) provider).positiveProducts);
                    negativeProducts.addAll(((ProductsDescriptionProvider) provider).negativeProducts);
                    extraDescriptions.addAll(((ProductsDescriptionProvider) provider).extraDescriptions);
                } else {
                    String description = provider.getOptionsDescription();
                    if(description.isEmpty()) continue;

                    extraDescriptions.add(description);
                }
            }
        } else if(definition.getType() == OptionUiDefinition.Type.PRODUCTS) {
            // use the configured product filter options and compare them with the products of the request
            final List<ProductFilterOption> allOptions = ProductFilterConfig.getProductFilterOptions(
                    context,
                    request instanceof StationTableRequest ?
                            ProductFilterConfig.ConfigKey.STB_OPTIONS :
                            ProductFilterConfig.ConfigKey.TRIP_SEARCH_OPTIONS
            );

            // An option counts as selected only when all of its bits are in the active set. Option
            // 6 with active set 7 is positive. With active set 5, 6 & 5 = 4, so it is negative.
            final int activeOptionSet = TalnolorProductsUtils.getProductSetAsInt(request.getProductsString());
            for(ProductFilterOption option : allOptions) {
                final int optionValue = option.getValueAsInt();
                //noinspection ConstantConditions
                ((optionValue & activeOptionSet) == optionValue ? positiveProducts : negativeProducts).add(option.getTitle());
            }

        }
    }

    public final String describeProducts() {
        // Unless showAll is set, an unchanged definition gives no product text. Extra descriptions
        // may still follow in getOptionsDescription.
        if(!showAll && isUnchanged(definition)) {
            return "";
        }

        // nothing is present?
        if(positiveProducts.isEmpty() && negativeProducts.isEmpty()) {
            return "";
        }

        // no exclusions?
        if(negativeProducts.isEmpty()) {
            return (positiveProducts.size() == 1) ?
                // just print a single product
                context.getString(R.string.haf_products_positive, positiveProducts.get(0)) :
                // all products are here anyway - so just print an alias text
                context.getString(R.string.haf_products_all)
            ;
        }

        // no inclusions?
        if(positiveProducts.isEmpty()) {
            return (negativeProducts.size() == 1) ?
                // just print a single missing product
                context.getString(R.string.haf_products_negative, negativeProducts.get(0)) :
                // no products are here anyway - so just print an alias text
                context.getString(R.string.haf_products_none)
            ;
        }

        // still here? Then we need to look at the cases - decide for the shorter representation

        StringBuilder positive = new StringBuilder(context.getString(R.string.haf_products_positive, positiveProducts.get(0)));
        for(int i = 1; i < positiveProducts.size(); i++) {
            positive.append(", ");
            positive.append(positiveProducts.get(i));
        }

        StringBuilder negative = new StringBuilder(context.getString(R.string.haf_products_negative, negativeProducts.get(0)));
        for(int i = 1; i < negativeProducts.size(); i++) {
            negative.append(", ");
            negative.append(negativeProducts.get(i));
        }

        // Both forms are built and the shorter one is shown. On equal length the negative form is
        // used.
        return (positive.length() < negative.length() ? positive : negative).toString();
    }

    /**
     * test, whether the uiDefinition belongs to unchanged values
     */
    public final boolean isUnchanged(OptionUiDefinition uiDefinition) {
        if(uiDefinition instanceof OptionUiElement) {
            // for options this is a simple check whether some value is present or not
            return request.getOption(((OptionUiElement) uiDefinition).getOptionKey()) == null;
        } else if(uiDefinition instanceof OptionUiGroup) {
            // for groups all children must be unchanged
            for (OptionUiDefinition childDefinition : ((OptionUiGroup) uiDefinition).getChildren()) {
                // use the factory method creating an appropriate provider
                OptionDescriptionProvider provider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        context,
                        childDefinition,
                        request,
                        showAll,
                        withVia
                );

                // check for changes in sub provider first
                if(provider instanceof ProductsDescriptionProvider
                        && !((ProductsDescriptionProvider) provider).isUnchanged(childDefinition)
                ) {
                    // Only children handled by a products provider can mark the group as changed.
                    // Changed children of other kinds are ignored.
                    return false;
                }
            }

        } else if(uiDefinition.getType() == OptionUiDefinition.Type.PRODUCTS){
            // we need to compare the product string with its default generation method
            // This is different to option cases as the string must not just be empty to be unchanged.
            return request.getProductsString().equals(
                    TalnolorProductsUtils.getProductSetAsString(request.getProductSetInt())
            );
        }

        // Groups without a changed products child, and definitions of any other type, count as
        // unchanged.
        return true;
    }

    @Override
    public String getOptionsDescription() {
        // The product summary comes first, then the extra descriptions. A divider goes only
        // between non-empty parts.
        StringBuilder result = new StringBuilder(describeProducts());
        for(String description : extraDescriptions) {
            if (result.length() > 0) {
                result.append(MultiOptionDescriptionProvider.getDivider(context));
            }
            result.append(description);
        }
        return result.toString();
    }


}
