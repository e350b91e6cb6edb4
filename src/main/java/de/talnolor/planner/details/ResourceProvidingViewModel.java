/*
 * Base for detail rows whose colour and line style come from a StyledLineResourceProvider rather
 * than from neighbouring rows.
 */
package de.talnolor.planner.details;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.StyledLineResourceProvider;

abstract class ResourceProvidingViewModel extends PerlHoldingViewModel {

    @NonNull
    private StyledLineResourceProvider provider;

    ResourceProvidingViewModel(@NonNull StyledLineResourceProvider styledLineResourceProvider) {
        provider = styledLineResourceProvider;
    }

    public Drawable getIconDrawable() {
        return provider.getDrawable();
    }

    /**
     * The marker and both perl halves share the provider's line background colour, so a row of
     * this class shows one unbroken colour. Neighbouring StopViewModel rows read these values to
     * colour themselves.
     */
    @Override
    public int getMarkerColor() {
        return provider.getLineBackgroundColor();
    }

    @Override
    public int getUpperPerlColor() {
        return provider.getLineBackgroundColor();
    }

    @Override
    public int getLowerPerlColor() {
        return provider.getLineBackgroundColor();
    }

    @Override
    public TalnolorDataTypes.LineStyle getUpperPerlStyle() {
        return provider.getLineStyle();
    }

    @Override
    public TalnolorDataTypes.LineStyle getLowerPerlStyle() {
        return provider.getLineStyle();
    }
}
