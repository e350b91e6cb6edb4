/*
 * Presents one public-transport element of a plan connection through the JourneyConSection
 * interface. Names, named values, times and realtime state are read from the TalnolorPlan's binary
 * buffer by section and element index whenever a getter is called. The constructor only gathers
 * messages. The stop sequence, GIS route and reservation are held in fields that loader tasks from
 * a DataLoaderTaskFactory, or callers, fill in later. Stops are addressed by index: 0 is the
 * departure, the last is the arrival and the rest are pass stops. The departure date comes from
 * setDay when it is given, otherwise from the first active traffic day of the connection.
 */
package de.talnolor.data.pln;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.DataUtils;
import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Reservation;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyHandle;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A plan public traffic section
 * 
 */
public class PlnJourneyConSection implements JourneyConSection {

	/** plan the section belongs to */
	private TalnolorPlan plan;
	
	/** index of the connection the section belongs to */
	private int sectionIndex;
	
	/** index of the section within the connection */
	private int elementIndex;
	
	/** plan um.connList.con_offset */
	private int connOffset;
	
	/** real time messages */
	private List<Message> messages;
	
	/** gis route */
	private GisRoute route;
	
	/** stops of the JourneyConSection */
	private StopSequence stopSequence;
	
	/** reservation info */
	private Reservation reservation;
	
	/** indicator if the stop sequence was loaded or not */
	private boolean stopSequenceLoaded = false;
	
	/**
	 * -1 means no day was set through setDay, so getDepartureDate searches the connection's active
	 * traffic days instead.
	 */
	private int day = -1;
	
	/**
	 * Creates a {@link PlnJourneyConSection}
	 * 
	 * @param plan plan the section belongs to
	 * @param sectionIndex index of the connection the section belongs to
	 * @param elementIndex index of the section within the connection
	 * @param connOffset um.connList.con_offset
	 */
	public PlnJourneyConSection(TalnolorPlan plan, int sectionIndex, int elementIndex, int connOffset) {
		this.plan = plan;
		this.sectionIndex = sectionIndex;
		this.elementIndex = elementIndex;
		this.connOffset   = connOffset;
        
        // Messages are read once here; getMessageCount and getMessage only read this list.
        this.messages = PlnUtils.getHimMessages(this.plan, this.sectionIndex, this.elementIndex);
	}

	
	/**
	 * interface methods
	 */
	
	@Override
	public boolean isSubscribable() {
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if (namedValues != null) {
			String abo = namedValues.get("ABO");
			// Only an ABO value of "no", in any letter case, turns subscription off; a missing
			// table or key allows it.
			if (abo != null && abo.equalsIgnoreCase("no")) return false;
		}
		return true;
	}
	
	@Override
	@Nullable
	public String getName() {
		// Text 10 is trimmed and each double space is shrunk one character at a time. "IC  1   23"
		// loses the space at index 2 and then two at index 4, giving "IC 1 23".
		StringBuilder s = new StringBuilder(getTextAt(10).trim());
		int index;
		while ((index = s.toString().indexOf("  ")) != -1) s.deleteCharAt(index);
        return s.toString().trim();
	}
	
	@Override
	public String getShortName() {
		return getName();
	}

	@Override
	public Stop getDepartureStop() {
		return PlnStop.createDepartureStop(plan, sectionIndex, elementIndex, connOffset);
	}

	@Override
	public Stop getArrivalStop() {
		return PlnStop.createArrivalStop(plan, sectionIndex, elementIndex, connOffset);
	}

	@Override
	public int getDuration() {
		int dep = plan.getElementInt(sectionIndex, elementIndex, 4);
		int arr = plan.getElementInt(sectionIndex, elementIndex, 0);
		return DataUtils.minutesToTalnolorTime(DataUtils.getTimeDiff(dep, arr));
	}

	@Override
	public int getChangeDuration() {
		return 0;
	}

	@Override
	public int getDistance() {
		return -1;
	}

	@Override
	@NonNull
	public StyledProductIcon getIcon() {
		String icon = "";
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if (namedValues != null && namedValues.containsKey("Icon")) {
			icon = namedValues.get("Icon");
		}
		// The subtitle is the line number or, when that is empty, the category; the name is passed
		// as the fallback text.
		return new FallbackStyle(icon, getLineOrCategory(), getNameForFallback());
	}
	
