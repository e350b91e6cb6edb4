/*
 * Draws the transport products of a location on one line as product icons, each followed by
 * coloured line-name signets, and provides a spoken summary of the product names. setLocation
 * turns the location into a ProductList, which drops duplicates and orders items into icon groups.
 * buildEntries then folds those items into IconEntry objects, each holding one scaled bitmap and
 * parallel lists of label texts and colours. The first entry's bitmap size and the signet height
 * decide the measured height. onDraw walks the entries from the start edge and replaces labels
 * that do not fit with an ellipsis.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.utils.SignetRenderer;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationProductsView extends View {

    public ProductList productList;
    /**
     * Width of the first entry that has a bitmap. It is used for the space reserved for later
     * icons, not for drawing individual icons.
     */
    public int iconWidth;
    public final SignetRenderer labelPainter;

    public int maxIconHeight;

    public int textSize;

    public int iconHeight;

    /**
     * The taller of the reference icon height and the signet height, without padding; onMeasure
     * adds the vertical padding to it.
     */
    public int contentHeight = 0;

    public int iconMargin;

    public boolean rtl;

    public RectF textRect = new RectF();

    public Rect clipBounds = new Rect();

    public final String ellipsis = String.valueOf(Character.toChars(8230));

    public final List<IconEntry> entries = new ArrayList<>();

    public LocationProductsView(Context context) {
        this(context, null);
    }

    public LocationProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first so that textSize is already set when the signet renderer is
        // created and sized.
        readAttributes(attrs);
        final Resources resources = context.getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.haf_product_margin_line_names);
        maxIconHeight = resources.getDimensionPixelSize(R.dimen.haf_product_icon_maxheight);
        iconMargin = resources.getDimensionPixelSize(R.dimen.haf_product_margin_icons);
        rtl = AppUtils.isRtl(context);

        labelPainter = new SignetRenderer(context, new SignetRenderer.SignetStyle(context));
        labelPainter.setTextSize(textSize);
        // The gap after each signet goes on its trailing side: right in left-to-right layouts,
        // left in right-to-left ones.
        labelPainter.setMargins(rtl ? padding : 0, 0, rtl ? 0 : padding, 0);
    }


    public void readAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LocationProductsView, 0, 0);

        try {
            // Falls back to the haf_t4 dimension when lineNameSize is not set.
            textSize = attributes.getDimensionPixelSize(R.styleable.LocationProductsView_lineNameSize, getResources().getDimensionPixelSize(R.dimen.haf_t4));
        } finally {
            attributes.recycle();
        }
    }

    public final void updateIconSize() {
        // Leaves both fields unchanged when no entry has a bitmap, which is why setLocation zeroes
        // them first.
        for (IconEntry entry : entries) {
            if (entry.icon != null) {
                iconWidth = entry.icon.getWidth();
                iconHeight = entry.icon.getHeight();
                return;
            }
        }
    }

    public CharSequence getDescription() {
        return describeProducts(getContext(), productList);
    }

    public final int offsetFor(int index) {
        // Space kept free for the icons of the entries after this index, one icon width plus
        // margin for each remaining entry. With iconWidth 20, iconMargin 4 and three entries,
        // index 0 reserves 48 pixels and the last index reserves none.
        return (iconWidth + iconMargin) * (entries.size() - 1 - index);
    }

    public final void buildEntries() {
        entries.clear();
        if (productList == null) {
            return;
        }
        IconEntry last = null;
        for (ProductList.ProductItem item : productList.getItems()) {
            ProductResourceProvider resources = new ProductResourceProvider(getContext(), item.product);
            // A new entry starts for the first item, or for an item that begins a group whose icon
            // differs from the current entry's icon. Every other item, including items without an
            // icon, adds its label to the current entry.
            if (last == null || (item.firstInGroup && !item.getIconName().equals(last.text))) {
                last = addEntry(resources.getDrawable(), item.getIconName());
            }
            last.addLabel(item.getIconKey(), resources);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In RTL layouts the cursor starts at the right padding edge and moves left; every x
        // coordinate below is mirrored on rtl.
        int iconOffset = rtl ? canvas.getWidth() - getPaddingRight() : getPaddingLeft();
        final int iconTopOffset = getPaddingTop();
        final int rightBorder = canvas.getWidth() - getPaddingRight();
        canvas.getClipBounds(clipBounds);
        final float ellipsisWidth = labelPainter.measureWidth(ellipsis);

        boolean ellipsisDrawn = false;

        for (int i = 0; i < entries.size(); i++) {
            final IconEntry icon = entries.get(i);

            int iconWidth = 0;
            if (icon.icon != null) {
                iconWidth = icon.icon.getWidth();
                canvas.drawBitmap(icon.icon, rtl ? iconOffset - iconWidth : iconOffset, iconTopOffset, null);
            }

            iconOffset = rtl ? iconOffset - iconWidth - iconMargin : iconOffset + iconWidth + iconMargin;

            // Once the cursor after an icon passes either border, no labels or further entries are
            // drawn.
            if (iconOffset >= rightBorder || iconOffset <= 0) {
                break;
            }

            int shownLabels = 0;
            for (int j = 0; j < icon.labels.size(); j++) {
                if (ellipsisDrawn) {
                    break;
                }
                String drawText = icon.labels.get(j);
                if (!TextUtils.isEmpty(drawText)) {
                    shownLabels++;
                    labelPainter.setDrawableName(getContext(), icon.backgroundResourceKeys.get(j));
                    float textWidth = labelPainter.measureWidth(drawText);

                    // A label fits only if its end stays inside the borders after adding the space
                    // reserved for later icons and, unless it is the entry's last label, the width
                    // of an ellipsis.
                    float nextText = rtl ? iconOffset - textWidth - offsetFor(i) : iconOffset + textWidth + offsetFor(i);
                    if (j != icon.labels.size() - 1) {
                        nextText = rtl ? nextText - ellipsisWidth : nextText + ellipsisWidth;
                    }

                    if (nextText >= rightBorder || nextText <= 0) {
                        ellipsisDrawn = true;
                        // An overflowing label becomes an ellipsis when the entry already shows a
                        // label; if it would be the entry's first shown label, it is skipped
                        // instead. In both cases ellipsisDrawn stops all labels of this and later
                        // entries, while later icons are still drawn.
                        if (shownLabels != 1) {
                            drawText = ellipsis;
                            textWidth = ellipsisWidth;
                        } else {
                            continue;
                        }
                    }

                    // The signet rectangle spans the full canvas height, and the next label starts
                    // directly at its end, with no gap.
                    textRect.set(rtl ? iconOffset - textWidth : iconOffset, 0, rtl ? iconOffset : iconOffset + textWidth, canvas.getHeight());
                    labelPainter.setColors(icon.backgroundColors.get(j), icon.foregroundColors.get(j), icon.borderColors.get(j));
                    labelPainter.drawSignet(canvas, drawText, textRect);
                    iconOffset = (int) (rtl ? iconOffset - textWidth : iconOffset + textWidth);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the parent measure and replaces the height with the content height
        // plus vertical padding.
        setMeasuredDimension(getMeasuredWidth(), contentHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setLocation(Location location) {
        productList = new ProductList(location);
        buildEntries();
        // The icon size is zeroed before recomputing, so a location without any bitmap does not
        // keep the previous location's size.
        iconWidth = 0;
        iconHeight = 0;
        updateIconSize();
        contentHeight = Math.max(iconHeight, (int) labelPainter.getTotalHeight());
        invalidate();
        forceLayout();
        requestLayout();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        labelPainter.setTextSize(textSize);
        // Reuses the icon height from the last setLocation call; only the signet height changes
        // here.
        contentHeight = Math.max(iconHeight, (int) labelPainter.getTotalHeight());
        invalidate();
        requestLayout();
    }


    public final IconEntry addEntry(Drawable icon, String text) {
        IconEntry entry = new IconEntry(icon, text);
        entries.add(entry);
        return entry;
    }

    public class IconEntry {
        public final String text;
        public final Bitmap icon;
        public List<String> labels = new ArrayList<>();

        public List<Integer> backgroundColors = new ArrayList<>();
        public List<Integer> foregroundColors = new ArrayList<>();
        public List<Integer> borderColors = new ArrayList<>();
        public List<String> backgroundResourceKeys = new ArrayList<>();

        public IconEntry(Drawable icon, String text) {
            Bitmap bitmap = GraphicUtils.toBitmapOrNull(icon);
            // Icons taller than maxIconHeight are scaled down with their aspect ratio kept; for
            // example, 60x40 with a maximum of 24 becomes 36x24. Smaller icons keep their size.
            if (bitmap != null && bitmap.getHeight() > maxIconHeight) {
                float factor = (float) maxIconHeight / bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
            }
            this.icon = bitmap;
            this.text = text;
        }

        public final void addLabel(String text, ProductResourceProvider resourceProvider) {
            // The five lists grow together, so index j in each describes the same label; onDraw
            // relies on this alignment.
            labels.add(text);
            backgroundColors.add(resourceProvider.getBackgroundColor());
            foregroundColors.add(resourceProvider.getForegroundColor());
            borderColors.add(resourceProvider.getBorderColor());
            backgroundResourceKeys.add(resourceProvider.getBackgroundResourceKey());
        }
    }

    public static CharSequence describeProducts(Context context, ProductList list) {
        // Returns an empty string when there is no list or no names. Otherwise it returns the
        // prefix string followed by ", " and each name in first-seen order, such as "<prefix>,
        // Bus, Tram".
        if (list == null || list.getNames().size() == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder(context.getString(R.string.haf_descr_stationlist_meansoftransport));
        for (String product : list.getNames()) {
            builder.append(", ").append(product);
        }
        return builder.toString();
    }

    public static class ProductList {

        public final List<ProductItem> entries = new ArrayList<>();

        /**
         * Non-empty product names in first-seen order. A name is added even when its product gets
         * no drawn item.
         */
        public final Set<String> meansOfTransport = new LinkedHashSet<>();

        public class ProductItem {

            /**
             * True when the item starts a new icon group. It is set when the product has an icon
             * resource, and buildItems clears it for direct repeats of the previous icon.
             */
            public boolean firstInGroup;

            public final Product product;

            public ProductItem(Product product) {
                this.product = product;
                this.firstInGroup = product.getIcon().getIconResource() != null;
            }

            public String getIconName() {
                return product.getIcon().getIconResource();
            }

            public String getCompositeKey() {
                // Joins the short text, icon resource, colours and background resource with "|",
                // so two products count as duplicates only when all of these match.
                return String.valueOf((product.getIcon().getShortText() != null ? product.getIcon().getShortText() : ""))
                        + "|" + product.getIcon().getIconResource() + "|" + product.getIcon().getForegroundColor() + "|" + product.getIcon().getBackgroundColor() + "|" + product.getIcon().getBorderColor() + "|" + product.getIcon().getBackgroundResource();
            }

            public String getIconKey() {
                return product.getIcon().getShortText() != null ? product.getIcon().getShortText() : "";
            }
        }

        public final Location location;

        public ProductList(Location location) {
            this.location = location;
            buildItems();
        }

        public static boolean containsIcon(List<ProductItem> items, String icon) {
            for (ProductItem item : items) {
                if (item.firstInGroup && item.getIconName().equals(icon)) {
                    return true;
                }
            }
            return false;
        }

        public final void buildItems() {
            if (location == null) {
                return;
            }
            Set<String> productKeys = new HashSet<>();
            String lastIcon = null;
            for (Product product : location.getProducts()) {
                ProductItem item = new ProductItem(product);
                String productKey = item.getCompositeKey();
                if (productKeys.contains(productKey)) {
                    continue;
                }
                productKeys.add(productKey);
                if (product.getName() != null && !product.getName().isEmpty()) {
                    meansOfTransport.add(product.getName());
                }

                // Items without an icon resource are kept only when they have short text to draw
                // as a label.
                if (item.getIconName() == null) {
                    if (item.getIconKey().isEmpty()) {
                        continue;
                    }

                    entries.add(item);
                    continue;
                }

                // Falls das Icon bereits existiert
                if (containsIcon(entries, item.getIconName())) {
                    if (item.getIconKey().isEmpty()) {
                        continue;
                    }

                    if (item.getIconName().equals(lastIcon)) {
                        item.firstInGroup = false;
                    } else {
                        lastIcon = item.getIconName();
                    }
                    entries.add(item);
                    continue;
                }
                lastIcon = item.getIconName();
                entries.add(item);
            }
        }

        public Set<String> getNames() {
            return meansOfTransport;
        }

        public List<ProductItem> getItems() {
            return entries;
        }
    }
}
