/*
 * Loads the dialog package (a header of name–value entries followed by compressed screen bytes)
 * either from the "tktdlg" record store or from a bundled language resource, and returns
 * decompressed screen XML by screen name. Each instance reads and splits the data in its
 * constructor. Decompressed screens go into a static cache that all instances share and that is
 * keyed only by screen name. doDialogUpdate downloads a new package, replaces the store, resets
 * the cache and the cached version, and checks the result by building a fresh instance. The
 * version string is also cached statically and reloaded lazily after an update resets it.
 */
package de.talnolor.ticketing.dialogsprache;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.android.j2me.rms.RecordStore;
import de.talnolor.android.j2me.rms.RecordStoreException;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.cloud.util.ZipUtils;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ExceptionUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The dialog manager handles the dialog.dat file. It starts with a header of
 * entries (screen names, version number) followed by the compressed dialog
 * screens. Decompressed screens are cached.
 *
 */
public final class DialogManager {

    /**
     * Static and shared by all instances. Its keys are screen names alone, so the table is
     * replaced whenever the underlying data may have changed (doDialogUpdate, clearCache).
     */
    private static Hashtable xmlCache = new Hashtable();
    /**
     * Header entries: screen names under the well-known keys, the version under VERSION, and
     * "<offset> <length>" locations of compressed screens. Stays empty when no header separator
     * was found.
     */
    private Map<String, String> dialogEntries;
    /**
     * After the constructor this holds only the bytes that follow the header separator, and
     * offsets in header entries count from its first byte.
     */
    private byte[] dialogData;
    /**
     * Cached result of getCurrentDialogVersion. Null means it is reloaded on the next call.
     */
    public static String version;
    public static String VERSION = "versionid";
    /**
     * Screen ids accepted by screenNamefromID, each mapped there to a fixed header key.
     */
    public static int START = 1;
    public static int ERROR = 2;
    public static int BUYCON = 3;
    public static int BUYFAV = 4;
    public static int HELP = 5;
    public static int TICKETUPDATE = 6;

