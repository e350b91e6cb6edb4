/*
 * Turns a server journey-details result into a stop sequence. The constructor resolves the
 * journey's index references against the shared common lists once, then builds messages, a GIS
 * route, operation days, per-section names and numbers, one direction and filtered attributes. The
 * getters then just return those values. Stops are the exception: getStop builds a new stop from
 * the raw journey stop on each call and picks departure, pass or arrival by position. Progress and
 * previous-stop queries read the journey directly and use realtime values when they are present.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Attribute;
import de.talnolor.data.GisRoute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.parser.HciGisParser;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop sequence for journeys implemented for the HCI Talnolor server.
 */
public class HciStopSequence implements RecursiveMessageHolder, StopSequence {

	/**
	 * Raw journey whose stop list is the index space for every restriction built here; the stop,
	 * date and progress getters read it after construction.
	 */
	private HCIJourney journey;
	/**
	 * Shared lookup tables that the journey's himX, icoX, prodX and remX values index into.
	 */
	private HCICommon common;
	private List<de.talnolor.data.Message> messages;
	private GisRoute gisRoute;
	private GenericJourneyPropertyList<OperationDays> operationDays;
	private GenericJourneyPropertyList<String> names, journeyNumbers, directions;
	private GenericJourneyPropertyList<Attribute> attributes;
	private List<MessageHolder> childMessageHolders;

	public HciStopSequence(HCIServiceResult_JourneyDetails journeyDetails) {
		// Unpacks the service result; the timetable bounds fpB and fpE are used only to compute
		// operation days.
		this(journeyDetails.getJourney(), journeyDetails.getCommon(), journeyDetails.getGlobMsgL(), journeyDetails.getFpB(), journeyDetails.getFpE());
	}

	/**
	 * Creates a new stop sequence.
	 * 
	 * @param fpB
	 *            Beginn des Fahrplanabschnitts
	 * @param fpE
	 *            Ende des Fahrplanabschnitts
	 */
	HciStopSequence(@NonNull HCIJourney journey, HCICommon common, List<HCIMessage> globalMessages, String fpB, String fpE) {
		// journey must be assigned before the operation-day and attribute steps, because
		// getStopCount and the find helpers read it.
		this.journey = journey;
		this.common = common;
		messages = new ArrayList<>();
		for (HCIJourneyHimMsg m : journey.getHimL()) {
			// Each journey message reference is an index into the common message list, which
			// supplies the id, head, lead, text and priority.
			HCIHimMessage msg = common.getHimL().get(m.getHimX());
			GenericMessage.Builder builder = new GenericMessage.Builder();
			builder.setId(msg.getHid()).setHead(msg.getHead()).setLead(msg.getLead()).setText(msg.getText()).setPriority(msg.getPrio());
			// The type is set only when the message references an icon, and it comes from that
			// icon's resource name.
			if (msg.getIcoX() != null) {
				builder.setType(common.getIcoL().get(msg.getIcoX()).getRes());
			}
			messages.add(builder.build());
		}
		// Global messages and then journey-level messages are passed to HciUtils.addMessages with
		// the list built so far; the two calls differ only in their boolean flag.
		HciUtils.addMessages(messages, globalMessages, common, true, null);
		HciUtils.addMessages(messages, journey.getMsgL(), common, false, null);

		// Create GisRoute
		gisRoute = new HciGisParser().parseGisRoute(common, journey);

		// operation days
		operationDays = new GenericJourneyPropertyList<>();
		if (journey.getSDaysL().size() > 0) {
			for (int i = 0; i < journey.getSDaysL().size(); i++) {
				HCIServiceDays serviceDays = journey.getSDaysL().get(i);
				// Service-day ranges are matched by location index, whereas remarks below are
				// matched by stop idx.
				int fromStop = findStopIndexByLocX(serviceDays.getFLocX());
				int toStop = findStopIndexByLocX(serviceDays.getTLocX());
				GenericRestriction restriction;
				// An entry from the first to the last stop covers the whole journey and gets no
				// restriction; with 5 stops, 0 and 4 give null, while 1 and 4 give a restriction
				// from 1 to 4.
				if (fromStop == 0 && toStop == getStopCount() - 1)
					restriction = null;
				else
					restriction = new GenericRestriction(fromStop, toStop, null);
				operationDays.add(new GenericJourneyProperty(HciUtils.getOperationDays(serviceDays, fpB, fpE), restriction));
			}
		}

		List<HCIJourneyStop> jstops = journey.getStopL();

		names = new GenericJourneyPropertyList<>();
		journeyNumbers = new GenericJourneyPropertyList<>();
		// rProdX is the product of the section being built; it starts as the journey's product and
		// changes at a stop that departs with a different product.
		int rProdX = journey.getProdX();
		int lastSectionStartStop = 0;
		for (int i = 0; i < jstops.size(); i++) {
			// A section ends at a stop whose departure product differs from the current one, or at
			// the last stop. With 5 stops, journey product 7 and stop 2 departing with product 9,
			// this gives product 7 for stops 0 to 2 and product 9 for stops 2 to 4, so the
			// boundary stop belongs to both sections.
			if ((jstops.get(i).getDProdX() == null || jstops.get(i).getDProdX() == rProdX) && i != jstops.size() - 1) {
				continue;
			}

			GenericRestriction restriction = new GenericRestriction(lastSectionStartStop, i, null);
			names.add(new GenericJourneyProperty(common.getProdL().get(rProdX).getName(), restriction));
			journeyNumbers.add(new GenericJourneyProperty(common.getProdL().get(rProdX).getNumber(), restriction));

			// Stopping here means the last stop's departure product never starts a new section.
			if (i == jstops.size() - 1)
				break;

			rProdX = jstops.get(i).getDProdX();

			lastSectionStartStop = i;
		}
		// With no stops the loop adds nothing, so the journey's own product name and number are
		// added without a restriction.
		if (jstops.size() == 0) {
			names.add(common.getProdL().get(rProdX).getName());
			journeyNumbers.add(common.getProdL().get(rProdX).getNumber());
		}

		directions = new GenericJourneyPropertyList<>();
		directions.add(journey.getDirTxt());

		attributes = new GenericJourneyPropertyList<>();
		for (int i = 0; i < journey.getRemL().size(); i++) {
			HCIJourneyRemark jremark = journey.getRemL().get(i);
			HCIRemark remark = HciUtils.getAssertedListItem(common.getRemL(), jremark.getRemX());

			/* filter the amount of remarks */
			if (!(remark.getType() == HCIRemarkType.A || (SimpleConfig.getInstance().getBool("INFOTEXTS_FOR_TRAINS", false) &&
					remark.getType() == HCIRemarkType.I))) continue;


			int fromStop = findStopIndexByIdx(jremark.getFIdx());
			int toStop = findStopIndexByIdx(jremark.getTIdx());
			GenericRestriction restriction;
			// remarks with unknown stops or spanning the whole journey get no restriction
			if (fromStop == -1 || toStop == -1 || (fromStop == 0 && toStop == getStopCount() - 1))
			{
				restriction = null;
			} else {
				// A remark on a single stop keeps only its start, with -1 as the end; for example,
				// 2 to 2 becomes a restriction from 2 to -1.
				if (fromStop == toStop) toStop = -1;
				restriction = new GenericRestriction(fromStop, toStop, null);
			}
			attributes.add(new GenericJourneyProperty(new GenericAttribute(remark.getCode(), remark.getTxtN(), remark.getPrio()), restriction));
		}

		// Each stop is created once here and kept as a child message holder; these objects are
		// separate from those later returned by getStop.
		childMessageHolders = new ArrayList<>();
		for (int k = 0; k < getStopCount(); k++)
			childMessageHolders.add(getStop(k));
	}

