/*
 * Maps permission names to whether each is granted, with helpers that treat missing keys as
 * denied.
 */
package de.talnolor.app.permission;

import java.util.HashMap;
import java.util.Map;

public class PermissionCheckResultMap extends HashMap<String, Boolean> {

	public PermissionCheckResultMap(int initialCapacity) {
		super(initialCapacity);
	}

	public PermissionCheckResultMap(Map<String, Boolean> toCopy) {
		super(toCopy);
	}


	public boolean allGranted() {
		// Starts false for an empty map, so a check over zero permissions never counts as fully
		// granted; for example {A: true, B: false} gives false.
		boolean allGranted = !isEmpty();
		for (String key : keySet()) {
			allGranted = allGranted && isGranted(key);
		}
		return allGranted;
	}

	public boolean isGranted(String permission) {
		// A key that is missing counts as denied.
		return containsKey(permission) && get(permission);
	}

	@Override
	public String toString() {
		String s = "<PermissionCheckResultMap; ";

		if (isEmpty()) {
			s += "EMPTY";
		} else {
			for (String key : keySet()) {
				s += key + ": " + get(key) + "; ";
			}
		}

		s += ">";

		return s;

	}
}
