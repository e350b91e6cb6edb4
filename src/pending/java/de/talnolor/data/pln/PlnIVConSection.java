/*
 * Presents one individual-traffic element of a plan connection (walk, bike, car, transfer or
 * deviation) through the IVConSection interface. Its data is read from the TalnolorPlan's binary
 * buffer by section and element index. The constructor gathers the element's HIM messages. Only
 * for the first or last element of a WALK, BIKE or CAR kind does it also build navigation steps
 * and a single-segment GIS route, both from the block that the element's field 14 points to. That
 * block holds a 16-bit point count, the points as 8-byte pairs and then the navigation list, so
 * the navigation offset depends on the point count. Change ratings come from the plan's realtime
 * area, found through connOffset.
 */
package de.talnolor.data.pln;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.DataUtils;
import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericNavigationElement;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.DataLoaderTaskFactory;
import de.talnolor.utils.StyleUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A plan individual traffic section
 * 
 */
public class PlnIVConSection implements IVConSection {

	/** plan the section belongs to */
	private final TalnolorPlan plan;
	
	/** index of the connection the section belongs to */
	private final int sectionIndex;
	
	/** index of the section within the connection */
	private final int elementIndex;
	
	/** plan um.connList.con_offset */
	private final int connOffset;
	
	/** plan section real time messages */
	private List<Message> messages;
	
	/** gis route (only for WALK and BIKE sections, without halts) */
	private GisRoute route;
	
	/** navigation elements (only for WALK and BIKE sections, without halts) */
	private Vector<NavigationElement> navigation;
	
	/**
	 * Creates a {@link PlnIVConSection}
	 * 
	 * @param plan plan the section belongs to
	 * @param sectionIndex index of the connection the section belongs to
	 * @param elementIndex index of the section within the connection
	 * @param connOffset um.connList.con_offset
	 */
	public PlnIVConSection(TalnolorPlan plan, int sectionIndex, int elementIndex, int connOffset) {
		this.plan = plan;
		this.sectionIndex = sectionIndex;
		this.elementIndex = elementIndex;
		this.connOffset = connOffset;
		
		// Messages are read once here; getMessageCount and getMessage only read this list.
		this.messages = PlnUtils.getHimMessages(this.plan, this.sectionIndex, this.elementIndex);
		
		// hasGisData calls getType, which reads plan fields, so the plan and both indices must be
		// set before this check. buildGisRoute styles its segment through getIcon, which passes
		// this section to StyleUtils while route is still null.
		if (hasGisData()) {
			buildNavigation();
			buildGisRoute();
		}
	}
	
	
	/**
	 * Builds the gis route from the coordinate list stored in the plan
	 */
	private void buildGisRoute() {	
		
		/* empty data ? */
		if(getPointCount() == 0){
			// A point count of 0 leaves route null, so hasGisRoute reports false.
			return;
		}
        
		/* coordinate list storage */
		Vector<GeoPoint> points = new Vector<>();
		
        // loc is the element's field 14 base; the plan-wide value read at offset 62 is added to it
        // to reach the coordinate block.
        int loc = plan.getElementInt(sectionIndex, elementIndex, 14);

        for(int i=0; i < getPointCount(); i++) {
            // Each point takes 8 bytes after the 2-byte count, y first and then x; point 1 has its
            // y at loc + base + 10 and its x at loc + base + 14.
            int offset = loc + plan.convert32(62)+2+i*8;
            int ry = plan.convert32(offset);
            int rx = plan.convert32(offset+4);

            /* store calculated x/y as a coord */
            points.add(new GeoPoint(rx, ry));
        }
        
        // getOverviewStyle yields the same FallbackStyle as getIcon, so the route line uses the
        // section's icon style.
        StyledLine style = getOverviewStyle();
        
        /* create gis route */
        route = new GisRoute.Builder()
        	.addRouteSegment(new GisRouteSegment(points, style))
        	.create();		
	}
	
	/**
	 * Returns the 16-bit count at the start of the coordinate block, treating a zero value at
	 * offset 62 as no data.
	 */
	private int getPointCount() {
		
		if(plan.convert32(62) == 0){
			return 0;
		}
		
		int loc = plan.getElementInt(sectionIndex, elementIndex, 14);
		
		return plan.convert16(loc+plan.convert32(62)+0);
	}
	
