/*
 * Receives parse start and end plus entity calls with type, attributes and data.
 */
package de.talnolor.main;

import java.util.Hashtable;

public interface IXmlConsumer {

	void parserStart();
	void parserEnd();
	boolean entity(String type, Hashtable<String, String> values, boolean endElement, String data);

}
