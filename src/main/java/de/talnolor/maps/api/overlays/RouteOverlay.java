package de.talnolor.maps.api.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.utils.Projection;
import de.talnolor.maps.marker.MapPolyline;
import de.talnolor.maps.view.MapView;

import java.util.List;

public class RouteOverlay extends Overlay {

	private List<GeoPoint> points;
	private Paint paint;
	private Paint outlinePaint;
	private float width;
	private float outlineWidth;
	private int color;
	private int outlineColor;
	private Context context;

	/**
	 * RouteOverlay will draw the given points as a route.
	 * 
	 * @param context of your application.
	 * @param points with coordinates to be drawn.
	 * @param width the pixel width of the route.
	 * @param color for drawing the polyline
	 */
	public RouteOverlay(Context context, List<GeoPoint> points, float width, int color) {
		this(context, points, width, color, 0f, Color.BLACK);
	}

	/**
	 * RouteOverlay will draw the given points as a route. Additionally a outline can be drawn for better contrast.
	 * 
	 * @param context of your application.
	 * @param points with coordinates to be drawn.
	 * @param width the pixel width of the route.
	 * @param color for drawing the polyline
	 * @param outlineWidth the pixel width of the additional route outline, drawn only if greater than 0.
	 * @param outlineColor for drawing the optional polyline outline.
	 */
	public RouteOverlay(Context context, List<GeoPoint> points, float width, int color, float outlineWidth, int outlineColor) {
		this.context = context;
		this.points = points;
		this.width = width;
		this.color = color;
		this.outlineWidth = outlineWidth;
		this.outlineColor = outlineColor;
		updatePaints();
	}

	private void updatePaints() {
		// paint for route
		if (paint == null) paint = new Paint();
		paint.setAntiAlias(false);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);

		// paint for outline
		if (outlineWidth > 0) {
			outlinePaint = new Paint();
			outlinePaint.setAntiAlias(false);
			outlinePaint.setColor(outlineColor);
			outlinePaint.setStrokeWidth(outlineWidth);
			outlinePaint.setStyle(Paint.Style.STROKE);
		} else {
			outlinePaint = null;
		}
	}

	/** Sets the polyline color */
	public void setColor(int color) {
		this.color = color;
		updatePaints();
	}

	/** Sets polyline width */
	public void setWidth(float width) {
		this.width = width;
		updatePaints();
	}

	/** Optionally color of the line outline can be set for better contrast */
	public void setOutlineColor(int outlineColor) {
		this.outlineColor = outlineColor;
		updatePaints();
	}

	/**
	 * Optionally a outline can be drawn for better contrast.
	 * 
	 * @param outlineWidth the pixel width of the additional route outline.
	 */
	public void setOutlineWidth(float outlineWidth) {
		this.outlineWidth = outlineWidth;
		updatePaints();
	}

	/** Sets the points of the route */
	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}

	/** Sets the line pattern and stroke cap for the given style, solid if none is given */
	public void setStyle(MapPolyline.Style style) {

		if (style == null)
			style = MapPolyline.Style.SOLID;

		switch (style) {
		case SOLID:
			paint.setPathEffect(null);
			paint.setStrokeCap(Paint.Cap.BUTT);
			break;

		case DOTTED:
			// A 0.1 px dash with a round cap renders as a dot with a gap of twice the width, e.g.
			// width 6 gives dots 12 px apart.
			paint.setPathEffect(new DashPathEffect(new float[] { .1f, width * 2 }, 1));
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;

		case DASHED:
			// Dash length equals width and gap is three widths, e.g. width 4 gives 4 on and 12
			// off. The square cap adds half a width at each dash end.
			paint.setPathEffect(new DashPathEffect(new float[] { width, width * 3 }, 1));
			paint.setStrokeCap(Paint.Cap.SQUARE);
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			// Fewer than two points draws nothing. The list is held by reference, so changes to it
			// show on the next draw.
			if (points.size() < 2) return;
			Projection proj = mapView.getProjection();
			Point point = null;
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				point = proj.toPixels(points.get(i), null);
				// Every vertex is placed at its projected pixel position; the stroke is centred on it.
				if (i == 0) path.moveTo(point.x, point.y);
				else path.lineTo(point.x, point.y);
			}

			// The outline is drawn first so the route line paints over it. It is visible only
			// where outlineWidth exceeds width.
			if (outlinePaint != null) canvas.drawPath(path, outlinePaint);
			canvas.drawPath(path, paint);
		}
	}
}
