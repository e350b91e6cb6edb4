package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.norlalin.htd.android.lib.ausk.produktParameter.ProduktParameter;
import de.norlalin.htd.android.lib.dbobj.Point;

/**
 * Builds start and target display texts. Null parameters or a null point give an empty string.
 */
public final class RouteTextFormatter {

    public final ProduktParameter parameters;

    public RouteTextFormatter(final ProduktParameter parameters) {
        this.parameters = parameters;
    }

    public String getTargetText() {
        if (this.parameters == null || this.parameters.getZiel() == null) {
            return "";
        } else {
            return formatPointName(this.parameters.getZiel());
        }
    }

    /**
     * Prefers the combined place/stop text. Otherwise it uses the place plus the stop, so "A" and
     * "B" give "A, B". With neither, it returns an empty string. point must be non-null.
     */
    @NonNull
    public final String formatPointName(Point point) {
        final String ort = point.getOrtText();
        final String hst = point.getFirstHaltestelleText();
        final String ortHst = point.getFirstOrtHaltestelleText();
        if (!TextUtils.isEmpty(ortHst)) {
            return ortHst;
        } else if (!TextUtils.isEmpty(ort)) {
            return ort + appendStation(hst);
        } else {
            return "";
        }
    }

    /**
     * A null or empty stop adds nothing.
     */
    public final String appendStation(final String hst) {
        return TextUtils.isEmpty(hst) ? "" : ", " + hst;
    }

    public String getStartText() {
        if (this.parameters == null || this.parameters.getStart() == null) {
            return "";
        } else {
            return formatPointName(this.parameters.getStart());
        }
    }
}
