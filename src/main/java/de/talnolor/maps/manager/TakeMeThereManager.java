/*
 * Keeps the stored take-me-there entries drawn on a map screen, but only when the configuration
 * enables them. Two triggers redraw them: system state changes, whose listener the constructor
 * registers, and changes to the store's live item list, which startObserving watches against the
 * screen's view lifecycle owner. Each redraw removes the MapData from the previous redraw and adds
 * a fresh one built from every stored entry, so mapData is the handle to what is currently shown.
 */
package de.talnolor.maps.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import de.talnolor.data.takemethere.TakeMeThereEntry;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.screen.BasicMapScreen;

import java.util.ArrayList;
import java.util.List;

public class TakeMeThereManager {
	private final MapConfiguration configuration;
	final BasicMapScreen mapScreen;

	/**
	 * Result of the last addStoredItems call; null until the first redraw, then replaced on every
	 * refresh.
	 */
	MapData mapData;

	class SystemEventHandler implements SystemEventCallback {
		@Override
		public void onSystemStateChanged(SystemEvent systemEvent) {
			refreshMapData();
		}
	}

	public TakeMeThereManager(@NonNull MapConfiguration configuration, @NonNull BasicMapScreen mapScreen) {
		this.configuration = configuration;
		this.mapScreen = mapScreen;

		if (shouldShowTakeMeThere()) {
			mapScreen.addSystemEventListener(new SystemEventHandler());
		}
	}

	private boolean shouldShowTakeMeThere() {
		return configuration.getShowTakeMeThere();
	}

	public void startObserving() {
		if (shouldShowTakeMeThere()) {
			TakeMeThereStore.getInstance().items.observe(mapScreen.getViewLifecycleOwner(),
					new LiveItemsObserver(this));
		}
	}

	/**
	 * Converts each entry currently in the store to an item and adds them all in one call; the
	 * returned MapData is what a later refresh passes to removeMapData.
	 */
	private MapData addStoredItems() {
		List<TakeMeThereItem> items = new ArrayList<>();
		for (TakeMeThereEntry entry : TakeMeThereStore.getInstance().getItems()) {
			items.add(TakeMeThereStore.toItem(entry));
		}
		return mapScreen.addTakeMeThereItems(items);
	}

	private void refreshMapData() {
		// Removing the previous data first keeps items from being drawn twice; on the first
		// refresh there is nothing to remove.
		if (mapData != null) {
			mapScreen.removeMapData(mapData);
		}

		mapData = addStoredItems();
	}
	/**
	 * Shows the stored items again whenever they change.
	 */
	static class LiveItemsObserver implements Observer<List<TakeMeThereEntry>> {
		/**
		 * The class is static, so it holds the manager explicitly.
		 */
		private final TakeMeThereManager manager;

		LiveItemsObserver(TakeMeThereManager manager) {
			this.manager = manager;
		}

		/**
		 * The changed list itself is ignored; the refresh rereads the store.
		 */
		@Override
		public void onChanged(List<TakeMeThereEntry> items) {
			manager.refreshMapData();
		}
	}
}