    public DialogManager(TalnolorContext context) {
        dialogData = null;
        RecordStore rs = null;
        try {
            // Passing false means the store is not created when absent. The resulting exception
            // leaves dialogData null, so the bundled resource is used instead.
            rs = RecordStore.openRecordStore(context.getContext(), "tktdlg", false);
            dialogData = rs.getRecord(1);
        } catch (Exception e) {
            dialogData = null;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //Ignore exception, closing the record store
                }
            }
        }

        // The bundled resource is used whenever no dialog download URL is configured, even if the
        // store holds data, and also whenever the store could not be read.
        if (TalnolorConfig.getInstance().getString("webservice.dialog.url") == null || dialogData == null) {
            dialogData = AppUtils.readResourceBytes(context.getContext(), UrlFactory.localizeUrl(context.getContext(), "/dialog_<LANG2>.dat"));
        }

        dialogEntries = new HashMap<String, String>();
        if (dialogData != null) {
            // header and data are separated by CR LF CR LF
            for (int i = 0; i + 3 < dialogData.length; i++) {
                if (dialogData[i] == 13 && dialogData[i + 1] == 10 && dialogData[i + 2] == 13 && dialogData[i + 3] == 10) {
                    dialogEntries = ByteArrayTools.byteArrayToMap(ByteArrayTools.subarray(dialogData, 0, i));
                    // Example: with the separator at index 40, bytes 0 to 39 become the header and
                    // the body starts at byte 44.
                    dialogData = ByteArrayTools.subarray(dialogData, i + 4, dialogData.length);
                    break;
                }
            }
        }

    }

    public static boolean doDialogUpdate(final TalnolorContext context, NetworkSession session, final String id) {
        byte buffer[] = null;
        String url;

        // The cached version and screen cache are reset before downloading, so later reads reload
        // from the store even if this update fails.
        version = null;
        xmlCache = new Hashtable();
        try {
            // The configured base is localized and the id plus ".dat" is appended, e.g. base B and
            // id "abc" give B + "abc.dat".
            url = UrlFactory.localizeUrl(context.getContext(), TalnolorConfig.getInstance().getString("webservice.dialog.url")) + id + ".dat";
            System.out.println(url);
            buffer = session.downloadByteArray(url);
        } catch (InternetException e) {
            // Both branches return true; a canceled session returns without showing anything.
            if (session.isCanceled()) {
                return true;
            } else {
                ExceptionUtils.getDisplayableForInternetException(context, e, new DialogManager.InternetErrorAction(context)).show();
                return true;
            }
        }

        try {
            // The old store is dropped first so the download becomes the first record of a freshly
            // created store, which RMS numbers 1, the record the constructor reads.
            RecordStore.deleteRecordStore(context.getContext(), "tktdlg");
        } catch (Exception e) {
            //exception on remove recordstore
        }

        RecordStore rs = null;
        boolean error = true;
        Exception error_exc = null;
        try {
            rs = RecordStore.openRecordStore(context.getContext(), "tktdlg", true);
            rs.addRecord(buffer, 0, buffer.length);
            error = false;
        } catch (Exception e) {
            error = true;
            error_exc = e;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //ignore exception closing record store
                }
            }
        }
        // error is only true here after the catch ran, so error_exc is set. Removing the
        // half-written store makes the constructor fall back to the bundled resource.
        if (error) {
            try {
                RecordStore.deleteRecordStore(context.getContext(), "tktdlg");
            } catch (Exception e) {
                //exception on remove recordstore
            }

            AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(context.getContext());

            myAlertBuilder
                    .setMessage(error_exc.toString())
                    .setTitle(context.getContext().getResources().getString(R.string.haf_error_caption))
                    .setNegativeButton(R.string.haf_back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            myAlertBuilder.show();
        } else {
            // Validates the stored package by reading it back through the constructor: the start
            // screen must be named in the header and must decompress. On failure the store is
            // deleted, but the return value stays false because it reflects only the download and
            // the write.
            try {
                DialogManager dd;
                dd = new DialogManager(context);

                if (dd.screenNamefromID(START) == null) {
                    throw new Exception("Wrong dialog.dat format");
                }
                if (dd.getXmlData(dd.screenNamefromID(START)) == null) {
                    throw new Exception("Error in dialog.dat structur");
                }
            } catch (Exception e) {
                try {
                    RecordStore.deleteRecordStore(context.getContext(), "tktdlg");
                } catch (Exception ee) {
                    //exception on remove recordstore
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
                builder.setMessage(e.toString())
                        .setTitle(context.getContext().getResources().getString(R.string.haf_error_caption))
                        .setNegativeButton(R.string.haf_back, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        }
        // True means the download failed or the record could not be written.
        return error;
    }

    public static class InternetErrorAction implements Runnable {

        private TalnolorContext context;

        public InternetErrorAction(TalnolorContext context) {
            this.context = context;
        }

        public void run() {
        }
    }

    /**
     * Looks in the static cache first. Otherwise the header entry "<offset> <length>" locates the
     * compressed bytes in the body, e.g. "120 45" selects bytes 120 to 164, which are decompressed
     * and cached. Any exception from lookup, number parsing, slicing or decompression yields null.
     * Failures are not cached, so they are retried on the next call.
     */
    public byte[] getXmlData(String screenName) {
        Object xmlData;
        String[] token;

        xmlData = xmlCache.get(screenName);

        if (xmlData == null) {
            try {
                String s;
                s = dialogEntries.get(screenName);
                // entry format: "<offset> <length>"
                token = ByteArrayTools.toArray(s, " ");
                byte[] compressedDialog = ByteArrayTools.subarray(dialogData, Integer.parseInt(token[0]), Integer.parseInt(token[0]) + Integer.parseInt(token[1]));
                xmlData = ZipUtils.decompress(compressedDialog);
                xmlCache.put(screenName, xmlData);
            } catch (Exception e) {
                xmlData = null;
            }
        }
        return (byte[])xmlData;
    }

    /**
     * Maps a screen id constant to the header key holding that screen's name. Unknown ids and
     * missing keys give null.
     */
    public String screenNamefromID(int screenID) {
        if (screenID == START) {
            return dialogEntries.get("startscreen");
        } else if (screenID == ERROR) {
            return dialogEntries.get("errorscreen");
        } else if (screenID == BUYFAV) {
            return dialogEntries.get("buyfavscreen");
        } else if (screenID == BUYCON) {
            return dialogEntries.get("buyconscreen");
        } else if (screenID == TICKETUPDATE) {
            return dialogEntries.get("ticketupdate");
        } else if (screenID == HELP) {
            return dialogEntries.get("helpscreen");
        } else {
            return null;
        }
    }

    public String getDialogVersion() {
        return dialogEntries.get(VERSION);
    }

    /**
     * A full instance is built only on the first call, or after doDialogUpdate has reset version.
     * A null result is not kept and causes a reload on the next call.
     */
    public static String getCurrentDialogVersion(TalnolorContext context) {
        if (version == null) {
            version = new DialogManager(context).getDialogVersion();
        }
        return version;
    }

    /**
     * Failures are printed, not thrown.
     */
    public static synchronized void removeDialogstore(TalnolorContext context) {
        try {
            System.out.print("Delete RecordStore tktdlg...");
            RecordStore.deleteRecordStore(context.getContext(), "tktdlg");
            System.out.println(" done");
        } catch (Exception _ex) {
            System.out.println("Couldn't delete RecordStore tktdlg");
        }
    }

    /**
     * Replaces the table instead of emptying it.
     */
    public static void clearCache() {
        xmlCache = new Hashtable();
    }

}
