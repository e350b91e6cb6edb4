/*
 * Maps product names and types to icon keys, using a JSON raw resource that is parsed once into a
 * static map shared by every instance. The JSON lists product names under each icon key, and
 * loading inverts that so a name looks up its key. For a product, lookup tries the full name, then
 * the category, then the leading name word, then the first product group matching its class
 * bitmask, and returns "" when nothing matches. The constructor loads the map, so lookups work
 * only after one instance has been built.
 */
package de.talnolor.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.Product;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import unnamed.TypedItem;

public class IconKeyProvider {

    public static Map<String, String> iconKeysByName;

    public final Context context;

    public IconKeyProvider(Context context) {
        this.context = context;

        loadIconKeys(context);
    }

    /**
     * The word runs over ASCII letters in either case, hyphens and any character above U+00C0, and
     * stops at the first other one, such as a digit or space: "S-Bahn 5" gives "S-Bahn" and "42"
     * gives "".
     */
    public static String getLeadingNameWord(String name) {
        // Find the leading name word from the product name (e.g. RE3 -> RE, SEV288 -> SEV)
        int index = 0;
        while (index < name.length()) {
            char c = Character.toLowerCase(name.charAt(index));
            if ((c < 'a' || c > 'z') && c != '-' && c <= 0xc0) {
                break;
            }
            index++;
        }
        return name.substring(0, index);
    }

    /**
     * The map is assigned before parsing, so an unreadable or non-object file leaves an empty map
     * that is never reloaded.
     */
    public static synchronized void loadIconKeys(Context context) {
        if (iconKeysByName != null) {
            return;
        }

        iconKeysByName = new HashMap<>();

        try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_prod_icon_keys))) {
            JsonElement icon_keys = JsonParser.parseReader(reader);
            if (icon_keys instanceof JsonObject){
                fillIconKeyMap(icon_keys.getAsJsonObject());
            }
        } catch (IOException | JsonParseException ignored) {
        }
    }

    /**
     * For {"bus":["b1","b2"]} this puts b1->bus and b2->bus; non-array values and non-string
     * elements are skipped, and a name listed under two keys keeps the later key.
     */
    public static void fillIconKeyMap(JsonObject iconKeys) {
        for (Map.Entry<String, JsonElement> entry : iconKeys.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement productName : entry.getValue().getAsJsonArray()) {
                    if (productName.isJsonPrimitive() && productName.getAsJsonPrimitive().isString()) {
                        iconKeysByName.put(productName.getAsString(), entry.getKey());
                    }
                }
            }
        }
    }

    public final String getIconKeyByType(TypedItem type) {
        return getIconKeyByName(type.getType().toString());
    }

    public final String getIconKeyByName(@Nullable String name) {
        if (name == null) {
            return null;
        }

        // Lookups trim and lowercase with Locale.ROOT, so " RE " looks up "re".
        return iconKeysByName.get(
                name
                        .trim()
                        .toLowerCase(Locale.ROOT)
        );
    }

    public final String findIconKey(Product product) {
        String name = product.getName();
        String iconKey = getIconKeyByName(name);

        if (iconKey == null) {
            iconKey = getIconKeyByName(product.getCategory());
        }

        if (iconKey == null) {
            iconKey = getIconKeyByName(getLeadingNameWord(name));
        }

        return iconKey;
    }

    public String getIconKey(Product product) {
        String iconKey = findIconKey(product);

        if (iconKey == null) {
            iconKey = getIconKeyFromClassMask(product.getProductClass());
        }

        return iconKey == null ? "" : iconKey;
    }

    /**
     * The default group list is filtered by the mask in its own order, so the first matching
     * group's key wins; null when no group bit matches.
     */
    public String getIconKeyFromClassMask(int classMask) {
        ProductGroupResourceProvider provider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, classMask);
        return provider.getGroupCount() > 0 ? provider.getGroupKey(0) : null;
    }

    public String getIconKey(TypedItem type) {
        String iconKey = getIconKeyByType(type);
        return iconKey == null ? "" : iconKey;
    }
}
