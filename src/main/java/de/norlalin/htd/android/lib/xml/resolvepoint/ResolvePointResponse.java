package de.norlalin.htd.android.lib.xml.resolvepoint;

import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "resolvePointResponse", strict = false)
public class ResolvePointResponse extends SerializableModel {

  /**
   * Inline list of point elements. It is null, not empty, when the response holds none.
   */
  @ElementList(entry = "point", name = "point", inline = true, required = false)
  public List<PointInfo>    pointInfos;

  public static final class ResolvePointResponseMarker {
  }

  /**
   * Transfor into a list of {@link Point} objects.
   * 
   * @return A list with {@link Point} objects or an empty list.
   */
  public List<Point> getPointList(final boolean isDestination) {
    // Always returns a new list, in the same order as pointInfos, and empty when there are no
    // points.
    List<Point> result = new ArrayList<Point>();
    if ((this.pointInfos != null) && !this.pointInfos.isEmpty()) {
      for (PointInfo pi : pointInfos) {
        result.add(this.toPoint(pi, isDestination));
      }
    }
    return result;
  }

  /**
   * @return the pointInfos
   */
  public List<PointInfo> getPointInfoList() {
    // May return null, unlike getPointList.
    return this.pointInfos;
  }

  /**
   * Transforms a {@link PointInfo} into a {@link Point} object.
   * 
   * @param pi
   *          a {@link PointInfo} object
   * @return a {@link Point} object.
   */
  public final Point toPoint(final PointInfo pi, final boolean isDestination) {
    // Precondition: type must be non-null, because it is unboxed for the builder and again when
    // passed to applyPointInfo.
    final Integer type = pi.getType();
    final Point.PointBuilder pb =
        new Point.PointBuilder().withTyp(type.intValue());
    // Usage is 1 when the point serves as a destination, otherwise 2.
    applyPointInfo(type, pi, pb).withNr(pi.getId())
        .withPv(AuskunftResponseHandler.getPvValue())
        .withUsage(isDestination ? 1 : 2);
    final ResolvePointLocation rpl = pi.getLocation();
    if (rpl != null) {
      pb.withLocation(rpl.getGps());
    }
    return pb.build();
  }

  /**
   * Setzt die Komponenten des {@link PointInfo} in das
   * {@link Point.PointBuilder} Objekt je nach Typ.
   * 
   * @param type
   *          Typ des {@link Point} bzw. {@link PointInfo}
   * @param pi
   *          {@link PointInfo}
   * @param pb
   *          {@link Point.PointBuilder}
   * @return Das gleiche {@link Point.PointBuilder} wie in pb uebergeben.
   */
  public final Point.PointBuilder applyPointInfo(final int type,
      final PointInfo pi,
      final Point.PointBuilder pb) {
    // Types other than 1, 2, 4 and 5 set nothing here. Only type, id, pv, usage and location reach
    // the Point, and field1, field2 and referenceId go unused.
    switch (type) {
      case 1:
        pb.withOrtText(pi.getField1()).withStrasseHausnummerTexts(
            pi.getField2())
            .withStrasseHausnummerIds(new String[] { pi.getReferenceId() });
      break;
      case 2:
        pb.withOrtText(pi.getField1()).withPoiText(pi.getField2())
            .withPoiId(pi.getReferenceId());
        break;
      case 5:
        pb.withOrtText(pi.getField1()).withOrtHaltestelleIds(
            new String[] { pi.getReferenceId() });
      break;
      case 4:
        pb.withOrtText(pi.getField1()).withHaltestelleTexts(
            new String[] { pi.getField2() }).withHaltestelleIds(
            new String[] { pi.getReferenceId() });
      break;
    }
    return pb;
  }
}
