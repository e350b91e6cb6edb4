package de.talnolor.ticketing.dialogsprache;

import android.content.Context;

import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ByteArrayTools;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements the persistent log-queue, kept per url (append at the end, read from the beginning, delete after an entry has been sent).
 */
public class OnlineLogQueue {

    /**
     * Each url gets an id from idCounter, and lower ids are served first. firstPos and lastPos
     * hold the oldest and newest stored position per url, and every position between them is taken
     * as present. currentPrio is the lowest id the next search may return.
     */
    private static int currentPrio;
    private static Hashtable urlIds;
    private static Hashtable firstPos;
    private static Hashtable lastPos;
    private static int idCounter;

    /**
     * Rebuilds the index once from the stored keys (position, url). Ids follow the order in which
     * storage returns its keys, so after a restart the url order can differ from the order of
     * first use.
     */
    private static void loadQueue() {
        if (urlIds == null) {
            urlIds = new Hashtable();
            firstPos = new Hashtable();
            lastPos = new Hashtable();
            for (String key : StorageFactory.getMap("LoggingQueue").getKeys()) {
                String chunks[] = ByteArrayTools.toArray(key);
                if (chunks != null && chunks.length >= 2) {
                    String url = chunks[1];
                    int queuePos = Integer.parseInt(chunks[0]);
                    // The first key of a url opens it with this position at both ends; later keys
                    // only widen the range.
                    if (! firstPos.containsKey(url) || ! lastPos.containsKey(url)) {
                        idCounter++;
                        urlIds.put(url, Integer.valueOf(idCounter));
                        firstPos.put(url, Integer.valueOf(queuePos));
                        lastPos.put(url, Integer.valueOf(queuePos));
                    }
                    else {
                        int oldFirst = ((Integer) firstPos.get(url)).intValue();
                        int oldLast = ((Integer) lastPos.get(url)).intValue();
                        if (queuePos < oldFirst) {
                            firstPos.put(url, Integer.valueOf(queuePos));
                        }
                        else if (queuePos > oldLast) {
                            lastPos.put(url, Integer.valueOf(queuePos));
                        }
                    }
                }
            }
            currentPrio = 0;
        }
    }

    /**
     * Add a log-message to the queue; if more than 50 messages of one url are waiting, the oldest 25 are deleted
     *
     * @param context
     *            the context of the service
     * @param url
     *            the url of the server, where the log-message has to be saved
     * @param content
     *            the log-message
     * @param logType
     *            the type stored with the log-message
     */
    static synchronized public void addLogUrl(Context context, String url, String content, int logType) {
        loadQueue();
        if (url == null) {
            throw new IllegalArgumentException("URL is null");
        }
        // Null content is stored as empty, and other content is trimmed.
        if (content == null) {
            content = "";
        }
        else {
            content = content.trim();
        }
        int queuePos;
        // A url not in the index, whether new or fully drained, gets an id above all others and
        // restarts at position 1. It is therefore served after every url already waiting.
        if (! firstPos.containsKey(url) || ! lastPos.containsKey(url)) {
            // neue erste Urls
            idCounter++;
            urlIds.put(url, Integer.valueOf(idCounter));
            firstPos.put(url, Integer.valueOf(1));
            queuePos = 1;
        }
        else {
            queuePos = ((Integer) lastPos.get(url)).intValue() + 1;
        }
        lastPos.put(url, Integer.valueOf(queuePos));
        String ident[] = new String[2];
        ident[0] = "" + queuePos;
        ident[1] = url;
        // The type goes before the first '#'. Content may itself contain '#', because reading
        // splits at the first one.
        String detail = logType + "#" + content;
        StorageFactory.getMap("LoggingQueue").put(ByteArrayTools.toString(ident), detail);
        if (firstPos.containsKey(url) && lastPos.containsKey(url)) {
            // The difference is one less than the count. With first 1 and last 52 it is 51, so
            // positions 1..25 are deleted and 26..52 remain, which is 27 entries.
            int anzahl = ((Integer) lastPos.get(url)).intValue() - ((Integer) firstPos.get(url)).intValue();
            if (anzahl > 50) {
                int startFirstPos = ((Integer) firstPos.get(url)).intValue();
                // Log-Einträge löschen
                for (int i = 0; i < 25; i++) {
                    String[] ident2 = new String[2];
                    ident2[0] = "" + (startFirstPos + i);
                    ident2[1] = url;
                    StorageFactory.getMap("LoggingQueue").remove(ByteArrayTools.toString(ident2));
                }
                firstPos.put(url, Integer.valueOf(startFirstPos + 25));
                // For the default url this re-enters addLogUrl on the same thread, which the
                // reentrant lock allows. Trimming is already done, so the count is far below the
                // limit and no second trim follows.
                OnlineLog.haconLog(context, "ERROR: ---- Service:\"" + url + "\" not reachable, 25 entries deleted ----");
            }
        }
    }

