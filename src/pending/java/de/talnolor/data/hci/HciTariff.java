/*
 * Exposes a trip's tariff result through the TariffData interface, addressing fare sets, fares and
 * tickets by packed integer keys. A pricing key is setIndex*1000 + fareIndex, and a ticket key is
 * pricingKey*1000 + ticketIndex; every per-fare or per-ticket getter splits its key back with /
 * and % 1000, so the round trip only holds while fare and ticket indices stay below 1000. A fare
 * without a ticket list is treated as one pseudo-ticket at index 0, and the getters then read the
 * fare's own fields instead of a ticket's. The constructor fills ticketMap once from the supported
 * references, and getTicketNamedValues later consults it to flag entries for the overview.
 */
package de.talnolor.data.hci;

import android.util.Log;

import de.talnolor.data.ExternalContentObject;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCIBookingResult;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIExternalContent;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffFareSet;
import de.talnolor.hci.model.HCITariffRef;
import de.talnolor.hci.model.HCITariffRefType;
import de.talnolor.hci.model.HCITariffResult;
import de.talnolor.hci.model.HCITariffTicket;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds tariff information of a trip, responsible for reading from a
 * TariffResult
 * 
 */
public class HciTariff extends TariffData {

	/**
	 * Source of all fare sets, fares and tickets, and also of the booking result, status code and
	 * clickout URL.
	 */
	private HCITariffResult tariffResult;
	/**
	 * Taken from the tariff result in the constructor; while it is null, getTicketShopData returns
	 * null for every key.
	 */
	private HCIBookingResult bookingResult;
	/**
	 * Passed unchanged into each HciTariffProductData that getTicketShopData builds.
	 */
	private String reconstructionKey;
	private HCICommon common;
	/**
	 * Marks the tickets to show in the overview as fare set index -> fare index -> ticket indices,
	 * where 0 also stands for a fare without a ticket list; only the constructor fills it.
	 */
	private LinkedHashMap<Integer, LinkedHashMap<Integer, List<Integer>>> ticketMap;

	/**
	 * Creates an instance of HciTariff based on an HCITariffResult. Also needs
	 * to know which FareSets and Fares are supported, these are marked to be
	 * shown in the overview.
	 * 
	 * @param tariffResult
	 *          The retrieved tariff from the TALNOLOR server.
	 * @param supported
	 *          The Fares (together with FareSetIndices) to support.
	 * @param reconstructionKey
	 *          The reconstruction key for later tariff requests
	 * 
	 */
	public HciTariff(HCITariffResult tariffResult, List<HCITariffRef> supported,
			String reconstructionKey, HCICommon common) {
		this.tariffResult = tariffResult;
		this.bookingResult = this.tariffResult.getBkgData();
		this.reconstructionKey = reconstructionKey;
		this.ticketMap = new LinkedHashMap<Integer, LinkedHashMap<Integer, List<Integer>>>();
		this.common = common;

		// A null list marks nothing, so getTicketNamedValues never sets ShowInOverview.
		if (supported != null) {
			for (HCITariffRef tariffRef : supported) {
				// An FS reference marks every ticket of every fare in the set, and a fare with no
				// tickets is marked at index 0 so its pseudo-ticket still matches.
				if (tariffRef.getType() == HCITariffRefType.FS) {
					HCITariffFareSet set = this.tariffResult.getFareSetL().get(
							tariffRef.getFareSetX());

					int fareIndex = 0;
					for (HCITariffFare fare : set.getFareL()) {
						if (fare.getTicketL() != null && fare.getTicketL().size() != 0) {
							for (int i = 0; i < fare.getTicketL().size(); i++)
								addTicket(tariffRef.getFareSetX(), fareIndex, i);
						} else
							addTicket(tariffRef.getFareSetX(), fareIndex, 0);

						// fareIndex follows each fare's list position, so the marked indices agree
						// with the keys getPricingKey builds.
						fareIndex++;
					}
				} else if (tariffRef.getType() == HCITariffRefType.F) {

					HCITariffFareSet set = this.tariffResult.getFareSetL().get(
							tariffRef.getFareSetX());

					// An F reference marks all tickets of a single fare and falls back to index 0
					// when that fare has no tickets.
					HCITariffFare fare = HciUtils.getAssertedListItem(set.getFareL(),
							tariffRef.getFareX());

					if (fare.getTicketL() != null && fare.getTicketL().size() != 0) {
						for (int i = 0; i < fare.getTicketL().size(); i++)
							addTicket(tariffRef.getFareSetX(), tariffRef.getFareX(), i);
					} else
						addTicket(tariffRef.getFareSetX(), tariffRef.getFareX(), 0);

				} else if (tariffRef.getType() == HCITariffRefType.T) {
					// A T reference marks exactly the ticket it names, taken from the reference
					// without consulting the fare's ticket list.
					addTicket(tariffRef.getFareSetX(), tariffRef.getFareX(), tariffRef.getTicketX());
				}
			}
		}
	}

