package de.talnolor.data.request.stationtable;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.utils.ByteArrayTools;

import java.util.Map;
import java.util.Vector;

/**
 * Parameter Container for a request to the station table service.
 * 
 */
public class TalnolorStationTableRequestParams extends TalnolorRequestParams {

	/**
	 * Identifies this param type in serialized data.
	 */
	public static final int TYPE_ID = 1;

	/**
	 * Direction filter locations. Loading from a map leaves this null when there are no entries,
	 * never an empty array.
	 */
	private Location[] stationFilter;

	private String textFilter;

	/**
	 * This flag is neither serialized nor read by initFromMap, so copies and reloaded params have
	 * it false.
	 */
	private boolean filterMasts;

	private String stationTableUrl;

	/**
	 * A value of 0 means unset. The target is only stored and serialized together with a nonzero
	 * start.
	 */
	private int trainStartStation;
	private int trainTargetStation;

	public TalnolorStationTableRequestParams() {
		// new param
	}

	public TalnolorStationTableRequestParams(Location stationTableLocation, MyCalendar time, boolean isDepTime) {
		super(stationTableLocation, time, isDepTime);
	}

	/**
	 * create a copy of another param
	 */
	public TalnolorStationTableRequestParams(TalnolorStationTableRequestParams params) {
		// The copy is made by serializing and parsing again, so only what serialize writes carries
		// over.
		this(ByteArrayTools.stringToMap(params.serialize()));
	}

	public TalnolorStationTableRequestParams(Map<String, String> values) {
		initFromMap(values);
	}

	/* (non-Javadoc)
	 * @see de.talnolor.data.request.TalnolorRequestParams#initFromMap(java.util.Map)
	 */
	@Override
	public void initFromMap(Map<String, String> values) {
		// initalize base params
		super.initFromMap(values);

		// init stationtable request specific settings
		Vector<Location> filter = new Vector<Location>();
		// Entries are read in index order possibleDestinations0, 1, … until the first missing
		// index. Each location string is paired with its "…Name" key.
		while (values.containsKey("possibleDestinations" + filter.size())) {
			filter.addElement(Location.deserialize(values.get("possibleDestinations" + filter.size())));
		}
		// With no entries, an existing stationFilter is left unchanged.
		if (filter.size() > 0) {
			stationFilter = new Location[filter.size()];
			filter.copyInto(stationFilter);
		}

		// Like the other optional keys, a missing key keeps the current field value instead of
		// clearing it.
		if (values.get("textFilter") != null) {
			textFilter = values.get("textFilter");
		}

		// When the start key is present, the target key must be present too.
		// Integer.parseInt(null) throws NumberFormatException.
		if (values.get("iStartStationTrain") != null) {
			trainStartStation = Integer.parseInt(values.get("iStartStationTrain"));
			trainTargetStation = Integer.parseInt(values.get("iTargetStationTrain"));
		}

		if (values.get("stboardurl") != null) {
			stationTableUrl = values.get("stboardurl");
		}

	}

	/* (non-Javadoc)
	 * @see de.talnolor.data.request.TalnolorRequestParams#serialize(int)
	 */
	@Override
	public String serialize(int parts) {
		// Output is newline-separated key=value lines that begin with "type=1". The keys must
		// match the ones initFromMap reads.
		StringBuilder sb = new StringBuilder(2048);

		sb.append("type=");
		sb.append(TYPE_ID);
		sb.append("\n");

		// serialize base params
		sb.append(super.serialize(parts));

		// serialize request specific settings
		// StationFilter
		if (stationFilter != null) {
			// The index i becomes part of the key, so the order of the array is preserved on
			// reload.
			for (int i = 0; i < stationFilter.length; i++) {
				sb.append("possibleDestinations").append(i).append("Name=").append(stationFilter[i].getName()).append("\n");
				sb.append("possibleDestinations").append(i).append("=").append(stationFilter[i].serialize()).append("\n");
			}
		}
		if (textFilter != null) {
			sb.append("textFilter=").append(textFilter).append("\n");
		}

		// The target is only written together with a nonzero start, which matches how initFromMap
		// reads them.
		if (trainStartStation != 0) {
			sb.append("iStartStationTrain=").append(trainStartStation).append("\n");
			sb.append("iTargetStationTrain=").append(trainTargetStation).append("\n");
		}

		if (stationTableUrl != null) {
			sb.append("stboardurl=").append(stationTableUrl).append("\n");
		}

		return sb.toString();
	}

