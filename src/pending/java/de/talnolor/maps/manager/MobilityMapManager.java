/*
 * Drives the mobility map layers of a map screen by turning camera, settings and system events
 * into debounced data updates. updateData cancels any pending update and schedules a
 * DataUpdateTask 100 ms later on a single-thread scheduler, so a burst of events yields one
 * update. That task restarts a MapUpdateThread, which works out the active layer keys per haiti
 * layer and posts them to the main thread. It also restarts a MobilityMapJsonJob, whose location
 * results are posted to the main thread too. The active flag, set on RESUME and cleared on PAUSE,
 * gates updates, and PAUSE also removes the tile providers and interrupts running work.
 */
package de.talnolor.maps.manager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.DataView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.data.MobilityMapJsonJob;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.data.SettingsProvider;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.layer.MobilityMapHaitiLayer;
import de.talnolor.maps.layer.MobilityMapTrafficLayer;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.pojo.HaitiLayer;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.MapSettingsScreen;
import de.talnolor.maps.screen.MobilityMapSettingsScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MobilityMapManager {
	BasicMapScreen mapScreen;
	TalnolorContext talnolorContext;
	
	private MapConfiguration configuration;
	private MobilityMapSettings settings;
	private MobilityMapTrafficLayer trafficLayer;
	private DataView dataView;
	/**
	 * Tile layers keyed by haiti layer id; the update thread empties the elements of any whose id
	 * is no longer selected.
	 */
	Map<String, MobilityMapHaitiLayer> haitiLayers;
	/**
	 * Latest update thread; each DataUpdateTask interrupts it before starting a replacement.
	 */
	private Thread mapUpdateThread;
	private MobilityMapJsonJob.OnLocationsChangedListener externalLocationsListener;
	/**
	 * False until a RESUME system event; updateData schedules nothing while it is false.
	 */
	private boolean active;
	private MapEventHandler eventHandler;
	MapData mapData;
    private final ScheduledExecutorService scheduler = createScheduler();
    /**
     * Scheduled but not yet finished update; the task clears it at its end, and updateData cancels
     * it when a newer event arrives.
     */
    private ScheduledFuture pendingUpdate;
    private MobilityMapJsonJob jsonJob;

	/**
	 * Groups the layer keys to show for one haiti layer with the reference of that haiti layer.
	 */
	class LayerSelection {
		Set<String> layerIds;
		HaitiLayer haitiRef;
		
		LayerSelection(@NonNull Set<String> ids,
									@NonNull HaitiLayer haitiRef) {
			this.layerIds = ids;
			this.haitiRef = haitiRef;
		}
	}

	class MapUpdateThread extends Thread {
		@Override
		public void run() {
			// return if layer is disabled
			if (!isEnabled())
				return;
			
			// Locks on the runtime class object, which all MapUpdateThread instances share, so
			// overlapping runs compute and apply their selections one at a time.
			synchronized(this.getClass()) {
				// check visibility/activation of layers/sublayers
				Map<String, LayerSelection> layerIds = new HashMap<String, LayerSelection>();
				// An item counts only if it has both references, its haiti layer's max zoom is
				// unset or not below the current zoom, and it is enabled in the settings; with max
				// zoom 12 it is skipped at zoom 13 but kept at 12.
				for (QuickSelectionGroup group : configuration.getMobilityMapConfiguration().getQuickSelectionGroup()) {
					for (QuickSelectionItem item : group.getQuickSelectionItem()) {
						// check if item has a reference to a layer
						if (item.getHaitiRef() == null || item.getLayerRef() == null) {
							continue;
						}

						// check visibility wrt. max. zoom level
                        if (item.getHaitiRef().getMaxZoomlevel() != null && item.getHaitiRef().getMaxZoomlevel() < settings.getCurrentZoomlevel())
							continue;

						// get current activation state of layer
                        if (!settings.isFeatureEnabled(item))
                        	continue;
                        
						// add layer id to an active MapLayer
						LayerSelection selection = layerIds.get(item.getHaitiRef().getId());
						// The first counted item of a haiti layer creates its selection and
						// supplies its haitiRef; later items add their keys to that same set.
						if (selection == null) {
							selection = new LayerSelection(new HashSet<>(), item.getHaitiRef());
						}
						selection.layerIds.add(item.getLayerRef().getHaitiKey());
						layerIds.put(item.getHaitiRef().getId(), selection);
					}
				}

				// A newer update interrupts this one, which then stops before clearing layers or
				// posting a stale selection.
				if (isInterrupted())
					return;

				// remove deactivated layers
				for (Map.Entry<String, MobilityMapHaitiLayer> entry: haitiLayers.entrySet()) {
					// Haiti layers absent from this selection are hidden by giving them an empty
					// element set; the selected ones are left to the posted runnable.
					if (!layerIds.containsKey(entry.getKey())) {
						entry.getValue().setElements(new HashSet<String>());
					}
				}

				// apply the layer changes on the main thread
				new Handler(Looper.getMainLooper()).post(new MapLayerUpdateRunnable(this, layerIds));
			}
		}
	}
	
	/**
	 * One instance serves as map, system and settings listener.
	 */
	class MapEventHandler extends SimpleMapEventListener implements MobilityMapSettings.OnMobilityMapSettingsChangedListener, SystemEventCallback {
		@Override
		public void onCameraChange(@NonNull CameraEvent cameraEvent) {
			super.onCameraChange(cameraEvent);
			// The zoom is truncated, so 12.8 is stored as 12.
			settings.setCurrentZoomlevel((int)cameraEvent.getZoom());
			settings.setBounds(cameraEvent.getBounds());
			updateData();
		}
		
		@Override
		public void onMapClicked(@NonNull GeoEvent geoEvent) {
			super.onMapClicked(geoEvent);
			// A hint is shown when some enabled item can be queried through JSON, having a
			// non-zero product mask or a non-empty POI category, but no enabled item's min zoom is
			// reached. For an enabled item with product mask 4 and min zoom 14 at zoom 12, the
			// first flag is true and the second false, so the message appears unless
			// MAP_HIDE_ZOOM_TO_SELECT is set.
			boolean shouldManuallyZoomToSelect = false;
			boolean canZoomToSelect = false;
			for (QuickSelectionGroup group : configuration.getMobilityMapConfiguration().getQuickSelectionGroup()) {
				for (QuickSelectionItem item : group.getQuickSelectionItem()) {
					// layer is active and may be queried via JSON
					shouldManuallyZoomToSelect |= (item.getLayerRef() != null && settings.isFeatureEnabled(item) &&
							((item.getLayerRef().getProductMask() != null && item.getLayerRef().getProductMask() != 0) ||
									(item.getLayerRef().getPoiCategory() != null &&
											!item.getLayerRef().getPoiCategory().isEmpty())));

					if (item.getLayerRef() != null && settings.isFeatureEnabled(item)) {
					    boolean inZoomLevel = item.getLayerRef().getMinZoomlevel() == null || item.getLayerRef().getMinZoomlevel() <= settings.getCurrentZoomlevel();
					    canZoomToSelect |= inZoomLevel;
					}
				}
			}

			if (shouldManuallyZoomToSelect && !canZoomToSelect && !TalnolorConfig.getInstance().getBool("MAP_HIDE_ZOOM_TO_SELECT", false)) {
				mapScreen.showMessage(R.string.haf_map_notification_zoom_to_select);
			}
		}
		
		@Override
		public void onSystemStateChanged(SystemEvent systemEvent) {
			if (systemEvent.getType() == SystemEvent.SystemEventType.PAUSE) {
				active = false;
				for (MobilityMapHaitiLayer l : haitiLayers.values()) {
					mapScreen.removeTileProvider(l);
				}
				mapScreen.removeTileProvider(trafficLayer);

				// Stops settings changes from calling updateData while paused; RESUME registers
				// the handler again.
				settings.removeOnSettingsChangedListener(eventHandler);

				if (mapUpdateThread != null) {
					mapUpdateThread.interrupt();
				}

				if (jsonJob != null) {
					jsonJob.interrupt();
				}
			}
			else if (systemEvent.getType() == SystemEvent.SystemEventType.RESUME) {
				active = true;
				
				// Tile providers are added back with the traffic layer first, then every haiti
				// layer.
				settings.addOnSettingsChangedListener(eventHandler);

				mapScreen.addTileProvider(trafficLayer);

				for (MobilityMapHaitiLayer l : haitiLayers.values()) {
					mapScreen.addTileProvider(l);
				}
			}
		}
		
		@Override
		public void onSettingsChanged(String key) {
			updateData();
		}
	}

	class SettingsPageProvider implements SettingsProvider {
		@Override
		public List<MapSettingsScreen> provideSettingPages() {
			List<MapSettingsScreen> settingPages = new ArrayList<>();
			// A settings page is offered only when the map is enabled and either the settings
			// screen or the button bar shortcut is enabled; otherwise the list is empty.
			if (isEnabled() && (
						configuration.isSettingsScreenEnabled() ||
							configuration.isSettingsButtonBarShortcutEnabled()
					)) {
				settingPages.add(new MobilityMapSettingsScreen(
						talnolorContext, mapScreen, configuration, settings));
			}
			
			return settingPages;
		}
		
		@Override
		public boolean isEnabled() {
			return MobilityMapManager.this.isEnabled();
		}
	}

	class LocationsListener implements MobilityMapJsonJob.OnLocationsChangedListener {
		@Override
		public void onLocationsChanged(Vector<LocationParams> locations) {
			// The job reports from its own thread, so the results are handed to the main looper
			// before any use.
			new Handler(Looper.getMainLooper()).post(new LocationsChangedRunnable(this, locations));
		}
		
		@Override
		public void onError() {
		}
		
		@Override
		public void onInterrupted() {
			// intentionally empty
		}
	}

	class DataUpdateTask implements Runnable {
	    @Override
        public void run() {
            // fire map layer update
            if (mapUpdateThread != null) {
                // The previous thread is interrupted so it stops at its interrupt check instead of
                // applying an outdated selection.
                mapUpdateThread.interrupt();
            }

            mapUpdateThread = new MapUpdateThread();
            mapUpdateThread.start();

            // fire loading POIs from JSON interface
            if (jsonJob != null) {
                jsonJob.interrupt();
            }

            // Each run builds a new job holding the current data view and external listener; the
            // loading message is shown with the job only when mustRun is true.
            jsonJob = new MobilityMapJsonJob(
                    talnolorContext.getContext(), new LocationsListener(), configuration, settings);
            jsonJob.setDataView(dataView);
            jsonJob.addLocationsChangedListener(externalLocationsListener);
            if (jsonJob.mustRun()) {
                mapScreen.showMessage(R.string.haf_map_notification_loading, jsonJob);
            }

            // Marks that no update is pending any more.
            pendingUpdate = null;
        }
	}

	public MobilityMapManager(TalnolorContext talnolorContext, MapConfiguration configuration,
							  BasicMapScreen mapScreen, MobilityMapSettings settings) {
		this.talnolorContext = talnolorContext;
		this.mapScreen = mapScreen;
		this.configuration = configuration;
		this.settings = settings;
		
		this.haitiLayers = new HashMap<>();
		this.eventHandler = new MapEventHandler();

		// Listeners and the traffic layer exist only when the map is enabled; otherwise
		// trafficLayer stays null and no events reach this manager.
		if (isEnabled()) {
			this.registerListeners();
			this.trafficLayer = new MobilityMapTrafficLayer(
					talnolorContext.getContext(), settings, mapScreen);
		}
		
		// Persisted settings are loaded whether or not the map is enabled.
		this.loadSettingsIfPersistent();
	}
	
	private static ScheduledExecutorService createScheduler() {
		// One worker thread that may time out after one idle second, so no thread lingers between
		// updates.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
		executor.setKeepAliveTime(1, TimeUnit.SECONDS);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private void loadSettingsIfPersistent() {
		if(mapScreen.getCurrentConfiguration().getSaveSettingsPersistent()) {
			settings.load();
		}
	}
	
	public MapConfiguration getConfiguration() {
		return this.configuration;
	}
	
	public MobilityMapSettings getSettings() {
		return this.settings;
	}
	
	private void registerListeners() {
		this.mapScreen.addSettingsProvider(new SettingsPageProvider());
		this.mapScreen.addSystemEventListener(this.eventHandler);
		this.mapScreen.addMapEventListener(this.eventHandler);
	}
	
	/**
	 * A missing mobility map configuration or a null enabled flag both count as disabled.
	 */
	public boolean isEnabled() {
		return (this.configuration.getMobilityMapConfiguration() != null &&
				this.configuration.getMobilityMapConfiguration().getEnabled() != null) &&
				this.configuration.getMobilityMapConfiguration().getEnabled();
	}

	public void updateData() {
		if (isEnabled()) {
			if (active) {
				if (pendingUpdate != null) {
					// cancel(true) also interrupts the task if it has already begun.
					pendingUpdate.cancel(true);
				}
				// Events at 0, 50 and 120 ms schedule runs for 100, 150 and 220 ms; each cancels
				// the one before, so only the 220 ms run happens.
				pendingUpdate = scheduler.schedule(new DataUpdateTask(), 100, TimeUnit.MILLISECONDS);
			}
		}
	}

	public void setExternalLocationChangedListener(MobilityMapJsonJob.OnLocationsChangedListener listener) {
		this.externalLocationsListener = listener;
	}

	/**
	 * Sets the currently displayed data view.
	 * @param dataView The current DataView, may be null
	 * @return {@code True} if the DataView has changed, {@code false} otherwise
	 */
	public boolean setDataView(@Nullable DataView dataView) {
	    boolean hasChanged;
	    if (dataView != null) {
            // Views are compared by unique id, so a new object with the same id counts as
            // unchanged; null after null also returns false.
            hasChanged = this.dataView == null || !dataView.getUniqueId().equals(this.dataView.getUniqueId());
        } else {
	        hasChanged = this.dataView != null;
        }
	    this.dataView = dataView;
	    return hasChanged;
	}
}