	/**
	 * registers a ticket of a fare set/fare for later access
	 * 
	 */
	private void addTicket(int k, Integer index, Integer number) {
		// Creates the inner map and list on first use, and the put calls store them so new
		// containers become reachable. A repeated triple is ignored by the contains check: for
		// example, an FS and a T reference both covering set 1, fare 2, ticket 0 leave a single 0
		// in the list.
		LinkedHashMap<Integer, List<Integer>> m = ticketMap.get(k);
		if (m == null) {
			m = new LinkedHashMap<Integer, List<Integer>>();
		}
		List<Integer> lticket = m.get(index);
		if (lticket == null) {
			lticket = new LinkedList<Integer>();
		}
		if (!lticket.contains(number)) {
			lticket.add(number);
		}
		m.put(index, lticket);
		ticketMap.put(k, m);

	}

	/**
	 * checks if a ticket was registered for a fare set/fare/ticket
	 * 
	 */
	private boolean hasTicket(int fareSetIndex, int fareIndex, int ticketIndex) {
		// Returns false as soon as either level is missing, so unmarked sets and fares need no
		// entries.
		LinkedHashMap<Integer, List<Integer>> m = ticketMap.get(fareSetIndex);
		if (m == null)
			return false;
		List<Integer> l = m.get(fareIndex);
		if (l == null || !l.contains(ticketIndex))
			return false;

		return true;
	}

	@Override
	public int getPricingSetNum() {
		return this.tariffResult.getFareSetL().size();
	}

	@Override
	public Hashtable<String, String> getPricingSetNamedValues(int pricingIndex) {
		// SetName and Remark are added only for non-empty values.
		Hashtable<String, String> ht = new Hashtable<String, String>();
		HCITariffFareSet set = this.tariffResult.getFareSetL().get(pricingIndex);

		if (set.getName() != null && !set.getName().equals("")) {
			ht.put("SetName", set.getName());
		}
		if (set.getDesc() != null && !set.getDesc().equals("")) {
			ht.put("Remark", set.getDesc());
		}
		// The two section references go in as a pair; if fSecRefX is set without tSecRefX, the
		// method throws IllegalArgumentException instead of returning the table.
		if (set.getFSecRefX() != null) {
			ht.put("fSecRefX", String.valueOf(set.getFSecRefX()));
			ht.put("tSecRefX", String.valueOf(set.getTSecRefX()));
			if (set.getTSecRefX() == null) {
				throw new IllegalArgumentException("Variable tSecRefX ist "
						+ set.getTSecRefX()
						+ ". Wenn fSecRefX gesetzt ist, muss auch tSecRefX gesetzt sein!");
			}
		}
		return ht;
	}

	@Override
	public int getPricingNum(int pricingSetKey) {
		return this.tariffResult.getFareSetL().get(pricingSetKey).getFareL().size();
	}

	@Override
	public Hashtable<String, String> getPricingNamedValues(int pricingKey) {

		// Splits a key built by getPricingKey: 2005 gives fare set 2 and fare 5.
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;

		Hashtable<String, String> ht = new Hashtable<String, String>();
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		if (fare.getFSecRefX() != null) {
			ht.put("fSecRefX", String.valueOf(fare.getFSecRefX()));
			ht.put("tSecRefX", String.valueOf(fare.getTSecRefX()));
			if (fare.getTSecRefX() == null) {
				throw new IllegalArgumentException("Variable tSecRefX ist "
						+ fare.getTSecRefX()
						+ ". Wenn fSecRefX gesetzt ist, muss auch tSecRefX gesetzt sein!");
			}
		}
		if (fare.getCur() != null)
			ht.put("cur", fare.getCur());

		if (fare.getDesc() != null)
			ht.put("desc", fare.getDesc());

		if (fare.getName() != null)
			ht.put("name", fare.getName());

		// prc is always present, while the other entries appear only when the fare has a value.
		ht.put("prc", String.valueOf(fare.getPrc()));
		if (fare.getShpCtx() != null)
			ht.put("shpCtx", fare.getShpCtx());

		return ht;
	}

	/**
	 * checks whether the fare contains explicit tickets or not
	 */
	private boolean hasNoTickets(int pricingKey) {
		// True for a null or empty ticket list; the ticket-key getters use this to choose between
		// fare-level and ticket-level fields.
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		List<HCITariffTicket> tl = this.tariffResult.getFareSetL().get(pricingSetKey)
				.getFareL().get(pricingIndex).getTicketL();
		if (tl == null || tl.size() == 0)
			return true;
		return false;
	}