    private void buildNavigation() {
    	// navigation is set to a non-null list even when nothing is added, so hasNavigation is
    	// true for every section that has GIS data.
    	navigation = new Vector<>();
    	
        // With flag bit 0x1 set, one NavigationStep is added per stored entry, and each step reads
        // its data on each call. Otherwise element text 12, if non-empty, becomes a single generic
        // step.
        if (hasNavigationList()) {
        	for (int i = 0; i < getNavigationCount(); i++) {
        		navigation.add(new NavigationStep(i));
        	}
        }
        else {
        	String text = plan.getElementText(sectionIndex, elementIndex, 12);
        	if(text != null && text.length() > 0 ) {
        		navigation.add(new GenericNavigationElement(text));
        	}
        } 
    }
    
	/**
	 * interface methods
	 */

	@Override
	@Nullable
	public String getName() {
		return null;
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
		// Element time 4 is used as departure and 0 as arrival. Their difference is converted by
		// minutesToTalnolorTime.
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
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		String icon = "";
		if (namedValues != null && namedValues.containsKey("Icon")) {
			icon = namedValues.get("Icon");
		}
		// The subtitle is always empty and the label is getName, which returns null in this class.
		// The line style comes from StyleUtils, based on this section.
		return new FallbackStyle(icon, getIconSubtitle(), getLabel(), StyleUtils.getIvLineStyle(this));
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

	private String getLabel() {
		return getName();
	}
	
	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		// Without realtime data, or with no realtime offset for the connection, no rating can be
		// read.
		if(!plan.hasRealtime() || connOffset == 0){
			return TalnolorDataTypes.ChangeRating.NO_INFO;
		}
		
		// The element's realtime record follows the connection header at connOffset + connection
		// size + elementIndex * element size. Its word at +8 holds the rating in its low three
		// bits.
		int offs = connOffset+plan.getRTConSize()+elementIndex*plan.getRTElemSize()+8;

        int v = plan.convert32(offs) & 0x7;

        // Example: a word of 0x2D masks to 5 and gives GUARANTEED; 0, 3 and any other value give
        // NO_INFO.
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
	public void loadGisRoute(DataLoaderTaskFactory factory, de.talnolor.data.callbacks.LoadDataCallback callback) {
		// No loading is done for these sections; the callback is given an UNKNOWN error at once.
		callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, ""));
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
	public void setNavigation(Vector<NavigationElement> navigation) {
		this.navigation = navigation;
	}
	
	@Override
	public void loadNavigation(DataLoaderTaskFactory factory, de.talnolor.data.callbacks.LoadDataCallback callback) {

	}

	@Override
	public TalnolorDataTypes.IVGisType getType() {
		// Element field 8 picks the kind: 3 is a transfer, 1 a routed GIS leg, 4 a deviation, and
		// anything else is unknown.
		int type = plan.getElementInt(sectionIndex, elementIndex, 8);
		if (type == 3) {
			return TalnolorDataTypes.IVGisType.TRANSFER;
		} else if (type == 1) {
			Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
			// For a routed leg the GisRoutingType named value refines the kind, with FOOT mapped
			// to WALK. A missing table, a missing key or any other profile also falls back to
			// WALK.
			if (namedValues != null && namedValues.containsKey("GisRoutingType")) {
				String profile = namedValues.get("GisRoutingType");
				switch (profile) {
					case "CAR":
						return TalnolorDataTypes.IVGisType.CAR;
					case "BIKE":
						return TalnolorDataTypes.IVGisType.BIKE;
					case "FOOT":
						return TalnolorDataTypes.IVGisType.WALK;
					default:
						break;
				}
			}
			return TalnolorDataTypes.IVGisType.WALK;
		} else if (type == 4) {
			return TalnolorDataTypes.IVGisType.DEVIATION;
		} else {
			return TalnolorDataTypes.IVGisType.UNKNOWN;
        }
    }
	
	@Override
	public boolean isPreferredRoute() {
		return false;
	}

	@Override
	public boolean isIndoor() {
		return false;
	}

	@Override
	@Nullable
	public String getGisContextKey() {
		return null;
	}

