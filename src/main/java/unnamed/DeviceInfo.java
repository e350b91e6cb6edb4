/*
 * Gathers identifying values about the device, the app and this library, and keeps them in public
 * fields that the getters return. The constructor runs initFields, which calls each load method
 * once, so the values are a snapshot taken when the object is built. getInstance keeps one shared
 * object for later callers. initLibrary stands apart and only clears leftover library files.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import de.norlalin.htd.android.lib.R;

public class DeviceInfo {

	/**
	 * Shared object made by getInstance while this is null; being public, other code can also
	 * replace or clear it.
	 */
	public static DeviceInfo instance;

	public static void initLibrary(Context context) {
		// clean left over files
		FileUtils.clearHtdlibDir(context);
	}

	public String deviceId;
	public String deviceModel;
	public String osName;
	public String osVersion;
	public String libVersion;
	public String appVersion;
	public int appVersionCode;
	public String appName;
	public String kvpName;


	public DeviceInfo(final Context context) {
		initFields(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one object; once it exists, the
	 * context passed on later calls is ignored.
	 */
	public static synchronized DeviceInfo getInstance(final Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * Returns "(unknown)" when the package lookup fails, otherwise the label from the package
	 * manager passed through StringUtils2.sanitize.
	 */
	public final String loadAppName(final Context context) {
		String ret = "(unknown)";
		try {

			final PackageManager pm = context.getPackageManager();
			final ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), 0);
			final String appName2 = info != null ? (String) pm
					.getApplicationLabel(info) : "(unknown)";
			ret = StringUtils2.sanitize(appName2);
		} catch (final PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return ret;
	}

	/**
	 * Starts from ANDROID_ID and replaces it with the telephony device ID only when
	 * READ_PHONE_STATE is granted and that ID is non-empty. Any exception on that path keeps
	 * ANDROID_ID, and a null result becomes "unknown".
	 */
	public final String loadDeviceId(final Context context) {
		String ret = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (PermissionUtils2.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				String tmp = telephonyManager != null ? telephonyManager
						.getDeviceId() : "";
				if (StringUtils2.isNotEmpty(tmp)) {
					ret = tmp;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		if (ret == null) {
			ret = "unknown";
		}
		return ret;
	}

	/**
	 * Gives "<device> / <model>" from the two build values.
	 */
	public final String loadDeviceModel() {
		return Build.DEVICE + " / " + Build.MODEL;
	}

	public final String loadAppVersion(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			return "undefined";
		}
	}

	public final String loadOsName() {
		return "Android";
	}

	public final String loadKvpName(final Context context) {
		AppConfig config = AppConfig.getInstance(context);
		return config.getTmsv();
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getLibVersion() {
		return libVersion;
	}

	public final String loadLibVersion(final Context context) {
		return context.getString(R.string.lib_version);
	}

	public final String loadOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns 0 when the package cannot be found, as loadAppVersion returns "undefined".
	 */
	public final int loadAppVersionCode(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getKvpName() {
		return kvpName;
	}

	/**
	 * Read on every call rather than stored, so it follows locale changes; the tags are
	 * comma-separated, for example "de-DE,en-US".
	 */
	public String getLocale() {
		return LocaleList.getDefault().toLanguageTags();
	}

	/**
	 * Compares the app's versionName with the library's lib_version string resource; any
	 * difference counts as a mismatch.
	 */
	public boolean hasVersionMismatch() {
		return !appVersion.equals(libVersion);
	}

	/**
	 * Can be called again to refresh every field from the context; kvpName comes from AppConfig
	 * rather than from the system.
	 */
	public final void initFields(final Context context) {
		this.deviceId = this.loadDeviceId(context);
		this.deviceModel = this.loadDeviceModel();
		this.osName = this.loadOsName();
		this.osVersion = this.loadOsVersion();
		this.libVersion = this.loadLibVersion(context);
		this.appVersion = this.loadAppVersion(context);
		this.appVersionCode = this.loadAppVersionCode(context);
		this.appName = this.loadAppName(context);
		this.kvpName = this.loadKvpName(context);
	}

	/**
	 * Queries the database on each call instead of using a stored field.
	 */
	public String getKvpInfo(Context context) {
		TicketDatabase database = TicketDatabase.getInstance(context);
		return "KVP: " + database.getPkvp();
	}
}
