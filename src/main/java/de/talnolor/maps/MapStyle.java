/*
 * Lists the supported map providers, each with the string key used in configuration. The static
 * byName map indexes the styles by key, and fromKey looks them up.
 */
package de.talnolor.maps;

import java.util.HashMap;
import java.util.Map;

public enum MapStyle {

	GOOGLE("GOOGLE"),
	OSM("OSM"),
	MAPBOX("MAPBOX"),
	;

	public final static Map<String, MapStyle> byName = new HashMap<String, MapStyle>();

	static {
		for (MapStyle style : values()) {
			byName.put(style.key, style);
		}
	}

	public static MapStyle[] getAll() {
		return new MapStyle[] {GOOGLE, OSM, MAPBOX};
	}

	/**
	 * Lookup is case-sensitive; an unknown or null key throws IllegalArgumentException.
	 */
	public static MapStyle fromKey(final String key) {
		final MapStyle mapStyle = byName.get(key);
		if (mapStyle == null) {
			throw new IllegalArgumentException(key);
		}
		return mapStyle;
	}

	public final String key;

	MapStyle(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}

}
