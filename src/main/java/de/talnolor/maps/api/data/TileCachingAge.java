/*
 * Fixed caching durations in milliseconds, each derived from the one before it. fromValue maps an
 * exact count back to its constant: 86400000 gives DAY.
 */
package de.talnolor.maps.api.data;

import java.util.HashMap;
import java.util.Map;

public enum TileCachingAge {

	SECOND(1000L),
	MINUTE(SECOND.value() * 60),
	HOUR(MINUTE.value() * 60),
	DAY(HOUR.value() * 24),
	WEEK(DAY.value() * 7),
	YEAR(DAY.value() * 365);
	
	private static Map<Long, TileCachingAge> valueMap = new HashMap<>();
	
	static {
		for (TileCachingAge age : TileCachingAge.values()) {
			valueMap.put(age.value(), age);
		}
	}
	
	/**
	 * Only exact matches are accepted. Any other value, such as 86400001, throws
	 * IllegalArgumentException.
	 */
	public static TileCachingAge fromValue(long millies) {
		TileCachingAge age = valueMap.get(millies);
		if (age == null) {
			throw new IllegalArgumentException("" + millies);
		}
		return age;
	}
	
	private final long millis;
	
	private TileCachingAge(long millis) {
		this.millis = millis;
	}
	
	public long value() {
		return millis;
	}
}
