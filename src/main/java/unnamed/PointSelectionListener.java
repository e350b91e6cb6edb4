package unnamed;

import de.norlalin.htd.android.lib.dbobj.Point;

/**
 * Told by PointAdapter which point the user picked: onPointChanged on a tap of its row,
 * onPointSelected on a long press.
 */
public interface PointSelectionListener {
    void onPointChanged(Point point);

    void onPointSelected(Point point);
}
