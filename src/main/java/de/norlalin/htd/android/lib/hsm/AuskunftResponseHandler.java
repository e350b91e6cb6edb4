/*
 * Holds the state of one connection search and departure-monitor session in static fields, and
 * turns that state into outgoing requests, stored favorites and ticket fragments. A typical round
 * runs like this: buildRequest or buildRequestWithOptions reads the chosen points, time and flags
 * and records editedEnd and usage. The matching handle…Response method then parses the reply node
 * and fills the candidate lists, the selected points and the connections.
 * createResultFragmentWithFilter moves the chosen connection into the shared Ticket3 request.
 * Because every field is static and shared, callers must reset with resetSearch or applyFavorite
 * before a new search, and must not interleave two searches.
 */
package de.norlalin.htd.android.lib.hsm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Route;
import de.norlalin.htd.android.lib.ausk.Verbindung;
import de.norlalin.htd.android.lib.dbobj.FavoriteXml;
import de.norlalin.htd.android.lib.dbobj.OrtPoint;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.dbobj.StartPoint;
import de.norlalin.htd.android.lib.dbobj.ZielPoint;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftPosition;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;
import de.norlalin.htd.android.lib.hsm.ausknft.Optionen;
import de.norlalin.htd.android.lib.hsm.ausknft.Praeferenzen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Node;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.ConnectionSearchParams;
import unnamed.DataRecord;
import unnamed.DateUtil;
import unnamed.Departure;
import unnamed.DestinationFragment;
import unnamed.FragmentNavigator;
import unnamed.HsmInputFragment;
import unnamed.HsmParamsFragment;
import unnamed.IntArrayUtils;
import unnamed.ObjectFactory;
import unnamed.ParamSelector;
import unnamed.PositionRequestData;
import unnamed.ProcessDataHandler;
import unnamed.ProductSelectionFragment;
import unnamed.SavedRoute;
import unnamed.Screen2ListItem;
import unnamed.SelectTimeProcess;
import unnamed.SettingsCache;
import unnamed.StringUtils2;
import unnamed.Ticket3;
import unnamed.TicketArguments;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.TripRequest;
import unnamed.VbaConnectionFragment;
import unnamed.VbaOverviewFragment;
import unnamed.VbaParamsFragment;
import unnamed.VbaStartFragment;

public class AuskunftResponseHandler {
	/**
	 * Last parsed search reply; it stays null when parsing yields nothing.
	 */
	public static AuskunftProzessResponse lastResponse;
	/**
	 * Trip context captured by the last buildRequest; the handlers pass it to setStartPoint and
	 * setZielPoint for the special-point check.
	 */
	public static TripRequest searchContext;
	/**
	 * Connections of the last reply. It may be null, which is why readers go through
	 * getVerbindungen.
	 */
	public static List<Verbindung> verbindungen;
	public static List<Point> startPoints = new ArrayList<>();
	public static List<Point> zielPoints = new ArrayList<>();
	/**
	 * Selected start and destination points. The setters store copies, and the getters return
	 * copies, so outside edits do not reach these objects.
	 */
	public static Point startPoint = new Point();
	public static Point zielPoint = new Point();
	/**
	 * True when the point counts as fully resolved (see setStartPoint). The candidate list then
	 * holds only that point.
	 */
	public static boolean startPointIsSpecial = false;
	public static boolean zielPointIsSpecial = false;
	public static boolean isArrival = false;
	public static Calendar travelTime = Calendar.getInstance();
	public static List<Departure> abfahrten = new ArrayList<>();
	public static String pendingMessage = "";
	/**
	 * Product/network value used as the PV default for points and as the origin PV when
	 * SettingsCache reports 0.
	 */
	public static int pvValue = 0;
	public static int kvpId = 0;
	public static List<Route> routes = new ArrayList<>();
	/**
	 * Index of the chosen connection; -1 means none chosen and is read as 0 when the result
	 * fragment is built.
	 */
	public static int verbindungIndex = -1;
	public static boolean isFavoriteMode = false;
	/**
	 * Set by buildRequest to 1 for a current-time search and 2 for a timed search;
	 * buildPositionRequestString sets 2. Copied into points made by createPointsFromOrte.
	 */
	public static int usage = 0;
	/**
	 * Which end the last request edited, as taken from buildRequest: 1 start, 2 destination, 3
	 * both. The response handlers use it to decide which candidate list to fill.
	 */
	public static int editedEnd = 1;
	/**
	 * When true, a start-only request (editedEnd 1 or 2) carries the placeholder destination
	 * "dummy"; buildRequest sets it back to true after each such request.
	 */
	public static boolean dummyEnabled = true;
	/**
	 * When true, the result fragment works on the existing global ticket request instead of
	 * installing a new Ticket3.
	 */
	public static boolean reuseSession = false;
	public static boolean forceFlag = false;
	public static String favoriteName = "";
	public static String disturbanceMessage = "";
	/**
	 * Place and stop names from the last reply; createResultFragmentWithFilter uses the place
	 * names to replace all-digit origin or destination texts.
	 */
	public static String startOrt = "";
	public static String startHst = "";
	public static String zielOrt = "";
	public static String zielHst = "";

	/**
	 * Clears points, candidates, time, departures, connections and flags for a fresh search, and
	 * reloads the active KVP from preferences. The PV value is not cleared; it is re-derived from
	 * the config and keeps its old value if that fails.
	 */
	public static void resetSearch() {
		startPoints = new ArrayList<>();
		zielPoints = new ArrayList<>();
		startPoint = new Point();
		zielPoint = new Point();
		startPointIsSpecial = false;
		zielPointIsSpecial = false;
		isArrival = false;
		travelTime = Calendar.getInstance();
		abfahrten = new ArrayList<>();
		pendingMessage = "";
		loadActiveKvp();
		TicketConfig rootElem = TicketConfig.fromContext(
				ExternalStartHelper.getAppContext());
		try {
			// Bit 1 of the function count wins over bit 4. For example, a count of 5 has both
			// bits, so the first VBA item's PV is used; with 4 alone the first departure-monitor
			// item's PV is used.
			if ((rootElem.getFunctionCount() & 1) == 1) {
				setPvValue(rootElem.getVbaItems()[0].getPv());
			} else if ((rootElem.getFunctionCount() & 4) == 4) {
				setPvValue(rootElem.getHstmonItems()[0].getPv());
			}
		} catch (Exception e) {
			AppLog.error("AuskunftResponseHandler", "Konnte PV nicht ermitteln");
		}
		verbindungen = null;
		routes = new ArrayList<>();
		isFavoriteMode = false;
		editedEnd = 1;
		dummyEnabled = true;
		reuseSession = false;
		forceFlag = false;
	}

