package de.talnolor.data.kernel;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;

import de.talnolor.android.KernelListener;
import de.talnolor.android.NativeLoader;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.jni.HLibKernelStationBoard;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibNGramSearch;
import de.talnolor.jni.HLibNearSearch;
import de.talnolor.jni.HLibString;
import de.talnolor.utils.KernelResourceProvider;
import de.talnolor.utils.ReflectionUtilsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import kotlin.io.FilesKt;

/**
 * Central class for managing and initializing the offline core, as well as the application
 * wide offline plan data setup.
 */
public class KernelManager {

    /**
     * Set only after the native core accepted its options. It gates deletion and migration of plan
     * data.
     */
    public static boolean kernelReady;
    public static File planDirectory;
    /**
     * -2 means the kernel was never initialised. -1 means initialised, but the plan file length
     * could not be read.
     */
    public static long planBLength = -2;

    /**
     * KernelListener that keeps only a weak reference to the activity.
     */
    public static class WeakActivityHolder implements KernelListener {

        public final WeakReference<Activity> activityRef;

        public WeakActivityHolder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

    }

    public static File getIncludedPlanDir(Context context) {
        return new File(context.getFilesDir(), "included-plan");
    }

    public static File getOfflinePlanDir(Context context) {
        return getPlanDir(context, "OFFLINE_PLAN_DIR");
    }

    public static File getNewOfflinePlanDir(Context context) {
        return getPlanDir(context, "OFFLINE_PLAN_DIR_NEW");
    }

    public static File getOldOfflinePlanDir(Context context) {
        return getPlanDir(context, "OFFLINE_PLAN_DIR_OLD");
    }

    /**
     * Returns null when the config key is unset. The path is relative to the app's external files
     * directory.
     */
    public static File getPlanDir(Context context, String type) {
        String subpath = MainConfig.getInstance().getString(type);
        return subpath != null ? new File(context.getExternalFilesDir(null), subpath) : null;
    }

    /**
     * All three directories must be configured for update migration to work.
     */
    public static boolean hasPlanDirs(Context context) {
        return getOfflinePlanDir(context) != null && getNewOfflinePlanDir(context) != null && getOldOfflinePlanDir(context) != null;
    }

    /**
     * A directory counts as a plan only if it contains a "planb" file or a "pooldir" entry.
     */
    public static boolean isValidPlanDir(File dir) {
        return dir != null && dir.isDirectory()
                && (new File(dir, "planb").exists() || new File(dir, "pooldir").exists());
    }

    public static boolean isUpdaterPresent() {
        return ReflectionUtilsKt.classExists("de.talnolor.updater.MainActivity");
    }

    public static boolean isCustomPlanDirSet() {
        return !TextUtils.isEmpty(MainConfig.getInstance().getString("OFFLINE_PLAN_DIR"));
    }

