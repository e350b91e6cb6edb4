package de.talnolor.ui.adapter;

/**
 * An interface that provides methods to edit simple user options.
 */
public interface OptionHandler {

	/**
	 * Update the view to represent the current option's value
	 */
	void updateView();

	/**
	 * Restore the option's default value
	 */
	void reset();

	/**
	 * @return Whether this handler's view should be enabled or disabled.
	 */
	boolean isEnabled();

}
