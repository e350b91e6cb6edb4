/*
 * Wraps product data in a JsonObject using short keys such as "nameS", "cat", "nr", "cls" and
 * "op". One constructor copies any Product into a new object; the other wraps a given object
 * without copying or checking it. Each getter reads its key on first use and caches the value in a
 * field, so later changes to the JSON are not seen once a value is cached. The icon is taken from
 * a serialised "style" object with optional text overrides, or else built from flat colour and
 * resource keys.
 */
package de.talnolor.data.json;

import androidx.annotation.NonNull;

import de.talnolor.data.Message;
import de.talnolor.data.Product;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.generic.GenericStyledIcon;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonProduct implements Product {

    /**
     * The shared serializer converts the nested "style" and "stats" objects in both directions.
     */
    protected final Gson gson = TalnolorSerializer.getGson();
    /**
     * Held by reference and handed out by toJson, so other code that adds to it writes straight
     * into this product's data.
     */
    protected final JsonObject json;

    private String name;
    private String id;
    private String shortName;
    private StyledProductIcon icon;
    private String category;
    private String journeyNumber;
    private String lineNumber;
    private String adminCode;
    private String operator;
    private String lineId;
    private ProductStatistics statistics;
    /**
     * -1 marks "not read yet"; the string fields use null for the same purpose.
     */
    private int productClass = -1;

    public JsonProduct(Product product) {
        json = new JsonObject();
        JsonUtils.setStringProperty(json, "name", product.getName());
        JsonUtils.setStringProperty(json, "id", product.getId());
        JsonUtils.setStringProperty(json, "nameS", product.getShortName());
        JsonUtils.setStringProperty(json, "cat", product.getCategory());
        JsonUtils.setStringProperty(json, "nr", product.getJourneyNumber());
        JsonUtils.setStringProperty(json, "lineId", product.getLineId());
        JsonUtils.setStringProperty(json, "line", product.getLineNumber());
        json.addProperty("cls", product.getProductClass());
        // The icon is stored as a nested object under "style"; getIcon reads that key first.
        json.add("style", gson.toJsonTree(product.getIcon(), StyledProductIcon.class));
        JsonUtils.setStringProperty(json, "admin", product.getAdminCode());
        JsonUtils.setStringProperty(json, "op", product.getOperator());

        if ("NahreisezugASDF".equals(getOperator())) {
            System.out.println();
        }

        // "stats" is written only when statistics exist, so getStatistics returns null for
        // products without them.
        if (product.getStatistics() != null) {
            json.add("stats", gson.toJsonTree(product.getStatistics(), ProductStatistics.class)
            );
        }
    }

    public JsonProduct(JsonObject jsonObject) {
        this.json = jsonObject;
    }

    /**
     * Returns the live object, not a copy, so writes to it also reach this product's data.
     */
    public JsonElement toJson() {
        return json;
    }

    @Override
    public String getName() {
        // Null doubles as "not cached", so a key that is missing from the JSON is looked up again
        // on every call.
        if (name == null) {
            name = JsonUtils.getStringProperty(json, "name");
        }
        return name;
    }

    @Override
    public String getId() {
        if (id == null) {
            id = JsonUtils.getStringProperty(json, "id");
        }
        return id;
    }

    @Override
    public String getShortName() {
        if (shortName == null) {
            shortName = JsonUtils.getStringProperty(json, "nameS");
        }
        return shortName;
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        if (icon == null) {
            // A stored style wins over the flat keys; the texts are applied only to that stored
            // style, never to the default icon built below.
            icon = JsonUtils.getStyledProductIcon(json, "style");
            if (icon == null) {
                icon = createDefaultIcon();
            } else {
                icon = applyTexts(icon);
            }
        }
        return icon;
    }


    @NonNull
    private StyledProductIcon createDefaultIcon() {
        GenericStyledIcon icon = new GenericStyledIcon();
        if (json.has("icon")) {
            icon.setIconResource(JsonUtils.getStringProperty(json, "icon"));
        }
        if (json.has("cfg")) {
            icon.setForegroundColor(JsonUtils.getIntProperty(json, "cfg", 0));
        }
        if (json.has("cbg")) {
            icon.setBackgroundColor(JsonUtils.getIntProperty(json, "cbg", 0));
        }
        if (json.has("rbg")) {
            icon.setBackgroundResource(JsonUtils.getStringProperty(json, "rbg"));
        }
        // Colour 0 counts as unset: with only "cfg" set to 0, all four checks fail and a fresh
        // blank icon is returned instead.
        return (icon.getIconResource() != null || icon.getBackgroundColor() != 0 || icon.getForegroundColor() !=
                0 || icon.getBackgroundResource() != null) ? icon : new GenericStyledIcon();
    }

    private StyledProductIcon applyTexts(@NonNull StyledProductIcon icon) {
        // "itxtS" and "itxt" override the short and long texts of the stored icon when either key
        // is present.
        String shortText = JsonUtils.getStringProperty(json, "itxtS");
        String longText = JsonUtils.getStringProperty(json, "itxt");
        if (shortText == null && longText == null) {
            //don't copy icon if there are no texts.
            return icon;
        }
        // The copy leaves the stored icon unchanged; only texts that are present replace the
        // copied ones.
        GenericStyledIcon genericIcon = new GenericStyledIcon(icon);
        if (shortText != null) {
            genericIcon.setShortText(shortText);
        }
        if (longText != null) {
            genericIcon.setLongText(longText);
        }
        return genericIcon;
    }

    @Override
    public Message getMessage(int messageIndex) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public String getCategory() {
        if (category == null) {
            category = JsonUtils.getStringProperty(json, "cat");
        }
        return category;
    }

    @Override
    public String getJourneyNumber() {
        if (journeyNumber == null) {
            journeyNumber = JsonUtils.getStringProperty(json, "nr");
        }
        return journeyNumber;
    }

    @Override
    public String getLineNumber() {
        if (lineNumber == null) {
            lineNumber = JsonUtils.getStringProperty(json, "line");
        }
        return lineNumber;
    }

    @Override
    public String getAdminCode() {
        if (adminCode == null) {
            adminCode = JsonUtils.getStringProperty(json, "admin");
        }
        return adminCode;
    }

    @Override
    public String getOperator() {
        if (operator == null) {
            operator = JsonUtils.getStringProperty(json, "op");
        }
        return operator;
    }

    @Override
    public int getProductClass() {
        if (productClass < 0) {
            // A missing "cls" reads as 0 and is cached; for example, "cls": 5 gives 5 on the first
            // call and on every call after it without another lookup.
            productClass = JsonUtils.getIntProperty(json, "cls", 0);
        }
        return productClass;
    }

    @Override
    public String getLineId() {
        if (lineId == null) {
            lineId = JsonUtils.getStringProperty(json, "lineId");
        }
        return lineId;
    }

    @Override
    public ProductStatistics getStatistics() {
        if (statistics == null) {
            // Gson returns null for a missing "stats" element, so the field stays null and the
            // lookup repeats on later calls.
            statistics = gson.fromJson(json.get("stats"), ProductStatistics.class);
        }
        return statistics;
    }

}
