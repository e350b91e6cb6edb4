/*
 * Row object for a table with the columns id, id_kvp, typ, date_creation, disp_name, beschreibung,
 * ver and xml_data. It is filled either from the current row of a Cursor or from a Builder, and
 * toInsertSql turns it back into an INSERT statement. The statement leaves out id and flags, so
 * those travel only in memory. Values are stored as given, with no checks.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;

public class DataRecord {
    public int id = -1;
    public int idKvp = 0;
    public int typ = 0;
    public long dateCreation = 0L;
    public String dispName = "";
    public String description = "";
    public String ver = "";
    public String xmlData = "";
    public int flags = 0;

    /**
     * The cursor must be positioned on a row that has all eight named columns. getString can
     * return null for NULL cells, so the text fields may be null despite their empty defaults.
     * flags is not read and stays 0.
     */
    public DataRecord(Cursor record) {
        this.id = record.getInt(record.getColumnIndex("id"));
        this.idKvp = record.getInt(record.getColumnIndex("id_kvp"));
        this.typ = record.getInt(record.getColumnIndex("typ"));
        this.dateCreation = record.getLong(record.getColumnIndex("date_creation"));
        this.dispName = record.getString(record.getColumnIndex("disp_name"));
        this.description = record.getString(record.getColumnIndex("beschreibung"));
        this.ver = record.getString(record.getColumnIndex("ver"));
        this.xmlData = record.getString(record.getColumnIndex("xml_data"));

    }

    /**
     * Copies every Builder field, so fields left unset on the Builder give id -1, flags 0, zero
     * numbers and null strings rather than this class's empty-string defaults.
     */
    public DataRecord(Builder builder) {
        setId(builder.id);
        this.flags = builder.flags;
        setDispName(builder.dispName);
        setDescription(builder.description);
        setIdKvp(builder.idKvp);
        setTyp(builder.typ);
        setVer(builder.ver);
        xmlData = builder.xmlData;
        setDateCreation(builder.dateCreation);
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return id;
    }

    public int getIdKvp() {
        return idKvp;
    }

    public String getVer() {
        return ver;
    }

    public int getTyp() {
        return typ;
    }

    public String getDispName() {
        return dispName;
    }

    public String getXmlData() {
        return this.xmlData;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdKvp(int idKvp) {
        this.idKvp = idKvp;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    /**
     * Numbers are concatenated as they are. null strings are written as NULL; other strings pass through DatabaseUtils.sqlEscapeString,
     * which wraps them in single quotes and doubles embedded ones, e.g. it's becomes 'it''s'.
     * tablename is inserted as given.
     */
    public String toInsertSql(String tablename) {
        // Example: idKvp 3, typ 1, dateCreation 0, dispName A, description null, ver 1, xmlData
        // empty and table t give INSERT INTO t(id_kvp, typ, date_creation, disp_name,
        // beschreibung, ver, xml_data) VALUES (3, 1, 0, 'A',NULL,'1','').
        return "INSERT INTO " + tablename + "(id_kvp, typ, date_creation, disp_name, beschreibung, ver, xml_data) VALUES (" + this.idKvp + ", " + this.typ + ", " + this.dateCreation + ", " + sqlValue(this.dispName) + "," + sqlValue(this.description) + "," + sqlValue(this.ver) + "," + sqlValue(this.xmlData) + ")";
    }

    private static String sqlValue(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Builder has no with-method for id, xmlData or flags; those public fields are assigned
     * directly before build().
     */
    public static final class Builder {
        public int id = -1;
        public int idKvp;
        public int typ;
        public long dateCreation;
        public String dispName;
        public String description;
        public String ver;
        public String xmlData;
        public int flags = 0;

        public Builder() {
        }

        public Builder withIdKvp(final int val) {
            idKvp = val;
            return this;
        }

        public Builder withDateCreation(final long val) {
            dateCreation = val;
            return this;
        }

        public Builder withDescription(final String val) {
            description = val;
            return this;
        }

        /**
         * Each call creates a new DataRecord from the Builder's current fields, so one Builder can
         * produce several records.
         */
        public DataRecord build() {
            return new DataRecord(this);
        }

        public Builder withTyp(final int val) {
            typ = val;
            return this;
        }

        public Builder withDispName(final String val) {
            dispName = val;
            return this;
        }

        public Builder withVer(final String val) {
            ver = val;
            return this;
        }
    }
}
