/*
 * Wraps a JSON description of a downloadable offline map archive and derives from it the archive's
 * file names, expected size, download URL and local paths under the app's external "tiles"
 * directory. The highDensity flag, fixed at construction, chooses between the
 * "zipHdUri"/"zipHdSize" and "zipUri"/"zipSize" fields, so every archive-related getter depends on
 * it. startDownload hands MapDownloadTask a MapFileSource, which answers through the enclosing
 * map's getters, and a DataLoadListener, which deletes the local files on error before forwarding
 * results. As a Parcelable the map is sent as the JSON text, the flag and the directory path,
 * written and read in that order.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.utils.GraphicUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.maps.NetworkMapTextsKt;
import de.talnolor.data.request.ErrorInfo;
import unnamed.LoadingProgressCallback;
import unnamed.MapDownloadTask;

public class NetworkMap implements Parcelable {

    public final JSONObject metadata;
    public final boolean highDensity;
    public final File directory;

    public static final Creator<NetworkMap> CREATOR = new Creator<NetworkMap>() {
        @Override
        public NetworkMap createFromParcel(Parcel in) {
            return new NetworkMap(in);
        }

        @Override
        public NetworkMap[] newArray(int size) {
            return new NetworkMap[size];
        }
    };

    public NetworkMap(Context context, String json) {
        // parseJson never throws, so malformed JSON yields an empty object and every getter then
        // returns its fallback (null, empty or -1).
        metadata = parseJson(json);
        directory = context.getExternalFilesDir("tiles");
        // Use the HD variant on dense screens, or when only the HD variant is provided
        boolean hasHdInfo = metadata.has("zipHdUri") && metadata.has("zipHdSize");
        // Examples: density 3.0 with both HD keys gives true; density 1.5 with neither "zipUri"
        // nor "zipSize" gives true even without HD keys; density 1.5 with "zipUri" present gives
        // false.
        highDensity = (context.getResources().getDisplayMetrics().density >= 2.0f && hasHdInfo) || (!metadata.has("zipUri") && !metadata.has("zipSize"));
    }

    public final JSONObject parseJson(String json) {
        JSONObject result;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; reordering one side without
     * the other would assign the wrong values.
     */
    public NetworkMap(Parcel in) {
        metadata = parseJson(in.readString());
        highDensity = in.readInt() == 1;
        directory = new File(in.readString());
    }

    public void startDownload(Context context, LoadDataCallback callback) {
        new MapDownloadTask(context, new DataLoadListener(callback), new MapFileSource()).start();
    }

    public final boolean isHighDensity() {
        return highDensity;
    }

    public boolean isUpToDate() {
        File zipFile = new File(getZipPath());
        // A map without an archive URI counts as up to date, so nothing is fetched; otherwise the
        // file must exist with exactly the expected byte length, which a missing size (-1) never
        // matches.
        return !isValid() || (zipFile.exists() && zipFile.length() == getZipSize());
    }

    public boolean needsUpdate() {
        File zipFile = new File(getZipPath());
        // Not the plain negation of isUpToDate: besides the existence and length checks it also
        // asks MapDownloadTask.isValidZip, so a file of the right size but a broken archive still
        // needs an update.
        return !isValid() || !zipFile.exists() || zipFile.length() != getZipSize() || !MapDownloadTask.isValidZip(zipFile);
    }

    public boolean isValid() {
        // Valid only when the density-selected zip URI is non-empty and has a last path segment.
        return getZipBaseUri() != null && getZipFileName() != null;
    }

    /**
     * Each deletion sits in its own try block so that a failure on the archive still lets the
     * preview image be removed.
     */
    public void deleteFiles() {
        if (!isValid()) {
            return;
        }
        try {
            File zipFile = new File(getZipPath());
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (Throwable ignored) {
        }
        try {
            File imageFile = new File(directory, getBaseName() + ".png");
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } catch (Throwable ignored) {
        }
    }

    public String getBaseName() {
        if (isValid()) {
            // The hash takes precedence, and getHash adds "_x2" in HD mode, so HD and standard
            // archives get distinct local names.
            if (!metadata.optString("hash").isEmpty()) {
                return getHash();
            }
            String fileName = getZipFileName();
            if (fileName != null) {
                // Join all parts except the file extension
                StringBuilder sb = new StringBuilder();
                // Example: "tiles.v2.zip" splits into [tiles, v2, zip], the loop joins all but the
                // last into ".tiles.v2", and the leading dot is cut to give "tiles.v2"; a name
                // without a dot leaves the builder empty and is returned unchanged.
                String[] parts = getZipFileName().split("\\.");
                for (int i1 = 0; i1 < parts.length - 1; i1++) {
                    sb.append(".");
                    sb.append(parts[i1]);
                }
                return sb.length() > 0 ? sb.substring(1) : fileName;
            }
            return null;
        }
        // A map without an archive falls back to the last segment of the plain "uri" field, which
        // may be null.
        return getFileName();
    }

    public String getCreator() {
        if (!"".equals(metadata.optString("creator"))) {
            return metadata.optString("creator");
        } else {
            return null;
        }
    }

    public String getLocalizedName(Context context) {
        JSONObject name = metadata.optJSONObject("name");
        if (name != null) {
            return NetworkMapTextsKt.getLocalizedString(context, name);
        } else {
            return null;
        }
    }

    /**
     * The map reads its tiles offline when its archive is on the device.
     */
    public boolean isOffline() {
        return isValid() && new File(getZipPath()).exists();
    }

    /**
     * The tile cache's name: the archive's base name, as the tile sources keep it in tiles/NAME.zip.
     */
    public String getCache() {
        return getBaseName();
    }

    /**
     * The tile server's address template from which an online map loads its tiles.
     */
    public String getOnlineHost() {
        return TalnolorConfig.getInstance().getString("MAP_SERVER_HAITI", null);
    }

    public String getZipPath() {
        return new File(directory, getBaseName() + ".zip").getAbsolutePath();
    }

    /**
     * Three lookups in order: a drawable resource named after the "uri" file name, a PNG of that
     * name in the tiles directory, then the PNG stored beside the archive under the base name;
     * loadTileDrawable returns null for a null or empty name so the chain simply continues.
     */
    public Drawable getIcon(Context context) {
        Drawable icon;
        String iconName = getFileName();
        if (iconName != null) {
            icon = GraphicUtils.getDrawableByName(context, iconName);
        } else {
            icon = null;
        }
        if (icon == null) {
            icon = loadTileDrawable(context, iconName);
        }

        String zipFile = getZipFileName();
        if (icon == null && isValid() && zipFile != null) {
            icon = loadTileDrawable(context, getBaseName());
        }

        return icon;
    }

    public String getGroup() {
        if (!"".equals(metadata.optString("group"))) {
            return metadata.optString("group");
        } else {
            return null;
        }
    }

    public final String getHash() {
        // With no "hash" field the result is "" or, in HD mode, "_x2".
        return metadata.optString("hash") + (isHighDensity() ? "_x2" : "");
    }

    public String getId() {
        return metadata.optString("id", getHash());
    }

    public int getZipSize() {
        // -1 when the field is missing, a value no file length can equal.
        return isHighDensity() ? metadata.optInt("zipHdSize", -1) : metadata.optInt("zipSize", -1);
    }

    public String getBaseUri() {
        String uri = metadata.optString("uri");
        if (!"".equals(uri)) {
            try {
                Uri u = Uri.parse(uri);
                String fileName = u.getLastPathSegment();
                // Example: ".../maps/a.zip" has last segment "a.zip", and removing "/a.zip" leaves
                // ".../maps"; replace removes every occurrence of that text, not only the final
                // one.
                return u.toString().replace("/" + fileName, "");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getFileName() {
        String uri = metadata.optString("uri");
        if (!"".equals(uri)) {
            try {
                Uri u = Uri.parse(uri);
                return u.getLastPathSegment();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return A {@link java.util.Set} with tags or an empty {@link java.util.Set} if no tags defined.
     */
    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        JSONArray jsonTags = metadata.optJSONArray("tags");
        if (null != jsonTags) {
            for (int i1 = 0; i1 < jsonTags.length(); i1++) {
                // Non-string elements are added in their string form, and duplicate tags collapse
                // into one entry.
                tags.add(jsonTags.optString(i1));
            }
        }
        return tags;
    }

    public String getThumbnailUrl() {
        return metadata.has("thumbnailUrl") ? metadata.optString("thumbnailUrl") : null;
    }

    public final Drawable loadTileDrawable(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }

        // Looks in the context's own tiles directory rather than the directory field.
        File imageFile = new File(context.getExternalFilesDir("tiles"), iconName + ".png");
        Drawable drawable = null;
        if (imageFile.exists()) {
            drawable = new BitmapDrawable(context.getResources(), imageFile.getAbsolutePath());
        }

        return drawable;
    }

    public String getZipBaseUri() {
        String uri = getZipUri();
        if (!"".equals(uri)) {
            try {
                Uri u = Uri.parse(uri);
                String fileName = u.getLastPathSegment();
                return u.toString().replace("/" + fileName, "");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getZipFileName() {
        String uri = getZipUri();
        if (!"".equals(uri)) {
            try {
                Uri u = Uri.parse(uri);
                return u.getLastPathSegment();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getZipUri() {
        // An absent field yields "", which makes isValid false.
        return isHighDensity() ? metadata.optString("zipHdUri") : metadata.optString("zipUri");
    }

    public DateTimeValue getValidFrom() {
        String dateAsString = metadata.optString("validFrom");
        if (!"".equals(dateAsString)) {
            try {
                int date = Integer.parseInt(dateAsString);
                // The value is read as a yyyymmdd integer: /10000 gives the year, %10000/100 the
                // month and %100 the day, so 12345678 becomes "1234-56-78"; any parse failure
                // returns null.
                return DateTimeValue.parse(String.format(Locale.US, "%d-%02d-%02d", date / 10000, (date % 10000) / 100, date % 100));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return metadata.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(metadata.toString());
        dest.writeInt(highDensity ? 1 : 0);
        dest.writeString(directory.getAbsolutePath());
    }

    /**
     * Inner class: each answer reads the enclosing map's current getters, so names and sizes
     * follow its highDensity choice.
     */
    public class MapFileSource implements MapDownloadTask.Source {
        public MapFileSource() {
        }

        @Override
        public boolean isAvailable() {
            return isValid();
        }

        @Override
        public String getZipName() {
            return getBaseName() + ".zip";
        }

        @Override
        public String getImageName() {
            return getBaseName() + ".png";
        }

        @Override
        public int getExpectedSize() {
            return getZipSize();
        }

        @Override
        public String getDownloadUrl() {
            // File.separator is "/" on Android, so this rejoins the base URI and file name split
            // off by the two getters.
            return getZipBaseUri() + File.separator + getZipFileName();
        }
    }

    /**
     * Adapts MapDownloadTask's progress callbacks to the caller's LoadDataCallback; a null
     * callback is tolerated on every path.
     */
    public class DataLoadListener implements LoadingProgressCallback {
        public final LoadDataCallback callback;

        public DataLoadListener(LoadDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingComplete() {
            if (this.callback != null) {
                this.callback.onLoadingComplete();
            }
        }

        @Override
        public void onLoadingError(ErrorInfo error) {
            // Deleting first means a later needsUpdate sees no partial archive and the download
            // starts over.
            deleteFiles();
            if (this.callback != null) {
                this.callback.onLoadingError(error);
            }
        }

        @Override
        public void onLoadingProgress(long bytes) {
            // Progress is forwarded only when the caller's callback also implements
            // LoadingProgressCallback; otherwise it is dropped.
            if (this.callback != null && this.callback instanceof LoadingProgressCallback) {
                ((LoadingProgressCallback) this.callback).onLoadingProgress(bytes);
            }
        }
    }
}
