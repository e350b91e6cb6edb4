/*
 * Shared base for shapes that converts between ShapeStyle values and Google Maps stroke patterns
 * in both directions.
 */
package de.talnolor.googlemap.marker;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;

import de.talnolor.googlemap.ShapeStylePatternsKt;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.List;

public abstract class ShapeStyleUtils implements MapShapeComponent {

    public static List<PatternItem> toPatternItems(ShapeStyle style) {
        // A null style yields a null pattern, so stylePatterns is never called with null.
        if (style == null) {
            return null;
        }
        return ShapeStylePatternsKt.stylePatterns(style);
    }

    public static ShapeStyle toShapeStyle(List<PatternItem> patterns) {
        // Recognises only two-item patterns of Dot or Dash followed by Gap. For example, [Dash,
        // Gap] maps to DASHED_STROKED, while null or [Dash, Gap, Dot, Gap] falls back to
        // SOLID_STROKED.
        if (patterns == null) {
            return ShapeStyle.SOLID_STROKED;
        } else if (patterns.size() == 2 && patterns.get(0) instanceof Dot && patterns.get(1) instanceof Gap) {
            return ShapeStyle.DOTTED_STROKED;
        } else if (patterns.size() == 2 && patterns.get(0) instanceof Dash && patterns.get(1) instanceof Gap) {
            return ShapeStyle.DASHED_STROKED;
        } else {
            return ShapeStyle.SOLID_STROKED;
        }
    }

}
