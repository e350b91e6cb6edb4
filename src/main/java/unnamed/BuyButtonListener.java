/*
 * Receives buy-button state changes, optionally with one or two info strings and a color resource
 * ID.
 */
package unnamed;

public interface BuyButtonListener {
	void setBuyButtonState(int newState, String info1, String info2, int colorID);
	void setBuyButtonState(int newState, String info1, int colorID);
	void setBuyButtonState(int newState);
}
