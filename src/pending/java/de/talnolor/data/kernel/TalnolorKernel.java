/*
 * Sets up the native timetable kernel once per process, with plan data from a configured external
 * directory or from an internal copy unpacked from the app assets, and then serves station name
 * searches, nearby searches and an info text from it. The static state shared by the methods is
 * the initialized flag, the chosen plan directory and the planb size, all set by init. Plan
 * updates move whole directories between the new, current and old locations, using marker files:
 * checkForDataUpdate is meant to run before init, and verifyDataUpdate after it. Native errors
 * reach ErrorDialogHandler, which blocks the failing thread until the user confirms a dialog.
 */
package de.talnolor.data.kernel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.android.HLibJNIErrorHandler;
import de.talnolor.android.HLibJava;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.jni.HLibKernelStationBoard;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibNGramSearch;
import de.talnolor.jni.HLibNearSearch;
import de.talnolor.jni.HLibString;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * Initialize the hafaskernel with correct plan data. Also handles updates of the plan data.
 *
 */
public class TalnolorKernel {
    /**
     * Results of checkForDataUpdate and verifyDataUpdate; RESTART and ASKFORMANAGER are returned
     * when the kernel state does not fit the current update step.
     */
    public static final int UPDATE_OK = 0;
    public static final int UPDATE_FAIL = 1;
    public static final int UPDATE_RESTART = 2;
    public static final int UPDATE_ASKFORMANAGER = 3;
    /**
     * Search types for doNGramSearch; TARGETSTATION and VIASTATION select their own native input
     * types, and any other value is treated like STARTSTATION.
     */
    public static final int STARTSTATION = 1;
    public static final int TARGETSTATION = 2;
    public static final int VIASTATION = 7;
    /**
     * Set true only by a successful init and never reset in this class; the update methods read it
     * to decide whether plan directories may be moved.
     */
    public static boolean initialized;
    private static String planDir; // null means no valid plan directory
    /**
     * Size of planb in bytes, -2 if the kernel was never initialized.
     */
    private static long planBSize = -2;

    /**
     * Synchronized so concurrent callers do not run the setup twice. Copying the assets must come
     * before setPlanDir, because the internal directory only counts as valid once planb or pooldir
     * exists in it. If no valid directory is found or native init fails, initialized stays false
     * and the next call repeats the whole sequence, library loading included.
     */
    public static synchronized boolean init(Context ctx) {
        if (!initialized) {
            HLibJava.loadLibrary();
            HLibJava.setErrorHandler(new ErrorDialogHandler(ctx));
            copyPlansFromAssets(ctx);
            setPlanDir(ctx);
            if (planDir != null && new File(planDir).exists()) {
                HLibTalnolorKernel.setTalnolorDir(planDir);
                HLibTalnolorKernel.setHkiEncoding(2);
                if (HLibTalnolorKernel.init(getLanguageValue(ctx), TalnolorConfig.getInstance().offlineUseStationsOnly())) {
                    initialized = true;
                    // planBSize becomes -1 before the length is read, so it stays -1 only if
                    // reading the length throws; -2 therefore means no successful init.
                    planBSize = -1;
                    HLibKernelStationBoard.init();
                    applyProductFormat();
                    try {
                        planBSize = new File(planDir, "planb").length();
                    } catch (Exception e) {
                    }
                } else {
                    Log.e("TalnolorKernel", "Error initializing Kernel: " + HLibTalnolorKernel.getLastError());
                }
            }
        } else {
            // init was done, but language may have changed
            HLibTalnolorKernel.setLanguage(getLanguageValue(ctx));
        }
        return initialized;
    }

