/*
 * Empty JourneyPropertyList: size is 0, there is no default text, and get returns null for every
 * index.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

public class DummyJourneyPropertyList implements JourneyPropertyList {

	@Override
	public String getDefaultText() {
		return null;
	}


	@Override
	public JourneyProperty get(int i) {
		return null;
	}


	@Override
	public int size() {
		return 0;
	}

}
