package de.talnolor.net;

import android.content.Context;

import de.talnolor.app.MainConfig;

/**
 * Builds a URL from the config entries named by prefix: prefix + "SERVER", prefix + "DOCUMENT",
 * and the numbered VAL_/KEY_ pairs.
 */
public class ConfigAwareUrlFactory extends UrlFactory {

	private String prefix;

	public ConfigAwareUrlFactory(Context context, String prefix, String cgiFilename) {
		super(MainConfig.getInstance().getString(prefix + "SERVER"),
				MainConfig.getInstance().getString(prefix + "DOCUMENT") + cgiFilename);

		this.prefix = prefix;

		addStatistic(context);
		// Must run after prefix is assigned, because every lookup in loadConfiguredValues reads
		// prefixed keys.
		loadConfiguredValues();
	}

	private void loadConfiguredValues() {
		int i = 0;
		// Reads VAL_0, VAL_1, ... and stops at the first missing index, so a gap in the numbering
		// ends the list.
		while (MainConfig.getInstance().containsKey(prefix + "VAL_" + i)) {
			addWithPrefix(i + "", MainConfig.getInstance().getString(prefix + "VAL_" + i));
			i++;
		}
	}

	/**
	 * Looks up the real key in the config under the prefixed "KEY_" entry, so
	 * the given key is not used directly as the url key.
	 */
	public void addWithPrefix(String key, String value) {
		String realKey = MainConfig.getInstance().getString(prefix + "KEY_" + key);
		add(realKey, value);
	}

}
