/*
 * Maps one database cursor row to plain string and int fields looked up by column name.
 */
package unnamed;

import android.database.Cursor;

public class ProductKvp {
    public int kvpId = 0;
    public String name = "";
    public String version = "";
    public String xmlData = "";
    public String regUrl = "";
    public String lists = "";
    public String isExternal = "";
    public String assortmentDescription = "";
    public String notes = "";

    /**
     * The cursor must already be on a row. Only the lists column is guarded: any failure there
     * leaves lists as "". notes and the other unset fields keep their "" defaults, while the
     * columns that were read may hold null.
     */
    public ProductKvp(Cursor cursor) {
        kvpId = cursor.getInt(cursor.getColumnIndex("id_kvp"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        version = cursor.getString(cursor.getColumnIndex("ver"));
        xmlData = cursor.getString(cursor.getColumnIndex("xml_data"));
        isExternal = cursor.getString(cursor.getColumnIndex("is_external"));
        assortmentDescription = cursor.getString(cursor.getColumnIndex("assortmentDescr"));
        if (xmlData != null) {
            xmlData.isEmpty();
        }
        regUrl = cursor.getString(cursor.getColumnIndex("reg_url"));
        try {
            lists = cursor.getString(cursor.getColumnIndex("lists"));
        } catch (Exception e) {
            lists = "";
        }
    }

    /**
     * Replaces a null lists value with "" and stores it back, so callers never get null from here.
     */
    public String getLists() {
        if (lists == null) {
            lists = "";
        }
        return lists;
    }

    public String getAssortmentDescription() {
        return assortmentDescription;
    }

    public String getXmlData() {
        return xmlData;
    }

    public int getKvpId() {
        return kvpId;
    }

    public String getName() {
        return name;
    }

    public String getRegUrl() {
        return regUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getIsExternal() {
        return isExternal;
    }
}