	@Override
	@NonNull
	public StyledLine getOverviewStyle() {
		return (FallbackStyle) getIcon();
	}
	
	@Override
	@NonNull
	public StyledLine getDetailStyle() {
		return getOverviewStyle();
	}
	
	@Override
	public String getCategory() {
		return getNamedValue("Category");
	}
	
	@Override
	public String getJourneyNumber() {
		return getNamedValue("Number");
	}

	@Override
	public String getLineId() {
		return null;
	}
	
	@Override
	public String getLineNumberFromContext() {
		return getLineNumber();
	}

	@Override
	public String getLineNumber() {
		return getNamedValue("Line");
	}

	@NonNull
	private String getNamedValue(String key) {
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if (namedValues != null) {
			String category = namedValues.get(key);
			if (category != null && !category.trim().equals("")) {
				return category.trim();
			}
		}

		return "";
	}

	@Override
	public String getOperator() {
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if( namedValues != null ) {
			// Unlike getNamedValue, this returns the raw value, so it is null when the key is
			// absent.
			return (String)namedValues.get("Operator");
		}
		return null;
	}


	@Override
	public String getOrigin() {
		return null;
	}

	@Override
	public int getProductClass() {
        // Stays 0 when the plan has no named values, when Class is missing or when it is not an
        // integer, since any exception from the lookup or parse is swallowed.
        int flags = 0;
        if (plan.usesNamedValues()) {
            int namedValueOffset = plan.getElementInt(sectionIndex, elementIndex, 16);
            try {
                String flag = plan.findNamedValue(namedValueOffset, "Class");
                flags = Integer.parseInt(flag);
            }
            catch (Exception e) {
                // flags remain 0
            }
        }
        return flags;
	}

	@Override
	public String getAdminCode() {
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if (namedValues != null)
			return (String)namedValues.get("AdminCode");
		return null;
	}

	@Override
	public JourneyFrequency getFrequency() {
		return null;
	}

	@Override
	public ProductStatistics getStatistics() {
		return null;
	}
	
	@Override
	public JourneyHandle getHandle() {
		// The handle carries no id, only the departure stop and date, and the date is null when
		// getDepartureDate finds no active day.
		return new GenericJourneyHandle(null, getDepartureStop(), getDepartureDate());
	}
	
	@Override
	public TalnolorDataTypes.ProblemState getProblemState() {
		if(!plan.hasRealtime() || connOffset == 0){
			return TalnolorDataTypes.ProblemState.INTIME;
		}
		
		// This is the same realtime record that getChangeRating reads. Here bit 0x20 or 0x10 of
		// its word at +8 marks a cancellation; for example, 0x15 has 0x10 set and gives CANCEL.
		int offs = connOffset+plan.getRTConSize()+elementIndex*plan.getRTElemSize()+8;

        int v = plan.convert32(offs);
		
		if ((v&0x20) == 0x20 || (v&0x10) == 0x10) {
			return TalnolorDataTypes.ProblemState.CANCEL;
		}
		
		return TalnolorDataTypes.ProblemState.INTIME;
	}
	
	/** 
	 * helper routines
	 */
	
	/** gets the line style variant */
	private String getNameForFallback() {
		return getName();
	}
	
	/** gets the line number, or the category if there is none */
	private String getLineOrCategory() {
		String line = getLineNumber();
		if (line.length() == 0) {
			line = getCategory();
			
		}
		return line;
	}
	
    /**
     * Get the destination
     * @return a string representing the destination
     */
    @Override
    public String getDestination() {
    	String ret = null;
    	// With named values the Direction entry is used, otherwise the element text at 16. Either
    	// one is stripped of one leading prefix, and "---" becomes null.
    	if (plan.usesNamedValues()) {
    		int namedValueOffset = plan.getElementInt(sectionIndex, elementIndex, 16);
    		String direction = plan.findNamedValue(namedValueOffset, "Direction");
    		if (direction != null) ret = stripDirectionPrefix(direction);
    	}
    	else {
    		String direction = getTextAt(16);
	    	if (direction != null) ret = stripDirectionPrefix(direction.trim());
    	}
    	return "---".equals(ret) ? null : ret; 
    }
    
