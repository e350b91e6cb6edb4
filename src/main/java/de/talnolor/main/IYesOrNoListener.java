/*
 * Receives a yes/no answer together with its request code.
 */
package de.talnolor.main;

public interface IYesOrNoListener {

	void setYesOrNo(boolean result, int requestCode);

}
