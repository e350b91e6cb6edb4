/*
 * Stores XML documents tagged with their first element's name and answers "tag.name" lookups
 * through a static cache shared by all instances. Each cache entry maps a tag to the Hashtable
 * that SoapRespParser fills from the stored document, and any store or delete empties it.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.app.TalnolorContext;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class RMSXmlStorage extends RMSObjectStorage {
    private TalnolorContext context;
    private static Hashtable contentCache = new Hashtable();
    /**
     * Counts two bytes per XML byte.
     */
    private static int contentCacheBytes = 0;

    public RMSXmlStorage(TalnolorContext context) {
        super(context, "ObjStore");
        this.context = context;
    }

    /**
     * Stores the XML under the given key, tagged with the name of its first element.
     */
    public void storeXML(String key, String data)
            throws UnsupportedEncodingException {
        // 62 is '>' and 32 a space; the tag ends at whichever comes first, so "<tickets id=..."
        // yields "tickets". Without any '>' the tag stays empty.
        int indexgt = data.indexOf(62);
        int indexblanl = data.indexOf(32);
        if (indexblanl != -1 && indexblanl < indexgt)
            indexgt = indexblanl;
        String beginIt = "";
        if (indexgt >= 0) {
            beginIt = data.substring(0, indexgt);
            if (beginIt.startsWith("<"))
                beginIt = beginIt.substring(1);
            beginIt = beginIt.trim();
        }
        storeObject(key, data.getBytes("UTF-8"), beginIt);
        clearCache();
    }

    public String getStringByContent(String target) {
        String sInhalt = target;
        // Only the part before the first dot selects the document: "tickets.count" looks up
        // "tickets".
        int ix = sInhalt.indexOf(".");
        if (ix > 0)
            sInhalt = sInhalt.substring(0, ix);
        Hashtable cacheHash = (Hashtable) contentCache.get(sInhalt);
        if (cacheHash != null) {
            return (String) cacheHash.get(target);
        }
        String key = getIDFromBegin(sInhalt);
        if (key == null)
            return null;
        byte[] xmlBytes = getObjectByID(key);
        if (xmlBytes == null)
            return null;
        // Example: a 30000-byte document costs 60000; with 50000 already cached, 110000 passes the
        // limit and the cache is cleared first.
        if ((2 * xmlBytes.length) + contentCacheBytes > 100000)
            clearCache();
        cacheHash = new Hashtable();
        SoapRespParser spr = new SoapRespParser(context, cacheHash, xmlBytes);
        contentCache.put(sInhalt, cacheHash);
        contentCacheBytes += (2 * xmlBytes.length);
        return (String) cacheHash.get(target);
    }

    @Override
    public void deleteObject(String key) {
        super.deleteObject(key);
        clearCache();
    }

    public static void clearCache() {
        contentCache = new Hashtable();
        contentCacheBytes = 0;
    }
}
