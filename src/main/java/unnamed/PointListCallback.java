package unnamed;

import de.norlalin.htd.android.lib.pauswahl.startapi.model.Point;

import java.util.List;

/**
 *  Callback that receives a list of loaded points.
 */
public interface PointListCallback {
   void onPointsLoaded(List<Point> points);
}