	/**
	 * Returns the index of the stop with the given locX or -1 if not found
	 */
	private int findStopIndexByLocX(Integer locX) {
		// Returns the first match, so if several stops share a location the earliest one wins.
		if (locX == null) return -1;
		for (int i = 0; i < journey.getStopL().size(); i++)
			if (locX.equals(journey.getStopL().get(i).getLocX())) return i;
		return -1;
	}

	/**
	 * Returns the index of the stop with the given idx or -1 if not found
	 */
	private int findStopIndexByIdx(Integer idx) {
		// Compares each stop's server-side idx, which need not equal its list position, and
		// returns the position.
		if (idx == null) return -1;
		for (int i = 0; i < journey.getStopL().size(); i++)
			if (idx.equals(journey.getStopL().get(i).getIdx())) return i;
		return -1;
	}

	@Override
	public int getMessageCount() {
		return messages.size();
	}

	@Override
	public Message getMessage(int index) {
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
	public void setGisRoute(GisRoute gisRoute) {
		this.gisRoute = gisRoute;
	}

	@Override
	public void loadGisRoute(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
		// Nothing is loaded here, because the route was parsed in the constructor; the callback is
		// told that loading is complete at once, and a null callback is ignored.
		if (callback != null) {
			callback.onLoadingComplete();
		}
	}

	@Override
	public MyCalendar getDepartureDate() {
		return HciUtils.getTALNOLORDateFormat(journey.getDate());
	}

	@Override
	public int getStopCount() {
		return journey.getStopL().size();
	}

	@Override
	public Stop getStop(int index) {
		// Position decides the kind of stop. With a single stop, index 0 is also the last index
		// but is checked first, so it becomes a departure stop. Every kind receives the journey's
		// approximate delay.
		if (index == 0) {
			return HciStop.createDepartureStop(common, journey.getStopL().get(index), journey.getApproxDelay());
		} else if (index == getStopCount() - 1) {
			return HciStop.createArrivalStop(common, journey.getStopL().get(index), journey.getApproxDelay());
		} else {
			return HciStop.createPassStop(common, journey.getStopL().get(index), journey.getApproxDelay());
		}
	}

	@Override
	public JourneyPropertyList<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public JourneyPropertyList<OperationDays> getOperationDays() {
		return operationDays;
	}

	@Override
	public JourneyPropertyList<String> getNames() {
		return names;
	}

	@Override
	public JourneyPropertyList<String> getJourneyNumbers() {
		return journeyNumbers;
	}

	@Override
	public JourneyPropertyList<String> getDirections() {
		return directions;
	}

	@Override
	public int getPreviousStopIndex() {
		HCIJourneyStop lp;
		if (hasRealtimePassStop())
			lp = journey.getLPassStRT();
		else
			lp = journey.getLPassSt();
		// Returns the idx value given by the server for that stop, not a position looked up
		// through findStopIndexByIdx; -1 means no passed stop is known.
		if (lp == null || lp.getIdx() == null)
			return -1;
		else
			return lp.getIdx();
	}

	@Override
	public int getProgress() {
		// Uses the same realtime test as getPreviousStopIndex, so progress and previous stop
		// always come from the same source.
		return hasRealtimePassStop() ? journey.getProcRT() : journey.getProc();
	}

	private boolean hasRealtimePassStop() {
		// Both the realtime stop and a realtime progress of zero or more are required; a negative
		// realtime progress makes both getters fall back to planned values.
		return journey.getLPassStRT() != null && journey.getProcRT() >= 0;
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public List<? extends MessageHolder> getChildMessageHolders() {
		return childMessageHolders;
	}

}
