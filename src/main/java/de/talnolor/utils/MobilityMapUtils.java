/*
 * Renders map markers as bitmaps and checks map positions against bounding boxes. For a station
 * bubble the location's view mode picks one of two popup builders; each inflates a popup layout,
 * sets the background, optionally fills in the station name and then adds either one row of
 * product signets per product group or one small icon per group. The widest measured part, capped
 * at 216dp, goes to renderViewToBitmap, which measures, lays out and draws the view off screen.
 * createSelectedBitmap draws a tinted, semi-transparent halo behind a marker, and the box checks
 * compare E6 coordinates against the map configuration's boxes.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.ui.view.ProductSignetView;

import java.util.ArrayList;
import java.util.List;

public class MobilityMapUtils {

    // no instances of this class should be created
    private MobilityMapUtils() {}


    /**
     * Always uses the same background drawable. The result is null if the view mode is not
     * handled, if the station has no products, or if rendering fails.
     */
    public static Bitmap createStationInfoBubble(@NonNull Context context, @NonNull Location station) {
        int mapIcons = R.drawable.haf_map_haltestellen;
        return createLocationBubble(context, station, mapIcons);
    }

    private static Bitmap createLocationBubble(@NonNull Context context, @NonNull Location location, int backgroundRes) {
        // The flag defaults to true. It chooses between the text and no-text popup layouts, and
        // with them whether the station name is shown.
        boolean withText = TalnolorConfig.getInstance().getBool("MAP_BUBBLE_WITH_TEXT",true);

        // LO and SB both get the product-line popup and PO gets the icon-only popup. Any other
        // view mode falls through to null, so callers must handle a null bitmap.
        if (location.getViewMode() == TalnolorDataTypes.LocationViewMode.LO || location.getViewMode() == TalnolorDataTypes.LocationViewMode.SB) {
            return createProductPopup(context, location, withText, backgroundRes);
        } else if (location.getViewMode() == TalnolorDataTypes.LocationViewMode.PO) {
            return createProductIconPopup(context, location, withText, backgroundRes);
        }
        return null;
    }

    private static Bitmap createProductPopup(@NonNull Context context, @NonNull Location location, boolean withText, int backgroundRes) {
        // A location without products gets no bubble at all.
        if (location.getProducts().size() == 0) {
            return null;
        }
        // UNSPECIFIED specs let each part report its natural width, which is then used to size the
        // whole popup.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width;
        int layout;
        if (withText) {
            layout = R.layout.haf_view_mobilitymap_product_popup_text;
        } else {
            layout = R.layout.haf_view_mobilitymap_product_popup_no_text;
        }
        View popup = View.inflate(context, layout, null);

        popup.findViewById(de.talnolor.common.R.id.view_mobilitymap_popup_background).setBackgroundResource(backgroundRes);

        TextView stationTextView = (TextView) popup.findViewById(de.talnolor.common.R.id.text_mobilitymap_popup_station);
        // The null check lets a text layout work without a station view. Without text the width
        // starts at 0, so only the product rows set it.
        if (withText && stationTextView != null) {
            stationTextView.setText(location.getName());
            stationTextView.measure(widthSpec, heightSpec);
            width =  stationTextView.getMeasuredWidth();
        } else {
            width = 0;
        }

        LinearLayout linesContainer = (LinearLayout) popup.findViewById(de.talnolor.common.R.id.list_mobilitymap_popup_products);
        linesContainer.setOrientation(LinearLayout.VERTICAL);
        // The popup is as wide as the larger of the station name and the widest product row.
        width = Math.max(addProductLines(location, context, linesContainer), width);

        float pixelPerDp = context.getResources().getDisplayMetrics().density;
        // Caps the content width at 216dp. For example, at density 3.0 the cap is 648 px, and
        // renderViewToBitmap adds 25dp (75 px), so the bitmap is at most 723 px wide.
        width = Math.min(width, (int) (216 * pixelPerDp));
        Bitmap result = renderViewToBitmap(context, popup, width);

        return result;
    }

    /**
     * Adds one row per product group to the container: the group icon, then one signet for each of
     * the group's products whose icon has short text. Returns the widest row's measured width and
     * sets a spoken description of all groups on the container.
     */
    private static int addProductLines(Location location, Context context, LinearLayout linesContainer) {
        int width = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        LayoutInflater inflater = LayoutInflater.from(context);

        ProductGroupResourceProvider prodgroupProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_line_list, location);
        // Each group's name followed by the names of its lines that have a signet.
        StringBuilder productsText = new StringBuilder();
        for (int i = 0; i < prodgroupProvider.getGroupCount(); i++) {
            List<String> lineNames = new ArrayList<>();
            int prodgroupImage = prodgroupProvider.getGroupIconResId(i);
            // Inflating with the container as parent but without attaching gives the row the right
            // layout params. The row is added explicitly once its signets are in place.
            LinearLayout linesRow = (LinearLayout) inflater.inflate(R.layout.haf_view_mobilitymap_product_line_entry, linesContainer, false);
            ((ImageView) linesRow.findViewById(de.talnolor.common.R.id.image_mobilitymap_popup_product)).setImageResource(prodgroupImage);
            for (Product product : LocationUtils.getProductsForClass(location, prodgroupProvider.getGroupMask(i))) {
                // A product with no short text gets neither a signet nor a spoken name. A group
                // with no such products still gets a row holding only its icon.
                if (TextUtils.isEmpty(product.getIcon().getShortText())) {
                    continue;
                }
                lineNames.add(product.getName());
                ProductSignetView signet = (ProductSignetView) inflater.inflate(R.layout.haf_view_mobilitymap_signet, linesRow, false);
                signet.setProduct(product);
                linesRow.addView(signet);
            }
            // Each row is measured on its own, before it is added, so that its width can be
            // compared with the current maximum.
            linesRow.measure(widthSpec, heightSpec);
            if (width < linesRow.getMeasuredWidth()) {
                width = linesRow.getMeasuredWidth();
            }
            linesContainer.addView(linesRow);
            // For a group named "Bus" with lines "1" and "2" this appends "Bus 1, 2 ". The
            // trailing space separates it from the next group.
            productsText.append(prodgroupProvider.getGroupName(i)).append(' ').append(TextUtils.join(", ", lineNames)).append(' ');
        }
        linesContainer.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_productlines, productsText.toString()));
        return width;
    }

    /**
     * Same frame as createProductPopup, but the products area shows one small icon per product
     * group, with no signets and no line names.
     */
    private static Bitmap createProductIconPopup(@NonNull Context context, @NonNull Location location, boolean withText, int backgroundRes) {
        if (location.getProducts().size() == 0) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width;
        int layout;
        if (withText) {
            layout = R.layout.haf_view_mobilitymap_product_popup_text;
        } else {
            layout = R.layout.haf_view_mobilitymap_product_popup_no_text;
        }
        View popup = View.inflate(context, layout, null);

        popup.findViewById(de.talnolor.common.R.id.view_mobilitymap_popup_background).setBackgroundResource(backgroundRes);

        TextView stationTextView = (TextView) popup.findViewById(de.talnolor.common.R.id.text_mobilitymap_popup_station);
        // Unlike createProductPopup, there is no null check here, so the text layout must contain
        // the station view.
        if (withText) {
            stationTextView.setText(location.getName());
            stationTextView.measure(widthSpec, heightSpec);
            width =  stationTextView.getMeasuredWidth();
        } else {
            width = 0;
        }

        LinearLayout container = (LinearLayout) popup.findViewById(de.talnolor.common.R.id.list_mobilitymap_popup_products);
        ProductGroupResourceProvider prodgroupProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_line_list, location);
        for (int i = 0; i < prodgroupProvider.getGroupCount(); i++) {
            ImageView imageView = new ImageView(context);
            int iconRes = prodgroupProvider.getGroupIconResId(i);
            imageView.setImageResource(iconRes);
            // Each icon is a square whose edge comes from the small product-icon dimension, in
            // pixels.
            int size = context.getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
            container.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        // The container is measured with all group icons added, and its width competes with the
        // station-name width.
        container.measure(widthSpec, heightSpec);
        width = Math.max(container.getMeasuredWidth(), width);
        float pixelPerDp = context.getResources().getDisplayMetrics().density;
        width = Math.min(width, (int)(216 * pixelPerDp));
        Bitmap result = renderViewToBitmap(context, popup, width);

        return result;
    }
    
    /**
     * Measures the popup to at most width plus 25dp, with unbounded height, then draws it into an
     * ARGB_8888 bitmap of exactly the measured size. Any Throwable, for example a zero-sized
     * bitmap or running out of memory, is logged and turns into a null result.
     */
    private static Bitmap renderViewToBitmap(Context context, View popup, int width) {
        try {
            int extraWidth = (int)(25 * context.getResources().getDisplayMetrics().density);
            popup.measure(View.MeasureSpec.makeMeasureSpec(width + extraWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Bitmap bitmap = Bitmap.createBitmap(popup.getMeasuredWidth(), popup.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The layout pass at the origin gives the children their positions. Drawing without it
            // would use unset child bounds.
            popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
            popup.draw(canvas);
            return bitmap;
        } catch (Throwable tr) {
            Log.d("MobilityMapUtils", "Bitmap was not created", tr);
            return null;
        }
    }

    /**
     * A ready bitmap in the params wins; otherwise a non-zero resource id is decoded. If neither
     * yields a bitmap the result is null.
     */
    public static Bitmap createSelectedBitmap(@NonNull Context context, @NonNull LocationParams params) {
        Bitmap marker = params.getBitmap();
        if (marker == null && params.getResource() != 0) {
            marker = BitmapFactory.decodeResource(context.getResources(), params.getResource());
        }

        if (marker == null) {
            return null;
        }
        return createSelectedBitmap(context, marker);
    }

    /**
     * Builds the selected look. For example, with a scale factor of 1.5, a 40x40 marker is scaled
     * to 60x60, recolored in place to a silhouette in the halo color, and drawn with the halo
     * alpha onto a new 60x60 bitmap. The original marker is then drawn unscaled into the centre,
     * inset 10 px on each side.
     */
    public static Bitmap createSelectedBitmap(@NonNull Context context, @NonNull Bitmap marker) {
        TypedValue scaleFactor = new TypedValue();
        // The factor is read from the raw TypedValue with getFloat, not as a pixel dimension, so
        // the resource must hold a unitless float.
        context.getResources().getValue(de.talnolor.common.R.dimen.haf_map_marker_halo_scalefactor, scaleFactor, true);
        float scale = scaleFactor.getFloat();
        // the bigger marker with the halo
        Bitmap ringedMarker = Bitmap.createScaledBitmap (marker, (int)(marker.getWidth() * scale), (int)(marker.getHeight() * scale), true);

        // we use the created marker "enlarged" to remove everything except the halo
        Canvas canvas2 = new Canvas(ringedMarker);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int color = context.getResources().getColor(de.talnolor.style.R.color.haf_map_marker_halo);
        // The SRC_ATOP color filter replaces every visible pixel's color with the halo color while
        // keeping its alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // SRC_IN keeps only the parts where the destination, the same bitmap, is already opaque,
        // so the silhouette keeps the marker's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas2.drawBitmap(ringedMarker, 0, 0, paint);

        // the final bitmap
        Bitmap newMarker = Bitmap.createBitmap(ringedMarker.getWidth(), ringedMarker.getHeight(), Bitmap.Config.ARGB_8888);
        // Copying the density makes the result scale like the input marker when drawn.
        newMarker.setDensity(marker.getDensity());
        Canvas canvas1 = new Canvas(newMarker);
        // get the drawing area
        Rect rect = new Rect(0, 0, canvas1.getWidth(), canvas1.getHeight());
        //inset
        rect.inset((ringedMarker.getWidth() - marker.getWidth())/2, (ringedMarker.getHeight() - marker.getHeight())/2);

        // reset clears the color filter and xfermode from the first pass, so the halo is drawn as
        // a plain blend with only the configured alpha.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(context.getResources().getInteger(de.talnolor.common.R.integer.haf_map_marker_halo_alpha)); // halo transparency
        // overlay canvas with the halo
        canvas1.drawBitmap(ringedMarker, 0, 0, paint);
        // and the original marker
        canvas1.drawBitmap(marker, null, rect, null);

        // The scaled copy has been drawn into newMarker and is not needed any more; the caller
        // owns the returned bitmap.
        ringedMarker.recycle();
        return newMarker;
    }

    /**
     * Checks against the configuration's regular bounding box.
     */
    public static boolean isGeoPointInBoundingBox(GeoPoint center, @NonNull MapConfiguration mapConfiguration) {
        return isPointInBox(center, mapConfiguration.getBoundingBox());
    }

    /**
     * Same check as isGeoPointInBoundingBox, but against the configuration's maximum bounding box.
     */
    public static boolean isGeoPointInMaxBoundingBox(GeoPoint center, @NonNull MapConfiguration mapConfiguration) {
        return isPointInBox(center, mapConfiguration.getBoundingBoxMax());
    }

    /**
     * A null point is never inside, and a null box counts as unbounded, so any non-null point is
     * inside. The bounds are inclusive, and the E6 values are compared directly with the box
     * limits, so both must use the same scale.
     */
    private static boolean isPointInBox(GeoPoint point, BoundingBox box) {
        boolean result = false;

        if (point != null) {
              if(box == null) {
                 result = true;
              } else if (box.getMinLatitude() <= point.getLatitudeE6() && box.getMaxLatitude() >= point.getLatitudeE6()
                                && box.getMinLongitude() <= point.getLongitudeE6() && box.getMaxLongitude() >= point.getLongitudeE6()) {
                    result = true;
                }
        }

        return result;
    }

}
