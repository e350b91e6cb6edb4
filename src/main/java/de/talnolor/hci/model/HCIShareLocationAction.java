/*
 * Maps the four share-location action codes to enum constants and back. toString returns the code,
 * and fromValue resolves a code through a map that the static block fills from values().
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.EnumValue;

public enum HCIShareLocationAction
{
	@EnumValue( "CON" )
	CON ("CON"),
	@EnumValue( "MAP" )
	MAP ("MAP"),
	@EnumValue( "SRV" )
	SRV ("SRV"),
	@EnumValue( "STB" )
	STB ("STB");

	private final String value;

	HCIShareLocationAction (String v) {
		value = v;
	}

	public static HCIShareLocationAction fromValue(String v) {
		final HCIShareLocationAction result = constants.get (v);
		if (result == null) {
			throw new IllegalArgumentException (v);
		}
		return result;
	}

	public String toString () {
		return value;
	}
	/**
	 * The static block below fills this map after every constant is built. Each distinct code
	 * therefore maps to exactly one constant, and a string outside those four codes makes
	 * fromValue throw.
	 */
	private static Map<String, HCIShareLocationAction> constants = new HashMap<String, HCIShareLocationAction> ();

	static {
		for (HCIShareLocationAction c: values ()) {
			constants.put (c.value, c);
		}
	}
}
