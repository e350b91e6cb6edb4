/*
 * Callback that receives a Vector of loaded Point objects.
 */
package unnamed;

import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.Vector;

public interface PointsListener {
    public void onPointsLoaded(Vector<Point> points);
}
