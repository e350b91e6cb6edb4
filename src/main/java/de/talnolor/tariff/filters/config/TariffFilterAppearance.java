package de.talnolor.tariff.filters.config;

import de.talnolor.proguard.KeepFields;

/**
 * Options available to represent this specific {@link TariffFilter}.
 */
@KeepFields
public enum TariffFilterAppearance {

	/**
	 * Next to a text displaying the current selection, a click prompts the user for an option.
	 */
	SELECTION,

	/**
	 * Displays the 2 options of the filter as radio buttons.
	 */
	SWITCH;

	/**
	 * @return All possible values.
	 */
	public static TariffFilterAppearance[] getAll() {
		// Constants are listed by hand, so a new constant must also be added here.
		return new TariffFilterAppearance[] { SELECTION, SWITCH };
	}
}
