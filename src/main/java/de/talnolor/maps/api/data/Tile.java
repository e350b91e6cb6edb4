/*
 * Identifies a map tile by type, zoom level and x/y tile indices. These four values alone define
 * equality, hashing and ordering, so tiles can serve as map keys or be sorted. A separate marker
 * object rides along, is ignored by equality and is compared by identity.
 */
package de.talnolor.maps.api.data;

import androidx.annotation.NonNull;

public class Tile implements Comparable<Tile>{

	private final String type;
	private final int zoomLevel;
	private final int tileX;
	private final int tileY;
	
	private Object marker;
	
	public Tile(String type, int zoomLevel, int tileX, int tileY) {
		this.type = type;
		this.zoomLevel = zoomLevel;
		this.tileX = tileX;
		this.tileY = tileY;
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	public int getX() {
		return tileX;
	}
	
	public int getY() {
		return tileY;
	}
	
	public String getType() {
		return type;
	}
	
	public void mark(Object marker) {
		this.marker = marker;
	}
	
	/**
	 * Compares by reference, so only the exact object passed to mark matches. A null marker
	 * matches a tile that was never marked.
	 */
	public boolean checkMark(Object marker) {
		return (this.marker == marker);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Gives for example "base/12/2200/1343" for type base, zoom 12, x 2200 and y 1343.
		sb.append(type).append("/").append(zoomLevel).append("/");
		sb.append(tileX).append("/").append(tileY);
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == this) {
			result = true;
		} else if (obj != null && obj instanceof Tile) {
			Tile other = (Tile)obj;
			result = (type.equals(other.type))
					&& (zoomLevel == other.zoomLevel)
					&& (tileX == other.tileX)
					&& (tileY == other.tileY);
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		int a = 37, h;
		// Each part is offset by 37 before it is multiplied in, so a zero index still changes the
		// hash; zoom 0, for instance, contributes a factor of 37.
		h = type.hashCode() + a;
		h = h * 17;
		h = h * (zoomLevel + a);
		h = h * (tileX + a);
		h = h * (tileY + a);
		return h;
	}
	
	@Override
	public int compareTo(@NonNull Tile another) {
		// Orders by type first, then zoom, then x, then y. The sign of the first differing
		// component's difference decides the order.
		if (!this.getType().equals(another.getType())) {
			return this.getType().compareTo(another.getType());
		}
		int r;
		if (this.getZoomLevel() != another.getZoomLevel()) {
			r = this.getZoomLevel() - another.getZoomLevel();
		} else if (this.getX() != another.getX()) {
			r = this.getX() - another.getX();
		} else {
			r = this.getY() - another.getY();
		}
		return r;
	}
}