	/**
	 * returns the number of tickets for a pricing
	 */
	@Override
	public int getTicketNum(int pricingKey) {

		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;

		List<HCITariffTicket> tl = this.tariffResult.getFareSetL().get(pricingSetKey)
				.getFareL().get(pricingIndex).getTicketL();

		// A ticketless fare reports one ticket, so callers iterate index 0, which the other
		// getters map back to the fare itself.
		if (hasNoTickets(pricingKey)) // no ticket for this fare
			return 1;

		return tl.size();
	}

	@Override
	public String getTicketTraveller(int ticketKey) {
		return "";
	}

	@Override
	public Hashtable<String, String> getTicketNamedValues(int ticketKey) {
		// Two divisions undo getTicketKey: 2005003 gives pricing key 2005, fare set 2 and fare 5,
		// and ticketKey % 1000 gives ticket 3.
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;

		Hashtable<String, String> ht = new Hashtable<String, String>();
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		HCITariffTicket ticket = null;
		// Stays null for a ticketless fare; a ticket index past the end of a non-empty list throws
		// here.
		if (fare.getTicketL() != null && !fare.getTicketL().isEmpty())
			ticket = fare.getTicketL().get(ticketKey % 1000);

		// this first case tries to guess for every desc, how they are interpreted
		if (hasNoTickets(pricingKey) && fare.getDesc() != null) {
			ht.put("Tarifflevel", fare.getDesc());
		} else if (!hasNoTickets(pricingKey) && ticket != null
				&& ticket.getDesc() != null) {
			ht.put("Tarifflevel", ticket.getDesc());
		}

		// this second case tries to guess for every ShowInOverview, how they are
		// interpreted

		if (hasNoTickets(pricingKey) && hasTicket(pricingSetKey, pricingIndex, 0)) {
			ht.put("ShowInOverview", "true");
		} else if (!hasNoTickets(pricingKey)
				&& hasTicket(pricingSetKey, pricingIndex, ticketKey % 1000)) {
			ht.put("ShowInOverview", "true");
		}

		// this third case tries to guess for every TicketLink, how they are
		// interpreted
		if (getTicketShopData(ticketKey) == null) {
			if (hasNoTickets(pricingKey) && fare.getShpCtx() != null)
				ht.put("TicketLink", fare.getShpCtx());
			else if (!hasNoTickets(pricingKey) && ticket != null
					&& ticket.getShpCtx() != null)
				ht.put("TicketLink", ticket.getShpCtx());
		}

		// other interpretations
		if (hasNoTickets(pricingKey)) {
			ht.put("useFareAsTicket", "true");
		} else if (ticket != null) {
			if (ticket.getName() != null)
				ht.put("name", ticket.getName());
			if (ticket.getDesc() != null)
				ht.put("desc", ticket.getDesc());
			if (ticket.getCur() != null)
				ht.put("cur", ticket.getCur());
			ht.put("prc", String.valueOf(ticket.getPrc()));
			if (fare.getName() != null)
				ht.put("fareName", fare.getName());
		}
		// These fare extras are added only for ticketless fares; boolean flags are written as "1"
		// or "0", and null values are left out.
		if (hasNoTickets(pricingKey)) {
			if (fare.getIsFromPrice() != null)
				ht.put("fromPrice", fare.getIsFromPrice() ? "1" : "0");
			if (fare.getIsPartPrice() != null)
				ht.put("partPrice", fare.getIsPartPrice() ? "1" : "0");
			if (fare.getHasCity() != null)
				ht.put("hasCity", fare.getHasCity() ? "1" : "0");
			if (fare.getIsBookable() != null)
				ht.put("bookable", fare.getIsBookable() ? "1" : "0");
			if (fare.getIsUpsell() != null)
				ht.put("upsell", fare.getIsUpsell() ? "1" : "0");
			if (fare.getBookStatus() != null)
				ht.put("bookstate", fare.getBookStatus());
			if (fare.getVerbundName() != null)
				ht.put("verbund", fare.getVerbundName());
			if (fare.getTargetCtx() != null)
				ht.put("targetCtx", fare.getTargetCtx());
			if (fare.getAddHint() != null)
				ht.put("addHint", fare.getAddHint());
			if (fare.getButtonText() != null)
				ht.put("buttonText", fare.getButtonText());
			if (fare.getDesc() != null)
				ht.put("desc", fare.getDesc());
			if (fare.getDescOverv() != null)
				ht.put("descOverv", fare.getDescOverv());
		}

		return ht;

	}

	/**
	 * Like getTicketPrice and getTicketCurrency, this reads the ticket's field when the fare has
	 * tickets and the fare's field otherwise.
	 */
	@Override
	public String getTariffName(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		if (hasNoTickets(pricingKey))
			return fare.getName();
		else
			return fare.getTicketL().get(ticketKey % 1000).getName();

	}

