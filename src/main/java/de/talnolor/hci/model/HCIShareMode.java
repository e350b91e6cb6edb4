/*
 * Maps the seven share-mode codes to enum constants and back. toString returns the code, and
 * fromValue resolves a code through a map that is built once from values() in the static block.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.EnumValue;

public enum HCIShareMode
{
	@EnumValue( "ICAL" )
	ICAL ("ICAL"),
	@EnumValue( "LINK" )
	LINK ("LINK"),
	@EnumValue( "MAIL" )
	MAIL ("MAIL"),
	@EnumValue( "SMS" )
	SMS ("SMS"),
	@EnumValue( "TEXT" )
	TEXT ("TEXT"),
	@EnumValue( "TEXT_CAL" )
	TEXT_CAL ("TEXT_CAL"),
	@EnumValue( "TEXT_SMS" )
	TEXT_SMS ("TEXT_SMS");

	private final String value;

	HCIShareMode (String v) {
		value = v;
	}

	/**
	 * The match is exact, so fromValue("TEXT_SMS") returns TEXT_SMS, while "text_sms", "TEXT SMS"
	 * or null finds no entry and throws IllegalArgumentException.
	 */
	public static HCIShareMode fromValue(String v) {
		final HCIShareMode result = constants.get (v);
		if (result == null) {
			throw new IllegalArgumentException (v);
		}
		return result;
	}

	public String toString () {
		return value;
	}
	private static Map<String, HCIShareMode> constants = new HashMap<String, HCIShareMode> ();

	static {
		for (HCIShareMode c: values ()) {
			constants.put (c.value, c);
		}
	}
}
