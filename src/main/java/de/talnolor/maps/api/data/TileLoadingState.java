/*
 * Tile loading outcomes with fixed integer codes 0 to 2. fromValue finds a code in a SparseArray
 * and throws IllegalArgumentException for an unknown code such as 3.
 */
package de.talnolor.maps.api.data;

import android.util.SparseArray;

public enum TileLoadingState {

	SUCCESS(0),
	FAIL(1),
	NOT_NEEDED(2);
	
	private static SparseArray<TileLoadingState> byCode = new SparseArray<>();
	
	static {
		for (TileLoadingState state : TileLoadingState.values()) {
			byCode.put(state.value(), state);
		}
	}
	
	public static TileLoadingState fromValue(Integer i) {
		TileLoadingState state = byCode.get(i);
		if (state == null) {
			throw new IllegalArgumentException("" + i);
		}
		return state;
	}
	
	private final int code;
	
	private TileLoadingState(int code) {
		this.code = code;
	}
	
	public int value() {
		return code;
	}
}
