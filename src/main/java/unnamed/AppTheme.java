package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Theme colours and fonts.
 */
public class AppTheme
{
	
    /**
     * Cached styling table. It stays null until the first getColor call, and reloadActiveSettings
     * replaces it.
     */
    public static StyleInfoTable settings;
    public static String textColorOverride = null;
    /**
     * Captured when the class initialises, before loadCustomFont can replace the field, so it
     * holds the framework's own monospace face.
     */
    public static android.graphics.Typeface monoTypeface = android.graphics.Typeface.MONOSPACE;

    /**
     * Looks up a themed colour. The styling of the active KVP is loaded on first access;
     * the default colour is passed on to the styling table.
     */
    public static int getColor(android.content.Context context, String keyName, int defaultColor)
    {
        // Runs once per process. The table is cached even when it is empty, so an ACTIVE_KVP set
        // later is only picked up after release().
        if (settings == null)
        {
            settings = new StyleInfoTable();
            android.content.SharedPreferences prefs = AppPrefs.getPrefs();
            int kvpId = prefs.getInt("ACTIVE_KVP", -1);
            // -1 means no active KVP; colour lookups then run against an empty StyleInfoTable.
            if (kvpId != -1)
            {
                TicketDatabase db = TicketDatabase.getInstance(context);
                settings = db.getStyling(kvpId);
            }
        }
        return settings.resolveColor(keyName, defaultColor);
    }

    /** Drops the cached styling, so that the next colour lookup loads the active KVP's styling again. */
    public static void release()
    {
        settings = null;
    }

    public static void applyMonospace()
    {
        // Writes monoTypeface back. After loadCustomFont this restores the original face, unless
        // monoTypeface was reassigned.
        setTypefaceField("MONOSPACE", monoTypeface);
    }

    /**
     * Loads the bundled {@code Ubuntu-L.ttf} from the assets and sets it on the
     * framework's {@code Typeface.MONOSPACE} static field via reflection, so that
     * monospaced text in the process renders with this font.
     *
     * <p>Reflection failures are printed and otherwise ignored by
     * {@link #setTypefaceField(String, Typeface)}.</p>
     */
    public static void loadCustomFont(Context ctx)
    {
        String path = "Ubuntu-L.ttf";
        // Unlike the reflection step, a failure to load the asset is not caught here and reaches
        // the caller.
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), path);
        setTypefaceField("MONOSPACE", tf);
    }

    /**
     * No-op when the view is null, applies the themed colour otherwise.
     */
    public static void applyBackgroundColor(Context context, String key, View element)
    {
        if (element == null)
        {
            return;
        }
        element.setBackgroundColor(getColor(context, key, Color.TRANSPARENT));
    }

    /**
     * Text defaults to white unless {@link #setTextColorOverride(String)} was called with a colour string.
     *
     * @throws IllegalArgumentException propagates from {@link Color#parseColor(String)} when the override is malformed
     */
    public static void applyTextColor(TextView textView)
    {
        if (textColorOverride == null)
        {
            setWhiteText(textView);
        }
        else
        {
            // Parsed on every call; the override is not validated when it is stored.
            textView.setTextColor(Color.parseColor(textColorOverride));
        }
    }

    public static void setTextColorOverride(String textColorOverride)
    {
        AppTheme.textColorOverride = textColorOverride;
    }

    /**
     * Reflectively replaces a static Typeface field - for example {@code MONOSPACE} - with the given
     * instance. Exceptions are printed and otherwise ignored.
     */
    public static void setTypefaceField(String fieldName, Typeface typeface)
    {
        try
        {
            // getDeclaredField only sees fields declared on Typeface itself, not inherited ones.
            final Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        }
        catch (NoSuchFieldException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @return true if the view was non-null and colored.
     */
    public static boolean setWhiteBackground(Context context, View element)
    {
        if (element == null)
        {
            return false;
        }
        element.setBackgroundColor(Color.WHITE);
        return true;
    }

    public static int getButtonColor(Context context)
    {
        return getColor(context, "buttonColor", Color.GRAY);
    }

    public static void setWhiteText(TextView view)
    {
        if (view == null)
        {
            return;
        }
        view.setTextColor(Color.WHITE);
    }

    public static boolean applyButtonColor(Context context, View view)
    {
        if (view == null)
        {
            return false;
        }
        int buttonColor = getButtonColor(context);
        view.setBackgroundColor(buttonColor);
        return true;
    }

    /**
     * Re-reads the active KVP id and refreshes the cached settings row.
     */
    public static void reloadActiveSettings(Context ctx)
    {
        android.content.SharedPreferences prefs = AppPrefs.getPrefs();
        int kvpId = prefs.getInt("ACTIVE_KVP", -1);
        // Unlike getColor, with no active KVP the previous table is kept, and a null table stays
        // null.
        if (kvpId != -1)
        {
            TicketDatabase db = TicketDatabase.getInstance(ctx);
            settings = db.getStyling(kvpId);
        }
    }
}
