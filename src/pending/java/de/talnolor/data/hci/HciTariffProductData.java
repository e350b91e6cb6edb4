/*
 * Finds one booking object in a booking result by its path and exposes its product, validity,
 * tariff and location data through TariffProductData. The constructor walks the booking object
 * group tree to find the object, and each getter then reads that object, resolving its indices
 * into the fare entity list of the result's common data. If no object matches, bookingObj stays
 * null and the getters return null, 0 or false, except those returning fixed values or the
 * reconstruction key.
 */
package de.talnolor.data.hci;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.TariffLocationData;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCIBookingObj;
import de.talnolor.hci.model.HCIBookingObjGroup;
import de.talnolor.hci.model.HCIBookingResult;
import de.talnolor.hci.model.HCIFareCommon;
import de.talnolor.hci.model.HCIFareEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements TariffProductData based on an HCIBookingObj
 * 
 */
public class HciTariffProductData implements TariffProductData {

	/**
	 * Null when the constructor found no object with exactly the given path.
	 */
	private HCIBookingObj bookingObj;
	/**
	 * Fare entity list that product, level, customer type, zone and location indices point into.
	 */
	private HCIFareCommon common;
	private String reconstructionKey;

	/**
	 * Creates an instance of HciTariffProductData.
	 * 
	 * Retrieves the corresponding BookingObject from the BookingObjectList
	 * 
	 * @param result
	 *            the HCIBookingResult that helps retrieving the
	 *            HCIBookingObjects
	 * @param p
	 *            the product ID, necessary to match the HCIBookingObj
	 * @param reconstructionKey
	 *            the reconstructionKey needed for state restauration while
	 *            booking
	 */
	HciTariffProductData(HCIBookingResult result, String p, String reconstructionKey) {
		// These fields are set before the search, so every early return still leaves them filled.
		this.reconstructionKey = reconstructionKey;
		this.common = result.getCommon();

		HCIBookingObjGroup top = result.getBOG();
		List<HCIBookingObjGroup> groups;
		int i;

		// descend into the groups whose path is a prefix of p
		do {
			// At each level the first child group in list order whose path is a textual prefix of
			// p is entered. The loop ends when no child matches (i reaches groups.size()) or a
			// level has no group list. For example, with p "AB1" and children "X" and "AB", the
			// walk descends into "AB", and its objects are then searched for "AB1".
			if (top == null || top.getBOGL() == null)
				break;
			groups = top.getBOGL();
			i = 0;
			while (i < groups.size()) {
				String groupPath = groups.get(i).getP();
				// p must be non-null once any group carries a path.
				if (groupPath == null || !p.startsWith(groupPath)) {
					i++;
					continue;
				}
				// A group whose path equals p ends the search with bookingObj null, since p then
				// names a group rather than an object.
				if (groupPath.equals(p))
					return;
				top = groups.get(i);
				break;
			}
		} while (i != groups.size());

		// Only the deepest matched group's objects are searched, and only an exact path match is
		// taken.
		if (top != null && top.getBOL() != null) {
			List<HCIBookingObj> objects = top.getBOL();
			for (int j = 0; j < objects.size(); j++) {
				if (p.equals(objects.get(j).getP())) {
					this.bookingObj = objects.get(j);
					return;
				}
			}
		}
	}

