/*
 * Base for connection sections built from a native kernel section. The constructor copies the
 * duration out of the native object and starts with an empty attribute list, while most section
 * features answer with fixed empty values. Subclasses supply the line style and icon tags, from
 * which getIcon builds a fresh FallbackStyle that also serves as the overview and detail style.
 */
package de.talnolor.data.kernel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.Restriction;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.jni.HLibAttribute;
import de.talnolor.jni.HLibConSection;
import de.talnolor.jni.HLibJourneyAttribute;
import de.talnolor.jni.HLibTime;
import de.talnolor.net.DataLoaderTaskFactory;

public abstract class KernelConSection implements ConSection {

    /**
     * Starts empty here, and getAttributes hands out this same list object, so anything a subclass
     * adds is what callers see.
     */
    protected GenericJourneyPropertyList<Attribute> attributes;
    private int duration;

    protected KernelConSection(HLibConSection section) {
        attributes = new GenericJourneyPropertyList<>();

        // The native time is converted first and deleted afterwards, so only the plain int in
        // duration outlives the constructor; the section object itself is not kept.
        HLibTime time = section.getDuration();
        duration = KernelHelper.HTimeToTimeInt(time);
        time.delete();
    }

    @NonNull
    Attribute toAttribute(HLibJourneyAttribute journeyAttribute) {
        // Copies code, text and priority out of the native attribute into a GenericAttribute, so
        // the result no longer refers to the native object.
        HLibAttribute attr = journeyAttribute.getAttribute();
        String text = KernelHelper.s(attr.getText());
        String code = KernelHelper.s(attr.getCode());
        short priority = attr.getPriority();
        return new GenericAttribute(code, text, priority);
    }

    @Nullable
    protected Restriction makeAttributeRestriction(HLibJourneyAttribute attr) {
        return null;
    }

    @Override
    public Message getMessage(int i) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public int getDistance() {
        return -1;
    }

    @Override
    public GisRoute getGisRoute() {
        return null;
    }

    @Override
    public boolean hasGisRoute() {
        return false;
    }

    @Override
    public void setGisRoute(GisRoute route) {

    }

    @Override
    public void loadGisRoute(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
        // No route is ever loaded here, so a non-null callback is told at once that loading is
        // done; a null callback is allowed.
        if (callback != null) {
            callback.onLoadingComplete();
        }
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    @NonNull
    public StyledLine getOverviewStyle() {
        // The cast holds because getIcon below creates a FallbackStyle; a subclass overriding
        // getIcon with another StyledProductIcon type would make this throw ClassCastException.
        return (FallbackStyle) getIcon();
    }

    @Override
    @NonNull
    public StyledLine getDetailStyle() {
        return getOverviewStyle();
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    @NonNull
    public StyledProductIcon getIcon() {
        // A new object is built on every call from the abstract tag and style methods, with an
        // empty first argument.
        return new FallbackStyle("", getShortIconTag(), getIconTag(), getLineStyle());
    }

    abstract TalnolorDataTypes.LineStyle getLineStyle();

    abstract String getShortIconTag();

    abstract String getIconTag();
}
