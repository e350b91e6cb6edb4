package de.talnolor.maps.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.InternetException;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.maps.data.NetworkMap;
import de.talnolor.maps.data.NetworkMapGroup;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the parsed network map index. The index comes from assets, from the
 * stored JSON document or from the server.
 */
public class NetworkMapManager {
    private static NetworkMapManager instance = null;
    /**
     * This field is replaced as a whole set by parseIndex, never modified in place.
     */
    private static Set<String> availableTags = new HashSet<>();

    private Context context;
    private MapStorage storage;
    private final List<NetworkMap> networkMaps;
    private final List<NetworkMapGroup> networkMapGroups;
    
    private static synchronized NetworkMapManager getInstance(Context context) {
        if (instance == null)
            instance = new NetworkMapManager(context.getApplicationContext());
        return instance;
    }
    
    static class LoadTask implements Runnable {
		private final Context context;
		private final LoadDataCallback callback;
		private final boolean forceUpdate;
		
		public LoadTask(Context context, LoadDataCallback callback, boolean forceUpdate) {
			this.context = context;
			this.callback = callback;
			this.forceUpdate = forceUpdate;
		}
		
		@Override
		public void run() {
			NetworkMapManager manager = NetworkMapManager.getInstance(context);
			// Local data is loaded first, so maps are available even when the download is skipped
			// or fails.
			manager.loadData();
			manager.downloadIndex(callback, forceUpdate);
		}
    	
    }
    
    /**
     * Load the network map downloading and parsing in background
     * 
     * @param context The context
     * @param callback The callback that gets called after load the map
     */
    public static void loadNetworkMapAsync(@NonNull Context context, @Nullable LoadDataCallback callback) {
    	loadNetworkMapAsync(context, callback, false);
    }
    
    /**
     * Load the network map downloading and parsing in background
     * 
     * @param context The context
     * @param callback The callback that gets called after load the map
     * @param forceUpdate if set to true, the data is always reloaded from the server
     */
    public static void loadNetworkMapAsync(@NonNull Context context, @Nullable LoadDataCallback callback, boolean forceUpdate) {
    	// Without a configured server URL nothing is loaded and the callback is never called.
    	if (TalnolorConfig.getInstance().getString("NETWORKMAP_SERVER_URL", "").isEmpty()) {
    		return;
    	}

		new Thread(new LoadTask(context, callback, forceUpdate)).start();
    }

    /**
     * Load the network map downloading and parsing
     *
     * @param context The context
     * @param callback The callback that gets called after load the map
     * @param forceUpdate if set to true, the data is always reloaded from the server
     */
    public static void loadNetworkMapBlocking(@NonNull Context context, @Nullable LoadDataCallback callback, boolean forceUpdate) {
    	if (TalnolorConfig.getInstance().getString("NETWORKMAP_SERVER_URL", "").isEmpty()) {
    		return;
    	}

		// Runs the same task on the caller's thread.
		new LoadTask(context, callback, forceUpdate).run();
    }

    public static  List<NetworkMap> getNetworkMaplist(@NonNull Context context) {
        return getNetworkMaplist(context, null);
    }

    /**
     * Return a map list
     * 
     * @param context the context
     * @param group the regarded group
     * @return list of available map
     */
    public static List<NetworkMap> getNetworkMaplist(@NonNull Context context, @Nullable String group) {
    	return getNetworkMaplist(context, group, null);
    }

    /**
     * Return a map list
     * 
     * @param context the context
     * @param group the regarded group
     * @param tag the regarded tag
     * @return list of available map
     */
    public static List<NetworkMap> getNetworkMaplist(@NonNull Context context, @Nullable String group, @Nullable String tag) {
    	return getInstance(context).findNetworkMaps(group, tag);
    }
    
    /**
     * Get map of map groups (e.g. to display a group list)
     * 
     * @param context The Context
     * @return map of group keys and values
     */
    public static Map<String, NetworkMapGroup> getNetworkMapGroups(@NonNull Context context) {
    	return getInstance(context).getGroupMap();
    }

    public static boolean isTagAvailable(@NonNull String tag) {
		return availableTags.contains(tag);
	}

    /**
     * Get the current error text or null (e.g. to display errors).
     *
     * @param context the context
     * @return the current error text or null
     */
    public static String getErrorText(@NonNull Context context) {
        // Reads storage directly, so no manager instance is created.
        return StorageFactory.getMap("NETWORKMAPLIST").get("ERROR");
    }
    
    /**
     * Reset map manager 
     * 
     * @param context the context
     */
    public static void reset(@NonNull Context context) {
        MapStorage storage = StorageFactory.getMap("NETWORKMAPLIST");
        // Only stored data is cleared. Maps already parsed stay in memory until the next
        // parseIndex.
        storage.clear();
    }
    
    
    private NetworkMapManager(Context context) {
        this.context = context;
        storage = StorageFactory.getMap("NETWORKMAPLIST");
        networkMaps = new LinkedList<NetworkMap>();
        networkMapGroups = new LinkedList<NetworkMapGroup>();
    }

