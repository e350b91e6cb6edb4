package com.siemens.sdk.flow.utils;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class Utils implements GoogleApiClient.a, GoogleApiClient.b {

	private static Utils u;
	SharedPreferences prefs;
	Map<String, Integer> sm;
	GoogleApiClient mGoogleApiClient = null;
	List<NewBeacon> nbl = new ArrayList<>();
	Set<String> myFilters = null;
	Map<String, Long> menuMap = new HashMap<>();
	Map<String, Long> contentMap = new HashMap<>();
	Map<String, Long> timetableMap = new HashMap<>();

	Location journeyDepartureLocation, destinationLocation, departureLocation;
	Context ctx;

	public boolean isInMyFilterCategory(String filterValue) {
		// fails outside the try below when no filter set is available
		getMyFilters().toString();
		try {
			// The rule is a colon-separated string whose first field selects the check. A missing
			// field, a bad number or any other exception inside this try makes the result false.
			if (filterValue.split(":").length > 1) {
				String switchType = filterValue.split(":")[0];
				String value = filterValue.split(":")[1];

				switch (switchType) {
				case "1":
					// Each ';' category is joined with the key. For example, "1:color:red;blue"
					// looks for "color:red" or "color:blue" inside any comma-separated stored
					// filter.
					List<String> categoryValues = Arrays.asList(filterValue.split(":")[2].split(";"));
					for (String categoryValue : categoryValues) {
						String combined = value + ":" + categoryValue;
						for (String s : getMyFilters()) {
							if (s.split(",").length >= 1 && Arrays.asList(s.split(",")).contains(combined)) {
								return true;
							}
						}
					}
					return false;

				case "2":
				case "3":
					if (getMyFilters().contains(value))
						return true;

					for (String s : myFilters) {
						if (s.split(",").length <= 1)
							continue;

						String[] nestedFilters = s.split(",");

						for (String nestedFilter : nestedFilters) {
							if (nestedFilter.equals(value)) {
								return true;
							}
						}

					}
					break;


				case "16":
					value = filterValue.split(":")[1];
					// Values with the i_ or w_ prefix are never matched here and fall through to
					// false.
					if (!value.startsWith("i_") && !value.startsWith("w_")) {
						if (filterValue.split(":")[2] != null && filterValue.split(":")[2].split(";") != null) {
							List<String> filterArray = Arrays.asList(filterValue.split(":")[2].split(";"));
							Map<String, ?> keys = getPrefs().getAll();
							if (keys.keySet().contains("extseg_" + value.toLowerCase())) {
								String queriedValue = getPrefs().getString("extseg_" + value, null);
								if (queriedValue != null && filterArray.contains(queriedValue)) {
									return true;
								}
							}
							if (keys.keySet().contains("extseg_t_" + value.toLowerCase())) {
								String queriedValue = getPrefs().getString("extseg_t_" + value, null);
								if (queriedValue != null && filterArray.contains(queriedValue)) {
									// A matching temporary segment value is removed, so it can
									// satisfy this check only once.
									getPrefs().edit().remove("extseg_t_" + value).apply();
									return true;
								}
							}
						}

					}
					break;
				// The fields are type:?:geofenceId:kinds:notify. Kinds is a ';' list of location
				// sources 0 to 6, and notify is "1" or anything else. Unknown kinds are ignored,
				// and the first source inside the geofence wins.
				case "4":
					value = filterValue.split(":")[2];
					String[] valueArray = filterValue.split(":")[3].split(";");
					boolean notification = filterValue.split(":")[4].equals("1");
					int geofenceId = Integer.parseInt(value);
					Geofence geofence = u.getGeofenceById(geofenceId);
					if (geofence == null)
						return false;
					List<List<LatLng>> polyLines = getPolylinesFromString(geofence.getPolyline());

					for (String indexValue : valueArray) {
						int setting = -1;
						switch (indexValue) {
						case "0":
							setting = 0;
							break;
						case "1":
							setting = 1;
							break;
						case "2":
							setting = 2;
							break;
						case "3":
							setting = 3;
							break;
						case "4":
							setting = 4;
							break;
						case "5":
							setting = 5;
							break;
						case "6":
							setting = 6;
							break;
						}
						switch (setting) {
						case 0:
							// A missing stored location throws here, and the outer catch turns the
							// whole check into false.
							Location lastLoc = getLastStoredLocation();
							LatLng location = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
							boolean isInRadius = checkGeofenceConditions(location, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;
						case 1:
							Location homeLoc = getHomeLocation();
							if (homeLoc != null) {
								location = new LatLng(homeLoc.getLatitude(), homeLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}

							break;
						case 2:
							Location workLoc = getWorkLocation();

							if (workLoc != null) {
								location = new LatLng(workLoc.getLatitude(), workLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}
							break;
						case 3:
							Location destLoc = getDestinationLocation();

							if (destLoc != null) {
								location = new LatLng(destLoc.getLatitude(), destLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}
							break;
						case 4:
							Location depLoc = getDepartureLocation();
							if (depLoc != null) {
								location = new LatLng(depLoc.getLatitude(), depLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}

							break;
						case 5:
							// If no route is held, the route is rebuilt from the stored
							// "segmentRoute" JSON list of "lat,lng;lat,lng" strings. All segments
							// are flattened into one point list.
							List<LatLng> routeLatLng = new ArrayList<>();
							if (getRouteLocations() == null) {
								String route = getExternalSegmentParameter("segmentRoute", null);
								if (route == null)
									break;
								List<String> routes = getGson().fromJson(route, ArrayList.class);
								List<List<LatLng>> routePoints = new ArrayList<>();
								for (String r : routes) {
									routeLatLng.addAll(latlngArrayFromString(r));
								}
							} else {
								for (List<LatLng> r : getRouteLatLng()) {
									routeLatLng.addAll(r);
								}
							}
							isInRadius = checkGeofenceRouteConditions(routeLatLng, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;

						case 6:
							Location journeyDepLoc = getJourneyDepartureLocation();
							if (journeyDepLoc == null) {
								break;
							}
							LatLng loc = new LatLng(journeyDepLoc.getLatitude(), journeyDepLoc.getLongitude());
							isInRadius = checkGeofenceConditions(loc, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;
						}
					}
					break;

				// The third field is "min-max", e.g. "12:a_osv:21-30:1". A range that does not
				// parse ends in false.
				case "12":
					value = filterValue.split(":")[1].toLowerCase();
					valueArray = filterValue.split(":")[2].split("-");
					int min = 0;
					int max = 0;

					try {
						min = Integer.parseInt(valueArray[0]);
						max = Integer.parseInt((filterValue.split(":")[2].split("-"))[1]);
					} catch (Exception e) {
						break;
					}

					notification = filterValue.split(":")[3].equals("1");

					switch (value) {
					case "age":
						return rangeCompare(38, min,
								max, notification);
					case "a_osv":
						return rangeCompare(Build.VERSION.SDK_INT, min,
								max, notification);
					case "a_rel":

						return rangeCompare(LibBuildConfig().getVersionCode(), min,
								max, notification);
					}
					break;

				case "11":
					value = filterValue.split(":")[1];
					if (!value.startsWith("i_")) {

						String elementName = "";
						switch (value.toLowerCase()) {
						case "a_vname":
							elementName = LibBuildConfig().getVersionName();
							break;
						case "a_appid":
							elementName = LibBuildConfig().getApplicationId();
							break;
						case "opsys":
							elementName = "0";
							break;
						default:
							return false;
						}

						if (filterValue.split(":")[2] != null && filterValue.split(":")[2].split(";") != null) {
							List<String> filterArray = Arrays.asList(filterValue.split(":")[2].split(";"));
							return filterArray.contains(elementName);
						}
					}
					break;
				default:
					break;
				}
			} else {
				if (getMyFilters().contains(filterValue))
					return true;

				for (String s : myFilters) {
					if (s.split(",").length <= 1)
						continue;

					String[] nestedFilters = s.split(",");

					for (String nestedFilter : nestedFilters) {
						if (nestedFilter.equals(filterValue)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public boolean isItForMe(String filterValues) {
		boolean clearance = false, nestedClearance = false;
		if (filterValues == null || filterValues.equals("")) {
			clearance = true;
		} else {
			clearance = true;
			// '|' separates groups that must all pass, and ',' separates alternatives within a
			// group. For example, "2:a|3:b,3:c" needs a and (b or c). Null or empty input always
			// passes.
			String[] nestedFiltersAnd = filterValues.split("\\|");
			for (String nestedFilterAnd : nestedFiltersAnd) {
				if (nestedFilterAnd.split(",").length <= 1) {
					clearance = clearance && isInMyFilterCategory(nestedFilterAnd);
				} else {
					nestedClearance = false;
					String[] nestedFiltersOr = nestedFilterAnd.split(",");
					for (String nestedFilterOr : nestedFiltersOr) {
						nestedClearance = nestedClearance || isInMyFilterCategory(nestedFilterOr);
						if (nestedClearance) {
							break;
						}
					}
					// A group with no passing alternative rejects at once, without checking later
					// groups.
					if (!nestedClearance) {
						return false;
					}
				}
			}
		}
		return clearance;
	}

	public boolean isMyAppInForeground(Context context) {
		return LibBuildConfig().getApplicationId().equals(getRunningTaskInfo(context).topActivity.getPackageName());

	}

	public boolean isMyFeatureLanguage(String language) {
		return getAllFeatureLanguages().contains(language);
	}

	public boolean isNotificationSilenced(String notificationType, String campaignId) {
		// A failed cleanup is ignored so the silence lookup still runs.
		try {
			cleanDisturbMaps();
		} catch (Exception e) {
		}

		switch (notificationType) {
		case "Campaign":
			return contentMap.containsKey(campaignId);
		case "Menu":
			return menuMap.containsKey(campaignId);
		case "Timetable":
			return timetableMap.containsKey(campaignId);
		default:
			return false;
		}
	}

	public boolean isServiceRunning(String className, String packageName) {
		boolean serviceRunning = false;
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		int i = 0;
		// Integer.MAX_VALUE asks for every running service, so no match is cut off by a limit.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (packageName.equals(runningServiceInfo.service.getPackageName()) && className.equals(runningServiceInfo.service.getClassName())) {
				serviceRunning = true;
			}
			i++;
		}
		return serviceRunning;
	}

	public StringEntity jsonToStringEntity(String json) {
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null is returned when the encoding is unsupported.
		return stringEntity;
	}

	public List<LatLng> latlngArrayFromString(String latlngString) {
		List<LatLng> latLngs = new ArrayList<>();
		if (latlngString == null || latlngString.equals("")) {
			return latLngs;
		}

		// The format is "lat,lng;lat,lng". For example, "48.1,11.5;48.2,11.6" gives two points. A
		// malformed pair throws instead of being skipped.
		String[] latlngStrings = latlngString.split(";");

		for (String s : latlngStrings) {
			LatLng latlng = new LatLng(Double.parseDouble(s.split(",")[0]), Double.parseDouble(s.split(",")[1]));
			latLngs.add(latlng);
		}
		return latLngs;
	}

	public LatLng latlngFromString(String latlngString) {
		if (latlngString == null || latlngString.equals("")) {
			return null;
		}
		LatLng latlng = new LatLng(Double.parseDouble(latlngString.split(",")[0]), Double.parseDouble(latlngString.split(",")[1]));
		return latlng;
	}

	public Location locFromString(String latlngString) {
		if (latlngString == null || latlngString.equals("")) {
			return null;
		}

		Location location;

		// Only the part before the first '|' is read. For example, "48.1,11.5|x" becomes 48.1,
		// 11.5.
		if (latlngString.contains("|")) {
			latlngString = latlngString.split("\\|")[0];
		}

		location = new Location("GPS");
		location.setLatitude(Double.parseDouble(latlngString.split(",")[0]));
		location.setLongitude(Double.parseDouble(latlngString.split(",")[1]));
		location.setAltitude(0.0);
		location.setAccuracy(1.0f);

		return location;
	}

	/**
	 * The nesting of the input is kept: each inner list becomes one list of Location.
	 */
	public List<List<Location>> locListFromLatlngList(List<List<LatLng>> latLngs) {
		if (latLngs == null || latLngs.equals("")) {
			return new ArrayList<>();
		}

		List<List<Location>> locationsList = new ArrayList<>();
		List<Location> tmpList;
		Location loc;
		for (List<LatLng> latlngList : latLngs) {
			tmpList = new ArrayList<>();
			for (LatLng latlng : latlngList) {
				loc = new Location("GPS");
				loc.setLatitude(latlng.latitude);
				loc.setLongitude(latlng.longitude);
				loc.setAltitude(0.0);
				loc.setAccuracy(1.0f);
				tmpList.add(loc);
			}
			locationsList.add(tmpList);
		}
		return locationsList;
	}

	/**
	 * The first and last characters are kept, inner spaces stay, and every other character becomes
	 * X. For example, "1234 5678" becomes "1XXX XXX8". Empty input throws.
	 */
	public String maskNumber(String number) {
		String masked = "";
		byte[] exp = number.getBytes();
		for (int i = 0; i < number.length() - 2; i++) {
			masked += exp[i + 1] ==  " ".getBytes()[0] ? " " : "X";
		}
		String newString = number.charAt(0) + masked + number.charAt(number.length() - 1);
		return newString;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (location != null) {
			// The location goes onto the most recently added beacon. This needs nbl to be
			// non-empty whenever a location is available.
			nbl.get(nbl.size() - 1).setLatlng(location.getLatitude() + "," + location.getLongitude());
		}
		try {
			// If the list changes while it is serialized, this save is skipped and the stored JSON
			// keeps its previous value.
			prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
		} catch (ConcurrentModificationException e) {
		}
		mGoogleApiClient.a();
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	public void preloadImages() {
		preloadImages(false);
	}

	public void putIntArrayInSp(int[] vpi, String listName) {
		String listString = "";

		// An empty list name falls back to the "flipperIndex" key.
		if(listName.equals(""))
			listName = "flipperIndex";
		Map<Integer, Integer> flipperIndexMap = readIIMapFromPrefs(listName);
		// vpi[0] is the key and vpi[1] the value. The map is saved as "k,v|k,v", e.g. {3:1, 5:2}
		// becomes "3,1|5,2".
		flipperIndexMap.put(vpi[0], vpi[1]);

		Iterator<Integer> iterator = flipperIndexMap.keySet().iterator();
		for (int i = 0; i < flipperIndexMap.size(); i++){
			int index = iterator.next();
			listString += index + "," + flipperIndexMap.get(index);
			if(iterator.hasNext()) {
				listString += "|";
			}
		}

		prefs.edit().putString(listName, listString).apply();
		saveLastFlipperIndex(vpi);
	}

	public void putStatus(int id, int status) {
		// The stored map is read once and then cached in sm. Later writes to "bannerStatus" from
		// elsewhere are not re-read.
		if (sm == null) {
			sm = new HashMap<>();
			sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
							new TypeToken<HashMap<String, Integer>>() {
							}.getType());
		}
		// Ids are stored as strings because JSON object keys are strings.
		sm.put(id + "", status);
		String jsonString = getGson().toJson(sm);
		getPrefs().edit().putString("bannerStatus", jsonString).apply();
	}

}
