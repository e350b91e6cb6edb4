package de.talnolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function2;

/**
 * Helpers for drawables and bitmaps: lookup of drawables by resource name, conversion between
 * drawables and bitmaps, scaling, rotating, masking and a few colour operations.
 */
public final class GraphicUtils {

    private GraphicUtils() {
    }

    // ------------------------------------------------------------------ lookup by name

    /** The id of the drawable resource with this name, or 0 when the name is empty or unknown. */
    @SuppressLint("DiscouragedApi")
    @DrawableRes
    public static int getDrawableResByName(Context context, @Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Like getDrawableResByName, but gives defaultResId for an empty or unknown name. */
    @DrawableRes
    public static int getIconResIdByName(Context context, @Nullable String name, @DrawableRes int defaultResId) {
        int resId = getDrawableResByName(context, name);
        return resId != 0 ? resId : defaultResId;
    }

    /** The drawable with this resource name, or null when there is none. */
    @Nullable
    public static Drawable getDrawableByName(Context context, @Nullable String name) {
        return getDrawableOrNull(context, getDrawableResByName(context, name));
    }

    /** The drawable, or null for id 0 or an id that does not resolve. */
    @Nullable
    public static Drawable getDrawableOrNull(Context context, @DrawableRes int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The drawable resource drawn into a bitmap at its intrinsic size, or null when it does not resolve. */
    @Nullable
    public static Bitmap getBitmapOrNull(Context context, @DrawableRes int resId) {
        return toBitmapOrNull(getDrawableOrNull(context, resId));
    }

    /** The drawable resource drawn into a bitmap whose larger side is size, or null when it does not resolve. */
    @Nullable
    public static Bitmap getScaledBitmapOrNull(Context context, @DrawableRes int resId, int size) {
        Drawable drawable = getDrawableOrNull(context, resId);
        return drawable == null ? null : toScaledBitmap(drawable, size);
    }

    // ------------------------------------------------------------------ conversions

    /**
     * The drawable as a bitmap at its intrinsic size (1x1 for drawables without one). A bitmap
     * drawable gives its own bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return draw(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    @Nullable
    public static Bitmap toBitmapOrNull(@Nullable Drawable drawable) {
        return drawable == null ? null : toBitmap(drawable);
    }

    /** The drawable drawn so that its larger side is size, keeping its aspect ratio. */
    public static Bitmap toScaledBitmap(Drawable drawable, int size) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        float factor = (float) size / Math.max(w, h);
        return draw(drawable, Math.max(1, Math.round(w * factor)), Math.max(1, Math.round(h * factor)));
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable toDrawable(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Like toDrawable(bitmap, context), but a given wrapper builds the drawable instead. */
    public static Drawable toDrawable(Bitmap bitmap, Context context, @Nullable Function2<? super Context, ? super Bitmap, ? extends Drawable> wrapper) {
        return wrapper != null ? wrapper.invoke(context, bitmap) : toDrawable(bitmap, context);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ geometry

    /** The bitmap scaled so that its larger side is size, keeping its aspect ratio. */
    public static Bitmap scale(Bitmap bitmap, int size) {
        float factor = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** The bitmap scaled down to fit into maxWidth x maxHeight, keeping its ratio; a bitmap that fits is returned as it is. */
    public static Bitmap scaleDownKeepingRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        float factor = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (factor >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** The bitmap turned clockwise by the given degrees; 0 returns it unchanged. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The largest power of two by which the image in options (decoded with inJustDecodeBounds) can
     * be subsampled while both sides stay at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // ------------------------------------------------------------------ composition

    /** The bitmap cut to the shape of the mask (drawn at the bitmap's size); only the mask's opaque parts stay. */
    public static Bitmap mask(Bitmap bitmap, Drawable mask) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(draw(mask, bitmap.getWidth(), bitmap.getHeight()), 0, 0, paint);
        return result;
    }

    /**
     * A width x height bitmap with the text centred in a circle outline of the given border width
     * (for initials as an icon).
     */
    public static Bitmap makeBitmapFromText(Context context, String text, int width, int height, int borderWidth) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color = ContextCompat.getColor(context, android.R.color.black);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(color);
        float radius = (Math.min(width, height) - borderWidth) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, border);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius);
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text == null ? "" : text, width / 2f, y, textPaint);
        return bitmap;
    }

    /**
     * A marker made of the icon (drawn at iconScale of its intrinsic size) with the text below it,
     * wrapped to at most maxWidth and separated by margin.
     */
    public static Bitmap createScaledLabeledBitmap(@Nullable Drawable icon, @Nullable CharSequence text, int maxWidth,
                                                   TextPaint paint, float margin, float iconScale) {
        int iconWidth = icon == null ? 0 : Math.round(Math.max(0, icon.getIntrinsicWidth()) * iconScale);
        int iconHeight = icon == null ? 0 : Math.round(Math.max(0, icon.getIntrinsicHeight()) * iconScale);
        CharSequence label = text == null ? "" : text;
        int textWidth = Math.min(Math.max(1, maxWidth), (int) Math.ceil(Layout.getDesiredWidth(label, paint)));
        StaticLayout layout = StaticLayout.Builder.obtain(label, 0, label.length(), paint, Math.max(1, textWidth))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        int width = Math.max(1, Math.max(iconWidth, textWidth));
        int gap = label.length() > 0 && iconHeight > 0 ? Math.round(margin) : 0;
        int height = Math.max(1, iconHeight + gap + (label.length() > 0 ? layout.getHeight() : 0));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (icon != null && iconWidth > 0 && iconHeight > 0) {
            int left = (width - iconWidth) / 2;
            icon.setBounds(left, 0, left + iconWidth, iconHeight);
            icon.draw(canvas);
        }
        if (label.length() > 0) {
            canvas.save();
            // A centre-aligned paint draws each line around x, so the layout starts at the middle.
            float x = paint.getTextAlign() == Paint.Align.CENTER ? width / 2f : (width - textWidth) / 2f;
            canvas.translate(x, iconHeight + gap);
            layout.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * The icon (iconSize square) with the badge drawn over its top right corner at
     * badgeWidth x badgeHeight. With halo set, a silhouette of the result coloured by haloFilter is
     * drawn behind it, enlarged by a quarter and spread around the anchor (relative, 0..1).
     */
    @Nullable
    public static Bitmap createScaledBadgedBitmap(@Nullable Drawable icon, @Nullable Drawable badge, int iconSize, int badgeWidth,
                                                  int badgeHeight, float anchorX, float anchorY, boolean halo,
                                                  @Nullable ColorFilter haloFilter) {
        if (icon == null && badge == null) {
            return null;
        }
        int width = Math.max(1, iconSize + badgeWidth / 2);
        int height = Math.max(1, iconSize + badgeHeight / 2);
        Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(content);
        if (icon != null) {
            icon.setBounds(0, height - iconSize, iconSize, height);
            icon.draw(canvas);
        }
        if (badge != null) {
            badge.setBounds(width - badgeWidth, 0, width, badgeHeight);
            badge.draw(canvas);
        }
        if (!halo) {
            return content;
        }
        int haloWidth = Math.round(width * 1.25f);
        int haloHeight = Math.round(height * 1.25f);
        Bitmap result = Bitmap.createBitmap(haloWidth, haloHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        haloPaint.setColorFilter(haloFilter);
        resultCanvas.drawBitmap(content, null, new RectF(0, 0, haloWidth, haloHeight), haloPaint);
        float dx = (haloWidth - width) * anchorX;
        float dy = (haloHeight - height) * anchorY;
        resultCanvas.drawBitmap(content, null, new RectF(dx, dy, dx + width, dy + height), null);
        content.recycle();
        return result;
    }

    // ------------------------------------------------------------------ colours

    /** The colour with its alpha set from opacity (0 transparent .. 1 opaque). */
    public static int rgbSetAlpha(int color, double opacity) {
        int alpha = (int) Math.round(Math.max(0d, Math.min(1d, opacity)) * 255);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour blended a third of the way towards white, alpha kept. */
    public static int makeColorLighter(int color) {
        int lighter = ColorUtils.blendARGB(color, Color.WHITE, 1f / 3f);
        return (color & 0xFF000000) | (lighter & 0x00FFFFFF);
    }

    // ------------------------------------------------------------------ vector drawables

    /**
     * Gives the drawable its own state (mutate), so that a vector drawable redraws with the state
     * and tint of its new owner instead of a bitmap cached for another view.
     */
    @Nullable
    public static Drawable invalidateVectorCache(@Nullable Drawable drawable) {
        return invalidateVectorCache(drawable, false);
    }

    /** As invalidateVectorCache(drawable); with newInstance, a fresh copy from the drawable's constant state is used. */
    @Nullable
    public static Drawable invalidateVectorCache(@Nullable Drawable drawable, boolean newInstance) {
        if (drawable == null) {
            return null;
        }
        Drawable result = drawable;
        if (newInstance && drawable.getConstantState() != null) {
            result = drawable.getConstantState().newDrawable();
        }
        result = result.mutate();
        result.invalidateSelf();
        return result;
    }

    /** Applies invalidateVectorCache to the image of the view. */
    public static void invalidateVectorCache(@Nullable ImageView view) {
        if (view != null && view.getDrawable() != null) {
            view.setImageDrawable(invalidateVectorCache(view.getDrawable()));
        }
    }
}
