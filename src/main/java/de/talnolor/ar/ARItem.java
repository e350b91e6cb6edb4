/*
 * Holds the state of one AR marker: the station, its bearing, its screen position, the view drawn
 * for it, its next departures, its line names and its category. Values are only stored and
 * returned; none are derived except the line list.
 */
package de.talnolor.ar;

import android.view.View;

import de.talnolor.data.Location;
import de.talnolor.data.StationTable;

import java.util.Arrays;
import java.util.HashSet;

public class ARItem {

	private int screenX;
	private int screenY;
	private int bearing;
	private Location station;
	private StationTable nextDepartures;
	private String[] lines;
	private ARStationCategory category;
	private View view;

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void setScreenX(int x) {
		this.screenX = x;
	}

	public int getScreenX() {
		return screenX;
	}

	public void setScreenY(int y) {
		this.screenY = y;
	}

	public int getScreenY() {
		return screenY;
	}

	public void setStation(Location loc) {
		this.station = loc;
	}

	public Location getStation() {
		return station;
	}

	public void setBearing(int bearing) {
		this.bearing = bearing;
	}

	public int getBearing() {
		return bearing;
	}

	/**
	 * Sets both coordinates at once, the same as calling setScreenX and setScreenY.
	 */
	public void setScreen(int x, int y) {
		this.screenX = x;
		this.screenY = y;
	}

	public StationTable getNextDepartures() {
		return nextDepartures;
	}

	public void setNextDepartures(StationTable nextDepartures) {
		this.nextDepartures = nextDepartures;
	}

	/**
	 * A null set clears the lines; otherwise the set is copied into an array sorted in natural
	 * String order, e.g. {"S2", "B1"} becomes ["B1", "S2"].
	 */
	public void setLines(HashSet<String> lines) {
		if (lines == null) {
			this.lines = null;
			return;
		}
		String[] array = new String[lines.size()];
		lines.toArray(array);
		Arrays.sort(array);
		this.lines = array;
	}

	public String[] getLines() {
		return lines;
	}

	public void setCategory(ARStationCategory category) {
		this.category = category;
	}

	public ARStationCategory getCategory() {
		return category;
	}
}