	/**
	 * Returns the default products for a stationtable request. (aka used
	 * for creating a production filter when creating a new request)
	 * 
	 * @return default products
	 */
	@Override
	public int getDefaultRequestProducts() {
		return SimpleConfig.getInstance().getDefaultStationTableRequestProducts();
	}

	/**
	 * @return the stationFilter
	 */
	public Location[] getStationFilter() {
		return stationFilter;
	}

	/**
	 * @param stationFilter
	 *            the stationFilter to set
	 */
	public void setStationFilter(Location[] stationFilter) {
		this.stationFilter = stationFilter;
	}

	/**
	 * @return the textFilter
	 */
	public String getTextFilter() {
		return textFilter;
	}

	/**
	 * @param textFilter
	 *            the textFilter to set
	 */
	public void setTextFilter(String textFilter) {
		this.textFilter = textFilter;
	}

	public boolean isFilterMastsForStationTable() {
		return filterMasts;
	}

	public void setFilterMastsForStationTable(boolean filterMasts) {
		this.filterMasts = filterMasts;
	}

	/**
	 * @return the startStationInRefTrain
	 */
	public int getTrainStartStation() {
		return trainStartStation;
	}

	/**
	 * @param startStationInRefTrain
	 *            the startStationInRefTrain to set
	 */
	public void setTrainStartStation(int startStationInRefTrain) {
		this.trainStartStation = startStationInRefTrain;
	}

	/**
	 * @return the targetStationInRefTrain
	 */
	public int getTrainTargetStation() {
		return trainTargetStation;
	}

	/**
	 * @param targetStationInRefTrain
	 *            the targetStationInRefTrain to set
	 */
	public void setTrainTargetStation(int targetStationInRefTrain) {
		this.trainTargetStation = targetStationInRefTrain;
	}

	/**
	 * @return the stationTableUrl
	 */
	public String getStationTableUrl() {
		return stationTableUrl;
	}

	/**
	 * @param stationTableUrl
	 *            the stationTableUrl to set
	 */
	public void setStationTableUrl(String stationTableUrl) {
		this.stationTableUrl = stationTableUrl;
	}

	/**
	 * Station table requests can only be downloaded as relation for a fixed
	 * time (depart time).
	 */
	@Override
	public boolean isP2wAllowed() {
		// Arrival boards are never allowed, whatever the base class decides.
		return isDepart() && super.isP2wAllowed();
	}

	/* (non-Javadoc)
	 * @see de.talnolor.data.request.TalnolorRequestParams#getLocations()
	 */
	@Override
	public Map<String, Location> getLocations() {
		Map<String, Location> result = super.getLocations();

		// Collect all possible locations of request
		if (stationFilter != null) {
			// Keys use "possibleDestinations." plus the index, with a dot. setLocations reads the
			// same keys.
			for (int i = 0; i < stationFilter.length; i++) {
				if (stationFilter[i] != null) {
					result.put("possibleDestinations." + i, stationFilter[i]);
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see de.talnolor.data.request.TalnolorRequestParams#setLocations(java.util.Map)
	 */
	@Override
	public void setLocations(Map<String, Location> locations) {
		super.setLocations(locations);

		// Fill request from location pot (by location id string)
		if (stationFilter != null) {
			// Only replaces entries in an existing array. It never creates stationFilter or makes
			// it longer.
			for (int i = 0; i < stationFilter.length; i++) {
				if (locations.containsKey("possibleDestinations." + i)) {
					stationFilter[i] = locations.get("possibleDestinations." + i);
				}
			}
		}
	}

}
