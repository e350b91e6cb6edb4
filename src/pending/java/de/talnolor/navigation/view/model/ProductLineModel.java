/*
 * Holds one journey section and turns it into values for data binding: the product, the product
 * icon, whether the line is shown, the destination text and a background tint. Setting a section
 * builds the product resource provider from it and notifies every bound property, and each getter
 * then reads from that shared state. Subclasses reach the context and the section through the
 * protected getters.
 */
package de.talnolor.navigation.view.model;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Product;
import de.talnolor.ui.span.CenteredImageSpan;
import de.talnolor.utils.ProductResourceProvider;

public class ProductLineModel extends BaseObservable {

    private final Context context;


    private JourneyConSection section;
    /**
     * Null exactly when the section is null, because setSection always assigns both together.
     */
    private ProductResourceProvider productResourceProvider;

    public ProductLineModel(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    public void setSection(@Nullable JourneyConSection section) {
        // Compared by identity, so the resource provider is rebuilt only when a different section
        // object is set.
        if (this.section != section) {
            this.section = section;
            // The cast relies on every JourneyConSection also being a Product, as getProduct
            // assumes.
            this.productResourceProvider = section != null ? new ProductResourceProvider(context, (Product) section) : null;
            notifyChange();
        }
    }

    @Nullable
    protected JourneyConSection getSection() {
        return section;
    }

    @Bindable
    public Product getProduct() {
        return section;
    }

    public CharSequence getProductLinePrefixText() {
        return context.getText(R.string.haf_home_module_dashboard_with);
    }

    @Bindable
    @Nullable
    public Drawable getProductIcon() {
        // With no section set, there is no provider, so the icon is null.
        return productResourceProvider != null ? productResourceProvider.getDrawable() : null;
    }

    @Bindable
    public boolean isProductLineVisible() {
        // Visible only when a section exists and its icon has a non-empty long text.
        return section != null && !TextUtils.isEmpty(section.getIcon().getLongText());
    }

    @Bindable
    @Nullable
    public ProductResourceProvider getProductResourceProvider() {
        return productResourceProvider;
    }

    @Bindable
    @Nullable
    public CharSequence getDestinationText() {
        // A section without a destination yields null rather than an empty builder, so the caller
        // can leave out the destination part.
        if (section != null && !TextUtils.isEmpty(section.getDestination())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The image span draws the direction icon over the arrow description string.
            builder.append(context.getString(de.talnolor.android.R.string.haf_descr_arrow_right), new CenteredImageSpan(context, de.talnolor.android.R.drawable.haf_ic_direction_to), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The non-breaking space keeps the direction icon and the destination name together on
            // one line.
            builder.append("\u00A0");
            builder.append(section.getDestination());
            return builder;
        }
        return null;
    }

    @Bindable
    public int getSegmentBackgroundColor() {
        // The mask keeps the RGB channels and ANDs the alpha with 0x35, so an opaque color such as
        // 0xFF336699 becomes 0x35336699. Without a provider the result is 0, a fully transparent
        // color.
        return getProductResourceProvider() != null
                ? getProductResourceProvider().getBackgroundColor() & 0x35ffffff
                : 0;
    }
}
