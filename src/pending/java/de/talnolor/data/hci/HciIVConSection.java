/*
 * Wraps one section of a server connection response and answers the IVConSection and HciConSection
 * queries from it, resolving icon and remark indices against the shared HCICommon tables. The
 * constructor does the eager work. It gathers messages from the section and its gis block and
 * builds attributes from child sections and referenced remarks. It then runs an HciGisParser over
 * the gis block for navigation, route, traffic messages, extra attributes and traffic information.
 * The remaining getters read the wrapped section directly. The two load methods start a GIS loader
 * task that gets this object, while setGisRoute and setNavigation replace the stored results.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Attribute;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.parser.HciGisParser;
import de.talnolor.net.DataLoaderTaskFactory;
import de.talnolor.utils.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HciIVConSection implements IVConSection, HciConSection {
	private final HciConnection connection;
	private final HCIConnection hciConnection;
	private final HCIConSection conSection;
	private final HCICommon common;
	/**
	 * Position of this section in the connection's section list, reused to create the departure
	 * and arrival stops and to start GIS loader tasks.
	 */
	private final int sectionIndex;
	private TrafficInformation trafficInformation;

	/**
	 * Icon for this connection information section
	 */
	private final HCIIcon icon;

	/**
	 * attributes for this connection information section
	 */
	private GenericJourneyPropertyList<Attribute> attributes;

	/**
	 * traffic messages and remarks for this IVConSection
	 */
	private List<Message> messages;

	/**
	 * route related to this IVConSection
	 */
	private GisRoute gisRoute;
	/**
	 * Number of trailing entries in attributes added by the last addGisAttributes call, so the
	 * next call can remove exactly those before appending.
	 */
	private int gisAttributeCount;
	/**
	 * Null until set by the constructor's parser or setNavigation; hasNavigation tests only for
	 * null.
	 */
	private Vector<NavigationElement> navigation;

	/**
	 * section must be a valid index into conn.getSecL(), since the list lookup happens before
	 * anything else.
	 */
	HciIVConSection(HciConnection connection, HCIConnection conn, HCICommon common, int section) {
		this.connection = connection;
		this.hciConnection = conn;
		conSection = conn.getSecL().get(section);
		this.common = common;
		this.sectionIndex = section;
		// Kept for the icon-text helpers, which treat a null icon as having no text.
		icon = HciUtils.getListItem(common.getIcoL(), conSection.getIcoX());

		messages = new ArrayList<>();
		HciUtils.addMessages(messages, conSection.getMsgL(), common, false, null);
		if (conSection.getGis() != null) {
			HciUtils.addMessages(messages, conSection.getGis().getMsgL(), common, false, null);
		}

		attributes = new GenericJourneyPropertyList<>();
		for(int l = 0; l < conSection.getChildSecL().size(); l++) {
			HCIConSection ccs = conSection.getChildSecL().get(l);
			HCIIcon childIcon = HciUtils.getListItem(common.getIcoL(), ccs.getIcoX());
			if (childIcon != null) {
				// With the "baim" connection request option, each child section that has an icon
				// yields an attribute whose text joins the texts of all its referenced remarks
				// with ", ", so remarks "Lift" and "Ramp" give "Lift, Ramp". The attribute also
				// carries the distance. Without that option the icon's own text is used.
				if (SimpleConfig.getInstance().getConnectionRequestOptions().containsKey("baim")) {
					StringBuilder sb = new StringBuilder();
					if (ccs.getGis() != null && ccs.getGis().getRRefL() != null) {
						for (int rRefId : ccs.getGis().getRRefL()) {
							if (sb.length() > 0) {
								sb.append(", ");
							}
							sb.append(common.getRemL().get(rRefId).getTxtN());
						}
					}
					String dist = "";
					// A distance of zero leaves dist as the empty string rather than "0".
					if (ccs.getGis() != null && ccs.getGis().getDist() != 0) {
						dist = ccs.getGis().getDist().toString();
					}
					GenericAttribute walkerAttr = new GenericAttribute(childIcon.getRes(), sb.toString(), -1, "$WALK_TEXT", sb.toString(), "$DIST", dist);
					attributes.add(walkerAttr);
				} else {
					GenericAttribute an = new GenericAttribute(childIcon.getRes(), childIcon.getTxt(), -1);
					attributes.add(an);
				}
			}
		}
		// Each remark referenced by the section's gis block adds one attribute with the remark's
		// text and priority; the image is also left blank when the remark's icon index does not
		// resolve.
		if (conSection.getGis() != null && conSection.getGis().getRRefL() != null) {
			for (int rRefId : conSection.getGis().getRRefL()) {
				HCIIcon remarkIcon = HciUtils.getListItem(common.getIcoL(),
						common.getRemL().get(rRefId).getIcoX());
				// No image for deviation.
				GenericAttribute an = new GenericAttribute(
						(getType() == TalnolorDataTypes.IVGisType.DEVIATION || remarkIcon == null) ? "" : remarkIcon.getRes(),
						common.getRemL().get(rRefId).getTxtN(),
						common.getRemL().get(rRefId).getPrio());
				attributes.add(an);
			}
		}

		if (conSection.getGis() != null) {
			HciGisParser parser = new HciGisParser();
			// The parser runs only when a gis block exists. Its attributes go through
			// addGisAttributes, which removes nothing here because gisAttributeCount is still 0.
			setNavigation(parser.parseNavigation(conSection.getGis().getSegL(), common));
			setGisRoute(parser.parseGisRoute(common, conSection.getGis()));
			// Traffic messages are appended after the section and gis messages, so they come last
			// in getMessage order.
			addTrafficMessages(parser.parseTrafficMessages(conSection.getGis().getTrffMsgL(), common));
			addGisAttributes(parser.parseAttributes(conSection.getGis()));
			trafficInformation = parser.parseTrafficInformation(conSection.getGis().getTrffMsgL(), common);
		}
		// Falls back to a route built from the child sections when no gis block exists or its
		// parse gave no route.
		if (!hasGisRoute() && conSection.getChildSecL().size() > 0) {
			setGisRoute(new HciGisParser().parseGisRoute(common, conSection.getChildSecL()));
		}
	}

	@Nullable
	@Override
	public String getName() {
		// Returns null when the section's icon index does not resolve to an icon.
		HCIIcon ico = HciUtils.getListItem(common.getIcoL(), conSection.getIcoX());
		if (ico != null) {
			return ico.getTxt();
		}
		return null;
	}

	@Override
	public Stop getDepartureStop() {
		return HciStop.createDepartureStop(hciConnection, common, sectionIndex);
	}

	@Override
	public Stop getArrivalStop() {
		return HciStop.createArrivalStop(hciConnection, common, sectionIndex);
	}

	@Override
	public int getDistance() {
		// Yields -1 both when there is no gis block and when its distance is 0, so 0 is never
		// returned.
		int dist = -1;
		if (conSection.getGis() != null && conSection.getGis().getDist() != 0) {
			dist = conSection.getGis().getDist();
		}
		return dist;
	}

	@Override
	public int getDuration() {
		// Tries the gis real duration first, then the gis scheduled duration, then the gap between
		// scheduled arrival and departure times, and returns 0 when none of these is present.
		if (conSection.getGis() != null && conSection.getGis().getDurR() != null) {
			return HciUtils.getTALNOLORTimeFormat(conSection.getGis().getDurR());
		}
		else if (conSection.getGis() != null && conSection.getGis().getDurS() != null) {
			return HciUtils.getTALNOLORTimeFormat(conSection.getGis().getDurS());
		}
		else if (conSection.getArr() != null && conSection.getDep() != null && conSection.getArr().getATimeS() != null && conSection.getDep().getDTimeS() != null) {
			// Both calendars use the same connection date, so the difference depends only on the
			// two time values.
			int connectionDate = HciUtils.getTALNOLORDateFormat(hciConnection.getDate()).getDaysInt();
			int dFormat = HciUtils.getTALNOLORTimeFormat(conSection.getDep().getDTimeS());
			MyCalendar depCal = new MyCalendar(connectionDate, dFormat);

			int aFormat = HciUtils.getTALNOLORTimeFormat(conSection.getArr().getATimeS());
			MyCalendar arrCal = new MyCalendar(connectionDate, aFormat);

			// For example, 645 - 600 gives 45 minutes, which is then converted to the TALNOLOR time
			// value.
			int minutes = arrCal.getTimeInMinutes() - depCal.getTimeInMinutes();
			minutes = DataUtils.minutesToTalnolorTime(minutes);
			return minutes;
		}

		return 0;
	}

	@Override
	@NonNull
	public StyledProductIcon getIcon() {
		return new HciStyledIcon(HciUtils.getListItem(common.getIcoL(), conSection.getIcoX()));
	}

	@Override
	@NonNull
	public StyledLine getOverviewStyle() {
		HCIIcon ico = HciUtils.getListItem(common.getIcoL(), conSection.getIcoX());

		// The line style comes from StyleUtils for this section; the start icon's short and long
		// texts come from the helpers with their fallbacks.
		HciStyledLine style = new HciStyledLine(ico, StyleUtils.getIvLineStyle(this));
		style.getStartIcon().setShortText(getShortIconText());
		style.getStartIcon().setLongText(getIconText());
		return style;
	}

	@Override
	@NonNull
	public StyledLine getDetailStyle() {
		// The detail view uses the same style as the overview, built anew on each call.
		return getOverviewStyle();
	}

	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		return TalnolorDataTypes.ChangeRating.NO_INFO;
	}

	@Override
	public JourneyPropertyList<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public int getChangeDuration() {
		// The change duration comes from the section's journey part; 0 when the section has none.
		return (conSection.getJny() != null) ? conSection.getJny().getChgDurR() : 0;

	}

	@Override
	public int getMessageCount() {
		return messages.size();
	}

	@Override
	public Message getMessage(int index) {
		// index must lie from 0 to getMessageCount() - 1.
		return messages.get(index);
	}

	@Override
	public boolean hasGisRoute() {
		return gisRoute != null;
	}

	@Override
	public GisRoute getGisRoute() {
		return gisRoute;
	}

	@Override
	public void setGisRoute(GisRoute route) {
		this.gisRoute = route;
	}

	@Override
	public void loadGisRoute(DataLoaderTaskFactory taskFactory, LoadDataCallback cb) {
		// Starts the same GIS loader task as loadNavigation, passing the owning connection, this
		// section's index and this object.
		taskFactory.getGisLoaderTask(null, connection, sectionIndex, this, cb).execute();
	}

	@Override
	public boolean hasNavigation() {
		return navigation != null;
	}

	@Override
	public Vector<NavigationElement> getNavigation() {
		return navigation;
	}

	@Override
	public void setNavigation(Vector<NavigationElement> vector) {
		this.navigation = vector;
	}

	@Override
	public void loadNavigation(DataLoaderTaskFactory taskFactory, LoadDataCallback cb) {
		taskFactory.getGisLoaderTask(null, connection, sectionIndex, this, cb).execute();

	}

	@Override
	public String getGisContext() {
		if (conSection.getGis() != null) {
			return conSection.getGis().getCtx();
		}
		return null;
	}

	@Override
	public TalnolorDataTypes.IVGisType getType() {
		// Each listed server section type maps to one IVGisType; any other type gives UNKNOWN.
		if (conSection.getType() == HCIConSectionType.TRSF) {
			return TalnolorDataTypes.IVGisType.TRANSFER;
		} else if (conSection.getType() == HCIConSectionType.WALK) {
			return TalnolorDataTypes.IVGisType.WALK;
		} else if (conSection.getType() == HCIConSectionType.BIKE) {
			return TalnolorDataTypes.IVGisType.BIKE;
		} else if (conSection.getType() == HCIConSectionType.KISS) {
			return TalnolorDataTypes.IVGisType.KISSRIDE;
		} else if (conSection.getType() == HCIConSectionType.PARK) {
			return TalnolorDataTypes.IVGisType.PARKRIDE;
		} else if (conSection.getType() == HCIConSectionType.TAXI) {
			return TalnolorDataTypes.IVGisType.TAXI;
		} else if (conSection.getType() == HCIConSectionType.TETA) {
			return TalnolorDataTypes.IVGisType.TETA;
		} else if (conSection.getType() == HCIConSectionType.DEVI) {
			return TalnolorDataTypes.IVGisType.DEVIATION;
		} else if (conSection.getType() == HCIConSectionType.CHKI) {
			return TalnolorDataTypes.IVGisType.CHECKIN;
		} else if (conSection.getType() == HCIConSectionType.CHKO) {
			return TalnolorDataTypes.IVGisType.CHECKOUT;
		}
		return TalnolorDataTypes.IVGisType.UNKNOWN;
	}

	@Override
	public boolean isHidden() {
		return conSection.getHide();
	}

	@Override
	public boolean hasGisData() {
		// Gis data counts as present only when the gis block has a non-empty context string.
		return conSection.getGis() != null && !TextUtils.isEmpty(conSection.getGis().getCtx());
	}

	@Override
	public boolean isIndoor() {
		if (conSection.getGis() == null) {
			return false;
		}

		// we search the referenced remarks of type A for one with the code "indoor"
		List<Integer> remarkReferences = conSection.getGis().getRRefL();
		if (remarkReferences == null) {
			return false;
		}
		for(int i = 0; i < remarkReferences.size(); i++) {
			HCIRemark remark = common.getRemL().get(remarkReferences.get(i));
			if (remark.getType() == HCIRemarkType.A) {
				// The code is lowercased before comparison, so "Indoor" or "INDOOR" also match.
				if (remark.getCode() != null && "indoor".equals(remark.getCode().toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isPreferredRoute() {
		return conSection.getIsPref();
	}

	@Override
	public String getGisRoutingProfile() {
		if (conSection.getGis() != null) {
			return conSection.getGis().getGisPrvr().toString();
		}
		return null;
	}

	@Override
	public int getPositiveAltitude() {
		// -1 stands for "no altitude" when the section has no gis block.
		return (conSection.getGis() != null) ? conSection.getGis().getPosAlt() : -1;
	}

	@Override
	public int getNegativeAltitude() {
		return (conSection.getGis() != null) ? conSection.getGis().getNegAlt() : -1;
	}

	@Override
	public int getMinAltitude() {
		// Min and max also return -1 when the gis block exists but lacks the value.
		return (conSection.getGis() != null && conSection.getGis().getMinAlt() != null) ? conSection.getGis().getMinAlt() : -1;
	}

	@Override
	public int getMaxAltitude() {
		return (conSection.getGis() != null && conSection.getGis().getMaxAlt() != null) ? conSection.getGis().getMaxAlt() : -1;
	}

	/**
	 * Writes into the wrapped gis model, so the altitude getters return these values afterwards;
	 * does nothing without a gis block.
	 */
	public void setGisAltitudes(int min, int max, int up, int down) {
		if (conSection.getGis() == null) {
			return;
		}
		conSection.getGis().setMinAlt(min);
		conSection.getGis().setMaxAlt(max);
		conSection.getGis().setPosAlt(up);
		conSection.getGis().setNegAlt(down);

	}

	/**
	 * Replaces the previous gis attributes by dropping the last gisAttributeCount entries and
	 * appending the new ones. For example, with 5 attributes and a count of 2, three new ones
	 * leave 6 attributes and a count of 3. This relies on the gis attributes staying at the tail
	 * of the list. Null input changes nothing.
	 */
	public void addGisAttributes(List<Attribute> attributesToAdd) {
		if (attributesToAdd == null) {
			return;
		}

		for(int i = 0; i < gisAttributeCount; i++) {
			attributes.remove(attributes.size() - 1);
		}

		for (int i = 0; i < attributesToAdd.size(); i++) {
			attributes.add(attributesToAdd.get(i));
		}

		gisAttributeCount = attributesToAdd.size();

	}

	public void addTrafficMessages(List<Message> trafficMessages) {
		// Appends without checking for duplicates, so each call adds to the list.
		messages.addAll(trafficMessages);
	}

	@Override
	public boolean isSubscribable() {
		return false;
	}

	@Override
	public List<? extends MessageHolder> getChildMessageHolders() {
		// Order is departure stop, navigation elements if any, then arrival stop; both stops are
		// created anew on each call.
		List<MessageHolder> holders = new ArrayList<>();
		holders.add(getDepartureStop());
		if (navigation != null) {
			holders.addAll(navigation);
		}
		holders.add(getArrivalStop());
		return holders;
	}

	@Override
	public TrafficInformation getTrafficInformation() {
		return trafficInformation;
	}

	/**
	 * @return the icon's text, or the section name if the icon has none
	 */
	private String getIconText() {
		return icon != null && icon.getTxt() != null ? icon.getTxt() : getName();
	}

	/**
	 * @return the icon's short text, or an empty string if the icon has none
	 */
	private String getShortIconText() {
		return icon != null && icon.getTxtS() != null ? icon.getTxtS() : "";
	}

	@Override
	public @Nullable String getGisContextKey() {
		return getGisContext();
	}
}
