package de.talnolor.utils;

import android.content.Context;
import android.graphics.Color;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey2;
import de.talnolor.data.StyledLine;

/**
 * Wraps a product resource provider with a StyledLine; each line getter falls back to the
 * product's own resources when the style reports isFallbackNeeded().
 */
public class StyledLineResourceProvider extends ProductResourceProvider {

    public final StyledLine style;

    /**
     * Creates a new resource provider with the resources to be used for the line of a given journey.
     *
     * @param context  The context to be used for extracting the resources.
     * @param baseLine The journey providing the product resources.
     * @param style    The style of the line.
     */
    public StyledLineResourceProvider(Context context, Journey2 baseLine, StyledLine style) {
        super(context, baseLine);
        this.style = style;
    }

    public StyledLineResourceProvider(Context context, ConSection section, StyledLine style) {
        super(context, section);
        this.style = style;
    }

    public StyledLineResourceProvider(Context context) {
        super(context, context.getResources().getString(R.string.haf_prodkey_walk));
        // The walk provider always draws a dotted line; the style carries no names, so its icon
        // getters rely on the fallback path.
        this.style = StyledLine.createLine("", "", "", TalnolorDataTypes.LineStyle.DOTTED);
    }

    /**
     * A change between sections is drawn with the walk product key and a dotted line, not with any
     * section's style.
     */
    public static StyledLineResourceProvider forChange(Context context) {
        return new StyledLineResourceProvider(context);
    }

    public static StyledLineResourceProvider forDetails(Context context, ConSection section) {
        return new StyledLineResourceProvider(context, section, section.getDetailStyle());
    }

    public static StyledLineResourceProvider forOverview(Context context, ConSection section) {
        return new StyledLineResourceProvider(context, section, section.getOverviewStyle());
    }

    public static StyledLineResourceProvider forDetails(Context context, Journey2 journey) {
        return new StyledLineResourceProvider(context, journey, journey.getDetailStyle());
    }

    /**
     * If style {@link StyledLine#isFallbackNeeded()} then this instance is returned, otherwise a resource bundle for the
     * starting icon will be returned
     *
     * @see StyledLine getStartIcon
     */
    public ProductResourceProvider getStartIconResources() {
        // In fallback mode the line's own product resources double as the icon resources, so
        // callers get a usable provider either way.
        return this.style.isFallbackNeeded() ? this : new ProductResourceProvider(getContext(), this.style.getStartIcon());
    }

    /**
     * If style {@link StyledLine#isFallbackNeeded()} then this instance is returned, otherwise a resource bundle for the
     * end icon will be returned
     *
     * @see StyledLine getEndIcon
     */
    public ProductResourceProvider getEndIconResources() {
        return this.style.isFallbackNeeded() ? this : new ProductResourceProvider(getContext(), this.style.getEndIcon());
    }

    /**
     * Returns the color of the border of the line.
     * <p>
     * If a fallback is needed {@link StyledLine#isFallbackNeeded()} then {@link #getBorderColor()}
     * is returned, otherwise the fetched style is used.
     */
    public int getLineBorderColor() {
        return this.style.isFallbackNeeded() ? getBorderColor() : this.style.getBorderColor();
    }

    /**
     * Returns the color of the background of the line.
     * <p>
     * If a fallback is needed {@link StyledLine#isFallbackNeeded()} then {@link #getBackgroundColor()}
     * is returned, otherwise the fetched style is used.
     */
    public int getLineBackgroundColor() {
        // In fallback mode a white background would vanish against the line, so the foreground
        // color is used in its place.
        return this.style.isFallbackNeeded() ? getBackgroundColor() == Color.WHITE ? getForegroundColor() : getBackgroundColor() : this.style.getBackgroundColor();
    }

    /**
     * Returns the style of the line of the provided journey part.
     */
    public TalnolorDataTypes.LineStyle getLineStyle() {
        // Unlike the other getters, this one reads the style directly and has no fallback.
        return this.style.getLineType();
    }

}
