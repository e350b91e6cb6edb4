/*
 * Draws a connection's sections as a row of product items, each an optional icon followed by a
 * text signet, and wraps onto further rows when the row is wider than the view. updateProducts
 * builds the items from the connection and stores the tallest item height in contentHeight. That
 * height then serves as the height of every row in both measuring and drawing. onMeasure sizes the
 * view from the single-row width or, when that does not fit, from the wrapped height. onDraw walks
 * the items left to right, or right to left in RTL layouts, with the same spacing rules.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.utils.SignetRenderer;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class SimpleProductsView extends ProductsView {

    /**
     * Null until buildItems runs; onDraw and onMeasure treat null as having no content.
     */
    public List<ProductItem> items;

    public boolean isRtl;
    /**
     * Height of one row of items, set from measureMaxHeight in updateProducts.
     */
    public int contentHeight = 0;
    /**
     * Line height of the text painter, recomputed on every build. It is the lower bound for
     * contentHeight and the height of every text signet.
     */
    public int minHeight;
    /**
     * Horizontal gap between items in a row; lineSpacing below is the vertical gap between wrapped
     * rows.
     */
    public int itemSpacing;

    public SignetRenderer textPainter;
    public boolean useBoldFont;
    public int textColor;
    public int textSize;
    public RectF textBounds = new RectF();
    public int lineSpacing;

    public int signetMinHeight;
    public boolean showLargeIcons;
    /**
     * Gap between an item's icon and its text, counted by getTotalWidth only when the item has
     * text.
     */
    public int drawablePadding;
    public boolean showProductNames;
    public boolean showFirstLastWalkSections;


    public SimpleProductsView(Context context) {
        this(context, null, 0);
    }

    public SimpleProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isRtl = AppUtils.isRtl(context);
        readAttributes(attrs);

        // The painter is built after readAttributes, because its text colour, bold flag, minimum
        // height and text size all come from those attributes.
        textPainter = new SignetRenderer(context, new SignetRenderer.SignetStyle(context)
                .withColors(0, textColor, 0)
                .withBoldText(useBoldFont)
                .withMinHeight(signetMinHeight));
        textPainter.setTextSize(textSize);
    }

    public final void readAttributes(AttributeSet attrs) {
        // Any missing attribute falls back to a default: text size and colour come from app
        // resources, the spacings, padding and minimum signet height are 0, and all four flags are
        // true.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleProductsView, 0, 0);
        try {
            textSize = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_textSize, getContext().getResources().getDimensionPixelSize(R.dimen.haf_t4));
            textColor = attributes.getColor(R.styleable.SimpleProductsView_textColor, androidx.core.content.ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            showLargeIcons = attributes.getBoolean(R.styleable.SimpleProductsView_useLargeIcons, true);
            useBoldFont = attributes.getBoolean(R.styleable.SimpleProductsView_useBoldFont, true);
            signetMinHeight = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_signetMinHeight,0);
            lineSpacing = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_line_spacing, 0);
            itemSpacing = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_item_spacing, 0);
            drawablePadding = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_drawablePadding, 0);
            showProductNames = attributes.getBoolean(R.styleable.SimpleProductsView_showProductsNames, true);
            showFirstLastWalkSections = attributes.getBoolean(R.styleable.SimpleProductsView_showFirstLastWalkSections, true);
        } finally {
            attributes.recycle();
        }
    }

    public void setConnection(Connection connection) {
        // Passes -1 as the second argument of the superclass method.
        super.setConnection(connection, -1);
    }

    @Override
    public int getProductCount() {
        return contentHeight;
    }

    @Override
    public void updateProducts() {
        // The items must be built first, because the row height is taken from their icon heights.
        buildItems();
        contentHeight = measureMaxHeight();
    }

    /**
     * Replays the row breaking of onDraw for rows of width maxWidth and sums the row heights. For
     * example, with maxWidth 100, three items 60 wide, spacing 10, contentHeight 20 and
     * lineSpacing 5, each item needs its own row: 20, then 45, then 70.
     */
    public final int measureWrappedHeight(int maxWidth) {
        int totalUsedWidth = 0;
        int totalHeight = 0;

        for (int index = 0; index < items.size(); index++) {
            ProductItem item = items.get(index);
            int itemWidth = item.getTotalWidth();

            if (itemWidth < maxWidth && totalUsedWidth + itemWidth < maxWidth) {
                totalUsedWidth += itemWidth + itemSpacing;
                totalHeight = Math.max(totalHeight, contentHeight);
            } else {
                totalUsedWidth = itemWidth + itemSpacing;
                totalHeight += contentHeight + lineSpacing;
            }

        }

        return totalHeight;
    }

    public final int measureTotalWidth() {
        // Single-row width is the item widths plus one spacing between each neighbouring pair;
        // widths 40 and 60 with spacing 8 give 108.
        int totalWidth = (items.size() - 1) * itemSpacing;

        for (ProductItem productItem : items) {
            totalWidth += productItem.getTotalWidth();
        }

        return totalWidth;
    }

    public final int measureMaxHeight() {
        // Starts at the text line height, so a row of items without icons still fits its text.
        int maxHeight = minHeight;

        for (int i = 0; i < items.size(); i++) {
            ProductItem item = items.get(i);
            maxHeight = Math.max(maxHeight, item.iconHeight);
        }

        return maxHeight;
    }

    public final void buildItems() {
        items = new ArrayList<>();
        // minHeight comes from the painter before any item is built, because the painter's line
        // height does not depend on the items.
        minHeight = (int) getLineHeight(textPainter);

        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);

            // don't show first and last transfer sections
            if (!showFirstLastWalkSections && (i == 0 || i == connection.getSectionCount() - 1) && isTransferOrWalk(section)) {
                continue;
            }

            // don't show inner transfer sections
            if (i > 0 && i < connection.getSectionCount() - 1 && isTransferOrWalk(section)) {
                continue;
            }

            ProductItem item = new ProductItem();

            ProductResourceProvider productResourceProvider = new ProductResourceProvider(getContext(), section);
            item.icon = productResourceProvider.getDrawable();
            if (item.icon != null) {
                // Large icons keep the drawable's minimum size, while small icons use one square
                // dimension for both sides. Without an icon the item gets zero size, and only its
                // text is laid out.
                item.iconWidth = showLargeIcons ? item.icon.getMinimumWidth() : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
                item.iconHeight = showLargeIcons ? item.icon.getMinimumHeight() : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
            } else {
                item.iconWidth = 0;
                item.iconHeight = 0;
            }
            item.text = "";

            // The text stays empty when names are off or the icon has neither text. When only the
            // configured long or short text is missing, the null becomes an empty string, so
            // measuring and drawing always get a string.
            if (showProductNames) {
                if (section.getIcon().getShortText() != null || section.getIcon().getLongText() != null) {
                    item.text = MainConfig.getInstance().isConnectionFullIconTagEnabled() ? section.getIcon().getLongText() : section.getIcon().getShortText();

                    if (item.text == null) {
                        item.text = "";
                    }
                }
            }

            item.textWidth = (int) getTextWidth(textPainter, item.text);
            item.textHeight = (int) getLineHeight(textPainter);

            item.backgroundResourceKey = productResourceProvider.getBackgroundResourceKey();
            item.backgroundColor = productResourceProvider.getBackgroundColor();
            // A foreground colour of 0 from the provider is treated as absent, and the signet text
            // colour from resources is used instead.
            item.foregroundColor = productResourceProvider.getForegroundColor() != 0 ? productResourceProvider.getForegroundColor() : androidx.core.content.ContextCompat.getColor(getContext(), R.color.haf_product_signet_text);
            item.borderColor = productResourceProvider.getBorderColor();

            items.add(item);
        }
    }

    public final float getLineHeight(SignetRenderer target) {
        return target.getTotalHeight();
    }

    public final float getTextWidth(SignetRenderer target, String text) {
        // Empty text measures 0, which also makes getTotalWidth leave out the drawable padding.
        return text.length() > 0 ? target.measureWidth(text) : 0;
    }

    public final boolean isTransferOrWalk(ConSection section) {
        return section.getType() == TalnolorDataTypes.ConSectionType.TRANSFER ||
                section.getType() == TalnolorDataTypes.ConSectionType.WALK ||
                section.getType() == TalnolorDataTypes.ConSectionType.UNKNOWN;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before the items are built.
        if (isInEditMode() || items == null) return;

        int limitX = canvas.getWidth() - getPaddingRight();
        // In RTL, currentX is the right edge of the next item and moves left; otherwise it is the
        // left edge and moves right.
        int currentX = isRtl ? limitX : getPaddingLeft();
        float currentY = getPaddingTop();

        for (int i = 0; i < items.size(); i++) {
            ProductItem item = items.get(i);
            int totalWidth = item.getTotalWidth();

            // An item that would cross the edge starts a new row, one row height plus lineSpacing
            // lower.
            if (isRtl ? currentX - totalWidth < 0 : currentX + totalWidth > limitX) {
                currentX = isRtl ? limitX : getPaddingLeft();
                currentY += contentHeight + lineSpacing;
            }

            if (item.icon != null) {
                // Icons are centred vertically in the row: contentHeight 48 and icon height 32 put
                // the icon 8 px below the row top.
                float offsetY = currentY + (contentHeight - item.iconHeight) / 2;

                if (isRtl) {
                    item.icon.setBounds(currentX - item.iconWidth, (int) offsetY, currentX, (int) offsetY + item.iconHeight);
                } else {
                    item.icon.setBounds(currentX, (int) offsetY, currentX + item.iconWidth, (int) offsetY + item.iconHeight);
                }

                item.icon.draw(canvas);
            }

            if (isRtl) {
                // Moving by the total width minus the text width steps over the icon and, when
                // there is text, the drawable padding, which leaves currentX at the start of the
                // text.
                currentX -= totalWidth - item.textWidth;
            } else {
                currentX += totalWidth - item.textWidth;
            }

            // The signet uses the text line height and is centred in the row like the icon.
            float offsetY = currentY + (contentHeight - minHeight) / 2;

            if (isRtl) {
                textBounds.set(currentX - item.textWidth, offsetY, currentX, offsetY + minHeight);
            } else {
                textBounds.set(currentX, offsetY, currentX + item.textWidth, offsetY + minHeight);
            }

            // The shared painter is restyled for every item, so one item's colours and background
            // never carry over to the next.
            textPainter.setColors(item.backgroundColor, item.foregroundColor, item.borderColor);
            textPainter.setDrawableName(getContext(), item.backgroundResourceKey);
            textPainter.drawSignet(canvas, item.text, textBounds);

            if (isRtl) {
                currentX -= item.textWidth;
            } else {
                currentX += item.textWidth;
            }

            // skip separator on last item
            if (i < items.size() - 1) {
                if (isRtl) {
                    currentX -= itemSpacing;
                } else {
                    currentX += itemSpacing;
                }
            }

        }

    }

    public static int getDrawablePadding(SimpleProductsView view) {
        return view.drawablePadding;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before updateProducts has built the items there is no content to measure.
        int width = items == null ? 0 : measureTotalWidth();
        int height = items == null ? 0 : measureMaxHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // Only a single row that is too wide for the available width switches to the wrapped
        // height; widthSize already excludes the padding here.
        if (items != null && width > widthSize) {
            height = measureWrappedHeight(widthSize);
        }

        // AT_MOST caps the content width, EXACTLY takes the given size and UNSPECIFIED keeps the
        // content width; the height follows the same rules.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }

        // The content was sized within the padding, so the padding is added back.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }

    public class ProductItem {
        public Drawable icon;

        public int iconWidth;
        public int iconHeight;

        public String text;

        public int textWidth;
        public int textHeight;

        public String backgroundResourceKey;
        public int backgroundColor;
        public int foregroundColor;
        public int borderColor;

        /**
         * Icon width plus text width, plus the drawable padding only when there is text. For
         * example, icon 24, text 50 and padding 4 give 78, while an icon-only item gives 24.
         */
        public int getTotalWidth() {
            int width = iconWidth + textWidth;

            if (textWidth > 0) {
                width += getDrawablePadding(SimpleProductsView.this);
            }

            return width;
        }

    }

}
