/*
 * Maps live-map journeys to the product configuration and the icon that represents them on the
 * map. The constructor indexes each product under one key per set bit of its product-class
 * bitmask, with the line name added when it has one. getProductForJourney looks up the journey's
 * class and name, then the class alone. getDrawableResultForProd tries icon sources in a fixed
 * priority, ending with the class default, and may overlay a warning badge. Each result carries a
 * hash of the journey state the icon depends on, so a changed hash signals that the icon must be
 * rebuilt.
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
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop2;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.utils.CalendarUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;

import java.util.Hashtable;
import java.util.List;

/**
 * Resource provider for LiveMap products.
 */
public class LiveMapProductResourceProvider {
    /**
     * Returned by getIconHash when the product's icon does not depend on any journey state.
     */
    public static final int NO_HASH = 0;

    /**
     * Holds an icon as a resource id (used when nonzero), a drawable or a bitmap, plus its hash;
     * readers check the id first, as getDrawableForProd does, then the drawable or bitmap.
     */
    public static class ResResult {
        public int nDrawableID;
        public Drawable drawable;
        public int nIconHash;
        public Bitmap bitmap;

        public ResResult(int nDrawableID, Drawable drawable, Bitmap bitmap, int nIconHash) {
            this.nDrawableID = nDrawableID;
            this.drawable = drawable;
            this.bitmap = bitmap;
            this.nIconHash = nIconHash;
        }
    }

    /**
     * Keys come from buildKey, such as "clmsk|4|S1" or "clmsk|4"; a later product with the same
     * key replaces the earlier one.
     */
    private Hashtable<String, LiveMapProduct> productsByKey = new Hashtable<>();
    private Context context;