	public static void resetStart() {
		startPoint = new Point();
		startPointIsSpecial = false;
	}

	public static void resetZiel() {
		zielPoint = new Point();
		zielPointIsSpecial = false;
	}

	public static void loadActiveKvp() {
		// Uses -1 when no active KVP has been stored.
		kvpId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
	}

	/**
	 * Exchanges the two ends together with their special flags. The new start is a fresh copy
	 * built from the old destination, while the new destination is the old start object itself.
	 */
	public static void swapPoints() {
		Point tmp = startPoint;
		boolean tmpSpecial = startPointIsSpecial;
		startPoint = new Point(zielPoint);
		startPointIsSpecial = zielPointIsSpecial;
		zielPoint = tmp;
		zielPointIsSpecial = tmpSpecial;
	}

	/**
	 * In favorite mode the reply is handled by handleStartResponse, which builds candidates with
	 * getPointsFromAuskunft instead of createPointsFromOrte.
	 */
	public static void handleAuskunftResponse(Node node) {
		if(isFavoriteMode) {
			handleStartResponse(node);
		} else {
			lastResponse = (AuskunftProzessResponse) ObjectFactory.fromNode(AuskunftProzessResponse.class, node);
			// Parsing clears any pending message before the null check, so a failed parse also
			// drops it.
			pendingMessage = "";
			if (lastResponse == null) {
				return;
			}
			// A KVP id of 0 in the reply leaves the current kvpId unchanged.
			if (lastResponse.getKvpid() != 0) {
				kvpId = lastResponse.getKvpid();
			}
			// Start- und Zielort für Übertragung in Ticket-Request
			startOrt = lastResponse.getOrtVon();
			startHst = lastResponse.getHstVon();
			zielOrt = lastResponse.getOrtNach();
			zielHst = lastResponse.getHstNach();
			AuskunftPoint start = lastResponse.getStart();
			// Only the end that was edited (editedEnd from the last buildRequest) gets new
			// candidates. A single candidate is selected at once, and several are left for the
			// user to choose from.
			if (editedEnd == 1 && start != null) {
				startPoints = createPointsFromOrte(start);
				if (startPoints.size() == 1) {
					setStartPoint(startPoints.get(0), searchContext);
				}
			}
			// Both branches read their candidates from the reply's start element.
			start = lastResponse.getStart();
			if (editedEnd == 2 && start != null) {
				zielPoints = createPointsFromOrte(start);
				if (zielPoints.size() == 1) {
					setZielPoint(zielPoints.get(0), searchContext);
				}
			}
			// This overwrites the connections even when the reply has none, in which case
			// getVerbindungen yields an empty list.
			verbindungen = lastResponse.getVerbindungList();
		}
	}

	public static void handleStartResponse(Node node) {
		pendingMessage = "";
		lastResponse = (AuskunftProzessResponse) ObjectFactory.fromNode(AuskunftProzessResponse.class, node);
		if (lastResponse != null) {
			if (lastResponse.getKvpid() != 0) {
				kvpId = lastResponse.getKvpid();
			}
			// Candidates prefer the reply's items that carry a place. setStartFromList selects the
			// start only when exactly one candidate exists.
			if (editedEnd == 1) {
				startPoints = getPointsFromAuskunft(lastResponse
						.getStart());
				setStartFromList(startPoints);
			}
			if (editedEnd == 2) {
				zielPoints = getPointsFromAuskunft(lastResponse
						.getStart());
				if (zielPoints.size() == 1) {
					setZielPoint(zielPoints.get(0));
				}
			}
			verbindungen = lastResponse.getVerbindungList();
		}
	}

	/**
	 * Empties departures, start candidates and both messages before parsing, so a null result or a
	 * missing monitor leaves everything empty rather than stale.
	 */
	public static void handleAbfahrtsmonitorResponse(Node node) {
		pendingMessage = "";
		disturbanceMessage = "";
		abfahrten = new ArrayList<>();
		startPoints = new ArrayList<>();
		HstmonProzessResponse result = (HstmonProzessResponse) ObjectFactory.fromNode(HstmonProzessResponse.class, node);
		if (result != null) {
			AbfahrtsMonitor monitor = result.getAbfahrtsmonitor();
			if (monitor != null) {
				if (monitor.getAbfahrt() != null) {
					abfahrten.addAll(monitor.getAbfahrt());
				}
				disturbanceMessage = monitor.getDisturbanceMessage();
				AuskunftPoint monStart = monitor.getStart();
				if (monStart != null) {
					// Prefers items that carry a place; when none come back, it builds points from
					// the raw place list instead.
					startPoints = getPointsFromAuskunft(monStart);
					if (startPoints.isEmpty()) {
						startPoints = createPointsFromOrte(monStart);
					}
				}
			}
		}

	}

	public static void setVerbindungIndex(int verbindungIndex) {
		AuskunftResponseHandler.verbindungIndex = verbindungIndex;
	}

	public static List<Departure> getAbfahrten() {
		return abfahrten;
	}

	public static void setDummyEnabled(boolean dummyEnabled) {
		AuskunftResponseHandler.dummyEnabled = dummyEnabled;
	}

	public static Calendar getTravelTime() {
		return travelTime;
	}

	/**
	 * Returns the message once; a second call returns "" until a new message is set.
	 */
	public static String takePendingMessage() {
		String result = pendingMessage;
		pendingMessage = "";
		return result;
	}

	public static boolean isArrival() {
		return isArrival;
	}

	public static int getKvpId() {
		return kvpId;
	}

	/**
	 * Returns 2000 only when SettingsCache.getValue() is 2000 and the cached value is 6069;
	 * otherwise it returns the cached value unchanged. For example, values of (2000, 100) give
	 * 100, and (2000, 6069) give 2000.
	 */
	public static int getPvVersion() {
		int pvVersion;
		int cachedPv = SettingsCache.getCachedValue();
		if (SettingsCache.getValue() == 2000
				&& cachedPv == 6069) {
			pvVersion = 2000;
		} else {
			pvVersion = cachedPv;
		}
		return pvVersion;
	}

