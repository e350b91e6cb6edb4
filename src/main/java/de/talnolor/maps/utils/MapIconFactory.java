/*
 * Produces map marker icons for live-map products and journeys. The constructor indexes the
 * configured products by each single product bit and an optional line name, and findProduct uses
 * that index to map a journey's product back to its configuration. getProductIcon walks a fixed
 * chain of fallbacks, from filter and secondary resources through a generated round badge to named
 * and default drawables, and may overlay a warning badge. Each IconInfo result carries a key from
 * computeIconCacheKey that varies with the inputs that alter the drawn image.
 */
package de.talnolor.maps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.Journey2;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Product;
import de.talnolor.data.ProductFilterKt;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.ProductResourceProvider;

import java.util.Hashtable;
import java.util.List;

public class MapIconFactory {
    /**
     * Keys are built by buildProductKey; a later product with the same bit and line name replaces
     * an earlier one.
     */
    public final Hashtable<String, LiveMapProduct> productsByKey = new Hashtable<>();
    public final Context context;

    public MapIconFactory(Context context, List<LiveMapProduct> liveMapProducts) {
        this.context = context;

        if (liveMapProducts != null) {
            for (LiveMapProduct liveMapProduct : liveMapProducts) {
                // Walks powers of two up to the product bit mask and registers the product once
                // per set bit. For example, a mask of 5 with line name RE gives the keys
                // clmsk|1|RE and clmsk|4|RE. A mask of 0 or less adds nothing.
                for (
                        int currentProdBit = 1;
                        currentProdBit <= liveMapProduct.getProdBitsDecimal();
                        currentProdBit *= 2
                ) {
                    int prodBitsDecimalDB = liveMapProduct.getProdBitsDecimal() & currentProdBit;
                    if (prodBitsDecimalDB == currentProdBit && prodBitsDecimalDB != 0) {
                        // Products without a line name are stored under the bit alone, which is
                        // the key findProduct falls back to.
                        if (!TextUtils.isEmpty(liveMapProduct.getLineName())) {
                            productsByKey.put(buildProductKey(prodBitsDecimalDB, liveMapProduct.getLineName()), liveMapProduct);
                        }
                        else {
                            productsByKey.put(buildProductKey(prodBitsDecimalDB, null), liveMapProduct);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new bitmap-only IconInfo with the warning drawable in the top right corner. The
     * base image comes from the bitmap, else from the decoded resource, else from a
     * BitmapDrawable. A plain Drawable or a null iconInfo leaves the result without a bitmap.
     */
    public final IconInfo addWarningBadge(IconInfo iconInfo, LiveMapProduct liveMapProduct, MatchingJourney journey) {
        Bitmap bitmap = null;
        if (iconInfo != null) {
            bitmap = iconInfo.bitmap;

            if (bitmap == null) {
                if (iconInfo.resId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), iconInfo.resId);
                } else if (iconInfo.drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) iconInfo.drawable).getBitmap();
                }
            }

            if (bitmap != null) {
                // A copy with the icon's size and config is drawn on, so the source bitmap is left
                // unchanged. The badge is aligned to the right edge and the top, so a badge wider
                // than the icon starts left of zero and is clipped.
                Bitmap bitmapMap =
                        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Bitmap bitmapBadge =
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.haf_ic_rt_warn);
                bitmapMap.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(bitmapMap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(bitmapBadge, bitmap.getWidth() - bitmapBadge.getWidth(), 0, paint);
                bitmap = bitmapMap;
            }
        }

        // The resource id is 0 here, so scaleIconBitmap will use the composed bitmap.
        return new IconInfo(0, null, bitmap, computeIconCacheKey(liveMapProduct, journey));
    }

    /**
     * Picks the product's named icon or the default icon and scales it to the round fallback size.
     * When a corner sample shows the image is not round, it scales the icon again to the
     * rectangular size. livemapProduct must be non-null, because its icon key is read first.
     */
    public final Bitmap buildIconBitmap(MatchingJourney journey, LiveMapProduct livemapProduct) {
        IconInfo iconInfo = null;
        if (!TextUtils.isEmpty(livemapProduct.getIconKey())) {
            iconInfo = getIconByResName(livemapProduct.getIconKey(), livemapProduct, journey);
        }

        if (iconInfo == null) {
            iconInfo = getDefaultIcon(livemapProduct, journey);
        }

        Bitmap iconBitmap = scaleIconBitmap(iconInfo,
                R.dimen.haf_map_icon_generated_fallback_icon_round);
        if (iconBitmap != null) {
            // A non-transparent pixel near the corner means the icon is not round
            int pixel = iconBitmap.getPixel(
                    iconBitmap.getWidth() / 8,
                    iconBitmap.getHeight() / 8);
            // pixel >>> 24 is the alpha of the ARGB value. For a 64 px bitmap the sample is at (8,
            // 8), which lies outside a circle filling the square, so any opacity there marks a
            // rectangular icon.
            if (pixel >>> 24 != 0) {
                iconBitmap = scaleIconBitmap(iconInfo,
                        R.dimen.haf_map_icon_generated_fallback_icon_rectangular);
            }
        }

        return iconBitmap;
    }

    /**
     * Resource ids win over bitmaps; an IconInfo carrying only a Drawable, or a null one, gives
     * null.
     */
    public final Bitmap scaleIconBitmap(IconInfo iconInfo, int dimenRes) {
        int size = context.getResources().getDimensionPixelSize(dimenRes);

        if (iconInfo != null) {
            if (iconInfo.resId != 0) {
                return GraphicUtils.getScaledBitmapOrNull(context, iconInfo.resId, size);
            }
            else if (iconInfo.bitmap != null) {
                return GraphicUtils.scale(iconInfo.bitmap, size);
            }
        }

        return null;
    }

    /**
     * Draws a round badge: a border-coloured disc, a product-coloured disc inset by the border
     * size, and then either the product's short label or a centred product icon. The icon is used
     * when the label is missing, longer than three characters or too wide.
     */
    public final Bitmap generateFallbackBitmap(MatchingJourney journey, LiveMapProduct liveMapProduct) {
        int mapIconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_size_generated);
        String iconLabel = getIconLabel(journey);

        Bitmap bitmap = Bitmap.createBitmap(mapIconSize, mapIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        int borderSize =
                context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_border);

        Rect bounds = new Rect();

        boolean drawIcon = iconLabel == null || iconLabel.length() > 3;

        if (!drawIcon) {
            paint.setTypeface(Typeface.DEFAULT);

            int textSizeMax =
                    context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_max_text_size);
            int textSizeMin =
                    context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_min_text_size);

            paint.setTextSize(textSizeMax);
            paint.getTextBounds(iconLabel, 0, iconLabel.length(), bounds);

            // The text may span the inner diameter minus half the maximum text size. For example,
            // icon 48, border 2, maximum text 20 and a measured width of 40 give (48 - 4 - 10) /
            // 40 = 0.85 and a text size of 17. Capping the ratio at 1 keeps short labels from
            // growing beyond the maximum.
            float widthRatio =
                    (float) (mapIconSize - 2 * borderSize - textSizeMax / 2) / bounds.width();
            int textSize = (int) (Math.min(1, widthRatio) * textSizeMax);

            // Below the minimum size the icon is drawn instead. At a reduced size the bounds are
            // measured again, because the vertical placement of the text uses them.
            if (textSize < textSizeMin) {
                drawIcon = true;
            }
            else if (textSize != textSizeMax) {
                paint.setTextSize(textSize);
                paint.getTextBounds(iconLabel, 0, iconLabel.length(), bounds);
            }
        }

