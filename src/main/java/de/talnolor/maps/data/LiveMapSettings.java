/*
 * Holds the options of one live map (position mode, line network layer, product selection, train
 * number display and trains without realtime) and keeps them in a MapStorage named after the map
 * configuration and the settings name. The constructor takes the first position mode the LiveMap
 * offers as the default. load then overrides each field whose key is stored, and save writes the
 * fields back as enum ordinals, booleans and a list of product ids. Products are copied in by
 * setAllProducts; if none are set when load runs, the stored product selection is skipped.
 * Listeners hear of changes only when notifyChanges is called.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.storage.MapStorage;
import de.talnolor.utils.ByteArrayTools;

import java.util.LinkedList;
import java.util.List;

public class LiveMapSettings {

	public enum TrainNumber {
		NotAvailable,
		Activated,
		Deactivated
	}

	public enum TrainsWithoutRT {
		NotAvailable,
		Activated,
		Deactivated
	}

	private String name;
	private TalnolorDataTypes.ZugPosMode zugPosMode = TalnolorDataTypes.ZugPosMode.CALC;

	private boolean lineNetworkLayerEnabled = true;

	private List<LiveMapProduct> products;

	private TrainNumber showTrainNumbers = TrainNumber.NotAvailable;

	private TrainsWithoutRT trainsWithoutRT = TrainsWithoutRT.NotAvailable;

	private LiveMap liveMap;

	private MapConfiguration configuration;

	private ILiveMapSettingsCallback settingsCallback;

	private Boolean livemapEnabled;

	public LiveMapSettings(String name, LiveMap liveMap, MapConfiguration configuration) {
		this.name = name;
		this.liveMap = liveMap;
		// This reads liveMap, so it must come after the assignment above; if the LiveMap offers no
		// recognised mode, the field default CALC stays.
		TalnolorDataTypes.ZugPosMode[] applyZugPosModes = getAvailableZugPosModes();
		if (applyZugPosModes != null && applyZugPosModes.length > 0) {
			this.zugPosMode = applyZugPosModes[0];
		}
		this.configuration = configuration;
	}

	/**
	 * Maps each trimmed mode string to the enum constant of the same name, keeping the LiveMap's
	 * order and skipping unknown strings. A null LiveMap or mode list gives an empty array, never
	 * null. For example [" REPORT_ONLY", "FOO", "CALC"] gives [REPORT_ONLY, CALC].
	 */
	public TalnolorDataTypes.ZugPosMode[] getAvailableZugPosModes() {
		List<String> modes = null;
		if (liveMap != null) {
			modes = liveMap.getZugposModes();
		}
		List<TalnolorDataTypes.ZugPosMode> zugPosModes = new LinkedList<>();
		if (modes != null) {
			for (String mode : modes) {
				mode = mode.trim();
				if("CALC".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.CALC);
				} else if("CALC_FOR_REPORT_START".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START);
				} else if("REPORT_ONLY".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.REPORT_ONLY);
				} else if("CALC_REPORT".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.CALC_REPORT);
				} else if("CALC_ONLY".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.CALC_ONLY);
				} else if("CALC_FOR_REPORT".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT);
				} else if("REPORT_ONLY_WITH_STOPS".equals(mode)) {
					zugPosModes.add(TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS);
				}
			}
		}
		TalnolorDataTypes.ZugPosMode[] result = zugPosModes.toArray(new TalnolorDataTypes.ZugPosMode[zugPosModes.size()]);
		return result;
	}

	public TalnolorDataTypes.ZugPosMode getZugposMode() {
		return zugPosMode;
	}

	public void setZugposMode(TalnolorDataTypes.ZugPosMode zugPosMode) {
		this.zugPosMode = zugPosMode;
	}

	public boolean isLineNetworkLayerEnabled() {
		return lineNetworkLayerEnabled;
	}

	public void setLineNetworkLayerEnabled(boolean lineNetworkLayerEnabled) {
		this.lineNetworkLayerEnabled = lineNetworkLayerEnabled;
	}

	public List<LiveMapProduct> getAllProducts() {
		return products;
	}

	/**
	 * ORs the bits of the enabled products only; enabled products with bits 1 and 4 plus a
	 * disabled one with 2 give 5. The result is 0 when no products are set.
	 */
	public int getProdMask() {
		int result = 0;
		if (products != null) {
			for (LiveMapProduct p : products) {
				if (p.getEnabled()) {
					result |= p.getProdBitsDecimal();
				}
			}
		}
		return result;
	}

	/**
	 * Unlike getProdMask, this ignores the enabled flag and takes every product whose minimum zoom
	 * is at or below the given zoom; with minimum zooms 8 and 12 at zoom 10, only the first
	 * product counts.
	 */
	public int getAllowedProdMaskForZoomLevel(float zoomLevel) {
		int result = 0;
		if (products != null) {
			for (LiveMapProduct p : products) {
				if (p.getMinZoomlevel() <= zoomLevel) {
					result |= p.getProdBitsDecimal();
				}
			}
		}
		return result;
	}

	/**
	 * Builds a new list of clones. A null argument leaves the previous list in place.
	 */
	public void setAllProducts(List<LiveMapProduct> products) {
		if (products != null) {
			this.products = new LinkedList<>();
			for (LiveMapProduct p : products) {
				this.products.add(p.clone());
			}
		}
	}

	public TrainNumber getShowTrainNumbers() {
		return showTrainNumbers;
	}

	public void setShowTrainNumbers(TrainNumber showTrainNumbers) {
		this.showTrainNumbers = showTrainNumbers;
	}

	public TrainsWithoutRT getTrainsWithoutRT() {
		return trainsWithoutRT;
	}

	public void setTrainsWithoutRT(TrainsWithoutRT trainsWithoutRT) {
		this.trainsWithoutRT = trainsWithoutRT;
	}

	public void setSettingsCallback(ILiveMapSettingsCallback callback) {
		settingsCallback = callback;
	}

	/**
	 * The setters do not call the callback themselves, so a caller must invoke this after changing
	 * settings.
	 */
	public void notifyChanges() {
		if (settingsCallback != null) {
			settingsCallback.onLiveMapSettingsChanged();
		}
	}

	/**
	 * Enums are stored by ordinal, so reordering enum constants changes what already stored values
	 * mean. Any exception is swallowed, and the fields written before it stay written.
	 */
	public void save(Context context) {
		try {
			MapStorage storage = MapConfigPersistenceManager.getStorage(configuration, "livemapsettings_" + name);

			storage.put("zugposmode", zugPosMode.ordinal() + "");
			storage.put("networklayer", lineNetworkLayerEnabled + "");

			List<String> productBits = new LinkedList<>();
			if (products != null) {
				for (LiveMapProduct prod : products) {
					if (prod.getEnabled() && !TextUtils.isEmpty(prod.getId())) {
						productBits.add(prod.getId());
					}
				}
			}
			// Only enabled products with a non-empty id are recorded, passed with "|" as
			// separator; ids "bus" and "tram" are stored as one string built from both. load
			// rebuilds the enabled flags from this string.
			storage.put("productbits", "" + ByteArrayTools.toString(productBits.toArray(new String[0]), "|"));

			storage.put("linenumber", showTrainNumbers.ordinal() + "");
			// This key must stay identical to the one read in load.
			storage.put("trinaswithoutrt", trainsWithoutRT.ordinal() + "");

		} catch (Exception ex) {
		}
	}

	/**
	 * Each field changes only if its key is stored. A number that does not parse, or an ordinal
	 * outside the enum, raises an exception that ends the method silently; fields loaded before
	 * that point keep their new values. livemapenabled is read here but written only by
	 * saveLiveMapStatus.
	 */
	public void load(Context context) {
		try {
			MapStorage storage = MapConfigPersistenceManager.getStorage(configuration, "livemapsettings_" + name);

			if (storage.containsKey("zugposmode")) {
				// The stored number is used as an index into values(), so it must lie between 0
				// and the number of constants minus 1.
				zugPosMode = TalnolorDataTypes.ZugPosMode.values()[Integer.parseInt(storage.get("zugposmode"))];
			}
			if (storage.containsKey("networklayer")) {
				lineNetworkLayerEnabled = Boolean.parseBoolean(storage.get("networklayer"));
			}

			if (storage.containsKey("productbits")) {
				String productBits = storage.get("productbits");
				if (products != null) {

					String[] arr = TextUtils.isEmpty(productBits) ? new String[0] : ByteArrayTools.toArray(productBits, "|");

					// Every product whose id is not stored is disabled. An empty stored string
					// disables all of them.
					for (int i = 0; i < products.size(); i++) {
						LiveMapProduct prod = products.get(i);
						boolean use = false;
						for (String p : arr) {
							if (p.equals(prod.getId())) {
								use = true;
							}
						}
						// setEnabled returns a changed copy, which takes the product's place.
						products.set(i, prod.setEnabled(use));
					}
				}
			}

			if (storage.containsKey("linenumber")) {
				showTrainNumbers = TrainNumber.values()[Integer.parseInt(storage.get("linenumber"))];
			}

			if (storage.containsKey("trinaswithoutrt")) {
				trainsWithoutRT = TrainsWithoutRT.values()[Integer.parseInt(storage.get("trinaswithoutrt"))];
			}

			if (storage.containsKey("livemapenabled")) {
				this.livemapEnabled = Boolean.valueOf(storage.get("livemapenabled"));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Stays null until load finds a stored livemapenabled value, which lets callers tell a value
	 * that was never saved from false.
	 */
	public Boolean isLivemapEnabled() {
		return livemapEnabled;
	}

	/**
	 * Writes this one key at once, separately from save, which never writes it.
	 */
	public void saveLiveMapStatus(boolean livemapEnabled) {
		try {
			MapStorage storage = MapConfigPersistenceManager.getStorage(configuration, "livemapsettings_" + name);
			storage.put("livemapenabled", livemapEnabled + "");
		} catch (Exception ex) {
		}
	}

	public interface ILiveMapSettingsCallback {
		void onLiveMapSettingsChanged();
	}

}
