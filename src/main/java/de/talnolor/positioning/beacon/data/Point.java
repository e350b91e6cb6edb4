package de.talnolor.positioning.beacon.data;

/**
 * A position in mercator metres (see {@link BeaconMap#lonToX}, {@link BeaconMap#latToY}) on a
 * building level. Points are immutable: translate and z give new points, so the points held in
 * a {@link BeaconMap} are never changed by position updates.
 */
public class Point {

    /** The origin on level 0, used before any position is known. */
    public static final Point defaultPoint = new Point(0.0, 0.0);

    public final double x;
    public final double y;
    public final int level;

    public Point(double x, double y) {
        this(x, y, 0);
    }

    public Point(double x, double y, int level) {
        this.x = x;
        this.y = y;
        this.level = level;
    }

    /** This point moved by dx and dy, on the same level. */
    public Point translate(double dx, double dy) {
        return new Point(x + dx, y + dy, level);
    }

    /** This point on the given level. */
    public Point z(int level) {
        return new Point(x, y, level);
    }
}
