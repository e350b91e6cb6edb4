package de.talnolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.common.R;

import java.util.Properties;

import androidx.core.content.ContextCompat;
import de.talnolor.data.Attribute;

/**
 * Utility class for looking up icons/drawables based on attribute textual
 * content. It also allows better localization as it has to be identified
 * by the app.
 */
public class AttributeResourceProvider {


    /**
     * Helper Object to load Attribute icons from TalnolorApp
     *
     * @param context TalnolorApp context
     * @param value   Attribute-text/id to display
     */
    public AttributeResourceProvider(final Context context, final String value) {
        this.context = context;
        attribute = null;
        // attribute stays null with this constructor, so getText can only be used on providers
        // built from a Attribute.
        iconName = toResourceName(value);
    }

    /**
     * Helper object to load Attribute Icons from TalnolorApp
     *
     * @param context  TalnolorApp context
     * @param attrbute Attribute to load/display
     */
    public AttributeResourceProvider(final Context context, final Attribute attrbute) {
        this.context = context;
        this.attribute = attrbute;
        // attrbute must not be null: its id is read right away to build the icon name.
        iconName = toResourceName(attribute.getId());
    }

    /**
     * Shared by all instances. It is loaded once from whichever context asks first and is never
     * reloaded.
     */
    public static Properties cachedProperties;

    public final Context context;
    public final Attribute attribute;
    public final String iconName;


    public final String toResourceName(String key) {
        // Only the lookup uses the trimmed key. When the table has no entry, the key is used
        // exactly as given, e.g. "wc" gives "haf_attr_wc".
        String fileName = getAttributeTable().getProperty(key.trim());
        return "haf_attr_" + ((fileName != null) ? fileName : key);
    }

    public final Properties getAttributeTable() {
        if (cachedProperties == null) {
            cachedProperties = AppUtils.readResourceTable(context, "haf_attrib");
        }
        return cachedProperties;
    }

    /**
     * Gets the Drawable Object for this Attribute
     *
     * @return the drawable/Null if not found
     */
    @Nullable
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getDrawable() {
        // The third argument is the fallback id. hasAttributeIcon passes 0 there instead, so it
        // can tell a missing icon from the default one.
        int attributeDrawableId = GraphicUtils.getIconResIdByName(context, iconName, R.drawable.haf_attribute_default);

        if (attributeDrawableId == 0) {
            return null;
        } else {
            return ContextCompat.getDrawable(context, attributeDrawableId);
        }
    }

    /**
     * Gets the Text Object for this Attribute
     *
     * @return the description of the Attribute
     */
    public String getText() {
        return TalnolorTextUtils.nullToEmpty(attribute.getText());
    }

    /**
     * @return true, if an icon is available for this attribute type
     */
    public boolean hasAttributeIcon() {
        return GraphicUtils.getIconResIdByName(context, iconName, 0) != 0;
    }
}
