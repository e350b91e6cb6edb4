package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;

import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Utility class for looking up icons/drawables based on the takeMeThere textual
 * content. It also allows better localization as it has to be identified
 * by the app.
 */
public class TakeMeThereResourceProvider {

    /**
     * Keyed by the initials string and kept for the whole process, with no eviction. Hashtable
     * makes the individual put and get calls synchronized.
     */
    public static Map<String, Drawable> drawableCache;
    public final Context context;
    public final Resources resources;
    public final String[] iconIds;

    public TakeMeThereResourceProvider(Context context) {
        this.context = context;
        this.resources = context.getResources();

        this.iconIds = resources.getStringArray(R.array.haf_takemethere_icon_ids);

        TypedValue typedValue = new TypedValue();
        resources.getValue(R.dimen.haf_takemethere_emoji_scale, typedValue, true);
    }


    /**
     * Created lazily. synchronized keeps two threads from creating separate caches.
     */
    public static synchronized Map<String, Drawable> getDrawableCache() {
        if (drawableCache == null) {
            drawableCache = new Hashtable<>();
        }

        return drawableCache;
    }

    /**
     * Builds an abbreviation or initials.
     *
     * @param inputString the string to make an abbreviation/initials from
     * @param maxLength   the maximum length it may have (abbreviations will be cut off)
     * @return the abbreviation/initials, or "?" if none could be built
     */
    public static String buildInitials(String inputString, int maxLength) {
        // TODO Maybe use ICU for Android to remove accents/umlauts in abbreviations
        final String allNames = "[\\w" +
                "\u00C4\u00C1\u00C0\u00C2\u00C5\u00C6\u00C9\u00C8\u00CA\u00CE\u00D6\u00D3\u00D2\u00D4\u00D8\u00DC\u00DA\u00D9\u00DB" +
                "\u00E4\u00E1\u00E0\u00E2\u00E5\u00E6\u00E9\u00E8\u00EA\u00EE\u00F6\u00F3\u00F2\u00F4\u00F8\u00FC\u00FA\u00F9\u00FB" +
                "]";

        // Input that already fits is returned uppercased as is, e.g. "ab" with maxLength 2 gives
        // "AB". An empty string falls through and gives "?".
        if (inputString.length() > 0 && inputString.length() <= maxLength) {
            return inputString.toUpperCase();
        }

        // Matches the first character of each word. Only the string start or a space begins a
        // word, and the captured leading space is trimmed off below.
        Matcher m = Pattern.compile("((^| )" + allNames + ")").matcher(inputString);
        String shortAllAbreviation = "";
        String shortOnlyUEplusLetters = "";
        // For "zum Bahnhof Ost" with maxLength 2, all initials stop at "zB" and uppercase initials
        // give "BO". "BO" is returned.
        while (m.find() && shortOnlyUEplusLetters.length() < maxLength) {
            String abr = m.group().trim();
            if (shortAllAbreviation.length() < maxLength) {
                shortAllAbreviation += abr;
            }
            if (Character.isUpperCase(abr.charAt(0))) {
                shortOnlyUEplusLetters += abr;
            }
        }

        // Uppercase initials are preferred. Lowercase-only input such as "am markt" falls back to
        // "AM".
        if (shortOnlyUEplusLetters.length() > 0) {
            return shortOnlyUEplusLetters;
        } else if (shortAllAbreviation.length() > 0) {
            return shortAllAbreviation.toUpperCase();
        } else {
            return "?";
        }
    }

    public static String makeInitials(String inputString) {
        return TakeMeThereResourceProvider.buildInitials(inputString, 2);
    }

