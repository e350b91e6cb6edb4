/*
 * Describes a vehicle by type text, type code, line, direction and info text, bound from optional
 * XML elements. It turns typeCode into a large icon, a small icon, a type text resource and a line
 * prefix. For code 19, and for code 0 and unlisted codes, the icon also depends on
 * SettingsCache.getCachedValue().
 */
package de.norlalin.htd.android.lib.client.dao;

import de.norlalin.htd.android.lib.R;

import org.simpleframework.xml.Element;

import unnamed.SerializableModel;
import unnamed.SettingsCache;

public class Vehicle extends SerializableModel {
	/**
	 * Fields start as "" and 0, and these values stay in place when the matching element is
	 * absent.
	 */
	@Element(name = "fahrzeugtypText", required = false)
	public String typeText = "";
	@Element(name = "fahrzeugtypCode", required = false)
	public int typeCode = 0;
	@Element(name = "linieText", required = false)
	public String line = "";
	@Element(name = "richtungText", required = false)
	public String direction = "";
	@Element(name = "infoText", required = false)
	public String info = "";

	public Vehicle() {
		super();
	}

	/**
	 * Copies all five fields from vehicle, which must not be null.
	 */
	public Vehicle(Vehicle vehicle) {
		this.typeText = vehicle.typeText;
		this.typeCode = vehicle.typeCode;
		this.line = vehicle.line;
		this.direction = vehicle.direction;
		this.info = vehicle.info;
	}

	public String getTypeText() {
		return typeText;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getIcon() {
		switch (typeCode) {
			case 1: {
				return R.drawable.fz_typ_01;
			}
			case 2: {
				return R.drawable.fz_typ_02;
			}
			case 3: {
				return R.drawable.fz_typ_03;
			}
			case 4: {
				return R.drawable.fz_typ_04;
			}
			case 10: {
				return R.drawable.fz_typ_10;
			}
			case 11: {
				return R.drawable.fz_typ_11;
			}
			case 19: {
				// A cached value of 6108 selects the variant drawable for code 19; any other value
				// selects the standard one.
				if (SettingsCache.getCachedValue() == 6108)
					return R.drawable.fz_typ_19_vbb;
				else
					return R.drawable.fz_typ_19;
			}
			case 50: {
				return R.drawable.fz_typ_50;
			}
			case 51: {
				return R.drawable.fz_typ_51;
			}
			case -2: {
				return R.drawable.fz_typ_sitzenbleiben;
			}
			case -1: {
				return R.drawable.fz_typ_fussweg;
			}
			case 0:
			// Code 0 and every unlisted code share this branch. Cached values 6013 and 6097 show
			// the code-10 drawable, and any other value shows the code-00 one. Example: typeCode 7
			// with cached value 6097 returns fz_typ_10.
			default: {
				if (SettingsCache.getCachedValue() == 6013)
					return R.drawable.fz_typ_10;
				if (SettingsCache.getCachedValue() == 6097)
					return R.drawable.fz_typ_10;
				return R.drawable.fz_typ_00;
			}
		}
	}
	
	/**
	 * Mirrors getIcon case for case with the sfz_ drawables, so a new code must be added to both
	 * methods.
	 */
	public int getSmallIcon() {
		switch (typeCode) {
			case 1: {
				return R.drawable.sfz_typ_01;
			}
			case 2: {
				return R.drawable.sfz_typ_02;
			}
			case 3: {
				return R.drawable.sfz_typ_03;
			}
			case 4: {
				return R.drawable.sfz_typ_04;
			}
			case 10: {
				return R.drawable.sfz_typ_10;
			}
			case 11: {
				return R.drawable.sfz_typ_11;
			}
			case 19: {
				if (SettingsCache.getCachedValue() == 6108)
					return R.drawable.sfz_typ_19_vbb;
				else
					return R.drawable.sfz_typ_19;
			}
			case 50: {
				return R.drawable.sfz_typ_50;
			}
			case 51: {
				return R.drawable.sfz_typ_51;
			}
			case -2: {
				return R.drawable.sfz_typ_sitzenbleiben;
			}
			case -1: {
				return R.drawable.sfz_typ_fussweg;
			}
			case 0:
			default: {
				if (SettingsCache.getCachedValue() == 6013)
					return R.drawable.sfz_typ_10;
				if (SettingsCache.getCachedValue() == 6097)
					return R.drawable.sfz_typ_10;
				return R.drawable.sfz_typ_00;
			}
		}
	}

	public int getTypTextID() {
		switch (typeCode) {
			case 10: {
				return R.string.fzg_typ_schnell;
			}
			case 11: {
				return R.string.fzg_typ_ueberlandbus;
			}
			case 19: {
				return R.string.fzg_typ_regio;
			}
			case 50: {
				return R.string.fzg_typ_faehre;
			}
			case 51: {
				return R.string.fzg_typ_bedarf;
			}
			case -1: {
				return R.string.fzg_typ_fussweg;
			}
			case 0: {
				return R.string.fzg_typ_unbekannt;
			}
			case 1: {
				return R.string.fzg_typ_bus;
			}
			case 2: {
				return R.string.fzg_typ_ubahn;
			}
			case 3: {
				return R.string.fzg_typ_sbahn;
			}
			case 4: {
				return R.string.fzg_typ_tram;
			}
			case -2:
			// Code -2 and unlisted codes get the same text as -1. This differs from the icon
			// methods, which give -2 its own drawable and unlisted codes the code-0 one.
			default: {
				return R.string.fzg_typ_fussweg;
			}
		}
	}

	public String getLine() {
		return line;
	}

	public String getDirection() {
		return direction;
	}

	public static class VehicleMarker {
	}

	/**
	 * Codes 1, 2 and 4 give "Linie " and code 3 gives "S-Bahn ", each ending in a space; every
	 * other code, listed or not, gives "".
	 */
	public static String getText(int typeCode) {
		String result = "";
		switch (typeCode) {
			case -1: {
				result = "";
				break;
			}
			case -2: {
				result = "";
				break;
			}
			case 0: {
				result = "";
				break;
			}
			case 1: {
				result = "Linie ";
				break;
			}
			case 2: {
				result = "Linie ";
				break;
			}
			case 3: {
				result = "S-Bahn ";
				break;
			}
			case 4: {
				result = "Linie ";
				break;
			}
		}
		return result;
	}
}