    /**
     * Return the first log-message of the url queued after the url of the given log-message, without deleting the given one
     *
     * @param logUrl
     *            the current log-message
     * @return the next log-message of a following url, or null
     */
    static synchronized public OnlineLogURL getNextPrioLogUrl(OnlineLogURL logUrl) {
        // Does not load the index, so before any loading call or after clear it returns null. The
        // given entry is neither deleted nor moved.
        if (logUrl == null) {
            throw new IllegalArgumentException("OnlineLogURL is null");
        }
        if (urlIds != null && urlIds.containsKey(logUrl.getUrl())) {
            currentPrio = ((Integer) urlIds.get(logUrl.getUrl())).intValue() + 1;
        }
        else {
            return null;
        }
        return findNextLogUrl();
    }

    /**
     * Delete the given log-message and return the next one; with null the search starts again at the first url
     *
     * @param logUrl
     *            the log-message to delete, or null
     * @return the next log-message, or null if there is none
     */
    static synchronized public OnlineLogURL getNextAndDeleteThisLogUrl(OnlineLogURL logUrl) {
        loadQueue();
        // Assumes the given entry is the oldest of its url, because the oldest position moves to
        // just after it.
        if (logUrl != null) {
            String url = logUrl.getUrl();
            int queuePos = logUrl.getQueuePos();
            String ident[] = new String[2];
            ident[0] = "" + queuePos;
            ident[1] = url;
            StorageFactory.getMap("LoggingQueue").remove(ByteArrayTools.toString(ident));
            queuePos++;
            int maxPos = (lastPos.containsKey(url) ? ((Integer) lastPos.get(url)).intValue() : Integer.MAX_VALUE);
            // Past the newest position the url leaves the index, so its next entry starts a new
            // queue with a new id.
            if (queuePos > maxPos) {
                urlIds.remove(url);
                firstPos.remove(url);
                lastPos.remove(url);
            }
            else {
                firstPos.put(url, Integer.valueOf(queuePos));
            }
        }
        else {
            // Only null restarts at the lowest id. After a delete currentPrio stays put, so the
            // same url is drained before the next one.
            currentPrio = 0;
        }
        return findNextLogUrl();
    }

    /**
     * Returns the oldest entry of the url with the smallest id not below currentPrio, and moves
     * currentPrio to that id.
     */
    private static OnlineLogURL findNextLogUrl() {
        Enumeration keys = urlIds.keys();
        String nextUrl = null;
        int nextUrlId = Integer.MAX_VALUE;
        while (keys.hasMoreElements()) {
            String key = ((String) keys.nextElement());
            if (!urlIds.containsKey(key)) {
                continue;
            }
            int urlId = ((Integer) urlIds.get(key)).intValue();
            if (nextUrlId <= urlId) {
                continue;
            }
            if (urlId >= currentPrio) {
                nextUrl = key;
                nextUrlId = urlId;
            }
        }
        if (nextUrl == null) {
            return null;
        }
        currentPrio = nextUrlId;
        if (! firstPos.containsKey(nextUrl))  {
            return null;
        }
        int fPos = ((Integer) firstPos.get(nextUrl)).intValue();
        String[] ident = new String[2];
        ident[0] = "" + fPos;
        ident[1] = nextUrl;
        String val = StorageFactory.getMap("LoggingQueue").get(ByteArrayTools.toString(ident));
        // Splits at the first '#': the numeric type comes before it and the content after it.
        int delimiterPos = val.indexOf("#");
        if (delimiterPos < 0) {
            throw new AssertionError("delimiterPos < 0");
        }
        String content = val.substring(delimiterPos + 1);
        int logType = Integer.parseInt(val.substring(0, delimiterPos));
        return new OnlineLogURL(nextUrl, content, logType, fPos);
    }

    /**
     * Delete all log-messages from the queue
     *
     */
    static synchronized public void clear() {
        // Nulling the index makes the next loading call rebuild it from the now empty storage,
        // with ids starting again at 1.
        urlIds = null;
        firstPos = null;
        lastPos = null;
        idCounter = 0;
        currentPrio = 0;
        StorageFactory.getMap("LoggingQueue").clear();
    }
}