    private int getStoredCount() {
    	// The ERROR entry is not counted, so storage holding only an error message counts as
    	// empty.
    	int errorOffset = (storage.containsKey("ERROR") ? 1 : 0);
    	return storage.size() - errorOffset;
    }
    
    /**
     * Fallback order: assets only when nothing is stored or parsed, stored JSON only when nothing
     * is parsed, otherwise migration. Migration writes JSON_DATA without parsing it. A later call
     * with empty lists parses it.
     */
    private void loadData() {
    	// if nothing is stored and nothing parsed yet -> load preloaded data from assets
		if (getStoredCount() == 0 && networkMaps.size() == 0) {
			AssetManager am = this.context.getAssets();
			BufferedReader reader = null;
			// Any read or parse failure leaves the lists as they were.
			try {
				reader = new BufferedReader(new InputStreamReader(am.open("tiles/networkmaps.json")));
				StringBuilder content = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					content.append(line);
				JSONObject jsonIndex = new JSONObject(content.toString());
				parseIndex(jsonIndex);
			} catch (Exception e) {
			} finally {
				StreamUtils.closeStream(reader);
			}
		} else if (storage.containsKey("JSON_DATA") && networkMaps.size() == 0) {
			try {
				JSONObject jsonIndex = new JSONObject(storage.get("JSON_DATA"));
				parseIndex(jsonIndex);
			} catch (Exception e) {
			}
		} else if (storage.containsKey("MEDIA_LINE_NETWORK_DOC1")) {
			// data upgrade
			migrateMediaLineDocs();
		}
    }