    /**
     * Maps the letters A to E of KERNEL_PRODUCT_FORMAT to name formats 1 to 5, for example C gives
     * 3; the default "0" and any unknown value give 0.
     */
    private static void applyProductFormat() {
        String productFormat = MainConfig.getInstance().getString("KERNEL_PRODUCT_FORMAT", "0");
        int kernelNameFormat = 0;
        switch (productFormat) {
            case "A":
                kernelNameFormat = 1;
                break;
            case "B":
                kernelNameFormat = 2;
                break;
            case "C":
                kernelNameFormat = 3;
                break;
            case "D":
                kernelNameFormat = 4;
                break;
            case "E":
                kernelNameFormat = 5;
                break;
        }
        HLibTalnolorKernel.setDefaultNameFormat(kernelNameFormat);
    }

    private static void setPlanDir(Context ctx) {
        String currentDir;

        // A configured external directory wins even when it is invalid: planDir then becomes null
        // and init fails instead of falling back to the internal copy.
        if (hasExternalPlanDir()) {
            currentDir = getExternalPlanDir();
        } else {
            currentDir = getInternalPlanDir(ctx);
        }

        // only if the new plan directory is valid it may be used as the current dir
        planDir = isValidPlanDir(currentDir) ? currentDir : null;
    }

    /**
     * A directory is accepted when it exists and holds an entry named planb or pooldir; a null
     * path or a plain file gives false.
     */
    private static boolean isValidPlanDir(String directory) {
        if (directory == null) {
            return false;
        }

        File dir = new File(directory);

        if (dir.isDirectory()) {
            if (new File(dir.getAbsolutePath() + File.separator + "planb").exists()) {
                return true;
            } else if (new File(dir.getAbsolutePath() + File.separator + "pooldir").exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only acts when no external directory is configured. Assets are copied only when the internal
     * directory does not exist yet, so an existing copy is never refreshed here;
     * handleFirstAppStart deletes it to force a new copy. Returns true also when nothing had to be
     * copied.
     */
    private static boolean copyPlansFromAssets(Context ctx) {
        if (hasExternalPlanDir()) {
            return false;
        }

        String targetPath = getInternalPlanDir(ctx);

        try {
            if (!new File(targetPath).exists()) {
                new File(targetPath).mkdirs();
                copyAssetDir(ctx, "included-plan", targetPath);
            }

            return true;
        } catch (IOException e) {
            Log.e("TalnolorKernel", "copyPlansFromAssets: " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Walks the asset tree depth first. targetPath must end with a separator because asset names
     * are appended to it directly, which getInternalPlanDir and the separator step below ensure.
     */
    private static void copyAssetDir(Context ctx, String sourcePath, String targetPath) throws IOException {
        AssetManager assetManager = ctx.getAssets();

        String assets[] = assetManager.list(sourcePath);

        for (String assetStr : assets) {
            //Full path required for assetManager
            String fullSrcPath = sourcePath + File.separator + assetStr;

            //Target path will just append name to destination directory
            String targetPathForAsset = targetPath + assetStr;
            // AssetManager has no directory test, so an asset that lists children is treated as a
            // directory and everything else as a file.
            String subAssets[] = assetManager.list(fullSrcPath);

            if (subAssets != null && subAssets.length > 0) {
                // Have sub-items -> directory
                // Create path and recursively copy
                new File(targetPathForAsset).mkdirs();
                if (!targetPathForAsset.endsWith(File.separator)) {
                    // make sure new subdirectory path ends in a separator
                    targetPathForAsset += File.separator;
                }
                copyAssetDir(ctx, fullSrcPath, targetPathForAsset);
            } else {
                // No sub items, copy as simple file
                File targetFile = new File(targetPathForAsset);
                targetFile.createNewFile();
                try (InputStream is = assetManager.open(fullSrcPath);
                     OutputStream os = new FileOutputStream(targetPathForAsset)) {

                    // Copies in chunks of up to 65535 bytes until read reports no more data.
                    int bufferSize = 0xffff;
                    byte[] bytes = new byte[bufferSize];
                    int bytesRead;

                    while ((bytesRead = is.read(bytes)) > 0) {
                        os.write(bytes, 0, bytesRead);
                    }

                    os.flush();
                }
            }
        }
    }

    private static boolean hasExternalPlanDir() {
        return (getExternalPlanDir() != null);
    }

    private static String getInternalPlanDir(Context ctx) {
        return ctx.getFilesDir() + File.separator + "included-plan" + File.separator;
    }

    /**
     * Builds a path below the external storage root from OFFLINE_PLAN_DIR, ending in a separator;
     * an empty or missing setting gives null, which disables external plans and updates. The new
     * and old directory getters below follow the same rule with their own keys.
     */
    public static String getExternalPlanDir() {
        if (MainConfig.getInstance().getString("OFFLINE_PLAN_DIR", "").length() == 0) return null;

        return Environment.getExternalStorageDirectory() + File.separator
                + MainConfig.getInstance().getString("OFFLINE_PLAN_DIR") + File.separator;
    }

    private static String getNewPlanDir() {
        if (MainConfig.getInstance().getString("OFFLINE_PLAN_DIR_NEW", "").length() == 0) return null;

        return Environment.getExternalStorageDirectory() + File.separator
                + MainConfig.getInstance().getString("OFFLINE_PLAN_DIR_NEW") + File.separator;
    }

    private static String getOldPlanDir() {
        if (MainConfig.getInstance().getString("OFFLINE_PLAN_DIR_OLD", "").length() == 0) return null;

        return Environment.getExternalStorageDirectory() + File.separator
                + MainConfig.getInstance().getString("OFFLINE_PLAN_DIR_OLD") + File.separator;
    }

    /**
     * Deletes the internal plan directory unless the kernel is already running.
     */
    public static boolean handleFirstAppStart(Context ctx) {
        // The result is that of the deletion, so it is false when the internal directory does not
        // exist yet, because File.delete fails on a missing path.
        if (initialized) {
            // Kernel running, no need to change anything
            return true;
        }

        // delete internal plan directory if kernel is not initialized
        return deleteRecursively(new File(getInternalPlanDir(ctx)));
    }

    /**
     * Deletes children depth first and stops at the first entry that cannot be deleted, leaving
     * the rest in place and returning false; a plain file is simply deleted.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (String child : dir.list()) {
                if (!deleteRecursively(new File(dir, child))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Maps the language code from the app resources to the kernel's numeric language, for example
     * fr gives 2; a code not in the table falls back to 0, the same value as de. The map is
     * rebuilt on each call.
     */
    public static int getLanguageValue(Context ctx) {
        // Language values used by the kernel
        HashMap<String, Integer> langmapping = new HashMap<String, Integer>();

        langmapping.put("de", 0);
        langmapping.put("en", 1);
        langmapping.put("fr", 2);
        langmapping.put("it", 3);
        langmapping.put("da", 4);
        langmapping.put("pl", 5);
        langmapping.put("nl", 6);
        langmapping.put("es", 7);
        langmapping.put("hu", 8);
        langmapping.put("sv", 9);
        langmapping.put("tr", 10);
        langmapping.put("ga", 11);
        langmapping.put("nb", 12);

        String languageString = ctx.getResources().getString(R.string.haf_config_language_key2);

        if (langmapping.containsKey(languageString)) {
            return langmapping.get(languageString);
        } else {
            return 0;
        }
    }

    /**
     * returns all N-Gram search locations for the typed in location String
     */
    public static Vector<Location> doNGramSearch(Location locationName, int serach_type) {
        // Defaults to safety checking on and, through the next overload, to at most 30 results.
        return doNGramSearch(locationName, serach_type, true);
    }

    public static Vector<Location> doNGramSearch(Location locationName, int serach_type, boolean check_for_safety) {
        return doNGramSearch(locationName, serach_type, check_for_safety, -1);
    }

    /**
     * Synchronized so that one search and the reading of its results by index do not interleave
     * with another search from this class, since the native search is reached through static
     * calls.
     */
    public static synchronized Vector<Location> doNGramSearch(Location locationName, int serach_type, boolean check_for_safety, int max_results) {
        Vector<Location> _ret = new Vector<Location>();

        int ngt_input_type;
        switch (serach_type) {
            case TARGETSTATION:
                ngt_input_type = 1;
                break;
            case VIASTATION:
                ngt_input_type = 2;
                break;
            default:
                ngt_input_type = 0;
        }


        String useName;
        // A non-zero station number replaces the name as search text, for example 1234 is searched
        // as "1234".
        if (locationName.getStationNumber() != 0) {
            useName = String.valueOf(locationName.getStationNumber());
        } else {
            useName = locationName.getName();
        }

        HLibString checkName = KernelHelper.s(useName);

        // With safety checking on, the native search only runs when check returns false; otherwise
        // the loop below reads the native result list without a new search.
        if (!check_for_safety || !HLibNGramSearch.check(checkName, ngt_input_type)) {
            HLibNGramSearch.search(checkName, ngt_input_type);
        }
        checkName.delete();

        // max_results of -1 means 30; with 45 native results and the default, the list gets 30
        // entries.
        final int maxReturnedItems = max_results == -1 ? 30 : max_results;

        final int size = (int) Math.min(HLibNGramSearch.getNrOfResults(), maxReturnedItems);

        for (int i = 0; i < size; i++) {
            HLibLocation loc = HLibNGramSearch.getResultEntry(i);
            _ret.add(KernelHelper.HStationToLocation(loc));
            loc.delete();
            // With safety checking on, an exact name match in the first entry ends the loop, so
            // the caller gets just that one location.
            if (check_for_safety && i == 0 && _ret.get(i).getName().equals(useName))
                break;
        }

        return _ret;
    }

    public static String getInfoText(Context ctx) {
        if (TalnolorConfig.getInstance().useOfflineKernel())
            return TalnolorKernel.buildInfoText(TalnolorConfig.getInstance().offlineUseStationsOnly(), ctx);
        return "";
    }

    /**
     * Builds a suffix from pool version fields 4 to 6: "1" in field 4 adds i, "1" in field 5 adds
     * v, and a field 6 other than "0" adds b plus its value. For example "1", "1" and "3" give
     * ".ivb3"; with no flags the result is empty, without the dot.
     */
    public static String getPoolFlags(int poolnr) {
        String str = "";
        if (KernelHelper.s(HLibTalnolorKernel.getPoolVersion(4, poolnr)).equals("1")) {
            str += "i";
        }
        if (KernelHelper.s(HLibTalnolorKernel.getPoolVersion(5, poolnr)).equals("1")) {
            str += "v";
        }
        String tmp = KernelHelper.s(HLibTalnolorKernel.getPoolVersion(6, poolnr));
        if (!tmp.equals("0")) {
            str += "b" + tmp;
        }
        if (!str.isEmpty()) {
            str = "." + str;
        }
        return str;
    }

    /**
     * Returns text with <b> tags and newlines. Without an initialized kernel only the header and a
     * missing-plan note appear; in stations-only mode just the planb size follows the plan
     * directory, otherwise each pool gets its version, schedule duration and release range.
     */
    private static String buildInfoText(boolean planbOnly, Context ctx) {
        StringBuilder text = new StringBuilder();

        text.append("<b>");
        text.append(ctx.getString(R.string.haf_core_offline_data));
        text.append("</b>\n");

        if (TalnolorKernel.initialized) {
            String tmp = KernelHelper.s(HLibTalnolorKernel.getKernelVersion());
            if (!tmp.isEmpty()) {
                text.append(ctx.getString(R.string.haf_core_version_kernel));
                text.append(":\nV");
                text.append(tmp);
            }
            text.append("\n\n");

            text.append(ctx.getString(R.string.haf_core_plan_dir));
            text.append(":\n");
            text.append(TalnolorKernel.planDir);
            text.append("\n");

            if (planbOnly) {
                text.append("planb: ");
                text.append(getPlanBSize());
            } else {
                for (int i = 0; i < HLibTalnolorKernel.getPoolCount(); i++) {
                    text.append("\n");

                    tmp = KernelHelper.s(HLibTalnolorKernel.getPoolVersion(0, i));
                    if (!tmp.isEmpty()) {
                        text.append(ctx.getString(R.string.haf_core_version_pool));
                        text.append(":\n");
                        text.append(tmp);
                        text.append("\n");
                    }

                    tmp = KernelHelper.s(HLibTalnolorKernel.getPoolVersion(1, i));
                    if (!tmp.isEmpty()) {
                        text.append(ctx.getString(R.string.haf_core_version_schedule_duration));
                        text.append(":\n");
                        text.append(tmp);
                        text.append("\n");
                    }

                    tmp = KernelHelper.s(HLibTalnolorKernel.getPoolVersion(2, i));
                    String tmp2 = KernelHelper.s(HLibTalnolorKernel.getPoolVersion(3, i));
                    // The release range is shown only when both ends are non-empty; the pool flags
                    // are appended either way.
                    if (!tmp.isEmpty() && !tmp2.isEmpty()) {
                        text.append(ctx.getString(R.string.haf_core_version_data_release));
                        text.append(":\n");
                        text.append(tmp);
                        text.append(" - ");
                        text.append(tmp2);
                    }

                    text.append(TalnolorKernel.getPoolFlags(i));
                    text.append("\n");
                }
            }
        } else {
            text.append(ctx.getString(R.string.haf_core_plan_missing));
        }

        return text.toString();
    }

    /**
     * Get size of planb in bytes
     *
     * @return -2 if the kernel was never initialized
     */
    private static long getPlanBSize() {
        return planBSize;
    }

    public static Location getLocationForStationNumber(int number, String name) {
        // An uninitialized kernel or an invalid station number gives null.
        if (!initialized) {
            return null;
        }

        Location result = null;
        HLibLocation loc = new HLibLocation(number);
        if (loc.isValid()) {
            result = KernelHelper.HStationToLocation(loc);
        }
        loc.delete();
        return result;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns at most maxResults stations within radius around x, y, each carrying the native
     * result distance; freeResult is called even when search returns false.
     */
    @NonNull
    private static Vector<Location> searchNearby(long x, long y, int radius, int maxResults) {
        Vector<Location> ret = new Vector<>();
        if (HLibNearSearch.search(x, y, radius)) {
            for (int j = 0; (j < HLibNearSearch.getNrOfResults()) && j < maxResults; j++) {
                HLibLocation loc = HLibNearSearch.getResultEntry(j);
                Location l = KernelHelper.HStationToLocation(loc);
                l.setDistance(HLibNearSearch.getResultEntryDist(j));
                loc.delete();
                ret.addElement(l);
            }
        }
        HLibNearSearch.freeResult();
        return ret;
    }

    public static Vector<Location> getLocationsNearby(Location loc) {
        // Fixed radius of 30000 and at most 50 results around the location's own coordinates.
        return searchNearby(loc.getX(), loc.getY(), 30000, 50);
    }

    /**
     * Searches around the midpoint of the two points, with half their distance as the radius and
     * up to 1000 results; longitudes are in millionths of a degree.
     */
    public static Vector<Location> getLocationsNearby(GeoPoint source, GeoPoint target) {
        int x1 = source.getLongitudeE6();
        int x2 = target.getLongitudeE6();
        long meanLongitude;
        // When source has a positive and target a negative longitude more than 180 degrees apart,
        // 360 degrees are added or removed so the mean lands on the short arc: 170000000 and
        // -178000000 give (170000000 - 178000000 + 360000000) / 2 = 176000000.
        if (x1 > 0 && x2 < 0 && x1 - x2 > 180000000) {
            if (x1 < -x2) {
                meanLongitude = x1 + x2 + 360000000;
            } else {
                meanLongitude = x1 + x2 - 360000000;
            }
        } else {
            meanLongitude = x1 + x2;
        }
        meanLongitude /= 2;

        int dist = GeoUtils.distance(source, target);
        return searchNearby(meanLongitude, (source.getLatitudeE6() + target.getLatitudeE6()) / 2, dist / 2, 1000);
    }

    /**
     * First update step, meant to run before init; without all three directory settings it returns
     * UPDATE_OK and touches nothing. It first rolls back an unverified install, then installs a
     * finished download; any failed delete, rename or marker creation returns UPDATE_FAIL at once,
     * possibly after earlier moves already happened.
     */
    public static int checkForDataUpdate() {
        String currentPath = getExternalPlanDir();
        String newPath = getNewPlanDir();
        String oldPath = getOldPlanDir();

        if (currentPath == null || newPath == null || oldPath == null) {
            // no configuration for OFFLINE dirs so nothing to do
            return UPDATE_OK;
        }

        Log.i("update", "---update first part begin");

        Log.i("update", "checking for problem");

        // starttest in the current directory means verifyDataUpdate never saw a running kernel on
        // the installed data. With the kernel loaded the directories are in use, so a restart is
        // requested instead.
        if (new File(currentPath, "starttest").exists()) {
            Log.i("update", "starttest found");
            if (TalnolorKernel.isInitialized()) {
                Log.i("update", "talnolor still loaded, restart required");

                // trigger a restart
                return UPDATE_RESTART;
            } else {
                Log.i("update", "rollback");
                // The current data goes back to the new location, or is deleted if that location
                // is taken; then the old data is restored as current. Because starttest moves
                // along into the new location, the install check below skips that data.
                if (new File(newPath).exists()) {
                    Log.i("update", newPath + " exists, delete plandata dir " + currentPath);
                    if (!deleteRecursively(new File(currentPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                } else {
                    Log.i("update", "move " + currentPath + " to " + newPath);
                    if (!new File(currentPath).renameTo(new File(newPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                }

                Log.i("update", "check for old plandata");
                if (new File(oldPath).exists()) {
                    Log.i("update", "move " + oldPath + " to " + currentPath);
                    if (!new File(oldPath).renameTo(new File(currentPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                }
            }
        }

        Log.i("update", "checking for updates");
        // finish marks a complete download; a new directory that also holds starttest is one
        // rolled back above and is not installed again.
        if (new File(newPath, "finish").exists() && !new File(newPath, "starttest").exists()) {
            Log.i("update", "new update found");
            if (TalnolorKernel.isInitialized()) {
                Log.i("update", "talnolor still loaded, restart required");

                // trigger a restart
                return UPDATE_RESTART;
            } else {
                Log.i("update", "install update");

                if (new File(oldPath).exists()) {
                    Log.i("update", "old dir found, delete");
                    if (!deleteRecursively(new File(oldPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                }

                // Order matters: old is cleared, current becomes old, new becomes current, and
                // only then is starttest written, so a start that fails can be rolled back later.
                if (new File(currentPath).exists()) {
                    Log.i("update", "move " + currentPath + " to " + oldPath);
                    if (!new File(currentPath).renameTo(new File(oldPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                }

                Log.i("update", "move " + newPath + " to " + currentPath);
                if (!new File(newPath).renameTo(new File(currentPath))) {
                    Log.i("update", "fail!!!!!");
                    return UPDATE_FAIL;
                }

                try {
                    Log.i("update", "createfile starttest");
                    if (!new File(currentPath, "starttest").createNewFile()) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                } catch (Exception e) {
                    Log.i("update", "Exception " + e.getMessage());
                    return UPDATE_FAIL;
                }
            }
        }

        Log.i("update", "---update first part end");
        return UPDATE_OK;
    }

    /**
     * Second update step, meant to run after init. With starttest present, a running kernel
     * confirms the install, so the marker and the old data are deleted; without a running kernel a
     * restart is requested so that checkForDataUpdate rolls back. No marker and no running kernel
     * gives UPDATE_ASKFORMANAGER.
     */
    public static int verifyDataUpdate() {
        String currentPath = getExternalPlanDir();
        String oldPath = getOldPlanDir();

        if (currentPath == null || oldPath == null) {
            // no configuration for OFFLINE dirs so nothing to do
            return UPDATE_OK;
        }

        Log.i("update", "---update second part begin");
        Log.i("update", "checking for starttest");
        if (new File(currentPath, "starttest").exists()) {
            Log.i("update", "starttest found");

            if (!TalnolorKernel.isInitialized()) {
                Log.i("update", "talnolor not initialized, trigger restart");

                // trigger a restart
                return UPDATE_RESTART;
            } else {
                Log.i("update", "talnolor is running, cleanup");

                if (!new File(currentPath, "starttest").delete()) {
                    Log.i("update", "fail!!!!!");
                    return UPDATE_FAIL;
                }

                if (new File(oldPath).exists()) {
                    if (!deleteRecursively(new File(oldPath))) {
                        Log.i("update", "fail!!!!!");
                        return UPDATE_FAIL;
                    }
                }
            }
        } else {
            if (!TalnolorKernel.isInitialized()) {
                Log.i("update", "talnolor not initialized");

                // trigger restart and show settings
                return UPDATE_ASKFORMANAGER;
            }
        }

        Log.i("update", "---update second part end");
        return UPDATE_OK;
    }

    /**
     * True only when the external, new and old directory settings are all non-empty, the same
     * condition under which checkForDataUpdate does any work.
     */
    public static boolean isPlanDataUpdatable() {
        return (getExternalPlanDir() != null && getNewPlanDir() != null && getOldPlanDir() != null);
    }

    /**
     * Show an error dialog when the Talnolor Core library has an error. Blocks the library thread
     * until the dialog is dismissed.
     *
     */
    static class ErrorDialogHandler implements HLibJNIErrorHandler {
        /**
         * Shared by all handler instances; set by the OK button and reset after the waiting thread
         * wakes up.
         */
        public static boolean dismissed = false;
        final Context context;

        public ErrorDialogHandler(Context ctx) {
            context = ctx;
        }

        @Override
        public void onError(final String title, final String msg) {
            Log.e("TalnolorKernel", title + " " + msg);
            showErrorAndWait(title, msg);
        }

        /**
         * Synchronized per handler, so a second error on the same handler waits until the first
         * dialog is gone. The dialog is built on the UI thread and adds free internal space and
         * Java heap figures to the message.
         */
        private synchronized void showErrorAndWait(final String title, final String msg) {
            final Object o = new Object();
            AppUtils.runOnUiThread(() -> {
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle(title);
                adb.setMessage(msg + "\n\n" + "Free internal memory: " + AppUtils.getAvailableInternalSpace() +
                        "\n" + "Free total memory: " + Runtime.getRuntime().freeMemory() +
                        "\n" + "Max total memory: " + Runtime.getRuntime().maxMemory()
                );
                // Not cancelable, so only the OK button can release the waiting thread.
                adb.setCancelable(false);
                adb.setNeutralButton(R.string.system_ok, (dialog, which) -> {
                    dismissed = true;
                    synchronized (o) {
                        o.notifyAll();
                    }
                });
                adb.show();
            });
            // The loop tests dismissed before waiting, so a click that comes before wait starts is
            // not lost, and it waits again after an interrupt or a spurious wakeup.
            synchronized (o) {
                while (!dismissed) {
                    try {
                        o.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
            // Reset so that the next error blocks again.
            dismissed = false;
        }
    }
}
