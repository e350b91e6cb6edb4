/*
 * Adds a cancel callback to the yes/no listener.
 */
package de.talnolor.main;

public interface IYesNoCancelListener extends IYesOrNoListener {

	void onCancel();

}