	public static int getPvValue() {
		return pvValue;
	}

	public static Point getStartPointCopy() {
		return startPoint.copy();
	}

	public static List<Point> getStartPoints() {
		return startPoints;
	}

	public static int getUsage() {
		return usage;
	}

	public static Point getZielPointCopy() {
		return zielPoint.copy();
	}

	public static List<Point> getZielPoints() {
		return zielPoints;
	}

	public static List<Route> getRoutes() {
		return routes;
	}

	public static int getVerbindungIndex() {
		return verbindungIndex;
	}

	public static List<Verbindung> getVerbindungen() {
		// When there are no connections, a new empty list is returned, so anything added to it is
		// not kept.
		return (verbindungen == null) ? new ArrayList<>() : verbindungen;
	}

	/**
	 * Builds the connection fragment from the first VBA item of the configuration.
	 */
	public static VbaConnectionFragment getPrimaryVehicle() {
		TicketConfig rootElem = TicketConfig.fromContext(
				ExternalStartHelper.getAppContext());
		return VbaConnectionFragment.newInstance(rootElem.getVbaItems()[0]);
	}

	public static boolean isForceFlag() {
		return forceFlag;
	}

	public static boolean isStartPointSpecial() {
		return startPointIsSpecial;
	}

	public static boolean isZielPointSpecial() {
		return zielPointIsSpecial;
	}

	public static void clearRoutes() {
		routes = new ArrayList<>();
	}

	public static void clearVerbindungen() {
		verbindungen = null;
	}

	/**
	 * Builds a typ-4 favorite record from the start point, the travel time and the current
	 * connections. The description is the localized arrival or departure title followed by date
	 * and time.
	 */
	public static DataRecord buildFavoriteFahrt() {
		String startText = startPoint.getPointText();
		String zeitText = DateUtil.formatDate(travelTime) + " "
				+ DateUtil.formatTime(travelTime);
		String description = (isArrival) ? ExternalStartHelper.getAppContext()
				.getString(R.string.title_Ankunft) + ": " + zeitText
				                                 : ExternalStartHelper.getAppContext()
						.getString(R.string.title_Abfahrt) + ": " + zeitText;
		// An unset KVP id (0) is replaced from preferences, falling back to -1.
		if(kvpId == 0){
			kvpId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
		}
		DataRecord result = new DataRecord.Builder()
				                .withIdKvp(kvpId)
				                .withTyp(4)
				                .withDispName(startText)
				                .withDescription(description)
				                .withVer(TicketConfig.fromContext(
						                ExternalStartHelper.getAppContext()).getVersion())
				                .withDateCreation(System.currentTimeMillis())
				                .build();
		// Only the start is stored. The time is saved as arrival or departure time depending on
		// isArrival, and applyFavorite later reads it back the same way.
		ConnectionSearchParams.Builder paramsBuilder = new
				ConnectionSearchParams.Builder()
				.setStart(new StartPoint(startPoint));
		if (isArrival) {
			// Ankunft
			paramsBuilder.setArrivalTime(travelTime.getTimeInMillis());
		} else {
			paramsBuilder.setDepartureTime(travelTime.getTimeInMillis());
		}
		FavoriteXml xmlData = new FavoriteXml.FavoriteXmlBuilder()
				                      .setParams(paramsBuilder.build())
				                      .setVerbindungen(verbindungen)
				                      .build();
		result.setXmlData(xmlData.toString());
		return result;
	}

	public static void setForceFlag(boolean forceFlag) {
		AuskunftResponseHandler.forceFlag = forceFlag;
	}

	public static int getDefaultPv() {
		return TicketConfig.fromContext(
				ExternalStartHelper.getAppContext()).getVbaItems()[0].getPv();
	}

	/**
	 * The favorite-mode flag comes from the first VBA item's flag4.
	 */
	public static void applyFavorite(DataRecord favoriteRecord){
		applyFavorite(favoriteRecord, TicketConfig.fromContext(
				ExternalStartHelper.getAppContext()).getVbaItems()[0].isFlag4Set());
	}

	public static void setZielPoint(Point point) {
		setZielPoint(point, null);
	}

	/**
	 * Returns the source's items that carry a place when there are any. Otherwise it builds points
	 * from the place list, or returns an empty list when neither exists. The source must not be
	 * null.
	 */
	public static List<Point> getPointsFromAuskunft(AuskunftPoint source) {
		List<Point> result = new ArrayList<>();
		if(source.getItemMitOrt() != null) {
			result.addAll(source.getItemMitOrt());
		}
		if(!result.isEmpty()) {
			return result;
		}
		if(source.getOrtPointList() != null) {
			return createPointsFromOrte(source);
		}
		return result;
	}

	/**
	 * A null point resets the destination to an empty Point and returns early, so
	 * zielPointIsSpecial keeps its previous value and the PV is not filled.
	 */
	public static void setZielPoint(Point point, TripRequest context) {
		if(point == null) {
			zielPoint = new Point();
			return;
		}
		zielPoint = point.copy();
		// A point counts as special if it has a universal type, a valid stop per isSpecialPoint, a
		// street/house-number id, a POI id, or a GPS location whose longitude is not exactly 0.
		zielPointIsSpecial = (!StringUtils2.isEmpty(zielPoint.getUniversalTyp()))
				                     || (isSpecialPoint(zielPoint,
				context))
				                     || (!StringUtils2.isEmpty(
				zielPoint.getFirstOrtStrasseHausnummerId()))
				                     || (!StringUtils2.isEmpty(
				zielPoint.getFirstStrasseHausnummerId()))
				                     || (!StringUtils2.isEmpty(
				zielPoint.getPoiId()))
				                     || (zielPoint.isGps() &&
				(zielPoint.getLocation() != null)
				&& (zielPoint.getLocation().getLongitude() != 0));
		// A PV of 0 is filled with pvValue, or with the first VBA item's PV when pvValue is also
		// 0.
		if (zielPoint.getPV() == 0) {
			zielPoint.setPV((pvValue != 0) ? pvValue : getDefaultPv());
		}
		// A special point is persisted unless it is GPS-based, and it replaces the candidate list
		// as its only entry.
		if (zielPointIsSpecial) {
			if(!zielPoint.isGps()) {
				zielPoint.saveToDB();
			}
			zielPoints = new ArrayList<>();
			zielPoints.add(zielPoint);
		}
	}