    /**
     * Trims the text and then removes only the first matching prefix: "  nach Bonn" gives "Bonn",
     * and a string with neither prefix comes back trimmed.
     */
    private static String stripDirectionPrefix(String direction) {
    	String[] prefixes = { "Dir. ", "nach " };
    	direction = direction.trim();
    	for (String prefix : prefixes) {
    		if (direction.startsWith(prefix)) return direction.substring(prefix.length());
    	}
    	return direction;
    }
    
	@Override
	public MyCalendar getDepartureDate() {
		// A day from setDay wins; otherwise the first active vTag of this connection within the
		// plan's start..end range is used.
		int vTag = day;
		if(vTag == -1) {

	        // the day from the connection corresponds to vTagList within the element
	        int vTagListOffset = plan.getVTagStart();
	        // The range is inclusive: start 100 and end 102 give 3 candidates, and if only index 1
	        // is active the day is 101.
	        int vTagListCount = plan.getVTagEnd() - vTagListOffset + 1;

	        int vTagIdx = 0;
	        while (vTagIdx < vTagListCount) {
	        	
	            if (plan.activeVTag(sectionIndex, vTagIdx)) {
	                break;
	            }

	            vTagIdx++;
	        }
	        if(vTagIdx >= vTagListCount){
	        	// No active day in the range yields null rather than a date.
	        	return null;
	        }

	        vTag = vTagListOffset+vTagIdx;
		}
		
        // get the actual date
        return MyCalendar.convIntDateToMyCalendar(vTag);
	}
	
	@Override
	public int getStopCount() {
		
		/* containsIntermediateStops ? */
		if(plan.getStopDataSize() <= 0){
			// Without stop data only the departure and arrival exist, so the count is 2.
			return 2;
		}
		
		// Otherwise the pass-stop count sits at +14 of the element's realtime record; 3 pass stops
		// give 5, with the arrival at index 4.
		int count = plan.convert16(connOffset+plan.getRTConSize()+elementIndex*plan.getRTElemSize()+14);

        return count+2;
	}
	
	@Override
	public Stop getStop(int index){
		// Indices 1 to count-2 map to pass stops 0 to count-3 by subtracting 1; getStopCount is
		// computed again for the arrival check.
		if(index == 0){
			return PlnStop.createDepartureStop(plan, sectionIndex, elementIndex, connOffset);
		}
		else if (index == getStopCount()-1){
			return PlnStop.createArrivalStop(plan, sectionIndex, elementIndex, connOffset);
		}
		return PlnStop.createPassStop(plan, sectionIndex, elementIndex, index-1, connOffset);	
	}
	
	@Override
	public StopSequence getAllStops() {
		// null until setStopSequence stores a sequence.
		return stopSequence;
	}
	
	@Override
	public JourneyPropertyList<OperationDays> getOperationDays() {
		return new GenericJourneyPropertyList<>();
	}
	
