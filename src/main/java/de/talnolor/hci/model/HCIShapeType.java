/*
 * Maps the six shape codes between their string form and enum constants. toString returns the
 * code, and fromValue looks the code up in a map that is filled once from values() when the class
 * loads.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.EnumValue;

public enum HCIShapeType
{
	@EnumValue( "B" )
	B ("B"),
	@EnumValue( "C" )
	C ("C"),
	@EnumValue( "H" )
	H ("H"),
	@EnumValue( "R" )
	R ("R"),
	@EnumValue( "RES" )
	RES ("RES"),
	@EnumValue( "U" )
	U ("U");

	private final String value;

	HCIShapeType (String v) {
		value = v;
	}

	/**
	 * The lookup is exact and case-sensitive. fromValue("RES") returns RES, while "res", an
	 * unknown code or null finds no map entry and throws IllegalArgumentException with that input
	 * as its message.
	 */
	public static HCIShapeType fromValue(String v) {
		final HCIShapeType result = constants.get (v);
		if (result == null) {
			throw new IllegalArgumentException (v);
		}
		return result;
	}

	public String toString () {
		return value;
	}
	private static Map<String, HCIShapeType> constants = new HashMap<String, HCIShapeType> ();

	static {
		for (HCIShapeType c: values ()) {
			constants.put (c.value, c);
		}
	}
}