    /**
     * Linear search. Returns -1 for null or unknown ids.
     */
    public final int indexOfIconId(String iconId) {
        if (iconId == null) {
            return -1;
        }
        for (int i = 0; i < iconIds.length; i++) {
            if (iconId.equals(iconIds[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns all available icon IDs that can be displayed using {@link #getIconDrawable(String)}.
     */
    public String[] getAllIconIds() {
        return iconIds;
    }

    /**
     * Get the icon drawable from a given TakeMeThereItem
     *
     * @return null if no icon could be found for the specified item
     */
    public Drawable getDrawable(TakeMeThereItem takeMeThereItem) {
        Icon icon = getIcon(takeMeThereItem);

        return icon != null ? icon.loadDrawable(context) : null;
    }

    @Nullable
    public Icon getIcon(TakeMeThereItem takeMeThereItem) {
        int iconResourceId = 0;

        // getIdentifier returns 0 when no drawable of that name exists, which leads to the
        // fallbacks below.
        if (takeMeThereItem.getIconKey() != null) {
            iconResourceId = context.getResources().getIdentifier(
                    "haf_emoji_" + takeMeThereItem.getIconKey().toLowerCase(),
                    "drawable",
                    context.getPackageName() // Always search in app package
            );
        }

        // Priority: a bundled drawable, then the item's bitmap, then generated initials.
        if (iconResourceId != 0) {
            return Icon.createWithResource(context, iconResourceId);
        } else if (takeMeThereItem.getBitmap() != null) {
            return Icon.createWithBitmap(takeMeThereItem.getBitmap());
        } else if (!TextUtils.isEmpty(takeMeThereItem.getInitials())) {
            // The mask is used only for its size, so the initials icon matches the other emoji
            // icons.
            Drawable maskDrawable = AppCompatResources.getDrawable(context, R.drawable.haf_emoji_mask);

            if (maskDrawable == null) {
                return null;
            }

            Bitmap takeMeIcon = GraphicUtils.makeBitmapFromText(
                    context,
                    takeMeThereItem.getInitials(),
                    maskDrawable.getIntrinsicWidth(),
                    maskDrawable.getIntrinsicHeight(),
                    context.getResources().getDimensionPixelSize(R.dimen.haf_takemethere_initials_border_width)
            );

            return Icon.createWithBitmap(takeMeIcon);
        }

        return null;
    }

    /**
     * Returns the icon for the given {@code iconId} or {@code null} if the
     * icon could not be found.
     * <p>
     * A list of all available icon IDs can be found using
     * {@link #getAllIconIds()}
     */
    public Drawable getIconDrawable(String iconId) {
        if (TextUtils.isEmpty(iconId))
            return null;

        return GraphicUtils.getDrawableByName(context, "haf_emoji_" + iconId.toLowerCase());
    }

    public String getIconText(String iconId) {
        int iconIndex = indexOfIconId(iconId);

        if (iconIndex < 0) {
            return null;
        }

        // The texts array is parallel to iconIds. Ids beyond its length get null.
        String[] texts = resources.getStringArray(R.array.haf_takemethere_texts);
        if (iconIndex < texts.length) {
            return texts[iconIndex];
        }

        return null;
    }

    /**
     * Returns a drawable with given initials. Drawables will be cached
     */
    public Drawable getInitialsDrawable(String initials) {
        // A cache hit returns a new drawable sharing the cached bitmap state.
        if (initials == null || initials.length() == 0) return null;
        //check if initials are available in cache
        if (getDrawableCache().containsKey(initials)) {
            return getDrawableCache().get(initials).getConstantState().newDrawable(resources);
        }

        //create iconDrawable
        Drawable maskDrawable = AppCompatResources.getDrawable(context, R.drawable.haf_emoji_mask);
        if (maskDrawable == null) {
            return null;
        }

        Bitmap initialsBitmap = GraphicUtils.makeBitmapFromText(
                context,
                initials,
                maskDrawable.getIntrinsicWidth(),
                maskDrawable.getIntrinsicHeight(),
                context.getResources().getDimensionPixelSize(R.dimen.haf_takemethere_initials_border_width)
        );
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, initialsBitmap);
        //Adding to cache
        getDrawableCache().put(initials, bitmapDrawable);
        return bitmapDrawable;
    }

    /**
     * Retrieves placeholder Icon for creating a new takeMeThere-Item
     */
    public Drawable getPlaceholderDrawable() {
        // The placeholder drawable must exist. requireNonNull throws if it cannot be loaded.
        return Objects.requireNonNull(AppCompatResources.getDrawable(context, R.drawable.haf_emoji_placeholder));
    }

    /**
     * index must not be negative, because only the upper bound is checked. The template array
     * holds indices into iconIds.
     */
    public TakeMeThereItem getTemplateItem(int index) {
        int[] templates = resources.getIntArray(R.array.haf_takemethere_template_icons);
        if (index >= templates.length) {
            return null;
        }

        String templateIconId = iconIds[templates[index]];
        String templateText = getIconText(templateIconId);

        return new TakeMeThereItem(templateText, templateIconId, null, index);
    }

    /**
     * The number of template entries to be shown in the new/edit item activity
     */
    public int getTemplateItemCount() {
        return resources.getIntArray(R.array.haf_takemethere_template_icons).length;
    }
}
