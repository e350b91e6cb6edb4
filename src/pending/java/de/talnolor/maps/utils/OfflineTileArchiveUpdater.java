package de.talnolor.maps.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.callbacks.LoadDataProgressCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.maps.data.NetworkMap;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This is a class which retrieves the offline tile archives for offline usage of the map
 * The user is able to define its own provider implementing an OTAInformationProvider
 */
public class OfflineTileArchiveUpdater extends Thread {

    /**
     * Runs on its own thread and reports the result through the optional progress callback.
     */
    private Context context;
    private LoadDataProgressCallback progressCallback;
    private OTAInformationProvider informationProvider;


    /**
     * creates an Updater instance
     *
     * @param context             the context to be used
     * @param progressCallback    the progress callback(cancelable, progress)
     * @param informationProvider the object which provides information about the the assets and the back-end
     */
    public OfflineTileArchiveUpdater(Context context,
                                     LoadDataProgressCallback progressCallback,
                                     @NonNull OTAInformationProvider informationProvider) {
        this.context = context;
        this.progressCallback = progressCallback;
        this.informationProvider = informationProvider;
    }

    /**
     * check if a MapArchive is in the assets
     *
     * @param archiveName the name of the archive
     * @return true if the Archive is in assets, else false
     */
    private boolean isArchiveInAssets(String archiveName) {
        AssetManager am = context.getAssets();
        InputStream stream = null;
        try {
            // Opening is the existence check. A failure to open, for any reason, counts as absent,
            // and the stream is always closed again.
            stream = am.open("tiles" + File.separator + archiveName);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeStream(stream);
        }
    }

    /**
     * returns the path of the archive
     *
     * @return the path of the archive
     */
    private String getArchivePath() {
        // The archive is stored in the app's external files directory under "tiles", using the
        // archive name.
        return (new File(context.getExternalFilesDir("tiles"),
                informationProvider.getArchiveName()).getAbsolutePath());
    }

    @Override
    public void run() {
        if (!informationProvider.isOfflineSupported()) {
            if (progressCallback != null) {
                progressCallback.onLoadingError(
                        new RequestError(RequestError.ErrorCode.UNKNOWN, null));
            }
            return;
        }
        InputStream mis = null;
        FileOutputStream ros = null;
        ZipFile zip = null;

        try {
            String archiveName = informationProvider.getArchiveName();

            // A bundled asset wins over a download. Without one, OFFLINE_ONLY or an empty remote
            // name ends with REQUEST_UNSUPPORTED.
            if (isArchiveInAssets(archiveName)) {
                AssetManager am = context.getAssets();
                mis = am.open("tiles" + File.separator + archiveName);
            } else if (TalnolorConfig.getInstance().getBool("OFFLINE_ONLY", false) ||
                    TextUtils.isEmpty(informationProvider.getRemoteArchiveName())) {
                if (progressCallback != null) {
                    progressCallback.onLoadingError(
                            new RequestError(RequestError.ErrorCode.REQUEST_UNSUPPORTED, null));
                }
                return;
            } else {
                URLConnection con = openRemoteConnection(informationProvider.getRemoteArchiveName());
                mis = con.getInputStream();
            }
            File archive = new File(getArchivePath());
            File parentDir = archive.getParentFile();
            // The target directory is created on first use. If it cannot be created, the error is
            // reported through the catch below.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                throw new RuntimeException("file not found");
            }
            ros = new FileOutputStream(getArchivePath());
            // getOfflineSize is the expected byte count that the progress is computed from.
            StreamUtils.copyToStream(mis, ros, progressCallback, informationProvider.getOfflineSize());
            // make sure to close the stream, to be able to access it again later

            StreamUtils.closeStream(mis);
            StreamUtils.closeStream(ros);

            // Both streams are closed above before this check reopens the file. The finally block
            // closes them again.
            if (!NetworkMap.isZipFileOK(new File(getArchivePath()))) {
                throw new RuntimeException("Zipfile corrupt");
            }

            if (!TextUtils.isEmpty(informationProvider.getPreviewImageName())) {
                zip = new ZipFile(new File(getArchivePath()));
                // The preview is copied from a fixed tile entry, with a second entry as fallback.
                // If neither exists, no preview is written and loading still completes.
                ZipEntry ze = zip.getEntry("7" + File.separator + "73" + File.separator + "55.png");
                if (ze == null) {
                    ze = zip.getEntry("6" + File.separator + "36" + File.separator + "27.png");
                }
                if (ze != null) {
                    // This reuses mis and ros, whose earlier streams are already closed, so the
                    // finally block closes these ones.
                    mis = zip.getInputStream(ze);
                    File outputFile = new File(context.getExternalFilesDir("tiles"),
                            informationProvider.getPreviewImageName());
                    ros = new FileOutputStream(outputFile);
                    StreamUtils.copyToStream(mis, ros);
                }
            }
            if (progressCallback != null) {
                progressCallback.onLoadingComplete();
            }


        } catch (Exception e) {
            Log.d("OTAUpdater", e.getMessage(), e);
            if (progressCallback != null) {
                progressCallback.onLoadingError(
                        new RequestError(RequestError.ErrorCode.UNKNOWN, null, e.getMessage()));
            }
        } finally {
            StreamUtils.closeStream(mis);
            StreamUtils.closeStream(ros);
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * open the remote connection
     */
    private URLConnection openRemoteConnection(String remoteArchiveName) throws IOException {
        try {
            return UrlFactory.openConnection(context, remoteArchiveName);
        } catch (MalformedURLException e) {
            // A malformed URL becomes unchecked and reaches the catch in run(), which reports it
            // as UNKNOWN.
            throw new RuntimeException(e);
        }
    }


    public interface OTAInformationProvider {
        /**
         * return if this map is already supposed to have offline data
         *
         * @return true if it should have offline data
         */
        boolean isOfflineSupported();

        /**
         * the name of the archive to make use of
         *
         * @return the name without any prefixing dir
         */
        @NonNull
        String getArchiveName();

        /**
         * get the remote name for the archive
         *
         * @return the remote name(without a prefixing dir)
         */
        String getRemoteArchiveName();

        /**
         * return the name of the preview image
         *
         * @return the name of the preview image
         */
        String getPreviewImageName();

        /**
         * get the size of the offline data(this is used to calculate the progress)
         *
         * @return the size in bytes
         */
        int getOfflineSize();
    }
}