        paint.setColor(ContextCompat.getColor(context, R.color.haf_livemap_generated_icon_border));
        // The outer disc is inset by one pixel on each side, and the inner fill disc drawn over it
        // leaves a ring about borderSize wide.
        canvas.drawArc(
                new RectF(1, 1, mapIconSize - 1, mapIconSize - 1), 0, 360,
                true, paint);
        paint.setColor(getIconFillColor(journey));
        canvas.drawArc(new RectF(borderSize, borderSize, mapIconSize - borderSize, mapIconSize - borderSize), 0, 360,
                true, paint);

        if (drawIcon) {
            Bitmap bmp = buildIconBitmap(journey, liveMapProduct);
            if (bmp != null) {
                canvas.drawBitmap(bmp, (mapIconSize - bmp.getWidth()) / 2f, (mapIconSize - bmp.getHeight()) / 2f, null);
            }
        }
        else {
            paint.setColor(getIconTextColor(journey));
            paint.setTextAlign(Paint.Align.CENTER);
            // Centre alignment puts x in the middle, and a baseline at half of the size plus the
            // text height puts the measured text bounds roughly in the vertical centre.
            canvas.drawText(iconLabel, mapIconSize / 2f, (mapIconSize + bounds.height()) / 2f, paint);
        }

        return bitmap;
    }

    /**
     * Needs a non-null journey; the same fill colour also goes into the cache key.
     */
    public final int getIconFillColor(MatchingJourney journey) {
        return journey.getJourney().getProduct().getIcon().getBackgroundColor();
    }

    /**
     * Gets icon for live map marker {@link LiveMapProduct} of a journey.
     *
     * @param liveMapProduct Product as returned by LiveMap.
     * @param journey        The journey this icon represents.
     * @param useFilterIcon  If true, an icon for the product filter section is returned.
     * @param isMultiFilter  If true, the secondary icon may be used for journeys that are not base journeys.
     * @return A {@link IconInfo}, which always has a value. If nothing else, the default icon is returned.
     */
    public IconInfo getProductIcon(LiveMapProduct liveMapProduct,
                                   MatchingJourney journey, boolean useFilterIcon, boolean isMultiFilter) {
        IconInfo iconInfo = null;
        // Each later step runs only if the previous ones found nothing. The filter icon is used
        // only for the filter section, and only when its resource exists.
        if (useFilterIcon && !TextUtils.isEmpty(liveMapProduct.getIconFilterKey())) {
            int resId =
                    GraphicUtils.getDrawableResByName(context, liveMapProduct.getIconFilterKey());
            if (resId != 0) {
                iconInfo = new IconInfo(resId, null, null,
                        computeIconCacheKey(liveMapProduct, journey));
            }
        }

        // Whether to add the warning badge is decided up front. It is applied to whatever icon the
        // chain ends with, and never to filter icons.
        boolean drawHimHint =
                !useFilterIcon && journey != null && liveMapProduct.getDrawHimHint() && journey.getHasHimMessages();

        if (iconInfo == null && isMultiFilter && journey != null && !journey.isBase() &&
                !TextUtils.isEmpty(liveMapProduct.getIconSecondaryKey())) {
            iconInfo = getIconByResName(liveMapProduct.getIconSecondaryKey(), liveMapProduct, journey);
        }

        // With server colours, the marker is generated from the journey's own colours and label
        // instead of taken from resources.
        if (iconInfo == null && !useFilterIcon && liveMapProduct.getIconServerColors() && journey != null) {
            Bitmap iconBitmap = generateFallbackBitmap(journey, liveMapProduct);
            iconInfo = new IconInfo(0, null, iconBitmap,
                    computeIconCacheKey(liveMapProduct, journey));
        }

        if (iconInfo == null && !TextUtils.isEmpty(liveMapProduct.getIconKey())) {
            iconInfo = getIconByResName(liveMapProduct.getIconKey(), liveMapProduct, journey);
        }

        if (iconInfo == null && journey != null) {
            // Looks up a drawable whose name is the haf_map_live_ prefix plus the product icon's
            // resource name. A missing drawable yields 0 and falls through to the default.
            int resMapLiveId =
                    GraphicUtils.getDrawableResByName(context,
                            "haf_map_live_" + journey.getJourney().getProduct().getIcon().getIconResource());
            if (resMapLiveId != 0) {
                iconInfo = new IconInfo(resMapLiveId, null,
                        null, computeIconCacheKey(liveMapProduct, journey));
            }
        }

        if (iconInfo == null) {
            iconInfo = getDefaultIcon(liveMapProduct, journey);
        }

        return drawHimHint ? addWarningBadge(iconInfo, liveMapProduct, journey) : iconInfo;
    }

    public final IconInfo getDefaultIcon(LiveMapProduct liveMapProduct,
                                         MatchingJourney journey) {
        // With a journey, the product's own map drawable is used. Without one, the icon comes from
        // the default product filter option that matches the product bits, or bit 1 when there is
        // no product. Any lookup that yields 0 falls back to the app's default product resources.
        int resId = 0;
        if (journey != null) {
            resId = new ProductResourceProvider(context, journey.getJourney().getProduct()).getMapDrawableResourceId();
        } else {
            ProductFilterOption defaultProduct = ProductFilterKt.findOptionWithFlag(
                    ProductFilterConfig.getConfig(context, ProductFilterConfig.ConfigKey.DEFAULT),
                    liveMapProduct != null ? liveMapProduct.getProdBitsDecimal() : 1);

            if (defaultProduct != null && defaultProduct.getIcon() != null) {
                resId = TalnolorTypesKtxKt.asProductMapDrawableResId(defaultProduct.getIcon(), context);
            }
        }

        if (resId == 0) {
            ProductResourceProvider defaultResources = ProductResourceProvider.getDefaultResources(context);
            resId = defaultResources.getMapDrawableResourceId();
        }
        return new IconInfo(resId, null, null, computeIconCacheKey(liveMapProduct, journey));
    }

    public final int getIconTextColor(MatchingJourney journey) {
        return journey.getJourney().getProduct().getIcon().getForegroundColor();
    }

    /**
     * @return A cache key for the given product and journey combination, or 0 if either of them is null.
     */
    public int computeIconCacheKey(LiveMapProduct liveMapProduct, MatchingJourney journey) {
        if (journey != null && liveMapProduct != null) {
            boolean recolorIcon = liveMapProduct.getIconServerColors();
            boolean drawHimHint = liveMapProduct.getDrawHimHint();
            boolean drawRealtimeRing =
                    MainConfig.getInstance().getBoolean("LIVEMAP_MARKER_REALTIME_RING", false);

            // When none of recolouring, the warning hint or the realtime ring applies, the key
            // only separates base journeys (1) from others (0).
            if (recolorIcon || drawHimHint || drawRealtimeRing) {
                // The key joins each value that changes the drawn marker: label, delay colour,
                // text colour and fill colour, then the message flag, each followed by |. The hash
                // of that string is returned.
                StringBuilder cacheKey = new StringBuilder();

                if (recolorIcon || drawRealtimeRing) {
                    cacheKey.append(getIconLabel(journey));
                    cacheKey.append("|");
                    cacheKey.append(LiveMapArrowBitmaps.getJourneyDelayColor(journey, context));
                    cacheKey.append("|");
                    cacheKey.append(getIconTextColor(journey));
                    cacheKey.append("|");
                    cacheKey.append(getIconFillColor(journey));
                    cacheKey.append("|");
                }

                if (drawHimHint) {
                    cacheKey.append(journey.getHasHimMessages());
                    cacheKey.append("|");
                }

                return cacheKey.toString().hashCode();
            }
            else {
                return journey.isBase() ? 1 : 0;
            }
        }

        return 0;
    }

    /**
     * Falls back to the product name when the icon's short text is empty. generateFallbackBitmap
     * draws the label only when it has at most three characters.
     */
    public final String getIconLabel(MatchingJourney journey) {
        Product product = journey.getJourney().getProduct();
        String iconLabel = product.getIcon().getShortText();
        if (TextUtils.isEmpty(iconLabel)) {
            iconLabel = product.getName();
        }

        return iconLabel;
    }

    /**
     * For example, bit 4 and line RE5 give clmsk|4|RE5. A null or empty line name gives clmsk|4,
     * so both cases share one key.
     */
    public final String buildProductKey(int prodBitsDecimalDB, String lineName) {
        StringBuilder builder = new StringBuilder();
        builder.append("clmsk|").append(prodBitsDecimalDB);
        if (!TextUtils.isEmpty(lineName)) {
            builder.append("|").append(lineName);
        }
        return builder.toString();
    }

    /**
     * Finds the {@link LiveMapProduct} for the product of a journey if present in the local data. A match on the
     * line name takes precedence, however if not available it returns the product matching just the product class.
     *
     * @param journey journey.
     * @return The LiveMapProduct or null.
     */
    public LiveMapProduct findProduct(Journey2 journey) {
        // The journey's product class is used as the bit, so it matches only products registered
        // under that exact single-bit key.
        Product product = journey.getProduct();
        LiveMapProduct liveMapProduct = productsByKey.get(
                buildProductKey(product.getProductClass(), product.getName()));
        if (liveMapProduct == null) {
            liveMapProduct = productsByKey.get(buildProductKey(product.getProductClass(), null));
        }

        return liveMapProduct;
    }

    /**
     * Returns null when no drawable has that name, which lets getProductIcon continue to its next
     * fallback.
     */
    public final IconInfo getIconByResName(String resName, LiveMapProduct liveMapProduct, MatchingJourney journey) {
        int resId = GraphicUtils.getDrawableResByName(context, resName);
        return resId != 0 ? new IconInfo(resId, null, null,
                computeIconCacheKey(liveMapProduct,
                        journey)) : null;
    }

    /**
     * Describes an icon through a resource id, a drawable or a bitmap. scaleIconBitmap prefers the
     * resource id, while addWarningBadge prefers the bitmap. flags holds the value from
     * computeIconCacheKey.
     */
    public static class IconInfo {
        public final int flags;
        public final int resId;
        public final Drawable drawable;
        public final Bitmap bitmap;

        public IconInfo(int resId, Drawable drawable, Bitmap bitmap, int flags) {
            this.resId = resId;
            this.drawable = drawable;
            this.bitmap = bitmap;
            this.flags = flags;
        }
    }
}