    /**
     * Recursive copy into a fresh target. Existing destination files or directories make mkdirs or
     * createNewFile fail, which throws IllegalStateException.
     */
    public static void copyAssetDirectory(Context context, String source, File target) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] dirEntities = assetManager.list(source);
        if (dirEntities == null) {
            throw new IllegalStateException("TALNOLOR files not found in assets.");
        }
        for (String filename : dirEntities) {
            String sourceName = source + File.separator + filename;
            File destFile = new File(target, filename);

            // An asset with children is treated as a directory. Anything else is copied as a file.
            String[] subEntities = assetManager.list(sourceName);
            if (subEntities != null && subEntities.length > 0) {
                // create directory
                if (!destFile.mkdirs()) {
                    throw new IllegalStateException("Could not create plan data directory " + filename);
                }
                // our dir contains stuff. Let's try to copy recursively
                copyAssetDirectory(context, sourceName, destFile);
            } else {
                // a plain file: create it and copy its content
                if (!destFile.createNewFile()) {
                    throw new IllegalStateException("Could not create plan file " + filename);
                }

                try (InputStream in = assetManager.open(sourceName);
                     OutputStream out = new FileOutputStream(destFile)) {

                    // 64 KiB copy buffer.
                    byte[] buffer = new byte[65535];
                    int read;

                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }

                    out.flush();
                }
            }
        }
    }

    /**
     * Returns false when a custom plan directory is configured, since the bundled plan is not used
     * then. An existing included directory is kept and not copied again.
     */
    public static boolean copyPlansFromAssets(Context context) {
        if (isCustomPlanDirSet()) {
            return false;
        }

        File targetDir = getIncludedPlanDir(context);

        try {
            boolean includedDirExists = targetDir.exists();
            if (!includedDirExists) {
                if (!targetDir.mkdirs()) {
                    // IllegalStateException is not caught here. Only IOException turns into false.
                    throw new IllegalStateException("Could not create plan data directory");
                }
                copyAssetDirectory(context, "included-plan", targetDir);
            }
            return true;
        } catch (IOException e) {
            FilesKt.deleteRecursively(targetDir);
            return false;
        }
    }

    public static void selectPlanDirectory(Context context) {
        // A custom directory takes precedence over the bundled plan. planDirectory becomes null if
        // the chosen directory lacks plan files.
        File validDir = isCustomPlanDirSet() ? getOfflinePlanDir(context) : getIncludedPlanDir(context);
        planDirectory = isValidPlanDir(validDir) ? validDir : null;
    }

    /**
     * Deletes file that was previously copied from assets, if any.
     *
     * @param context the application context
     */
    public static void deletePlanData(Context context) {
        if (kernelReady) {
            return; // Do not allow deletion of important files while Kernel is running
        }

        File includedDir = getIncludedPlanDir(context);
        FilesKt.deleteRecursively(includedDir);
    }

    /**
     * Result codes: 0 means nothing to do or the swap succeeded, 1 means a file operation failed,
     * and 2 means the kernel is already running and files must not be moved.
     */
    public static int migratePlanData(Context context) {
        File offlinePlanDir = getOfflinePlanDir(context);
        File newOfflinePlanDir = getNewOfflinePlanDir(context);
        File oldOfflinePlanDir = getOldOfflinePlanDir(context);

        if (offlinePlanDir == null || newOfflinePlanDir == null || oldOfflinePlanDir == null) {
            return 0;
        }

        File startTestFlag = new File(offlinePlanDir, "starttest");
        File startTestFlagNew = new File(newOfflinePlanDir, "starttest");
        File finishFlagNew = new File(newOfflinePlanDir, "finish");

        // the data in live is still marked as being tested:
        // move it out of live and restore the data from old.
        if (startTestFlag.exists()) {
            if (isKernelReady()) {
                return 2;
            }

            // If "new" already exists, the failed live data is discarded instead of being moved
            // there.
            if (newOfflinePlanDir.exists()) {
                if (!FilesKt.deleteRecursively(offlinePlanDir)) {
                    return 1;
                }
            } else if (!offlinePlanDir.renameTo(newOfflinePlanDir)) {
                return 1;
            }
            if (oldOfflinePlanDir.exists() && !oldOfflinePlanDir.renameTo(offlinePlanDir)) {
                return 1;
            }
        }

        // a new update is pending in new
        // and no update is currently being tested.
        if (startTestFlagNew.exists() || !finishFlagNew.exists()) {
            return 0;
        }

        if (isKernelReady()) {
            return 2;
        }

        // old must be empty before live is moved there
        if (oldOfflinePlanDir.exists() && !FilesKt.deleteRecursively(oldOfflinePlanDir)) {
            return 1;
        }

        // move data from live to old
        if (offlinePlanDir.exists() && !offlinePlanDir.renameTo(oldOfflinePlanDir)) {
            return 1;
        }

        // move data from new to live
        if (!newOfflinePlanDir.renameTo(offlinePlanDir)) {
            return 1;
        }

        // start test.
        // old data remains in old and may be restored if the live data causes problems
        try {
            // The starttest flag makes the next start check the new data. If that start fails, the
            // rollback above runs.
            if (!startTestFlag.createNewFile()) {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
        return 0;
    }

    /**
     * Result codes: 0 means ok, 1 means a file operation failed, 2 means test data is live but the
     * kernel did not start, and 3 means live data without a flag while the updater is present.
     */
    public static int checkPlanCleanup(Context context) {
        int resultCode = 0; // ok

        File offlinePlanDir = getOfflinePlanDir(context);
        File oldOfflinePlanDir = getOldOfflinePlanDir(context);

        if (offlinePlanDir == null || oldOfflinePlanDir == null) {
            return 0;
        }

        File startTestFlag = new File(offlinePlanDir, "starttest");

        // update is in test mode(-> start test flag is present)
        // and init the kernel with the test data right before.
        if (startTestFlag.exists()) {
            // A starttest flag with a failed kernel start means the new data is broken. Migration
            // restores "old" on the next run.
            if (!kernelReady) {
                return 2; // kernel init error. probably very bad
            }

            if (!startTestFlag.delete()) {
                // the delete of the start test file follows the strict
                // "move temp file to live dir" -> "start test" -> "delete start test" -> "delete old dir"
                // this means the old data is always in the "old" dir and can be
                // safely restored. if this fails, we must stop.
                return 1;
            }

            // deletion of the old data
            if (oldOfflinePlanDir.exists() && !FilesKt.deleteRecursively(oldOfflinePlanDir)) {
                return 1;
            }
        } else if (!kernelReady && isUpdaterPresent()) {
            // no starttest flag and kernel not initialized, so old software without flag was live.
            // live data probably too new, remove.
            resultCode = 3;
        }

        return resultCode;
    }

    /**
     * Initializes the core.
     * For convenience this is only a wrapper for {@link #initKernelWith(Context, KernelListener)}
     *
     * @param activity The Activity
     * @return whether the kernel was successfully initialized
     */
    public static boolean initKernelForActivity(Activity activity) {
        return initKernelWith(activity, new WeakActivityHolder(activity));
    }

    /**
     * Initializes the core.
     * May be called multiple times.
     *
     * @param kernelListener Listener that will be notified during initialization and use of the kernel methods
     * @return whether the kernel was successfully initialized
     */
    public static synchronized boolean initKernelWith(Context context, KernelListener kernelListener) {
        // Repeated calls skip loading and only pass the current language to the core.
        if (!kernelReady) {
            NativeLoader.loadNativeLibrary();
            NativeLoader.setHandler(kernelListener);

            // Plan selection depends on the bundled copy existing first.
            copyPlansFromAssets(context);

            selectPlanDirectory(context);

            // If no valid plan directory exists, kernelReady stays false and the method returns
            // false.
            if (planDirectory != null && planDirectory.exists()) {
                //Loading plan data
                HLibTalnolorKernel.load(planDirectory.getAbsolutePath());
                //Set logLevel
                HLibTalnolorKernel.setLogLevel(2);

                //Init core
                int languageId = getLanguageId(context);
                if (HLibTalnolorKernel.setOption(languageId, false)) {
                    kernelReady = true;
                    // Set to -1 before reading the length, so a failed read leaves -1 and never
                    // the stale -2.
                    planBLength = -1;
                    HLibKernelStationBoard.reset();
                    applyKernelProductFormat();
                    try {
                        planBLength = new File(planDirectory, "planb").length();
                    } catch (Exception e) {
                        // Length not available? Then it will be -1
                    }
                }
            }
        } else {
            //set new Language because Kernel is already initiated
            HLibTalnolorKernel.setOption(getLanguageId(context), false);
        }
        return kernelReady;
    }

    /**
     * @param context from which the language id is retrieved
     * @return the kernel language id equivalent for the language currently set in context
     */
    public static int getLanguageId(Context context) {
        // Unknown or unlisted language codes fall back to 0, the same id as "de".
        HashMap<String, Integer> langIdMap = new HashMap<>();
        langIdMap.put("de", 0);
        langIdMap.put("en", 1);
        langIdMap.put("fr", 2);
        langIdMap.put("it", 3);
        langIdMap.put("da", 4);
        langIdMap.put("pl", 5);
        langIdMap.put("nl", 6);
        langIdMap.put("es", 7);
        langIdMap.put("hu", 8);
        langIdMap.put("sv", 9);
        langIdMap.put("tr", 10);
        langIdMap.put("ga", 11);
        langIdMap.put("nb", 12);

        String locale = context.getResources().getString(R.string.haf_config_language_key2);

        Integer languageId = langIdMap.get(locale);
        return languageId != null ? languageId : 0;
    }

    /**
     * Set the product format according to property KERNEL_PRODUCT_FORMAT
     */
    public static void applyKernelProductFormat() {
        // "A" to "E" map to 1 to 5. Any other value, including the default "0", maps to 0.
        String productFormat = MainConfig.getInstance().getStringOrDefault("KERNEL_PRODUCT_FORMAT", "0");
        int productNumber;
        switch (productFormat) {
            case "A":
                productNumber = 1;
                break;
            case "B":
                productNumber = 2;
                break;
            case "C":
                productNumber = 3;
                break;
            case "D":
                productNumber = 4;
                break;
            case "E":
                productNumber = 5;
                break;
            default:
                productNumber = 0;
        }

        HLibTalnolorKernel.setTimeout(productNumber);
    }

    public static boolean isKernelReady() {
        return kernelReady;
    }

    /**
     * Synchronized on the class together with initKernelWith, because the n-gram search keeps its
     * results in shared native state.
     */
    public static synchronized Vector<Location> searchStations(Location staff, int searchType, int limit, KernelResourceProvider resourceProvider) {
        Vector<Location> vec = new Vector<>();
        int type = 0;

        // searchType 2 maps to type 1, 7 maps to 2, and everything else to 0.
        switch (searchType) {
            case 2:
                type = 1;
                break;
            case 7:
                type = 2;
                break;
        }

        //use stationNumber if present
        String searchString = staff.getStationNumber() != 0 ? "" + staff.getStationNumber() : staff.getName();

        HLibString hLibString = KernelConverter.toHLibString(searchString);
        if (!HLibNGramSearch.startSearch(hLibString, type)) {
            // The fallback search runs only when the primary search reports failure.
            HLibNGramSearch.matches(hLibString, type);
        }
        // Released after both searches have used it.
        hLibString.release();

        //Converting Locations
        HLibLocation hLibLocation;
        // A limit of -1 means at most 30 results. With limit 5 and 12 hits, 5 are returned.
        int maxResultCount = limit == -1 ? 30 : limit;
        int resultCount = (int) Math.min(HLibNGramSearch.getResultCount(), maxResultCount);
        for (int i = 0; i < resultCount; i++) {
            hLibLocation = HLibNGramSearch.getLocation(i);
            vec.add(KernelConverter.toLocation(hLibLocation, resourceProvider));
            // Each native result is released right after conversion.
            hLibLocation.release();
            // if the first item matches exactly, don't return other results
            if (i == 0 && vec.get(i).getName().equals(searchString)) {
                break;
            }
        }
        return vec;
    }

    public static Vector<Location> searchNearby(GeoPoint gpc, int radius, int maxResults, KernelResourceProvider resourceProvider) {
        Vector<Location> nearbyStations = new Vector<>();
        // Coordinates are passed as E6 integers, longitude first.
        if (HLibNearSearch.filterWithin(gpc.getLongitudeE6(), gpc.getLatitudeE6(), radius)) {
            HLibLocation hLibLocation;
            for (int i = 0; i < HLibNearSearch.getResultCount(); i++) {
                if (i >= maxResults) {
                    break;
                }
                hLibLocation = HLibNearSearch.getLocation(i);
                Location staff = KernelConverter.toLocationWithProducts(hLibLocation, resourceProvider, HLibNearSearch.getProducts(i));
                hLibLocation.release();
                nearbyStations.addElement(staff);
            }
        }
        // Clears the native result set on both paths, including when the search failed.
        HLibNearSearch.clear();
        return nearbyStations;
    }

    public static Vector<Location> searchNearLocation(Location location, KernelResourceProvider resourceProvider) {
        // Fixed search radius of 30000 and at most 50 results.
        return searchNearby(location.requireGeoPoint(), 30000, 50, resourceProvider);
    }

    /**
     * Returns null when offline search is not configured. Returns a single "plan missing" row when
     * the kernel is not ready.
     */
    public static List<Pair<String, String>> getKernelVersionInfo(Context context) {
        //only show info if offline is used for the app
        if (!MainConfig.getInstance().isOfflineOrHybridSearch()) {
            return null;
        }
        List<Pair<String, String>> versionInfoList = new Vector<>();
        if (!isKernelReady()) {
            versionInfoList.add(new Pair<>(context.getString(R.string.haf_core_offline_data) + ":",
                    context.getString(R.string.haf_core_plan_missing)));
            return versionInfoList;
        }
        String version;
        int scheduleCount;

        //kernel library version
        version = KernelConverter.fromHLibString(HLibTalnolorKernel.getVersion());
        if (!version.isEmpty()) {
            versionInfoList.add(new Pair<>(context.getString(R.string.haf_core_version_kernel), version));
        }

        // planDirectory is non-null here, because kernelReady is set only after a plan directory
        // was loaded.
        versionInfoList.add(new Pair<>(context.getString(R.string.haf_core_plan_dir), planDirectory.getAbsolutePath()));

        for (int i = 0; i < HLibTalnolorKernel.getStatus(); i++) {
            StringBuilder sb = new StringBuilder();

            //schedule description
            sb.append(KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(0, i)));

            //schedule duration
            sb.append("\n");
            sb.append(context.getString(R.string.haf_core_version_schedule_duration));
            sb.append(":\n");
            sb.append(KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(1, i)));

            //data version
            String dataReleaseDate = KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(2, i));
            String dataVersion = KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(3, i));
            if (!dataReleaseDate.isEmpty() && !dataVersion.isEmpty()) {
                sb.append("\n");
                sb.append(context.getString(R.string.haf_core_version_data_release));
                sb.append(":\n");
                sb.append(dataReleaseDate);
                sb.append(" (");
                sb.append(dataVersion);
                sb.append(getDataVersionSuffix(i));
                sb.append(")");
            }

            version = context.getString(R.string.haf_core_offline_data);
            scheduleCount = HLibTalnolorKernel.getStatus();
            // Labels are numbered only when the core reports more than one schedule, e.g. "(1)"
            // and "(2)".
            if (scheduleCount > 1) {
                version += " (" + (i + 1) + ")";
            }
            versionInfoList.add(new Pair<>(version, sb.toString()));
        }
        return versionInfoList;
    }

    /**
     * "i" and "v" are appended for flags equal to "1", and "b" plus the build number for a build
     * other than "0". For example, flags "1", "0" and "3" give ".ib3", and no flags give "".
     */
    public static String getDataVersionSuffix(int index) {
        String dataVersionSuffix = "";

        if (KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(4, index)).equals("1")) {
            dataVersionSuffix += "i";
        }

        if (KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(5, index)).equals("1")) {
            dataVersionSuffix += "v";
        }

        String buildVersion = KernelConverter.fromHLibString(HLibTalnolorKernel.getMessage(6, index));
        if (!buildVersion.equals("0")) {
            dataVersionSuffix += "b" + buildVersion;
        }

        return dataVersionSuffix.isEmpty() ? dataVersionSuffix : "." + dataVersionSuffix;
    }

}
