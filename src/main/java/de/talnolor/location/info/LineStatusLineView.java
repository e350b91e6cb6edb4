/*
 * Displays one transit line's status as a row: the line signet, a real-time percentage badge and a
 * count badge for HIM messages, each coloured by styles taken from the product's statistics. Every
 * constructor goes through init, which inflates the layout into this view, reads the useInList
 * attribute and looks up the child views. Both setProduct and attachment to a window call
 * refreshContent, which hands updateViews to AppUtils.runOnUiThread. The useInList flag decides
 * whether the product image is shown and whether the bottom divider is drawn.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.ViewUtils;

public class LineStatusLineView extends LinearLayout {

    public Product product;
    /**
     * True by default, both when no attributes are given and when the attribute is absent. The
     * divider only follows it in init, while the product image follows it again on every
     * updateViews.
     */
    public boolean useInList = true;

    public ProductSignetView signetView;
    public TextView percentageText;
    public TextView himCountText;
    public ImageView nextIcon;
    public ImageView productImage;

    public LineStatusLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineStatusLineView(Context context) {
        super(context);
        init(context, null);
    }

    public LineStatusLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater =
                LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.haf_view_line_status_line, this, true);

        if (attrs != null) {
            // The TypedArray must be recycled whatever happens, hence the finally block.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, de.talnolor.common.R.styleable.LineStatusLineView, 0, 0);
            try {
                useInList = typedArray.getBoolean(de.talnolor.common.R.styleable.LineStatusLineView_useInList, true);
            } finally {
                typedArray.recycle();
            }
        }

        signetView = findViewById(R.id.text_line_status_name);
        percentageText = findViewById(R.id.text_line_status_percentage);
        himCountText = findViewById(R.id.text_line_status_himcount);
        nextIcon = findViewById(R.id.image_line_next);
        productImage = findViewById(R.id.image_location_product);
        // Every child lookup is null-checked here and in updateViews, so a layout without one of
        // these views just skips that part. INVISIBLE, unlike GONE, keeps the space the image
        // takes in the layout.
        if (productImage != null) {
            productImage.setVisibility(useInList ? View.INVISIBLE : View.VISIBLE);
        }
        ViewUtils.setVisible(findViewById(R.id.divider_bottom), useInList);
    }

    @Override
    public void onAttachedToWindow() {
        // Refreshing before super.onAttachedToWindow means a product set before attachment is
        // shown as soon as the view is attached. Without a product nothing happens.
        refreshContent();
        super.onAttachedToWindow();
    }

    public void setNextIconVisibility(int visibility) {
        if (nextIcon != null) {
            nextIcon.setVisibility(visibility);
        }
    }

    public void setProduct(Product product) {
        this.product = product;
        refreshContent();
    }

    public final void refreshContent() {
        // Returning while no product is set keeps updateViews and the getters it calls from ever
        // reading a null product.
        if (product == null) {
            return;
        }

        AppUtils.runOnUiThread(this::updateViews);
    }

    private void updateViews() {
        // The provider is built fresh on each update from the current product. Its drawable is
        // only used outside list mode.
        ProductResourceProvider productResourceProvider = new ProductResourceProvider(getContext(), product);

        if (!useInList) {
            if ( productImage != null) {
                productImage.setImageDrawable(productResourceProvider.getDrawable());
            }
        }
        if (productImage != null) {
            productImage.setVisibility(useInList ? View.INVISIBLE : View.VISIBLE);
        }

        if (signetView != null) {
            signetView.setProductAndVisibility(product);
        }
        if (percentageText != null) {
            // The badge is shown only when the statistics carry both a real-time style and a
            // non-empty real-time text. Otherwise it is GONE and takes no space.
            if (hasPercentage()) {
                percentageText.setText(getPercentageText());
                // The real-time style gives the badge background and the text color. SRC_ATOP tints only the background's drawn pixels.
                percentageText.getBackground().setColorFilter(
                        getPercentageBackgroundColor(),
                        PorterDuff.Mode.SRC_ATOP);
                percentageText.setTextColor(getPercentageTextColor());
                percentageText.setVisibility(View.VISIBLE);
            } else {
                percentageText.setVisibility(View.GONE);
            }
        }
        if (himCountText != null) {
            // hasHimText requires statistics, a HIM style and a non-empty HIM text. When it fails
            // the badge goes INVISIBLE rather than GONE, so it still keeps its space.
            if (hasHimText()) {
                StyledProductIcon himStyle = product.getStatistics().getHimStyle();
                if (himStyle != null) {
                    himCountText.getBackground().setColorFilter(himStyle.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                    himCountText.setTextColor(himStyle.getForegroundColor());
                }
                himCountText.setText(product.getStatistics().getHimText());
                himCountText.setVisibility(View.VISIBLE);
            } else {
                himCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final boolean hasHimText() {
        // For example, statistics with a HIM style and text "" give false, and so does text "2"
        // with no style. The && chain short-circuits, so the later getters only run once
        // statistics are known non-null.
        return product.getStatistics() != null && product.getStatistics().getHimStyle() != null &&
                product.getStatistics().getHimText() != null && !product.getStatistics().getHimText().isEmpty();
    }

    public final int getPercentageTextColor() {
        // Falls back to the haf_line_status_percentage_unknown colour when the statistics or their
        // real-time style are missing. getPercentageBackgroundColor applies the same rule to the
        // background colour.
        int colorUnknown = ContextCompat.getColor(getContext(), R.color.haf_line_status_percentage_unknown);
        if (product.getStatistics() == null || product.getStatistics().getRtStyle() == null) {
            return colorUnknown;
        }

        return product.getStatistics().getRtStyle().getForegroundColor();
    }

    public final int getPercentageBackgroundColor() {
        int colorUnknown = ContextCompat.getColor(getContext(), R.color.haf_line_status_percentage_unknown);
        if (product.getStatistics() == null || product.getStatistics().getRtStyle() == null) {
            return colorUnknown;
        }

        return product.getStatistics().getRtStyle().getBackgroundColor();
    }

    public final String getPercentageText() {
        // Returns the localized unknown-percentage string when the statistics or the real-time
        // text are missing. An empty text is returned as it stands, whereas hasPercentage rejects
        // it.
        String percentUnknown = getContext().getString(R.string.haf_location_line_percentage_unknown);
        if (product.getStatistics() == null || product.getStatistics().getRtText() == null) {
            return percentUnknown;
        }

        return product.getStatistics().getRtText();
    }

    public final boolean hasPercentage() {
        return product.getStatistics() != null && product.getStatistics().getRtStyle() != null
                && product.getStatistics().getRtText() != null && !product.getStatistics().getRtText().isEmpty();
    }
}