	public static void setStartPoint(Point point) {
		setStartPoint(point, null);
	}

	/**
	 * Lists of any size other than one leave the start unchanged.
	 */
	public static void setStartFromList(List<Point> list) {
		if(list.size() == 1) {
			setStartPoint(list.get(0));
		}
	}

	/**
	 * Mirrors setZielPoint for the start end: it copies the point, computes the special flag by
	 * the same criteria, fills the PV default, and for a special point saves and narrows the
	 * candidate list.
	 */
	public static void setStartPoint(Point point, TripRequest context) {
		if(point == null) {
			startPoint = new Point();
			return;
		}
		startPoint = point.copy();

		startPointIsSpecial = (!StringUtils2.isEmpty(
				startPoint.getUniversalTyp()))
				                      ||
				                      (isSpecialPoint(startPoint,
						                      context))
				                      ||
				                      (!StringUtils2.isEmpty(
						                      startPoint
								                      .getFirstOrtStrasseHausnummerId()))
				                      || (!StringUtils2.isEmpty(
				startPoint.getFirstStrasseHausnummerId()))
				                      || (!StringUtils2.isEmpty(
				startPoint.getPoiId()))
				                      || (startPoint.isGps()
				&& (startPoint.getLocation() != null)
				&& (startPoint.getLocation().getLongitude() != 0));
		if (startPoint.getPV() == 0) {
			startPoint.setPV((pvValue != 0) ? pvValue : getDefaultPv());
		}
		if (startPointIsSpecial) {
			if(!startPoint.isGps()) {
				startPoint.saveToDB();
			}
			startPoints = new ArrayList<>();
			startPoints.add(startPoint);
		}
	}

	/**
	 * Same as applyFavorite, but the favorite-mode flag comes from the first departure-monitor
	 * item.
	 */
	public static void applyHstmonFavorite(DataRecord favoriteRecord){
		applyFavorite(favoriteRecord, TicketConfig.fromContext(
				ExternalStartHelper.getAppContext()).getHstmonItems()[0].isFlag4());
	}

	/**
	 * Replaces the whole search state with the favorite's stored parameters. Both ends are marked
	 * special, so they are treated as resolved without new lookups.
	 */
	public static void applyFavorite(DataRecord favoriteRecord, boolean
			isArrivalEntry){
		startPoints = new ArrayList<>();
		zielPoints = new ArrayList<>();
		startPoint = new Point();
		zielPoint = new Point();
		startPointIsSpecial = true;
		zielPointIsSpecial = true;
		verbindungen = new ArrayList<>();
		abfahrten = new ArrayList<>();
		pendingMessage = "";
		kvpId = AppPrefs.getActiveKvpId();
		// The flag chosen by the caller switches the handlers into favorite mode, so the next
		// reply goes through handleStartResponse.
		isFavoriteMode = isArrivalEntry;
		FavoriteXml xmlData = (FavoriteXml) ObjectFactory.fromXml(FavoriteXml.class, favoriteRecord
				.getXmlData());
		// If the stored XML cannot be parsed, both points remain empty and the connection list
		// stays empty.
		if(xmlData != null) {
			ConnectionSearchParams params = xmlData.getParams();
			startPoint = params.getStart();
			zielPoint = params.getDestination();
			isArrival = params.hasArrivalTime();
			// This changes the shared Calendar in place, so any reference obtained earlier from
			// getTravelTime sees the new time too.
			travelTime.setTimeInMillis((isArrival) ?
					                           params.getArrivalTime() :
					                           params.getDepartureTime());
			favoriteName = favoriteRecord.getDispName();
			verbindungen.addAll(xmlData.getVerbindungen());
		}
		// The first stored connection is preselected, and pvValue is taken from the restored start
		// point.
		verbindungIndex = 0;
		pvValue = startPoint.getPV();
	}

	public static void handlePsaResponse(Node node) {
		pendingMessage = "";
		PsaProzessResponse result = (PsaProzessResponse) ObjectFactory.fromNode(PsaProzessResponse.class, node);
		// A failed parse leaves an empty route list.
		routes = (result == null) ? new ArrayList<>() :
				 result.getRouteList();
	}

	/**
	 * Builds a typ-2 favorite with both ends and no connections. The display name joins the two
	 * point names with '#', for example start "A" and destination "B" give "A#B".
	 */
	public static DataRecord buildFavoriteRoute() {
		// Route merken
		String startText = startPoint.getPoint() + "#"
				                   + zielPoint.getPoint();
		String zeitText = DateUtil.formatDate(travelTime) + " "
				+ DateUtil.formatTime(travelTime);
		String description = (isArrival) ? ExternalStartHelper.getAppContext()
				.getString(R.string.title_Ankunft) + ": " + zeitText
				                                 : ExternalStartHelper.getAppContext()
						.getString(R.string.title_Abfahrt) + ": " + zeitText;
		// Besides an unset id, a pvValue of 2000 also forces the KVP id to be reloaded from
		// preferences.
		if (kvpId == 0 || pvValue == 2000) {
			kvpId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
		}
		DataRecord result = new DataRecord.Builder()
				                .withIdKvp(kvpId)
				                .withTyp(2)
				                .withDispName(startText)
				                .withDescription(description)
				                .withVer(TicketConfig.fromContext(
						                ExternalStartHelper.getAppContext()).getVersion())
				                .withDateCreation(System.currentTimeMillis())
				                .build();
		ConnectionSearchParams.Builder paramsCreator = new ConnectionSearchParams.Builder()
				                        .setStart(new StartPoint(startPoint))
				                        .setDestination(new ZielPoint(zielPoint));
		if (isArrival) {
			// Ankunft
			paramsCreator.setArrivalTime(travelTime.getTimeInMillis());
		} else {
			paramsCreator.setDepartureTime(travelTime.getTimeInMillis());
		}
		FavoriteXml xmlData = new FavoriteXml.FavoriteXmlBuilder()
				                      .setParams(paramsCreator.build())
				                      .build();
		result.setXmlData(xmlData.toString());
		return result;
	}

