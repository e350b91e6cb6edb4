/*
 * Receives a calendar and whether its date may change; the constants name three modes.
 */
package de.talnolor.main;

import de.talnolor.data.MyCalendar;

public interface INeedTime {

	static final int MODE_DATE = 1;
	static final int MODE_TIME = 2;
	static final int MODE_DATE_TIME = 3;

	void setTime(MyCalendar cal, boolean canChangeDate);


}