	@Override
	public String getGisRoutingProfile() {
		return null;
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
	public TrafficInformation getTrafficInformation() {
		return null;
	}
	
	@Override
	public boolean isSubscribable() {
		return false;
	}

	private String getIconSubtitle() {
		return "";
	}
	
	@Override
	public boolean isHidden() {
		Hashtable<String, String> namedValues = plan.getElementNamedValues(sectionIndex, elementIndex);
		if (namedValues != null) {
			String hide = namedValues.get("Hide");
			// Only the exact value "1" hides the section; any other value or a missing key shows
			// it.
			return hide != null && hide.equals("1");
		}
		return false;
	}
	
	@Override
	public boolean hasGisData() {
		// segCount is read from the connection's 12-byte entry and compared with elementIndex, so
		// only the first and last elements of a connection can carry GIS data.
		int segCount = plan.convert16(sectionIndex*12+74+6);

		// Example: in a connection of 3 elements only elements 0 and 2 qualify, and then only when
		// getType is WALK, BIKE or CAR.
		return (elementIndex == 0 || elementIndex == segCount-1) && getType() != TalnolorDataTypes.IVGisType.TRANSFER && getType() != TalnolorDataTypes.IVGisType.DEVIATION
				&& getType() != TalnolorDataTypes.IVGisType.UNKNOWN;
	}
	
	private boolean hasNavigationList() {
		int glob_flags = plan.convert32(66); // uci.flags

        // Bit 0x1 of the global flags chooses stored navigation lists over the single element
        // text.
        if((glob_flags & 0x1) == 0x1) {
			return true;
		} else {
			return false;
		}
	}
	
	private int getNavigationOffset() {
		
		int loc = plan.getElementInt(sectionIndex, elementIndex, 14);
	    // The navigation list starts right after the coordinate block: 2 bytes of count plus 8
	    // bytes per point, so 5 points put it at loc + base + 42.
	    loc += plan.convert32(62)+2+(getPointCount()*8);
	    
	    return loc;
	}
	
	private int getNavigationCount() {
		if(!hasNavigationList()) return 0;
		
		/* sec.gis.rdList empty ? */
		if(plan.convert32(62) <= 0 || plan.getElementInt(sectionIndex, elementIndex, 14) <= 0){
			// A non-positive base or element offset means there is no block to read a count from.
			return 0;
		}
		
		int loc = getNavigationOffset();
		int len = plan.convert16(loc+0);
		
		/* sec.gis.rdList.len == 0 ? */
		if(len == 0){
			return 0;
		}
		
		return len;
	}
	
	/**
	 * Reads one 12-byte entry of the navigation list, located from its index on each call. The
	 * entry holds the icon text at +0, start at +2, end at +4, name text at +6 and manoeuvre text
	 * at +8; the text fields are indices resolved by plan.getText.
	 */
	class NavigationStep implements NavigationElement {
		
		private final int index;
		
		NavigationStep(int index) {
			this.index = index;
		}
		
		@Override
		public String getIconId() {
	        return plan.getText(plan.convert16(getNavigationOffset()+2+index*12+0));
		}

		@Override
		public String getName() {
			String name = plan.getText(plan.convert16(getNavigationOffset()+2+index*12+6));
			// The text "---" marks an absent value, which is returned as null; getManoeuvre does
			// the same.
			return "---".equals(name) ? null : name;
		}

		@Override
		public String getManoeuvre() {
			String manoeuvre = plan.getText(plan.convert16(getNavigationOffset()+2+index*12+8));
			return "---".equals(manoeuvre) ? null : manoeuvre;
		}

		@Override
		public int getDistance() {
			return 0;
		}

		@Override
		public TalnolorDataTypes.GisOrientation getOrientation() {
			return null;
		}

		@Override
		public int getIdxStart() {
			return plan.convert16(getNavigationOffset()+2+index*12+2);
		}

		@Override
		public int getIdxEnd() {
			return plan.convert16(getNavigationOffset()+2+index*12+4);
		}

		@Override
		public JourneyPropertyList<Attribute> getAttributes() {
			return new GenericJourneyPropertyList<>();
		}
		
		@Override
		public int getMessageCount() {
			return 0;
		}
		
		@Override
		public Message getMessage(int index) {
			return null;
		}
		
	}
	
}
