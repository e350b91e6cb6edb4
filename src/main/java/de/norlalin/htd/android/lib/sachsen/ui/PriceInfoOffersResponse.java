package de.norlalin.htd.android.lib.sachsen.ui;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

/**
 * Die aus der Webservice Antwort geparsten Offers
 *
 */
@Root(name = "priceInfoSachsenOffers", strict = false)
public final class PriceInfoOffersResponse extends SerializableModel {

	/**
	 * Null when the response has no offers element, because it is optional. Unknown elements are
	 * ignored since the root is not strict.
	 */
	public List<PriceResponse> offers;

	/**
	 * Kept as the raw text of the tickets element, or null if it is absent.
	 */
	public String tickets;

	/**
	 * @return die geparsten Offers
	 */
	@ElementList(entry = "priceresponse", name = "offers", required = false)
	public final List<PriceResponse> getOffers() {
		return offers;
	}
	
	/**
	 * @return die geparsten Tickets
	 */
	@Element(name = "tickets", required = false)
	public final String getTickets() {
		return tickets;
	}

	/**
	 * @param offers
	 *            die geparsten Offers setzen.
	 */
	@ElementList(entry = "priceresponse", name = "offers", required = false)
	public final void setOffers(final List<PriceResponse> offers) {
		this.offers = offers;
	}
	
	/**
	 * @param tickets
	 *            die geparsten Tickets setzen.
	 */
	@Element(name = "tickets", required = false)
	public final void setTickets(final String tickets) {
		this.tickets = tickets;
	}
}
