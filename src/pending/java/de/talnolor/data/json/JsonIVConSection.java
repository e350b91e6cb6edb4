/*
 * Wraps a connection section whose JSON carries the class tag "IVCS", reading its GIS type, hidden
 * flag, context key, icon and line styles from the shared json object inherited from
 * JsonConSection. One constructor wraps existing JSON and rejects other class tags; the other
 * serialises any IVConSection into that object through the inherited gson. The icon is read once
 * and cached, while both line styles are re-read on every call and fall back to a line built from
 * the stored icon. Navigation, traffic and GIS queries report no data.
 */
package de.talnolor.data.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericStyledIcon;
import de.talnolor.data.generic.GenericStyledLine;
import com.google.gson.JsonObject;
import de.talnolor.net.DataLoaderTaskFactory;
import de.talnolor.utils.StyleUtils;

import java.util.Vector;

public class JsonIVConSection extends JsonConSection implements IVConSection {

    private StyledProductIcon icon;

    public JsonIVConSection(JsonObject jsonObject) {
        super(jsonObject);
        // Parsing JSON of another section kind fails fast here; getAsJsonPrimitive yields null
        // when "class" is missing, so that case throws a NullPointerException instead.
        if (!"IVCS".equals(jsonObject.getAsJsonPrimitive("class").getAsString())) {
            throw new IllegalArgumentException("JsonIVConSection: invalid 'class' value");
        }
    }

    protected JsonIVConSection(IVConSection ivConSection) {
        super(ivConSection);
        // The tag is written first so that JSON from this constructor passes the check in the
        // wrapping constructor when it is read back.
        json.addProperty("class", "IVCS");
        json.add("gisType", gson.toJsonTree(ivConSection.getType(), TalnolorDataTypes.IVGisType.class));
        json.addProperty("hidden", ivConSection.isHidden());
        JsonUtils.setStringProperty(json, "gisContext", ivConSection.getGisContextKey());
        json.add("style",
                gson.toJsonTree(ivConSection.getIcon(), StyledProductIcon.class));
        json.add("overviewStyle", gson.toJsonTree(ivConSection.getOverviewStyle(),
                StyledLine.class));
        json.add("detailStyle", gson.toJsonTree(ivConSection.getDetailStyle(),
                StyledLine.class));
    }

    @Override
    public TalnolorDataTypes.IVGisType getType() {
        return gson.fromJson(json.get("gisType"), TalnolorDataTypes.IVGisType.class);
    }

    @Override
    public boolean isHidden() {
        // Assumes "hidden" is present; the copy constructor always writes it, but wrapped JSON
        // without it makes this throw.
        return json.getAsJsonPrimitive("hidden").getAsBoolean();
    }

    @Nullable
    @Override
    public String getGisContextKey() {
        return json.has("gisContext") ? json.get("gisContext").getAsString() : null;
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        // Caching keeps the @NonNull contract: when "style" is missing or unreadable, a blank
        // GenericStyledIcon is stored and returned on every later call.
        if (icon == null) {
            icon = JsonUtils.getStyledProductIcon(json, "style");
            if (icon == null) {
                icon = new GenericStyledIcon();
            }
        }
        return icon;
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        StyledLine line = JsonUtils.getStyledLine(json, "overviewStyle");
        // Without a stored "overviewStyle", the overview line gets the same default as the detail
        // line.
        return (line != null) ? line : createDefaultDetailStyle();
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        StyledLine line = JsonUtils.getStyledLine(json, "detailStyle");
        return (line != null) ? line : createDefaultDetailStyle();
    }

    @NonNull
    private StyledLine createDefaultDetailStyle() {
        // Reads "style" directly instead of calling getIcon, so the default line uses the stored
        // icon without the blank fallback.
        StyledProductIcon icon = JsonUtils.getStyledProductIcon(json, "style");
        return new GenericStyledLine(icon).setLineType(StyleUtils.getIvLineStyle(this));
    }

    @Override
    public Vector<NavigationElement> getNavigation() {
        return null;
    }

    @Override
    public void setNavigation(Vector<NavigationElement> naviLines) {
    }

    @Override
    public boolean hasNavigation() {
        return false;
    }

    @Override
    public String getGisRoutingProfile() {
        return null;
    }

    @Override
    public TrafficInformation getTrafficInformation() {
        return null;
    }

    @Override
    public void loadNavigation(DataLoaderTaskFactory loaderTaskFactory, LoadDataCallback callback) {
    }

    @Override
    public boolean hasGisData() {
        return false;
    }

    @Override
    public boolean isIndoor() {
        return false;
    }
}