    private void downloadIndex(LoadDataCallback callback, boolean forceUpdate) {
    	// In offline-only mode the callback completes without any network access.
    	if (TalnolorConfig.getInstance().getBool("OFFLINE_ONLY", false)) {
			if (callback != null) {
				callback.onLoadingComplete();
			}
			return;
    	}

		if(!TalnolorConfig.getInstance().containsKey("NETWORKMAP_SERVER_URL")) {
			if (callback != null) {
				callback.onLoadingComplete();
			}
			return;
		}
    	
    	String url = TalnolorConfig.getInstance().getString("NETWORKMAP_SERVER_URL", null);
    	String strUrl = UrlFactory.localUrl(context, url);
    	long downloadTime = 0;
    	
		// do we need to download the network maps - eventually we can use them from stored data
    	try {
	    	if (storage.containsKey("onlinedownloadtime"))
	    		downloadTime = Long.parseLong(storage.get("onlinedownloadtime"));

	    	URL hurl = new URL(strUrl);
	    	HttpURLConnection huc = (HttpURLConnection)hurl.openConnection();
	    	long lastModified = huc.getLastModified();
	    	huc.disconnect();
	    	MyCalendar cLast = new MyCalendar(new Date(lastModified));

	    	// already stored or modified?
	    	if (lastModified != 0 && downloadTime > cLast.getTimeInMinutes() && !forceUpdate) {
	    		if (callback != null) {
	    			callback.onLoadingComplete();
	    		}
	    		return;
	    	}
    	} catch (Exception e) {
    	}
    	
    	try {
			byte[] byteResp = NetworkSessionFactory.createNetworkSession(context).downloadByteArray(strUrl);
			
			// The response is decoded as UTF-8 before JSON parsing.
			String strResp = new String(byteResp, "UTF-8");
			JSONObject jsonIndex = new JSONObject(strResp);
			parseIndex(jsonIndex);
			// The callback runs before the document and its timestamp are stored and before the
			// error entry is cleared.
			if (callback != null) {
				callback.onLoadingComplete();
			}
			
			// store document in storage for later reuse
			storage.put("JSON_DATA", strResp);
			// Stored in minutes so the next check can compare it with Last-Modified.
			storage.put("onlinedownloadtime", Integer.toString(new MyCalendar().getTimeInMinutes()));
			
			// reset error message
			storage.remove("ERROR");
    	} catch (InternetException ex) {
    		// The message is looked up by resource name, so code 5 looks for haf_error_inet_5. If
    		// no such string exists, the stored error is left unchanged.
    		int identifier = context.getResources().getIdentifier(
    				"haf_error_inet_" + ex.getCode(), "string",
    		        context.getApplicationInfo().packageName);
        	if (identifier != 0) {
        		storage.put("ERROR", context.getResources().getString(identifier));
        	}
			if (callback != null) {
				callback.onLoadingError(new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null));
			}
		} catch (Exception e) {
	    	// set error message
	     	storage.put("ERROR", e.getMessage());
			if (callback != null) {
				callback.onLoadingError(new RequestError(RequestError.ErrorCode.RESULT_INVALID, e.getMessage()));
			}
	     	Log.i("NetworkMapManager", "Error loading network map index: " + e.toString());
		}
    }

    /**
     * Builds fresh lists locally and swaps them in under each list's lock. A reader holding that
     * lock sees the old or the new content, never a mix. A null index or a failure part way still
     * replaces the lists with what was parsed so far.
     */
    private void parseIndex(JSONObject jsonIndex) {
    	
    	List<NetworkMap> networkMaps = new LinkedList<NetworkMap>();
    	List<NetworkMapGroup> networkMapGroups = new LinkedList<NetworkMapGroup>();
    	
    	if (jsonIndex != null) {
    		try {
    			Set<String> availableTags = new HashSet<>();

    			JSONArray jsonPlans = jsonIndex.optJSONArray("plans");
    			if (jsonPlans != null) {
	    			for (int i = 0; i < jsonPlans.length(); i++) {
	    				JSONObject jsonNetworkMap = jsonPlans.getJSONObject(i);
						NetworkMap networkMap = new NetworkMap(context, jsonNetworkMap.toString());

						// An offline map whose zip fails the check has its file deleted, but it
						// stays in the list.
						if (networkMap.isOffline() && !networkMap.isZipFileOK()) {
	    					networkMap.deleteFile();
	    				}
	    				
						if (jsonNetworkMap.has("hash")) {
	    					jsonNetworkMap.put("currenthash", jsonNetworkMap.optString("hash"));
						}

	    				networkMaps.add(networkMap);
	    				availableTags.addAll(networkMap.getTags());
	    			}
    			}
				// Tags are replaced only after all plans are parsed. A failure in the plans loop
				// keeps the previous tags.
				NetworkMapManager.availableTags = availableTags;

				JSONArray jsonGroups = jsonIndex.optJSONArray("groups");
    			if (jsonGroups != null) {
	    			for (int i = 0; i < jsonGroups.length(); i++) {
	    				// A group entry may be a JSON object or a plain string. Either form is
	    				// passed on as a string.
	    				String groupJson = jsonGroups.optJSONObject(i)==null ? jsonGroups.optString(i) : jsonGroups.optJSONObject(i).toString();
						networkMapGroups.add(new NetworkMapGroup(context, groupJson));
	    			}
    			}
    		} catch (Exception e) {
    		}
    	}
    	
    	synchronized (this.networkMaps) {
    		this.networkMaps.clear();
    		this.networkMaps.addAll(networkMaps);
    	}

    	synchronized (this.networkMapGroups) {
    		this.networkMapGroups.clear();
    		this.networkMapGroups.addAll(networkMapGroups);
    	}
    }

    /**
     * Collects numbered entries starting at 1 and stops at the first missing key. With DOC1, DOC2
     * and DOC4 stored, DOC4 is never read. Unparsable entries stay in storage. Parsed ones are
     * removed and written together as JSON_DATA.
     */
    private void migrateMediaLineDocs() {
    	int counter;

    	JSONObject data = new JSONObject();
    	JSONArray plans = new JSONArray();
    	for (counter = 1;; counter++) {
    		String key = "MEDIA_LINE_NETWORK_DOC" + counter;
    		String storedData = storage.get(key);
    		if (storedData == null) {
    			break;
    		}

    		JSONObject o = null;
    		try {
    			o = new JSONObject(storedData);
    		} catch (JSONException e) {}

    		if (o != null) {
    			plans.put(o);
    			storage.remove(key);
    		}
    	}

    	JSONArray groups = new JSONArray();
    	for (counter = 1;; counter++) {
    		String key = "MEDIA_LINE_NETWORK_GROUP" + counter;
    		String storedData = storage.get(key);
    		if (storedData == null) {
    			break;
    		}

    		JSONObject o = null;
    		try {
    			o = new JSONObject(storedData);
    		} catch (JSONException e) {}

    		if (o != null) {
    			groups.put(o);
    			storage.remove(key);
    		}
    	}

    	try {
    		data.putOpt("plans", plans);
    		data.putOpt("groups", groups);
    		storage.put("JSON_DATA", data.toString());
    	} catch (Exception e) {}
    }

    /**
     * Returns a map of all groups keyed by their group key
     * 
     * @return the map of groups
     */
    private Map<String, NetworkMapGroup> getGroupMap() {
    	
    	// LinkedHashMap keeps index order. A duplicate key keeps its first position but holds the
    	// later group.
    	Map<String, NetworkMapGroup> groupMap = new LinkedHashMap<String, NetworkMapGroup>();
    	synchronized (networkMapGroups) {
    		for (NetworkMapGroup group : networkMapGroups)
    			groupMap.put(group.getKey(), group);
    	}
    	return groupMap;
    }

    private List<NetworkMap> findNetworkMaps(String group, String tag) {
		List<NetworkMap> ret = new LinkedList<>();
		synchronized (this.networkMaps) {
			for (NetworkMap networkMap : this.networkMaps) {
				boolean keep = true;
				// A null tag or null group means no filter on that field. When both are given,
				// both must match.
				if (tag != null) {
					keep = networkMap.getTags().contains(tag);
				}
				if (group == null || group.equals(networkMap.getGroup())) {
					if (keep) ret.add(networkMap);
				}
			}
		}
		return ret;
	}
    
}