	@Override
	public JourneyPropertyList<Attribute> getAttributes() {
		return new PlnAttributeList(plan, sectionIndex, elementIndex);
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
	public JourneyPropertyList<String> getNames() {
		GenericJourneyPropertyList<String> names = new GenericJourneyPropertyList<>();
		names.add(getName());
		return names;
	}
	
	@Override
	public JourneyPropertyList<String> getJourneyNumbers() {
		GenericJourneyPropertyList<String> numbers = new GenericJourneyPropertyList<>();
		numbers.add(getJourneyNumber());
		return numbers;
	}
	
	@Override
	public JourneyPropertyList<String> getDirections() {
		GenericJourneyPropertyList<String> directions = new GenericJourneyPropertyList<>();
		String destination = getDestination();
		// A missing destination leaves the list empty rather than holding null.
		if (destination != null)
			directions.add(destination);
		return directions;
	}
	
	@Override
	public Journey getParallelTrain(int index) {
		return null;
	}

	@Override
	public int getParallelTrainCount() {
		return 0;
	}

	@Override
	public int getProgress() {
		return -1;
	}

	@Override
	public int getPreviousStopIndex() {
		return -1;
	}
	
	@Override
	public GeoPoint getPosition() {
		return null;
	}
	
	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {		
		if(!plan.hasRealtime() || connOffset == 0){
			return TalnolorDataTypes.ChangeRating.NO_INFO;
		}
		
		int offs = connOffset+plan.getRTConSize()+elementIndex*plan.getRTElemSize()+8;

        int v = plan.convert32(offs) & 0x7;

        switch (v) {
			case 5:
				return TalnolorDataTypes.ChangeRating.GUARANTEED;
			case 4:
				return TalnolorDataTypes.ChangeRating.REACHABLE;
			case 2:
				return TalnolorDataTypes.ChangeRating.UNLIKELY;
			case 1:
				return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
			case 0:
			case 3:
			default:
				return TalnolorDataTypes.ChangeRating.NO_INFO;
		}
	}
	
	@Override
	public boolean containsIntermediateStops() {
		return plan.getStopDataSize() > 0;
	}
	
	@Override
	public boolean hasGisRoute() {
		return route != null;
	}
	
	@Override
	public void setGisRoute(GisRoute route) {
		this.route = route;
	}

	@Override
	public GisRoute getGisRoute() {
		return route;
	}

	@Override
	public void loadGisRoute(DataLoaderTaskFactory factory, LoadDataCallback callback) {
		// A new PlnConnection for this section index is built for the GIS loader task, which also
		// gets this section and the callback.
		factory.getGisLoaderTask(this.plan, new PlnConnection(plan, sectionIndex), elementIndex, this, callback).execute();
	}
	
	@Override
	public boolean hasStopSequenceLoaded() {
		return this.stopSequenceLoaded;
	}
	
	@Override
	public void loadStopSequence(DataLoaderTaskFactory factory, LoadDataCallback callback) {
		// The callback is wrapped so stopSequenceLoaded is updated before the caller hears the
		// result.
		factory.getStopSequenceLoaderTask(true, this, new StopSequenceCallback(callback)).execute();
	}
	
	public void setStopSequence(StopSequence seq) {
		this.stopSequence = seq;
	}

	@Override
	public int getPositiveAltitude() {
		return -1;
	}

	@Override
	public int getNegativeAltitude() {
		return -1;
	}

	@Override
	public int getMinAltitude() {
		return -1;
	}

	@Override
	public int getMaxAltitude() {
		return -1;
	}

	@Override
	public boolean isAllStopsAvailable() {
		return true;
	}

	@Override
	public boolean isPreferredRoute() {
		return false;
	}

	/**
	 * other methods
	 */
	
    private String getTextAt(int offset) {
    	int htab_off = plan.convert32(sectionIndex*12+74+2); // um.conList.htab_offset
        // Each element has a 20-byte record after the header, so element 2 with offset 10 is read
        // at htab_off + 74 + 50; the 16-bit value there is a text index.
        int loc = plan.convert16(htab_off+74+elementIndex*20+offset); // um.con[nr].text
        return (String)plan.getText(loc);
    }
	
	/**
	 * stop sequence loading callback handler class
	 */
	class StopSequenceCallback implements LoadDataCallback {

		LoadDataCallback callback;
		
		public StopSequenceCallback(LoadDataCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onLoadingError(RequestError error) {
			// A failed load clears the flag even if an earlier load had succeeded.
			PlnJourneyConSection.this.stopSequenceLoaded = false;
			callback.onLoadingError(error);
		}

		@Override
		public void onLoadingComplete() {
			PlnJourneyConSection.this.stopSequenceLoaded = true;
			callback.onLoadingComplete();
		}
	}

	@Override
	public boolean isOffline() {
		return true;
	}

	@Override
	public void setReservation(Reservation r) {
		reservation = r;
	}

	@Override
	public Reservation getReservation() {
		return reservation;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public List<String> getImageUrls() {
		return new ArrayList<>();
	}
	
	public void setDay(int day) {
		// Overrides the traffic-day search in getDepartureDate; passing -1 turns the search back
		// on.
		this.day = day;
	}
}