	@Override
	public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
		return TalnolorDataTypes.TicketingLibraryType.EOS;
	}

	@Override
	public String getProductOwnerIdentifier() {
		return this.bookingObj != null ? this.bookingObj.getFS() : null;
	}

	@Override
	public String getProductIdentifier() {
		if (this.bookingObj == null)
			return null;
		// A negative product index means no product and gives null; otherwise the first identifier
		// of that fare entity is returned.
		int prdIndex = this.bookingObj.getPRD();
		if (prdIndex < 0) {
			return null;
		}
		return this.common.getFEL().get(prdIndex).getID().get(0);
	}

	@Override
	public Date getValidityBegin() {
		if (this.bookingObj == null || this.bookingObj.getTV() == null
				|| this.bookingObj.getTV().getBD() == null
				|| this.bookingObj.getTV().getBT() == null) {
			return null;
		}
		// Needs both date and time; they are converted with the HciUtils formats into a
		// MyCalendar, whose Date is returned.
		MyCalendar cal = MyCalendar.convIntDateTimeToMyCalendar(HciUtils
				.getTALNOLORDateFormat(this.bookingObj.getTV().getBD()).getDaysInt(),
				HciUtils.getTALNOLORTimeFormat(this.bookingObj.getTV().getBT()));
		return cal.getTime();
	}

	@Override
	public String getTariffLevelIdentifier() {
		if (this.bookingObj == null) {
			return null;
		}

		// Returns null when the lookup yields no entity and otherwise the entity's first
		// identifier, the same pattern the customer type and the locations use.
		HCIFareEntity ent = HciUtils.getListItem(this.common.getFEL(),
				this.bookingObj.getLVL());

		return ent != null ? ent.getID().get(0) : null;
	}

	@Override
	public String getComfortLevelIdentifier() {
		if (this.bookingObj == null) {
			return null;
		}
		if (this.bookingObj.getFP() == null)
			return null;

		return this.bookingObj.getFP().getCC();
	}

	@Override
	public String getCustomerTypeIdentifier() {
		if (this.bookingObj == null) {
			return null;
		}
		HCIFareEntity ent = HciUtils.getListItem(this.common.getFEL(),
				this.bookingObj.getCT());

		return ent != null ? ent.getID().get(0) : null;
	}

	@Override
	public List<String> getTariffZoneIdentifiers() {
		if (this.bookingObj == null) {
			return null;
		}
		if (this.bookingObj.getSV() == null)
			return null;

		// A missing or empty value list yields null rather than an empty list; each index maps to
		// the first identifier of its fare entity.
		List<Integer> intl = this.bookingObj.getSV().getVL();
		if (intl == null || intl.isEmpty())
			return null;

		List<String> strl = new ArrayList<String>();
		for (int i = 0; i < intl.size(); i++) {
			strl.add(this.common.getFEL().get(intl.get(i)).getID().get(0));
		}
		return strl;
	}

	@Override
	public TariffLocationData getStartLocation() {
		if (this.bookingObj == null) {
			return null;
		}
		if (this.bookingObj.getSV() == null)
			return null;

		// The origin entity is wrapped as location data, and the destination is handled the same
		// way below.
		HCIFareEntity ent = HciUtils.getListItem(this.common.getFEL(),
				this.bookingObj.getSV().getOS());

		return ent != null ? new HciTariffLocationData(ent) : null;
	}

	@Override
	public TariffLocationData getDestinationLocation() {
		if (this.bookingObj == null) {
			return null;
		}
		if (this.bookingObj.getSV() == null)
			return null;

		HCIFareEntity ent = HciUtils.getListItem(this.common.getFEL(),
				this.bookingObj.getSV().getDS());

		return ent != null ? new HciTariffLocationData(ent) : null;

	}

	@Override
	public TariffLocationData getViaLocation() {

		return null;
	}

	@Override
	public int getPrice() {
		if (this.bookingObj == null) {
			return 0;
		}
		// A booking object without a price object reports 0.
		if (this.bookingObj.getPRC() == null)
			return 0;

		return this.bookingObj.getPRC().getAMT().intValue();
	}

	@Override
	public String getCurrency() {
		if (this.bookingObj == null) {
			return null;
		}
		if (this.bookingObj.getPRC() == null)
			return null;

		return this.bookingObj.getPRC().getCUR();
	}

	/**
	 * the path is used to pay the ticket
	 */
	@Override
	public String getPath() {
		return this.bookingObj != null ? this.bookingObj.getP() : null;
	}

	@Override
	public String getReconstructionKey() {
		return this.reconstructionKey;
	}

	@Override
	public int getQuantity() {
		return 1;
	}

	@Override
	public boolean isFlatFare() {
		// False when no booking object was found.
		return this.bookingObj != null && this.bookingObj.getFF();
	}
}
