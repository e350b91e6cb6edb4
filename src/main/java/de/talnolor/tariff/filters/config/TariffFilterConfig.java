package de.talnolor.tariff.filters.config;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepFields;
import de.talnolor.tariff.filters.TariffFilterException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * This model configures which tariff properties the
 * {@link de.talnolor.tariff.filters.TariffFilterState} should
 * use for filtering and displaying in the tariff list UI.
 */
@KeepFields
public class TariffFilterConfig {

	/**
	  * When set, the configuration is read from this asset instead of the raw resource.
	  */
	private static String assetTestFileName = null;

	/**
	 * Open the raw filter configuration resource, or the test asset if one is set.
	 */
	public static InputStream openStream(Context context) {
		// Without a test asset name, the raw resource is used.
		if (assetTestFileName == null) {
			return context.getResources().openRawResource(R.raw.haf_tariff_filters);
		}
		// Test assets are read through the class loader under an "assets/" prefix, e.g.
		// "filters.json" becomes "assets/filters.json".
		return TariffFilterConfig.class.getClassLoader().getResourceAsStream(String.format("assets/%s", assetTestFileName));
	}

	/**
	 * Backend JSON structure
	 */
	private List<List<TariffFilter>> filters;

	/**
	 * Reads the filter configuration JSON and builds a {@link TariffFilterConfig} based on it.
	 *
	 * @throws TariffFilterException If no JSON configuration with filters can be loaded.
	 */
	public static TariffFilterConfig load(Context context) {
		// Both the stream and the reader are closed even when parsing throws. The reader uses the
		// platform default charset.
		try (InputStream source = openStream(context)) {
			try (InputStreamReader reader = new InputStreamReader(source)) {
				final Gson gson = new Gson();
				return gson.fromJson(reader, TariffFilterConfig.class);
			}
		} catch (Resources.NotFoundException | IOException | JsonParseException exception) {
			// All load and parse failures surface as a single TariffFilterException type.
			throw new TariffFilterException("cannot load filter configuration", exception);
		}
	}

	/**
	 * The filter rows of this configuration, each containing {@link TariffFilter} configurations.
	 */
	public List<List<TariffFilter>> getFilters() {
		// The outer list holds rows, and each inner list holds the filters shown side by side in
		// one row.
		return filters;
	}
}