    /**
     * Create a resource provider with the given products
     *
     * @param context the context for resource fetching
     * @param products list of products to register
     */
    public LiveMapProductResourceProvider(Context context, List<LiveMapProduct> products) {
        this.context = context;
        if (products != null) {
            for (LiveMapProduct product : products) {
                // Walks the powers of two up to the mask value; for mask 5 (binary 101) it tests
                // 1, 2 and 4 and registers the product under parts 1 and 4. A mask of 0 or less
                // registers nothing.
                for (int prodPart = 1; prodPart <= product.getProdBitsDecimal(); prodPart = prodPart * 2) {
                    int partMask = product.getProdBitsDecimal() & prodPart;
                    if (partMask == prodPart) {
                        if (partMask != 0) {
                            // A product without a line name becomes the class-only entry that
                            // getProductForJourney falls back to.
                            if (!TextUtils.isEmpty(product.getLineName())) {
                                productsByKey.put(buildKey(partMask, product.getLineName()), product);
                            } else {
                                productsByKey.put(buildKey(partMask, null), product);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty line name leaves the name part off, so class 8 with no name gives "clmsk|8".
     */
    private String buildKey(int prodClass, String lineName) {
        StringBuilder sb = new StringBuilder("clmsk|").append(prodClass);
        if (!TextUtils.isEmpty(lineName)) {
            sb.append("|").append(lineName);
        }
        return sb.toString();
    }

    /**
     * Returns the LiveMapProduct which matches the specified journey.
     * It first tries to get the match for the journey's product class and name,
     * if this does not exist, it falls back to the product registered for the class only.
     * <p>
     * The hierarchy is: [prodclass] [product name/line name]
     */
    public LiveMapProduct getProductForJourney(MatchingJourney journey) {
        // Keys only ever hold single-bit classes, so this matches only when the journey's product
        // class equals one of those bits.
        LiveMapProduct prod = productsByKey.get(buildKey(journey.getJourney().getProduct().getProductClass(), journey.getJourney().getProduct().getName()));
        if (prod == null) {
            prod = productsByKey.get(buildKey(journey.getJourney().getProduct().getProductClass(), null));
        }
        return prod;
    }

    /**
     * Get a drawable to display for a LiveMapProduct.
     */
    public Drawable getDrawableForProd(LiveMapProduct product) {
        // Runs in filter mode with no journey, so the secondary-key, message, no-realtime and
        // generated-icon steps are skipped. The result is never null, because the class fallback
        // always assigns one. When that result holds only a bitmap, this method returns null.
        ResResult result = getDrawableResultForProd(product, null, true, false);
        if (result.nDrawableID != 0) {
            return ContextCompat.getDrawable(context, result.nDrawableID);
        } else {
            return result.drawable;
        }
    }

    /**
     * Get a drawable to display for a LiveMapProduct.
     */
    public ResResult getDrawableResultForProd(LiveMapProduct product, MatchingJourney journey, boolean useFilterIcon, boolean useSecondaryKey) {
        ResResult result = null;
        // getIdentifier looks the key up as a drawable name in the app package and returns 0 for
        // an unknown name, which lets the next source be tried.
        if((useFilterIcon) && (product != null) && (!TextUtils.isEmpty(product.getIconFilterKey())) ) {
            //try filter icon
            int drawableId = context.getResources().getIdentifier(product.getIconFilterKey(), "drawable", context.getPackageName());
            if (drawableId != 0) {
                result = new ResResult(drawableId, null, null, getIconHash(product, journey));
            }
        }

        // The warning overlay is applied only outside filter mode, and only when the product asks
        // for the hint and the journey has messages.
        boolean bShowHimIcon = !useFilterIcon && product != null && journey != null && product.getDrawHimHint() && journey.getHasHimMessages();

        // The secondary icon is used only for journeys that are not base journeys, and only when
        // the caller asks for it.
        if (result == null && useSecondaryKey && journey != null && !journey.isBase() && !TextUtils.isEmpty(product.getIconSecondaryKey())) {
            result = resolveIconKey(product.getIconSecondaryKey(), product, journey);
        }
        // try HIM icon key
        if((result == null) && (bShowHimIcon) && (!TextUtils.isEmpty(product.getIconHimKey())) ) {
            result = resolveIconKey(product.getIconHimKey(), product, journey);
        }
        // Chosen when the journey's next stop has no realtime arrival, as decided by
        // hasRealtimeStop.
        if((result == null) && (!useFilterIcon) && (product != null) && (journey != null) && (!TextUtils.isEmpty(product.getIconWithoutRTKey())) && (!hasRealtimeStop(journey))) {
            result = resolveIconKey(product.getIconWithoutRTKey(), product, journey);
        }
        if((result == null) && (product != null) && (!TextUtils.isEmpty(product.getIconKey())) ) {
            result = resolveIconKey(product.getIconKey(), product, journey);
        }

        // now try icon designed by server -> generate it
        if(result == null && !useFilterIcon && product != null && product.getIconServerColors() && journey != null) {
            result = new ResResult(0, null, createGeneratedIcon(journey), getIconHash(product, journey));

        }

        // now try building from prodclass
        if(result == null) {
            ProductResourceProvider prodRes;
            if (journey != null) {
                prodRes = new ProductResourceProvider(context, journey.getJourney());
            } else {
                // Without a journey the product's class mask is used, or class 1 when there is no
                // product either.
                prodRes = ProductResourceProvider.fromClassMask(context, product != null ? product.getProdBitsDecimal() : 1);
            }
            // Takes a map resource first, then a bitmap, then whatever drawable the class provider
            // returns.
            int mapResourceId = prodRes.getMapDrawableResourceId();
            if(mapResourceId != 0) {
                result = new ResResult(mapResourceId, null, null, getIconHash(product, journey));
            }
            else {
                Bitmap bitmap = prodRes.getBitmap(Integer.MAX_VALUE);
                if(bitmap != null) {
                    result = new ResResult(0, null, bitmap, getIconHash(product, journey));
                }else {
                    result = new ResResult(mapResourceId, prodRes.getDrawable(), bitmap, getIconHash(product, journey));
                }

            }
        }

        // overlay the warning icon if there are messages
        if((bShowHimIcon) && (result != null)) {
            // The overlay replaces the result with one that holds a bitmap only.
            result = applyRealtimeWarning(result, product, journey);
        }

        return result;
    }

    private ResResult resolveIconKey(String symbolKey, LiveMapProduct product, MatchingJourney journey) {
        ResResult result = null;
        int drawableId = context.getResources().getIdentifier(symbolKey, "drawable", context.getPackageName());
        if(drawableId != 0) {
            result = new ResResult(drawableId, null, null, getIconHash(product, journey));
        }
        return result;
    }

    /**
     * Turns whichever form the result holds into a bitmap. Resource ids are decoded and bitmap
     * drawables are unwrapped. If no bitmap is found, the returned result has id 0 and a null
     * drawable and bitmap.
     */
    private ResResult applyRealtimeWarning(ResResult result, LiveMapProduct product, MatchingJourney journey) {
        Bitmap bitmap = null;
        if (result != null) {
            if (result.bitmap != null) {
                bitmap = result.bitmap;
            } else if (result.nDrawableID != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), result.nDrawableID);
            } else if (result.drawable != null && result.drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) result.drawable).getBitmap();
            }
            if (bitmap != null) {
                // The copy has the base icon's size, and the warning badge is drawn in its
                // top-right corner; a 48-pixel icon with a 16-pixel badge puts the badge at x =
                // 32, y = 0.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Bitmap stWarnBitmap;
                stWarnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.haf_ic_rt_warn);

                newBitmap.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(stWarnBitmap, bitmap.getWidth() - stWarnBitmap.getWidth(), 0, paint);
                bitmap = newBitmap;
            }
        }
        return new ResResult(0, null, bitmap, getIconHash(product, journey));
    }

    /**
     * Create a hash code which is unique for the item customization to detect icon updates.
     *
     * @param product  product
     * @param journey  journey
     * @return The icon hash code or 0 if no icon needs to be changed depending on journey.
     */
    public int getIconHash(LiveMapProduct product, MatchingJourney journey) {
        if(journey != null && product != null) {
            boolean bUseServerIcons = product.getIconServerColors();
            boolean bIsImInfoHint = product.getDrawHimHint();
            if(bUseServerIcons || bIsImInfoHint) {
                StringBuilder sb = new StringBuilder();
                if(bUseServerIcons) {
                    String sIconLabel = getIconLabel(journey);
                    sb.append(sIconLabel).append("|").append(getDelayColor2(journey)).append("|").append(getOverviewForegroundColor(journey)).append("|").append(getOverviewBackgroundColor(journey)).append("|");
                }
                if(bIsImInfoHint) {
                    boolean isImInfo = journey.getHasHimMessages();
                    sb.append(isImInfo).append("|");
                }
                // The realtime state counts only when the product has a no-realtime icon that it
                // could switch to.
                if(!TextUtils.isEmpty(product.getIconWithoutRTKey())) {
                    boolean hasRealtimeStop = hasRealtimeStop(journey);
                    sb.append(hasRealtimeStop).append("|");
                }
                return sb.toString().hashCode();
            }
        }
        return NO_HASH;
    }

    private int getOverviewBackgroundColor(MatchingJourney journey) {
        // A journey without an overview style yields 0, in this method and in
        // getOverviewForegroundColor.
        return (journey.getJourney().getOverviewStyle() != null) ? journey.getJourney().getOverviewStyle().getBackgroundColor() : 0;
    }

    private int getOverviewForegroundColor(MatchingJourney journey) {
        return (journey.getJourney().getOverviewStyle() != null) ? journey.getJourney().getOverviewStyle().getForegroundColor() : 0;
    }

    private boolean hasRealtimeStop(MatchingJourney journey) {
        Stop2 stop = journey.getNextStop();
        // An arrival time of -1 means no realtime arrival is known.
        return (stop != null && (stop.getRtArrivalTime() != -1));
    }

    /**
     * The delay is the time difference between the realtime and scheduled arrivals, or 0 without
     * realtime data. RealtimeFormatter picks the color from it and the stop's own delay color,
     * using the "livemap" key.
     */
    private int getDelayColor2(MatchingJourney journey) {
        Stop2 stop = journey.getNextStop();
        int delay = 0;
        if(stop != null && stop.getRtArrivalTime() != -1) {
            delay = CalendarUtils.getTimeDiff(stop.getRtArrivalTime(), stop.getArrivalTime());
        }
        RealtimeFormatter formatter = new RealtimeFormatter(context);
        return formatter.getDelayColor((stop != null) ? stop.getArrivalDelayColor() : 0, delay, "livemap");
    }

    /**
     * Uses the product icon's long text and falls back to the product name when that is empty.
     */
    private String getIconLabel(MatchingJourney journey) {
        String sIconLabel = journey.getJourney().getProduct().getIcon().getLongText();
        if (TextUtils.isEmpty(sIconLabel)) {
            sIconLabel = journey.getJourney().getProduct().getName();
        }
        return sIconLabel;
    }

    /**
     * Draws a white disc with a delay-colored ring of 1.5 dp, then an inner disc inset by 3 dp in
     * the overview background color, then the label in the foreground color. With iconSize 48 and
     * density 2, setback is 6, setback2 is 3 and the font size is (48 - 12) / 2 = 18.
     */
    private Bitmap createGeneratedIcon(MatchingJourney journey) {
        int iconSize = context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_map_icon_size_generated);

        String sIconLabel = getIconLabel(journey);

        int delayColor = getDelayColor2(journey);

        Bitmap gpmarker = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gpmarker);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawArc(new RectF(1, 1, iconSize-1, iconSize-1), 0, 360, true, paint);
        paint.setStyle(Paint.Style.STROKE);
        float density = context.getResources().getDisplayMetrics().density;
        float strokeWidth = 1.5f * density;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(delayColor);
        canvas.drawArc(new RectF(1, 1, iconSize-1, iconSize-1), 0, 360, true, paint);

        int setback = (int) (3 * density);
        int setback2 = (int) strokeWidth;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getOverviewBackgroundColor(journey));
        canvas.drawArc(new RectF(setback, setback, iconSize - setback, iconSize - setback), 0, 360, true, paint);
        paint.setColor(getOverviewForegroundColor(journey));

        Typeface font = Typeface.DEFAULT;
        paint.setTypeface(font);
        // The font size is half of the inner disc's diameter.
        int fontsize = (iconSize - 2 * setback) / 2;
        paint.setTextSize(fontsize);
        Rect textSize = new Rect();
        paint.getTextBounds(sIconLabel, 0, sIconLabel.length(), textSize);
        Rect clipRect = new Rect(setback+setback2, setback+setback2, iconSize - setback - setback2, iconSize - setback - setback2);
        // A label narrower than the clip box is centered horizontally. A wider one starts at the
        // clip box's left edge and is cut off at its right edge. In the example above the clip box
        // runs from 9 to 39, so it is 30 pixels wide.
        if(textSize.width() < clipRect.width()) {
            // (iconSize + text height) / 2 sets the baseline so the text's bounds sit roughly in
            // the vertical middle.
            canvas.drawText(sIconLabel, (iconSize - textSize.width()) / 2, (iconSize+textSize.height()) / 2, paint);
        }else {
            canvas.clipRect(clipRect);
            canvas.drawText(sIconLabel, clipRect.left, (iconSize + textSize.height()) / 2, paint);
        }
        return gpmarker;
    }

}