	public static void setReuseSession(boolean reuseSession) {
		AuskunftResponseHandler.reuseSession = reuseSession;
	}

	public static void setArrival(boolean isArrival) {
		AuskunftResponseHandler.isArrival = isArrival;
	}

	public static void setPvValue(int pv) {
		pvValue = pv;
	}

	public static void setRoutes(List<Route> routes) {
		AuskunftResponseHandler.routes = routes;
	}

	/**
	 * Stores a typ-2 search entry built from the gpsRemoved() forms of both points, wrapped in
	 * <aa> and separated by a newline, in the local ticket database.
	 */
	public static void sendStartZielToServer() {
		StartPoint startPt = new StartPoint(startPoint
		                                            .gpsRemoved());
		ZielPoint zielPt = new ZielPoint(zielPoint
		                                         .gpsRemoved());
		String data = "<aa>" + startPt + "\n";
		data += zielPt + "</aa>";
		SavedRoute route = new SavedRoute(kvpId, 2,
		                                  data);
		TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).storeAuskunftAnfrage(route);
	}

	/**
	 * Turns each place entry into points. An entry with n detail items gives n points, and an
	 * entry with none gives one point. A null source or place list gives an empty list.
	 */
	public static List<Point> createPointsFromOrte(AuskunftPoint source) {
		List<Point> result = new ArrayList<>();
		// Every point gets the PV of the first departure-monitor item, not pvValue.
		int pv = TicketConfig.fromContext(ExternalStartHelper
				                                  .getAppContext()).getHstmonItems()[0].getPv();
		if ((source != null) && (source.getOrtPointList() != null)) {
			for (OrtPoint op : source.getOrtPointList()) {
				Point p = new Point();
				p.setPV(pv);
				// A place type of 0 is stored as type 5.
				p.setTyp((op.getTyp() == 0)
						         ? 5 : op.getTyp());
				if (!StringUtils2.isEmpty(op.getOrtText())) {
					p.setOrtText(op.getOrtText());
				}
				p.setNr((source.getUniversalTyp()));
				p.setUsage(usage);
				List<Point> detailList = op.getItemList();
				if ((detailList != null) && (!detailList.isEmpty())) {
					for (Point detail : detailList) {
						// The same working point is updated by each detail in turn and copied
						// after each update. Fields set by an earlier detail therefore carry into
						// later ones unless that detail overwrites them.
						p.updateFromItem(detail);
						result.add(new Point(p));
					}
				} else {
					result.add(new Point(p));
				}
			}
		}
		return result;
	}

	public static void setFavoriteMode(boolean isFavoriteMode) {
		AuskunftResponseHandler.isFavoriteMode = isFavoriteMode;
	}

	public static void setUsage(int usage) {
		AuskunftResponseHandler.usage = usage;
	}

	public static void setTravelTime(Calendar travelTime) {
		AuskunftResponseHandler.travelTime = travelTime;
	}

	/**
	 * Uses editedEnd 3, so the request carries both ends and the given options.
	 */
	public static AusknftProzessRequest buildRequestWithOptions(Optionen options){
		HsmRequestBuilder searchParams = new HsmRequestBuilder.Builder()
				.setRequestParams("vba")
				.setStart(startPoint)
				.setZiel(zielPoint)
				.setArrival(isArrival)
				.setTravelTime(travelTime)
				.setEditedEnd(3)
				.setFavoriteMode(isFavoriteMode)
				.setOptions(options)
				.build();
		return buildRequest(searchParams);
	}

	public static AusknftProzessRequest buildRequest(HsmRequestBuilder requestParams) {
		// Captures the context and editedEnd for the reply handlers, which depend on them to know
		// which end to fill.
		searchContext = requestParams.getSearchContext();
		AusknftProzessRequest.AusknftProzessRequestBuilder builder =
				new AusknftProzessRequest.AusknftProzessRequestBuilder()
						.setRequestParams(requestParams.getRequestParams())
						.setOriginId(getPvVersion())
						.setOriginPv((SettingsCache.getValue() == 0) ?
								             pvValue :
								             SettingsCache.getValue());
		int responsibleSystem = AppConfig.getInstance(AppContext.getContext()).getInfoSystemOwner();
		// A responsible system of 0 is not sent.
		if (responsibleSystem != 0) {
			builder.setResponsibleSystem(responsibleSystem);
		}
		editedEnd = requestParams.getEditedEnd();
		// Cases 1 and 2 send only the start, case 3 sends both ends plus options, and any other
		// value sends no points at all.
		switch (editedEnd) {
			case 1:
			case 2: {
				Point startPt = requestParams.getStart();
				// Combined-text mode sends one normalized place-and-stop string; otherwise place
				// and stop are sent separately. A GPS point sends its coordinates and an empty
				// stop in either mode.
				if(requestParams.isCombinedText()) {
					if (startPt.isGps()) {
						builder.setFromLocation(locationToString(startPt))
								.setFromStop("");
					} else {
						builder.setFromLocationStop(StringUtils2.normalize(startPt.getPointText()));
						String sId = startPt.getExtId();
						if (!StringUtils2.isEmpty(sId)) {
							builder.setFromId(sId);
						}
					}
					builder.setFromType(startPt.getTyp());
				} else {
					if (startPt.isGps()) {
						builder.setFromLocation(locationToString(startPt))
								.setFromStop("");
					} else {
						builder.setFromLocation(startPt.getOrtText())
								.setFromStop(startPt.getPoint());
						String sId = startPt.getExtId();
						if (!TextUtils.isEmpty(sId)) {
							builder.setFromId(sId);
						}
					}
					builder.setFromType(startPt.getTyp());
				}
				// Platzhalter-Ziel, solange nur der Start bearbeitet wird
				if (dummyEnabled) {
					if (requestParams.isCombinedText()) {
						builder.setToLocationStop("dummy");
					} else {
						builder.setToLocation("dummy").setToStop("dummy");
					}
				}
				// The placeholder is re-enabled after each use, so setDummyEnabled(false) affects
				// only the next start-only request.
				dummyEnabled = true;
				Ticket3 ticket = ExternalStartHelper.getTicketRequest();
				// Each ticket value of -1 means not set, and that value is then left out of the
				// request.
				if (ticket != null) {
					long flt = ticket.getAreaNr();
					if (flt != -1L) {
						builder.setArea(flt);
					}
					long fly = ticket.getClassNr();
					if (fly != -1L) {
						builder.setComfort(fly);
					}
					long flx = ticket.getDayNr();
					if (flx != -1L) {
						builder.setQuality(flx);
					}
				}
				break;
			}
			case 3: {
				Point startPt = requestParams.getStart();
				Point endPt = requestParams.getZiel();
				if(requestParams.isCombinedText()) {
					if (startPt.isGps()) {
						builder.setFromLocation(locationToString(startPt))
								.setFromStop("");
					} else {
						builder.setFromLocationStop(StringUtils2.normalize(startPt.getPointText()));
						String sId = startPt.getExtId();
						if (!TextUtils.isEmpty(sId)) {
							builder.setFromId(sId);
						}
					}
					builder.setFromType(startPt.getTyp());
					if (endPt.isGps()) {
						builder.setToLocation(locationToString(endPt)).setToStop("");
					} else {
						builder.setToLocationStop(StringUtils2.normalize(endPt.getPointText()));
					}
					// In combined mode the destination id is sent even for GPS points, while in
					// the separate mode it is sent only for non-GPS points.
					String eId = endPt.getExtId();
					if (!TextUtils.isEmpty(eId)) {
						builder.setToId(eId);
					}
					builder.setToType(endPt.getTyp());
				} else {
					if (startPt.isGps()) {
						builder.setFromLocation(locationToString(startPt))
								.setFromStop("");
					} else {
						builder.setFromLocation(startPt.getOrtText())
								.setFromStop(startPt.getPoint());
						String sId = startPt.getExtId();
						if (!TextUtils.isEmpty(sId)) {
							builder.setFromId(sId);
						}
					}
					builder.setFromType(startPt.getTyp());
					if (endPt.isGps()) {
						builder.setToLocation(locationToString(endPt))
								.setToStop("");
					} else {
						builder.setToLocation(endPt.getOrtText()).setToStop
								(endPt.getPoint());
						String eId = endPt.getExtId();
						if (!TextUtils.isEmpty(eId)) {
							builder.setToId(eId);
						}
					}
					builder.setToType(endPt.getTyp());
				}
				builder.setOptions(requestParams.getOptions());
				break;
			}
		}
		// A current-time search sends no date or time and sets usage to 1. Otherwise usage becomes
		// 2 and the date, time and arrival flag are sent.
		if (requestParams.isCurrentTime()) {
			usage = 1;
		} else {
			usage = 2;
			builder.setDate(DateUtil.formatGermanDate(requestParams.getTravelTime()))
					.setTime(DateUtil.formatHourMinute(requestParams.getTravelTime()))
					.setArrival(requestParams.isArrival());
		}
		// Live data is requested only while forceFlag is set.
		if (forceFlag) {
			builder.setLiveData(true);
		}
		return builder.build();
	}

	@Deprecated
	public static Optionen createOptionen(Context ctx) {
		// Builds search options from preferences, with a default of 5 for the transfer limit.
		Optionen.OptionenBuilder builder = new Optionen.OptionenBuilder()
				.setMaxTransfers(AppPrefs.getMaxTransferCount(5));
		// The default has ten flags; index 9 (false by default) requests bike carriage, and
		// indexes 0 to 8 go to createTransportmittel.
		boolean[] vehicleTypes = AppPrefs.getBooleanArray(ctx,
				"VBA_SELECTED_VEHICLE_TYPE", "true,true,true,true,true,true,true,true,true,false");
		if (vehicleTypes[9]) {
			builder.setBikeCarriage("");
		}
		Praeferenzen.PraeferenzenBuilder prefBuilder = new Praeferenzen.PraeferenzenBuilder();
		int routeMode = AppPrefs.getSelectedRouteType(1);
		// Route type 2 selects fast connections and 3 short ones; 1 and any other value select few
		// transfers.
		switch (routeMode) {
			case 2:
				prefBuilder.setFastConnections("");
				break;
			case 3:
				prefBuilder.setShortConnections("");
				break;
			default:
				prefBuilder.setFewTransfers("");
				break;
		}
		builder.setPreferences(prefBuilder.build())
				.setTransportMeans(createTransportmittel(vehicleTypes));
		Mobilitaetseinschraenkungen.Builder restrictionsBuilder =
				new Mobilitaetseinschraenkungen.Builder();
		boolean[] mobilityIndices =
				AppPrefs.getBooleanArray(ctx,
						"VBA_MOBILITAETSEINSCHR", "false,false,false,false,false");
		if (mobilityIndices[2]) {
			restrictionsBuilder.withKeineTreppe("");
		}
		if (mobilityIndices[3]) {
			restrictionsBuilder.withKeineRolltreppe("");
		}
		if (mobilityIndices[4]) {
			restrictionsBuilder.withNiederflurfahrzeug("");
		}
		// Walking speed 0 is very slow, 1 slow and 3 fast; 2, the default, adds nothing.
		int ticketMode = AppPrefs.getVbaSpeed(2);
		switch (ticketMode) {
			case 0:
				restrictionsBuilder.withSehrLangsamGehen("");
				break;
			case 1:
				restrictionsBuilder.withLangsamGehen("");
				break;
			case 3:
				restrictionsBuilder.withSchnellGehen("");
				break;
			default:
				break;
		}

		// Index 1 (no step) takes precedence over index 0 (small step), so only one of them is
		// sent.
		if(mobilityIndices[1]){
			restrictionsBuilder.withEinstiegOhneStufe("");
		} else if(mobilityIndices[0]){
			restrictionsBuilder.withEinstiegMitKleinerStufe("");
		}

		Mobilitaetseinschraenkungen mobility = restrictionsBuilder.build();
		// Restrictions are attached only when at least one was set.
		if (!mobility.isEmpty()) {
			builder.setMobilityRestrictions(mobility);
		}
		return builder.build();
	}

	/**
	 * Sammelt die Transportmittel aller abgewählten Verkehrsmittel.
	 */
	public static Transportmittel createTransportmittel(boolean[] vehicleTypes){
		List<ItemTransportmittel> tempList = new ArrayList<>();

		// Each cleared flag adds its transport codes, for example a cleared index 0 adds codes 1,
		// 30 and 31.
		if(!vehicleTypes[0]) {
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{1, 30, 31}));
		}
		if(!vehicleTypes[1]) {
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{2}));
		}
		if(!vehicleTypes[2]) {
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{3}));
		}
		if(!vehicleTypes[3]) {
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{4}));
		}
		if(!vehicleTypes[4]){
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{10, 20}));
		}
		if(!vehicleTypes[5]){
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{11}));
		}
		if(!vehicleTypes[6]){
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{19, 29}));
		}
		if(!vehicleTypes[7]){
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{32}));
		}
		if(!vehicleTypes[8]){
			tempList.addAll(ItemTransportmittel.getListByCodeArr(new
					int[]{33}));
		}

		// Returns null when every flag is set, so no transport restriction is sent.
		return tempList.isEmpty() ? null : new Transportmittel(tempList);
	}

	public static void setPendingMessage(String message) {
		pendingMessage = message;
	}

	/**
	 * Same as createFragmentWithArgs with no arguments.
	 */
	public static BaseTicketFragment createFragment(int step) {
		Bundle args = null;
		return createFragmentWithArgs(step, args);
	}

	public static BaseTicketFragment createFragmentWithArgs(int step, Bundle args) {
		BaseTicketFragment destFragment = null;
		// Steps 10, 11, 12, 14, 15, 20, 21 and 22 map to fragments; any other step, such as 13,
		// returns null.
		switch (step) {
			case 10:
				destFragment = new VbaStartFragment();
				break;
			case 11:
				destFragment = new VbaOverviewFragment();
				break;
			case 12:
				destFragment = new VbaParamsFragment();
				break;
			case 14:
				destFragment = new HsmInputFragment();
				break;
			case 15:
				destFragment = getPrimaryVehicle();
				break;
			case 20:
				destFragment = new HsmParamsFragment();
				break;
			case 21:
				destFragment = new DestinationFragment();
				break;
			case 22:
				destFragment = new HsmResultFragment();
				break;
		}
		// Arguments are set only on a created fragment; a null result is returned as is.
		if(destFragment != null && args != null) {
            destFragment.setArguments(args);
        }
		return destFragment;
	}

	/**
	 * Builds a request string straight from the given position settings, without the stored
	 * points. It also sets usage to 2.
	 */
	public static String buildPositionRequestString(PositionRequestData settings) {
		AusknftProzessRequest.AusknftProzessRequestBuilder builder =
				new AusknftProzessRequest.AusknftProzessRequestBuilder();
		usage = 2;
		int positionType = settings.getPositionType();
		// Coordinate mode sends only positions, while the other mode adds the from and to stop
		// names.
		if (settings.isCoordinateMode()) {
			builder
					.setFromLocation(new AusknftPosition(settings.getFromPosition(),
							positionType))
					.setToLocation(new AusknftPosition(settings.getToPosition(),
							positionType));
		} else {
			builder
					.setFromLocation(new AusknftPosition(settings.getFromPosition(),
							positionType))
					.setFromStop(settings.getFromStop())
					.setToLocation(new AusknftPosition(settings.getToPosition(),
							positionType))
					.setToStop(settings.getToStop());
		}
		builder.setOriginPv(settings.getOriginPv())
				.setOriginId(settings.getOriginId());
		if (StringUtils2.isNotEmpty(settings.getFromDescription())) {
			builder.setFromDescription(settings.getFromDescription());
		}
		if (StringUtils2.isNotEmpty(settings.getToDescription())) {
			builder.setToDescription(settings.getToDescription());
		}
		if (settings.isSpecialOption()) {
			builder.setSpecialOption("");
		}
		if (settings.isExtraOption()) {
			builder.setExtraOption("");
		}
		// Shop usage is sent only when flag 1 of the global ticket request is set and the value is
		// not -1.
		if (ExternalStartHelper.getTicketRequest().isSet[1] && settings.getShopUsage() != -1) {
			builder.setShopUsage(settings.getShopUsage());
		}
		return builder.build().toString();
	}

	public static void applyResult(FragmentNavigator target, boolean
			ignoreTime){
		applyResultWithFilter(target, ignoreTime, null);
	}

	public static void applyResultWithFilter(FragmentNavigator target, boolean
			ignoreTime, TicketArguments filterParams){
		// Does nothing when there is no navigator.
		if(target != null) {
			BaseTicketFragment destinationFragment =
					(filterParams == null)? createResultFragment(ignoreTime) :
							createResultFragmentWithFilter(ignoreTime,
							filterParams);
			target.showFragment(destinationFragment);
		}
	}

	public static BaseTicketFragment createResultFragment(boolean ignoreTime) {
		return createResultFragmentWithFilter(ignoreTime, null);
	}

	/**
	 * Moves the chosen connection, or with ignoreTime all connections, into the ticket request and
	 * resolves the next ticket fragment. Without a filter, the valid-from date is the travel time
	 * and no date is required.
	 */
	public static BaseTicketFragment createResultFragmentWithFilter(boolean
			ignoreTime, TicketArguments filterParams) {
		Ticket3 ticket;
		// Without session reuse, a new Ticket3 becomes the global request, so ticket and
		// getTicketRequest() below are the same object.
		if(reuseSession) {
			ticket = ExternalStartHelper.getTicketRequest();
		} else {
			ticket = new Ticket3();
			ExternalStartHelper.setTicketRequest(ticket);
		}

		int currentIndex = verbindungIndex;
		if (verbindungIndex == -1) {
            currentIndex = 0;
        }
		List<Verbindung> verbList = getVerbindungen();
		// With more than one connection and ignoreTime, every connection's product parameter is
		// applied. Otherwise only the chosen one is applied, for example index -1 selects the
		// first.
		if(verbList.size() > 1 && ignoreTime){
			applyVerbindungenProduct(ticket, verbList);
		} else{
			applyVerbindungByIndex(ticket, currentIndex, verbList);
		}
		// Ortsnamen ermittelt?
		Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
		String fromText = ticketRequest.texts[7];
		// Texts that are all digits are replaced by the place names from the reply, for example
		// "12345" becomes startOrt.
		if ((fromText != null) && (fromText.matches("[0-9]+"))) {
			ticketRequest.texts[7] = startOrt;
		}
		String toText = ticketRequest.texts[8];
		if ((toText != null) && (toText.matches("[0-9]+"))) {
			ticketRequest.texts[8] = zielOrt;
		}
		TicketArguments destArgs = new TicketArguments.TicketArgumentsBuilder()
				                           .setNextParams(ExternalStartHelper
						                                          .getTicketRequest().getParamOrder())
				                           .setCurrentTicket(ExternalStartHelper
						                                             .getTicketRequest().serialize())
				                           .setValidFromDate((filterParams == null)
						                                             || (filterParams.getValidFromDate()
						                                                         == null)
						                                             ? getTravelTime()
						                                                       .getTimeInMillis()
						                                             : filterParams.getValidFromDate())
				                           .setVfdRequired(filterParams != null
						                                           ? filterParams.
								isVfdRequired()
						                                           : false)
				                           .build();

		BaseTicketFragment resultFragment = ParamSelector.resolveFragment
				(TicketArguments.toBundle((destArgs)), null);
		// A time-selection fragment is replaced by a product selection that receives the same
		// argument bundle, with the flex-ticket and cibo entries hidden.
		if(resultFragment instanceof SelectTimeProcess) {
			Bundle variants = resultFragment.getArguments();
			if(variants != null) {
				variants.putBoolean("hide_flex_ticket", true);
				variants.putBoolean("hide_cibo", true);
				variants.putBoolean("from_connection_search",
						ProcessDataHandler.getOrganisationFeatures().isConnectionSearchEnabled());
			}
			ProductSelectionFragment productSelection = new ProductSelectionFragment();
			productSelection.setArguments(variants);
			resultFragment = productSelection;
		}
		return resultFragment;
	}

	/**
	 * Adds every connection's product parameter to the ticket and then fixes a parameter order for
	 * the next steps.
	 */
	public static void applyVerbindungenProduct(Ticket3 ticket, List<Verbindung>
			verbList){
		for(Verbindung verbindung : verbList) {
			ticket.addParam(verbindung.getProduktParameter());
		}
		long[] bitmasks = ticket.bitmasks;
		// A mask of 0 is set to -1, which sets all 64 bits of the long.
		if(bitmasks[1] == 0) {
            bitmasks[1] = -1;
        }
		if(bitmasks[2] == 0) {
            bitmasks[2] = -1;
        }
		if(bitmasks[5] == 0) {
            bitmasks[5] = -1;
        }

		// The order is set on the global request, which is the passed ticket unless a session is
		// reused.
		ExternalStartHelper.getTicketRequest().setParamOrder(new int[]{2, 1, 7, 8, 9, 11, 3, 4, 5, 6});
	}

	public static void applyVerbindungByIndex(Ticket3 ticketRequest,
	                                           int currentIndex,
	                                    List<Verbindung> verbList){
		// Applies the product parameter of the connection at currentIndex, which must be a valid
		// index into the list.
		ticketRequest.applyParameter(verbList.get(currentIndex).getProduktParameter(), "", "",
				1);
		List<Screen2ListItem> ticketList = ticketRequest
				                                   .getAvailableTickets();
		// Anything but exactly one matching ticket falls back to a default parameter order; flags78 0
		// also clears the origin and destination texts.
		if (ticketList.size() != 1) {
			AppLog.error("AuskunftResponseHandler",
					"kein Treffer -> Standard");
			int[] nextParams = null;
			if (ticketRequest.flags78 == 0) {
				ticketRequest.texts[7] = "";
				ticketRequest.texts[8] = "";
				nextParams = new int[]{1, 7, 8, 9, 2, 11, 3, 4, 5, 6};
			} else {
				nextParams = new int[]{1, 7, 8, 2, 11, 3, 4, 5};
			}
			// When a travel time exists, the order is passed through reorderTypes.
			ticketRequest.setParamOrder((getTravelTime() != null)?
					                            reorderTypes(nextParams) : nextParams);
		} else {
			// With exactly one matching ticket, that ticket's own next-parameter order is used.
			int[] nextParams = ticketList.get(0).getNextParams();
			if (getTravelTime() != null) {
                nextParams = reorderTypes(nextParams);
            }
			ticketRequest.setParamOrder(nextParams);
			AppLog.error("AuskunftResponseHandler",
					"genau 1 Treffer -> wurde gew\u00e4hlt");
		}
	}

	/**
	 * Stores a typ-4 search entry built from the gpsRemoved() start and the arrival flag as "true"
	 * or "false".
	 */
	public static void sendAnkunftToServer() {
		StartPoint startPt = new StartPoint(startPoint
				                                    .gpsRemoved());
		String data = "<aa>" + startPt + "\n";
		data += "<ankunft>" + isArrival + "</ankunft></aa>";
		SavedRoute route = new SavedRoute(kvpId, 4,
		                                  data);
		TicketDatabase appDb =
				TicketDatabase.getInstance(ExternalStartHelper.getAppContext());
		appDb.storeAuskunftAnfrage(route);
	}

	/**
	 * Formats as longitude#latitude#altitude, for example "8.4#49.0#0.0"; a point without a
	 * location gives "0#0#0".
	 */
	public static String locationToString(Point point) {
		return ((point.getLocation() != null)
				        ? (point.getLocation().getLongitude() + "#"
								   + point.getLocation().getLatitude() + "#"
						           + point.getLocation().getAltitude())
				        : "0#0#0");
	}

	/**
	 * Requires a stop id. With a context, the result is also false when night is included but
	 * special is not; for example night=true and special=false give false even with a stop id.
	 */
	public static boolean isSpecialPoint(Point checkedPoint, TripRequest
			context) {
		boolean isStopValid = !StringUtils2.isEmpty(
				checkedPoint.getFirstHaltestelleId());
		if (context == null) {
			return isStopValid;
		} else {
			return !(context.isIncludeNight()
					        && !context.isIncludeSpecial()) && isStopValid;
		}
	}

	/**
	 * Passes the array and the value 6 to IntArrayUtils.excludeValues and returns its result.
	 */
	public static int[] reorderTypes(int[] types) {
		return IntArrayUtils.excludeValues(types, 6);
	}
}
