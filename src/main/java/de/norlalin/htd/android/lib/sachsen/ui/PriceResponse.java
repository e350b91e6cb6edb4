package de.norlalin.htd.android.lib.sachsen.ui;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

/**
 * Die Antwort einer Preisauskunft mit Preis und Währung.
 */
@Root(name = "preisAuskunftProzessResponse", strict = false)
public final class PriceResponse extends SerializableModel {

	
	/**
	 * Der Preis.
	 */
	public String price;
	
	/**
	 * Price and currency stay as the raw strings from the response. Either one is null if its
	 * element is missing, because both are optional.
	 */
	public String currency;
	
	/**
	 * @return Der Preis.
	 */
	@Element(name = "preis", required=false)
	public final String getPreis() {
		return price;
	}
	
	/**
	 * @return Die Währung des Preises.
	 */
	@Element(name = "waehrung", required=false)
	public final String getWaehrung() {
		return currency;
	}

	
	/**
	 * @param price Der Preis.
	 */
	@Element(name = "preis", required=false)
	public final void setPreis(final String price) {
		this.price = price;
	}
	
	/**
	 * @param currency Die Währung des Preises.
	 */
	@Element(name = "waehrung", required=false)
	public final void setWaehrung(final String currency) {
		this.currency = currency;
	}

}