	@Override
	public int getTicketPrice(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		if (hasNoTickets(pricingKey))
			return fare.getPrc();
		else
			return fare.getTicketL().get(ticketKey % 1000).getPrc();

	}

	@Override
	public String getTicketCurrency(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		if (hasNoTickets(pricingKey))
			return fare.getCur();
		else
			return fare.getTicketL().get(ticketKey % 1000).getCur();
	}

	@Override
	public TariffProductData getTicketShopData(int ticketKey) {

		// Without a booking result no product data can be resolved.
		if (this.bookingResult == null)
			return null;
		try {

			int pricingKey = ticketKey / 1000;
			int pricingSetKey = pricingKey / 1000;
			int pricingIndex = pricingKey % 1000;
			HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey)
					.getFareL().get(pricingIndex);

			String shpCtx = fare.getShpCtx();
			// When the fare has tickets, the ticket's shop context replaces the fare's, even if
			// the ticket's value is null.
			if (!hasNoTickets(pricingKey)) {
				HCITariffTicket ticket = fare.getTicketL().get(ticketKey % 1000);
				shpCtx = ticket.getShpCtx();
			}
			if (shpCtx == null)
				return null;
			// The shop context serves as the path that HciTariffProductData searches the booking
			// groups for.
			return new HciTariffProductData(bookingResult, shpCtx, reconstructionKey);
		} catch (Exception e) {
			// Any failure, such as an out-of-range index, is logged at debug level and turned into
			// null, which getTicketNamedValues treats as having no shop data.
			Log.d("HciTariff", "Exception getTicketShopData",e);
			return null;
		}

	}

	@Override
	public TariffProductData getTicketShopData(String shopCtx) {
		return null;
	}

	@Override
	public int getStatus() {
		// OK maps to 0, NA to 1 and OFF to 2; any other code, a null code or a null result also
		// gives 0.
		if (this.tariffResult != null && this.tariffResult.getStatusCode() != null)
			switch (this.tariffResult.getStatusCode()) {
			case OK:
				return 0;
			case NA:
				return 1;
			case OFF:
				return 2;
			default:
				return 0;
			}
		return 0;
	}

	@Override
	public String getClickoutURL() {
		return this.tariffResult.getClickout();
	}

	@Override
	public ExternalContentObject getExternalContentFareList(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		HCIExternalContent extCont = fare.getExtCont();

		// As in getTicketShopData, the ticket's content replaces the fare's, with no fallback to
		// the fare.
		if (!hasNoTickets(pricingKey)) {
			HCITariffTicket ticket = fare.getTicketL().get(ticketKey % 1000);
			extCont = ticket.getExtCont();
		}

		// Content without a body counts as absent.
		if (extCont == null || extCont.getContent() == null)
			return null;

		return new HciExternalContent(extCont);
	}

	@Override
	public String getTariffDetails(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		// When the fare has tickets, the ticket's details are returned and the fare's are ignored.
		if (!hasNoTickets(pricingKey)) {
			HCITariffTicket ticket = fare.getTicketL().get(ticketKey % 1000);
			return ticket.getDtl();
		}

		return fare.getDtl();
	}

	@Override
	public String getButtonText(int ticketKey) {
		int pricingKey = ticketKey / 1000;
		int pricingSetKey = pricingKey / 1000;
		int pricingIndex = pricingKey % 1000;
		HCITariffFare fare = this.tariffResult.getFareSetL().get(pricingSetKey).getFareL()
				.get(pricingIndex);

		// Read from the fare only, so all tickets of one fare share this text and the ticket part
		// of the key is unused.
		return fare.getButtonText();
	}

	@Override
	public String getIconRef(int pricingSetKey) {
		Integer icoX = this.tariffResult.getFareSetL().get(pricingSetKey).getIcoX();
		HCIIcon ico = null;
		// An index that is null, negative or past the end of the icon list yields null rather than
		// an exception.
		if (icoX != null && this.common.getIcoL().size() > icoX && icoX >= 0)
			ico = this.common.getIcoL().get(icoX);

		return ico != null ? ico.getRes() : null;
	}
	
	@Override
	public int getPricingKey(int pricingSetIndex, int pricingIndex) {
		// Set 2 with fare 5 gives 2005.
		return pricingSetIndex * 1000 + pricingIndex;
	}

	@Override
	public int getTicketKey(int pricingKey, int ticketIndex) {
		// Pricing key 2005 with ticket 3 gives 2005003; a ticket index above 999 would spill into
		// the fare part when the key is decoded.
		return pricingKey * 1000 + ticketIndex;
	}

	@Override
	public int getPricingSetKey(int i) {
		// Set keys are the plain list indices, which getPricingSetNamedValues and getIconRef index
		// with directly.
		return i;
	}

}
