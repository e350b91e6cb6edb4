/*
 * Keeps the app's local SQLite store behind one shared SQLiteOpenHelper: tariff metadata and XML
 * in tarife, favoriten, points, tickets in berechtigung, messages in mitteilung, name/value pairs
 * in config, saved auskunftanfrage requests, docs, stoer messages, a style table and per-tariff
 * word-list tables. onCreate builds the version-21 schema directly, while onUpgrade walks an
 * existing file forward one numbered step at a time. Nearly every public method first reassigns
 * the shared db field from getReadableDatabase or getWritableDatabase and then reads or writes
 * through it. clearTarifData is the exception and relies on an earlier call having opened db. Most
 * write errors are caught and logged rather than thrown, so callers usually learn of a failure
 * only through a returned flag, if there is one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every table and upgrade step lives in this one helper, so any schema change needs a new case in
 * onUpgrade as well as a change to the matching createTable_ method.
 */
public final class TicketDatabase extends SQLiteOpenHelper {
	/**
	 * Set by every constructor call and used by methods that need resources or configuration
	 * (getPoints, storeTarif, resetConfig). resetDatabase sets it back to null.
	 */
	public static Context appContext;

	/**
	 * The shared handle that each method reassigns before use. storeAuskunftAnfrage and
	 * deleteAuskunftAnfrage close it, and the next getReadableDatabase or getWritableDatabase call
	 * opens it again.
	 */
	public SQLiteDatabase db = null;

	/**
	 * The singleton handed out by getInstance. resetDatabase clears it so that the next
	 * getInstance builds a fresh helper.
	 */
	public static TicketDatabase instance = null;

	/**
	 * Schema version passed to SQLiteOpenHelper. A file with a lower stored version is moved up
	 * through the onUpgrade cases, and the highest case handled is 21.
	 */
	private static final int version = 21;

	/**
	 * Builds the helper only on the first call. Later calls return the same object, and the
	 * context they pass is not used.
	 */
	public static TicketDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new TicketDatabase(context);
		}

		return instance;
	}

	/**
	 * Opens the database file by its fixed name and also stores the context in the static
	 * appContext. Direct construction therefore replaces that context for every instance.
	 */
	public TicketDatabase(Context context) {
		super(context, "HandyTicket_Deutschland", null, version);
		appContext = context;
	}

	/**
	 * Called by SQLiteOpenHelper only for a file with no schema yet. Each create statement uses IF
	 * NOT EXISTS, which lets the default branch of onUpgrade call this again over a partly dropped
	 * schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "onCreate");
		createTable_tarife(db);
		createTable_templateVersions(db);
		createTable_favoriten(db);
		createTable_points(db);
		createTable_berechtigung(db);
		createTable_mitteilung(db);
		createTable_config(db);
		createTable_auskunftanfrage(db);
		createTable_docs(db);
		createTable_stoer(db);
		createTable_kontroll_daten(db);
	}

	/**
	 * One row per tariff, keyed by id_kvp. xml_data holds the downloaded tariff XML, and an empty
	 * string marks a tariff whose data still has to be loaded (see countTarife and updateTarife).
	 */
	private void createTable_tarife(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS tarife" + "("
				+ "id_kvp integer primary key,"
				+ "name varchar(100),"
				+ "ver varchar(10),"
				+ "reg_url varchar(100),"
				+ "is_external varchar(100),"
				+ "assortmentDescr varchar(100),"
				+ "xml_data text,"
				+ "lists varchar(1000)"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * The id column orders the favourites. swapWithNext and swapWithPrevious move content between
	 * rows rather than changing ids, and date_creation feeds the newest-first sorting.
	 */
	private void createTable_favoriten(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS favoriten" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "id_kvp integer,"
				+ "typ integer,"
				+ "disp_name varchar(50),"
				+ "beschreibung varchar(255),"
				+ "ver varchar(10),"
				+ "date_creation integer,"
				+ "xml_data varchar(10000)"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * Stored search points. storePoint treats a row as a duplicate when ort, point, id_pv, ptyp
	 * and usage all match. dtime receives the insert time in milliseconds.
	 */
	private void createTable_points(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS points" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "id_pv integer,"
				+ "ort varchar(100),"
				+ "point varchar(100),"
				+ "ptyp integer,"
				+ "extid varchar(100), "
				+ "nr varchar(100), "
				+ "usage integer, "

				+ "haltestelleText varchar(100),"
				+ "haltestelleId varchar(100),"

				+ "ortHaltestelleText varchar(100),"
				+ "ortHaltestelleId varchar(100),"

				+ "ortHstVon varchar(100),"
				+ "ortHstNach varchar(100),"

				+ "strasseHausnummerText varchar(100),"
				+ "strasseHausnummerId varchar(100),"
				+ "ortStrasseHausnummerText varchar(100),"
				+ "ortStrasseHausnummerId varchar(100),"

				+ "adresseText varchar(100),"
				+ "adresseId varchar(100),"
				+ "ortAdresseVon varchar(100),"
				+ "ortAdresseNach varchar(100),"

				+ "poiText varchar(100),"
				+ "poiId varchar(100),"
				+ "ortPoiText varchar(100),"
				+ "ortPoiId varchar(100),"
				+ "ortPoiVon varchar(100),"
				+ "ortPoiNach varchar(100),"

				+ "datumZeit varchar(100),"
				+ "datumZeitSoll varchar(100),"
				+ "platform varchar(100),"
				+ "ipsConnectionId blob"
				+ ",dtime long" + ")";

		db.execSQL(sql);
	}

	/**
	 * Tickets. Rows are looked up by ticketId, but there is no unique constraint on it, so
	 * uniqueness depends on storeBerechtigung checking before it inserts. An empty barcode marks
	 * an expired ticket (see deleteExpiredTickets).
	 */
	private void createTable_berechtigung(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS berechtigung" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "id_kvp integer,"
				+ "id_pv integer,"
				+ "ticketId varchar(100),"
				+ "sicherheitsMerkmal varchar(100),"
				+ "beschreibung varchar(1000),"
				+ "preis varchar(15),"
				+ "barcode varchar(1000),"
				+ "gueltigBeginn varchar(20),"
				+ "gueltigEnde varchar(20),"
				+ "stornoEnde varchar(20),"
				+ "favorit varchar(10000),"
				+ "tarifinfo varchar(10000),"
				+ "logo varchar(10000),"
				+ "credentials01 varchar(100),"
				+ "credentials02 varchar(100),"
				+ "credentials03 varchar(100),"
				+ "kontrolGrafik varchar(10000),"
				+ "external varchar(10),"
				+ "status varchar(10),"
				+ "kaufZeitpunkt varchar(20),"
				+ "user integer,"
				+ "komfort integer,"
				+ "quality integer,"
				+ "area integer,"
				+ "time integer,"
				+ "ident varchar(100),"
				+ "fromValue varchar(100),"
				+ "fromHstId varchar(100),"
				+ "needFromTo integer,"
				+ "fromHst varchar(100),"
				+ "kontrollmedium varchar(100),"
				+ "startZoneId varchar(10),"
				+ "nutzerName varchar(1000),"
				+ "nutzerBirthday varchar(1000),"
				+ "nutzerMedia varchar(1000),"
				+ "startOrt varchar(1000),"
				+ "startHst varchar(1000),"
				+ "secureImage varchar(10000),"
				+ "raumnummer varchar(100),"
				+ "ticketType varchar(100),"
				+ "zielZoneId varchar(10)"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * gelesen holds 0 or 1 and mdate holds milliseconds. getMitteilungen filters on the first and
	 * sorts on the second.
	 */
	private void createTable_mitteilung(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS mitteilung" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "title varchar(100),"
				+ "msg varchar(256),"
				+ "mdate long,"
				+ "gelesen integer"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * name has no unique constraint. setConfigItem keeps one row per name by checking before it
	 * inserts.
	 */
	private void createTable_config(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS config" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "name varchar(100),"
				+ "value varchar(100)"
				+ ")";

		db.execSQL(sql);
	}

	private void createTable_auskunftanfrage(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS auskunftanfrage" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "id_kvp integer,"
				+ "typ integer,"
				+ "xml_data varchar(10000)"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * docdate holds the text produced by DateUtil.formatIsoDateTimeT in storeDocument.
	 */
	private void createTable_docs(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS docs" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "kvp integer,"
				+ "docname varchar(80),"
				+ "doctype varchar(4),"
				+ "docdate varchar(20)" // ISO-Datum/Uhrzeit
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * No primary key. updateStoerungen replaces all rows of one kvp by deleting them and then
	 * inserting the new ones.
	 */
	private void createTable_stoer(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS stoer" + "("
				+ "kvp integer,"
				+ "dt long,"
				+ "msg varchar(10000),"
				+ "html_content varchar(500000),"
				+ "url varchar(10000)"
				+ ")";

		db.execSQL(sql);
	}

	private void createTable_kontroll_daten(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS kontroll_daten" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "geschlecht varchar(1),"
				+ "geburtsdatum varchar(10),"
				+ "name varchar(100),"
				+ "vorname varchar(1000)"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * Runs one step per version above oldVer. For example, opening a version 17 file with version
	 * 21 runs cases 18, 19, 20 and 21 in that order, so each step may assume all earlier steps
	 * have run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		AppLog.debug("DBHandler", "onUpgrade: " + oldVer + " -> " + newVer);
		for (int ver = oldVer + 1; ver <= newVer; ver++) {
			switch (ver) {
			// Step 2 already drops and rebuilds points and adds the three berechtigung columns
			// that step 3 would otherwise check, which is why the loop advances past 3 here.
			case 2:
				upgradeToVersion2(db);
				// upgradeToVersion3 wird hier uebersprungen
				ver++;
				break;

			case 3:
				upgradeToVersion3(db);
				break;

			case 4:
				upgradeToVersion4(db);
				break;

			case 5:
				upgradeToVersion5(db);
				break;

			case 6:
				upgradeToVersion6(db);
				break;

			case 7:
				upgradeToVersion7(db);
				break;

			case 8:
				upgradeToVersion8(db);
				break;

			case 9:
				upgradeToVersion9(db);
				break;

			case 10:
				upgradeToVersion10(db);
				break;

			case 11:
				upgradeToVersion11(db);
				break;

			case 12:
				upgradeToVersion12(db);
				break;

			case 13:
				createTable_templateVersions(db);
				break;

			case 14:
				addKontrollmediumColumn(db);
				break;
				
			case 15:
				addNutzerColumns(db);
				break;

			case 16:
				addStartOrtColumns(db);
				break;
				
			case 17:
				addSecureImageColumn(db);
				break;
				
			case 18:
				addDateCreationColumn(db);
				break;
				
			case 19:
				addPointColumns(db);
				break;
				
			case 20:
				addRaumnummerColumn(db);
				break;
				
			case 21:
				addTicketTypeColumn(db);
				break;
				
			// Reached for any step number without its own case. It drops the tables listed and
			// rebuilds the whole schema through onCreate. Tables not listed (kontroll_daten,
			// templateVersions) survive because onCreate uses IF NOT EXISTS.
			default:
				db.execSQL("DROP TABLE IF EXISTS tarife");
				db.execSQL("DROP TABLE IF EXISTS topseller");
				db.execSQL("DROP TABLE IF EXISTS favoriten");
				db.execSQL("DROP TABLE IF EXISTS points");
				db.execSQL("DROP TABLE IF EXISTS berechtigung");
				db.execSQL("DROP TABLE IF EXISTS mitteilung");
				db.execSQL("DROP TABLE IF EXISTS config");
				db.execSQL("DROP TABLE IF EXISTS auskunftanfrage");
				db.execSQL("DROP TABLE IF EXISTS docs");
				db.execSQL("DROP TABLE IF EXISTS stoer");
				onCreate(db);
				// Setting ver to newVer makes the loop's increment end the loop, so no later step
				// runs on the freshly built schema.
				ver = newVer;
				break;
			}
		}
	}

	/**
	 * Reports whether a column is present by reading the column names of an empty result. Any
	 * exception, for example a missing table, is logged and yields false.
	 */
	public final boolean columnExists(SQLiteDatabase db, String table,
			String columnToCheck) {
		int ret = -1;
		try {
			// LIMIT 0 returns no rows, but the cursor still knows the column names. getColumnIndex
			// returns -1 for a name it does not know.
			Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);

			ret = c.getColumnIndex(columnToCheck);

			c.close();
		} catch (Exception e) {
			AppLog.debug("DBHandler - e",
					"olumn exists an error occurred: " + e.getMessage());
		}
		return (ret != -1);
	}

	/**
	 * Used only for files at version 1. Unlike step 3 it adds the berechtigung columns without
	 * checking, so it would throw if any of them already existed.
	 */
	public final void upgradeToVersion2(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "creating table: auskunftanfrage");
		createTable_auskunftanfrage(db);
		AppLog.debug("DBHandler", "creating table: docs");
		createTable_docs(db);
		// The points table is dropped rather than altered, so all stored points are lost at this
		// step.
		db.execSQL("DROP TABLE IF EXISTS points");
		createLegacyPointsTable(db); // point table will be recreated as well

		AppLog.debug("DBHandler", "new column to table berechtigung");
		db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "tarifinfo"
				+ " varchar(10000)");
		db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "id_pv"
				+ " integer");
		db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "kaufZeitpunkt"
				+ " varchar(20)");
	}

	/**
	 * Keeps the points table only if at least one row exists and every row can be read into a
	 * Point. An empty table or any exception while reading leaves refresh true, and the table is
	 * then rebuilt empty.
	 */
	public final void upgradeToVersion3(SQLiteDatabase db) {
		boolean refresh = true;
		Cursor c = null;

		try {
			c = db.rawQuery("SELECT * FROM points", null);

			if (c.moveToFirst()) {
				do {
					new Point(c);
				} while (c.moveToNext());

				// If all points could be read, we won't need to recreate
				// the points table
				refresh = false;
			}

			c.close();

		} catch (Exception e) {
			if (c != null)
				c.close();
		}

		if (refresh) {
			db.execSQL("DROP TABLE IF EXISTS points");
			createLegacyPointsTable(db);
		}

		// The three ALTERs are guarded by columnExists, so running this step again over a schema
		// that already has the columns does nothing to berechtigung.
		if (!columnExists(db, "berechtigung", "tarifinfo")) {
			db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "tarifinfo"
					+ " varchar(10000)");
		}
		if (!columnExists(db, "berechtigung", "id_pv")) {
			db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "id_pv"
					+ " integer");
		}
		if (!columnExists(db, "berechtigung", "kaufZeitpunkt")) {
			db.execSQL("ALTER TABLE berechtigung ADD COLUMN " + "kaufZeitpunkt"
					+ " varchar(20)");
		}
	}

	public final void upgradeToVersion4(SQLiteDatabase db) {
		if (!columnExists(db, "tarife", "lists")) {
			db.execSQL("ALTER TABLE tarife ADD COLUMN " + "lists"
					+ " varchar(1000)");
		}
	}

	public final void upgradeToVersion5(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS stoer");
		createTable_stoer(db);
	}

	public final void upgradeToVersion6(SQLiteDatabase db) {
		// clear stored points
		deleteOldPoints(db);
	}

	/**
	 * Rebuilds tarife with six columns by copying into a temporary table and renaming it. The
	 * INSERT ... SELECT * copies by column position, so the old table must have exactly these six
	 * columns in this order.
	 */
	public final void upgradeToVersion7(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS tarife_temp" + " ("
				+ "id_kvp integer primary key," + "name varchar(100),"
				+ "ver varchar(10)," + "reg_url varchar(100),"
				+ "xml_data text," + "lists varchar(1000)" + ")";

		db.execSQL(sql);
		db.execSQL("INSERT INTO tarife_temp SELECT * FROM tarife");
		db.execSQL("DROP TABLE IF EXISTS tarife");
		db.execSQL("ALTER TABLE tarife_temp RENAME TO tarife");
		db.execSQL("DROP TABLE IF EXISTS topseller");
	}

	/**
	 * Adds the two new tarife columns and then rebuilds the table in the column order that
	 * results. addColumnIfMissing appends at the end, so the positional SELECT * copy lines up
	 * with tarife_temp.
	 */
	public final void upgradeToVersion8(SQLiteDatabase db) {
		addColumnIfMissing(db, "tarife", "is_external", "varchar(100)");
		addColumnIfMissing(db, "tarife", "assortmentDescr", "varchar(100)");

		// Drops any existing kontroll_daten, so rows stored there before this step are lost.
		db.execSQL("DROP TABLE IF EXISTS kontroll_daten");
		createTable_kontroll_daten(db);

		// Neue Version der tarife Tabelle
		String sql = "CREATE TABLE IF NOT EXISTS tarife_temp" + " ("
				+ "id_kvp integer primary key," +
				"name varchar(100)," +
				"ver varchar(10)," +
				"reg_url varchar(100)," +
				"xml_data text," +
				"lists varchar(1000)," +
				"is_external varchar(100)," +
				"assortmentDescr varchar(100)" +
				")";

		db.execSQL(sql);
		db.execSQL("INSERT INTO tarife_temp SELECT * FROM tarife");
		db.execSQL("DROP TABLE IF EXISTS tarife");
		db.execSQL("ALTER TABLE tarife_temp RENAME TO tarife");
	}

	public final void upgradeToVersion9(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "Performing db upgrade to v9");
		addColumnIfMissing(db, "berechtigung", "logo",
				"varchar(10000)");
		addColumnIfMissing(db, "berechtigung", "credentials01", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "credentials02", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "credentials03", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "kontrolGrafik",
				"varchar(10000)");
		addColumnIfMissing(db, "berechtigung", "external", "varchar(10)");
	}

	public final void upgradeToVersion10(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "Performing db upgrade to v10");
		addColumnIfMissing(db, "berechtigung", "status", "varchar(10)");
	}

	public final void upgradeToVersion11(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "Performing db upgrade to v11");
		addColumnIfMissing(db, "berechtigung", "user", "integer");
		addColumnIfMissing(db, "berechtigung", "komfort", "integer");
		addColumnIfMissing(db, "berechtigung", "quality", "integer");
		addColumnIfMissing(db, "berechtigung", "area", "integer");
		addColumnIfMissing(db, "berechtigung", "time", "integer");
		addColumnIfMissing(db, "berechtigung", "startZoneId", "varchar(10)");
		addColumnIfMissing(db, "berechtigung", "zielZoneId", "varchar(10)");
	}

	/**
	 * Same pattern as the steps before it. Each column is added only when missing, so a partly
	 * upgraded file does not fail here.
	 */
	public final void upgradeToVersion12(SQLiteDatabase db) {
		AppLog.debug("DBHandler", "Performing db upgrade to v11");
		addColumnIfMissing(db, "berechtigung", "ident", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "fromValue", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "fromHstId", "varchar(100)");
		addColumnIfMissing(db, "berechtigung", "needFromTo", "integer");
		addColumnIfMissing(db, "berechtigung", "fromHst", "varchar(100)");
	}

	public final void addKontrollmediumColumn(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "kontrollmedium", "varchar(100)");
	}
	
	public final void addNutzerColumns(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "nutzerName", "varchar(1000)");
		addColumnIfMissing(db, "berechtigung", "nutzerBirthday", "varchar(1000)");
		addColumnIfMissing(db, "berechtigung", "nutzerMedia", "varchar(1000)");
	}

	public final void addStartOrtColumns(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "startOrt", "varchar(1000)");
		addColumnIfMissing(db, "berechtigung", "startHst", "varchar(1000)");
	}

	public final void addSecureImageColumn(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "secureImage", "varchar(10000)");
	}

	public final void addDateCreationColumn(SQLiteDatabase db) {
		addColumnIfMissing(db, "favoriten", "date_creation", "integer");
	}

	/**
	 * Brings a points table built by createLegacyPointsTable up to the current columns. Columns
	 * already present are skipped, and date_creation is added even though createTable_points has
	 * no such column.
	 */
	public final void addPointColumns(SQLiteDatabase db) {
		addColumnIfMissing(db, "points", "haltestelleText", "varchar(100)");
		addColumnIfMissing(db, "points", "haltestelleId", "varchar(100)");

		addColumnIfMissing(db, "points", "ortHaltestelleText", "varchar(100)");
		addColumnIfMissing(db, "points", "ortHaltestelleId", "varchar(100)");

		addColumnIfMissing(db, "points", "ortHstVon", "varchar(100)");
		addColumnIfMissing(db, "points", "ortHstNach", "varchar(100)");

		addColumnIfMissing(db, "points", "strasseHausnummerText", "varchar(100)");
		addColumnIfMissing(db, "points", "strasseHausnummerId", "varchar(100)");
		addColumnIfMissing(db, "points", "ortStrasseHausnummerText", "varchar(100)");
		addColumnIfMissing(db, "points", "ortStrasseHausnummerId", "varchar(100)");

		addColumnIfMissing(db, "points", "adresseText", "varchar(100)");
		addColumnIfMissing(db, "points", "adresseId", "varchar(100)");
		addColumnIfMissing(db, "points", "ortAdresseVon", "varchar(100)");
		addColumnIfMissing(db, "points", "ortAdresseNach", "varchar(100)");

		addColumnIfMissing(db, "points", "poiText", "varchar(100)");
		addColumnIfMissing(db, "points", "poiId", "varchar(100)");
		addColumnIfMissing(db, "points", "ortPoiText", "varchar(100)");
		addColumnIfMissing(db, "points", "ortPoiId", "varchar(100)");
		addColumnIfMissing(db, "points", "ortPoiVon", "varchar(100)");
		addColumnIfMissing(db, "points", "ortPoiNach", "varchar(100)");

		addColumnIfMissing(db, "points", "datumZeit", "varchar(100)");
		addColumnIfMissing(db, "points", "datumZeitSoll", "varchar(100)");
		addColumnIfMissing(db, "points", "platform", "varchar(100)");
		addColumnIfMissing(db, "points", "ipsConnectionId", "blob");
		addColumnIfMissing(db, "points", "date_creation", "integer");
		addColumnIfMissing(db, "points", "dtime", "long");
	}

	public final void addRaumnummerColumn(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "raumnummer", "varchar(100)");
	}

	public final void addTicketTypeColumn(SQLiteDatabase db) {
		addColumnIfMissing(db, "berechtigung", "ticketType", "varchar(100)");
	}
	
	/**
	 * ALTER TABLE ... ADD COLUMN appends the column at the end of the table, with NULL in every
	 * existing row.
	 */
	public final void addColumnIfMissing(SQLiteDatabase db, String tableName,
			String columnName, String columnDef) {
		if (!columnExists(db, tableName, columnName)) {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName
					+ " " + columnDef);
		}
	}

	// Wortlisten-Tabelle anlegen, falls nicht vorhanden
	public void createNameTable(String tableName) {
		db = getWritableDatabase();

		// The table name is quoted in single quotes, so names made of a tariff number and a suffix
		// (for example 12orte) are usable. The UNIQUE name column rejects duplicate entries.
		String sql = "CREATE TABLE IF NOT EXISTS '"
				+ tableName + "'"
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(100) UNIQUE)";

		db.execSQL(sql);
	}

	// wortList-Eintrag in Datenbank speichern
	public void storeWordlistEntry(String tableName, String wortEintrag) {
		// Creates the list table if needed, then inserts the entry only when no row with the same
		// name exists. Single quotes are doubled before the text is placed into the SQL.
		db = getReadableDatabase();

		// Zur Sicherheit: Liste anlegen, falls diese nicht existiert
		if (!tableExists(db, tableName)) {
			createNameTable(tableName);
		}

		db = getWritableDatabase();

		String sql = "SELECT * FROM " + "'"
		+ tableName + "'"
		+ " WHERE name = '" + wortEintrag.replace("'", "''") + "'";

		Cursor c = db.rawQuery(sql, null);

		// Only when no row matches is sql replaced by the INSERT. A SQLException from execSQL is
		// logged and not thrown.
		if (c.getCount() < 1) {
			sql = "INSERT INTO  '"
					+ tableName + "'" + " (name)" + " VALUES ('"
					+ wortEintrag.replace("'", "''") + "')";
		}

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in storeWortlistEntry");
		}

		c.close();
	}

	// mehrere wortList-Eintraege in Datenbank speichern
	public void storeWordlistEntries(String tableName, Vector<String> wortEintag) {
		// Inserts all entries inside one transaction. A duplicate violates the UNIQUE name column
		// and raises a SQLException that is logged per entry, so the other entries are still
		// committed.
		db = getWritableDatabase();

		Iterator<String> iter = wortEintag.iterator();
		String sql;

		db.beginTransaction();

		while (iter.hasNext()) {
			String wortEintrag = iter.next();
			sql = "INSERT INTO  '" + tableName + "' (name)"
					+ " VALUES ('" + wortEintrag.replace("'", "''") + "')";
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				AppLog.error("DBHandler", "SQLException in storeWortlistEntry");
			}
		}

		// Marked successful even when some inserts failed, so endTransaction commits every row
		// that did go in.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	// BEGIN Tarife

	public int countTarife() {
		// Counts tariffs whose XML has been stored. Rows with an empty string are excluded, and so
		// are rows with NULL xml_data, because NULL != '' is not true in SQL.
		int res = 0;
		db = getReadableDatabase();

		Cursor c = db.query("tarife", new String[] { "id_kvp" },
				"xml_data!=?", new String[] { "" }, null, null, null);
		res = c.getCount();
		c.close();

		return res;
	}

	/**
	 * Merges a downloaded tariff list into tarife one entry at a time. A new id_kvp is inserted
	 * with empty xml_data. A known id_kvp is either fully rewritten with its XML cleared, or has
	 * only reg_url and lists refreshed.
	 */
	public void updateTarife(List<OrgListEntry> values) {
		int i, count;
		String sql;

		db = getWritableDatabase();

		count = values.size();

		for (i = 0; i < count; i++) {
			Object[] args;
			sql = "SELECT * FROM tarife WHERE id_kvp = ?";

			Cursor c = db.rawQuery(sql,
					new String[] { String.valueOf(values.get(i).getOrgId()) });

			// Erst nachsehen, ob KVP schon vorhanden ist ...
			if (c.moveToFirst()) {
				// ... falls ja, neueste Version mit aktueller Version
				// vergleichen
				String ver = c.getString(c.getColumnIndex("ver"));
				// Example: stored ver "3" and incoming "4" rewrite every column and empty
				// xml_data, so countTarife stops counting the tariff until storeTarif saves new
				// XML. Incoming "3" or "0" touches only reg_url and lists.
				if (values.get(i).getVersion().compareTo(ver) != 0
						&& values.get(i).getVersion().compareTo("0") != 0) {
					// Version hat sich geändert und ist nicht 0:
					// alle Informationen aktualisieren, xml_data leeren
					sql = "UPDATE tarife SET" + " name = ?," + " ver = ?,"
							+ " reg_url = ?," + " is_external = ?,"
							+ " assortmentDescr = ?,"
							+ " xml_data = ''," + " lists = ?"
							+ " WHERE id_kvp = ?";
					args = new Object[] {
							String.valueOf(values.get(i).getName()),
							String.valueOf(values.get(i).getVersion()),
							String.valueOf(values.get(i).getRegURL()),
							String.valueOf(values.get(i).isExternalStr()),
							String.valueOf(values.get(i).getAssortmentDescr()),
							String.valueOf(values.get(i).getListToShowIn()),
							values.get(i).getOrgId() };
				} else {
					// Version unverändert oder 0: nur reg_url und lists aktualisieren
					sql = "UPDATE tarife SET" + " reg_url = ?," + " lists = ?"
							+ " WHERE id_kvp = ?";
					args = new Object[] {
							String.valueOf(values.get(i).getRegURL()),
							String.valueOf(values.get(i).getListToShowIn()),
							values.get(i).getOrgId() };
				}
			} else {
				// ... wenn noch gar nicht vorhanden, alle Informationen in der Datenbank speichern
				sql = "INSERT INTO tarife("
						+ "id_kvp," + " name,"
						+ " ver," + " reg_url," + " is_external,"
						+ " assortmentDescr," + " xml_data," + " lists)"
						+ " VALUES (?, ?, ?, ?, ?, ?, '', ?)";
				args = new Object[] {
						values.get(i).getOrgId(),
						String.valueOf(values.get(i).getName()),
						String.valueOf(values.get(i).getVersion()),
						String.valueOf(values.get(i).getRegURL()),
						String.valueOf(values.get(i).isExternalStr()),
						String.valueOf(values.get(i).getAssortmentDescr()),
						String.valueOf(values.get(i).getListToShowIn()) };
			}

			if (StringUtils2.isNotEmpty(sql)) {
				try {
					db.execSQL(sql, args);
				} catch (SQLException e) {
					AppLog.error("DBHandler", "SQLException in updateTMs");
				}
			}

			c.close();
		}
	}

	// XML-Daten eines Tarifs leeren
	public final void clearTarifData(int kvp) {
		// Uses the db field as it stands, without opening it. Callers must have opened db already,
		// as deleteTarifData does before calling this.
		String sql = "UPDATE tarife SET xml_data='' WHERE id_kvp = " + kvp;

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.errorWithThrowable("DBHandler", "SQLException in deleteTarifData (table=tarife). ", e);
		}
	}

	// Loeschen nicht aktuell geladener Regionen aus der 'tarife'-Tabelle
	public void deleteTarifeNotLoaded(int updateId) {
		db = getWritableDatabase();

		// Removes every tariff row except updateId. Only tarife changes; favourites, documents and
		// word lists of the removed tariffs are left untouched.
		String sql = "DELETE FROM tarife WHERE id_kvp!=" + updateId;
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteNotLoadedRegions");
		}
	}

	// Tarif in DB speichern (KVP)
	public void storeTarif(int tarifId, String XMLData) {
		// Inserts or updates the tariff row for tarifId with the given XML. name and ver are taken
		// from the app's TicketConfig rather than from the XML.
		db = getWritableDatabase();
		TicketConfig conf = TicketConfig.fromContext(appContext);

		String sql = "SELECT id_kvp FROM tarife"
				+ " WHERE id_kvp = "
				+ tarifId;

		Cursor c = db.rawQuery(sql, null);
		Object[] args = new Object[] { String.valueOf(conf.getName()),
				String.valueOf(conf.getVersion()) };

		if (c.getCount() < 1) {
			// sqlEscapeString wraps the XML in single quotes and doubles any quotes inside it, so
			// the text can be placed directly in the statement while name and ver stay bound
			// arguments.
			sql = "INSERT INTO tarife(id_kvp, name, ver, xml_data) VALUES ("
					+ tarifId + ", ?, ?, "
					+ DatabaseUtils.sqlEscapeString(XMLData) + ")";
		} else {
			sql = "UPDATE tarife SET name = ?, ver = ?, xml_data = "
					+ DatabaseUtils.sqlEscapeString(XMLData) + " WHERE id_kvp = "
					+ tarifId;
		}

		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			AppLog.errorWithThrowable("DBHandler", "SQLException in storeTarif: ", e);
		} finally {
			c.close();
		}
	}

	/**
	 * Removes everything stored for one tariff: its XML, its word-list tables, its document files
	 * and rows, its template and logo files, its saved requests and, when asked, its favourites.
	 * Each part has its own try, so one failure does not stop the later parts.
	 */
	@SuppressLint("DefaultLocale")
	public void deleteTarifData(int tarifId, boolean removeFavorites) {
		db = getWritableDatabase();

		// Xml-Daten auf Leerstring setzen
		clearTarifData(tarifId);

		// Finds the word-list tables named tarifId plus a suffix. Example: for 12, GLOB
		// '12[^0-9]*' matches 12orte but not 123orte, because the character after the id must not
		// be a digit.
		String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name GLOB '"
				+ tarifId + "[^0-9]*'";

		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex("name"));
					sql = "DROP TABLE IF EXISTS '" + name + "'";
					try {
						db.execSQL(sql);
					} catch (SQLException e) {
						AppLog.errorWithThrowable("DBHandler", "SQLException in deleteTarifData (2). ", e);
					}
				}
			}
			c.close();
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteTarif");
		}

		// Files are deleted before the docs rows, because each file name is built from a row.
		// Other exceptions here are ignored, so the row deletion below still runs.
		sql = "SELECT * FROM docs WHERE kvp = " + tarifId;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					DocumentRecord record = new DocumentRecord(c);
					FileUtils.deleteHtdlibFile(ExternalStartHelper.getAppContext(), record.buildFileName());
				}
			}
			c.close();
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteDocuments");
		} catch (Exception e) {
		}

		// Template files are found by prefix: template_, then the id padded to five characters by
		// AppPrefs.formatPadded, then an underscore. The logo file uses the same padded id.
		String fileNameStart = "template_"
				+ AppPrefs.formatPadded(tarifId, 5) + "_";
		FileUtils.deleteFilesWithPrefix(ExternalStartHelper.getAppContext(), fileNameStart);

		String suffix = AppPrefs.formatPadded(tarifId, 5) + ".png";
		String fileName = "logo_" + suffix;
		FileUtils.deleteHtdlibFile(ExternalStartHelper.getAppContext(), fileName);

		ArrayList<String> items = new ArrayList<String>();
		items.add("DELETE FROM auskunftanfrage WHERE id_kvp = " + tarifId);
		items.add("DELETE FROM docs WHERE kvp = " + tarifId);

		if (removeFavorites) {
			// -> Favoriten dieses Tarifs loeschen
			items.add("DELETE FROM favoriten WHERE id_kvp = " + tarifId);
		}

		for (String item : items) {
			try {
				db.execSQL(item);
			} catch (SQLException e) {
				AppLog.error("DBHandler",
						"SQLException when executing '" + item + "' in deleteTarifData");
			}
		}
	}

	/**
	 * Wraps every tarife row in an OrgListEntry in the order SQLite returns them. An exception
	 * from ProductKvp stops the whole read.
	 */
	public Vector<OrgListEntry<Object>> getAllTarife() {
		Vector<OrgListEntry<Object>> res = new Vector<OrgListEntry<Object>>();
		db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM tarife", null);

		while (c.moveToNext()) {
			ProductKvp item = new ProductKvp(c);
			OrgListEntry<Object> le = new OrgListEntry<Object>(item);
			res.add(le);
		}
		c.close();

		return res;
	}

	/**
	 * Sorted by name. A row that cannot be turned into a ProductKvp is logged and skipped, so the
	 * result can be shorter than the row count used to size the vector.
	 */
	public Vector<OrgListEntry<?>> getAllTarifeOrdered() {
		String sql = "SELECT * FROM tarife ORDER BY name";
		
		db = getReadableDatabase();

		Cursor c = db.rawQuery(sql, null);
		Vector<OrgListEntry<?>> retval;
		retval = new Vector<OrgListEntry<?>>(c.getCount());

		if (c.moveToFirst()) {
			do {
				try {
					ProductKvp tm = new ProductKvp(c);
					retval.add(new OrgListEntry<ProductKvp>(tm));
				} catch (Exception e) {
					AppLog.error("DBHandler", e.getMessage());
				}
			} while (c.move(1));
		}
		c.close();
		
		return retval;
	}

	/**
	 * Returns null when no row has this id_kvp.
	 */
	public ProductKvp getTarifRecord(int tarifId) {
		String sql = "SELECT * FROM tarife WHERE id_kvp = " + tarifId;
		ProductKvp tm = null;
		db = getReadableDatabase();

		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			tm = new ProductKvp(c);
		}
		c.close();

		return tm;
	}

	public OrgListEntry<Object> getTarifEntry(int tarifId) {
		String sql = "SELECT * FROM tarife WHERE id_kvp = " + tarifId;
		OrgListEntry<Object> tm = null;
		db = getReadableDatabase();

		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			tm = new OrgListEntry<Object>(new ProductKvp(c));
		}
		c.close();

		return tm;
	}

	// TemplateVersionen lesen und schreiben
	public final void createTable_templateVersions(SQLiteDatabase db) {
		// One row per tariff: setTemplateVersion finds the row by id_kvp before choosing between
		// INSERT and UPDATE.
		String sql = "CREATE TABLE IF NOT EXISTS templateVersions"
				+ "(" + "id integer primary key,"
				+ "id_kvp integer," + "version integer" + ")";

		db.execSQL(sql);
	}

	/**
	 * Inserts a row when none exists for kvp and otherwise updates its version. Both values are
	 * bound as strings.
	 */
	public void setTemplateVersion(int kvp, String version) {
		db = getWritableDatabase();

		String sql = "SELECT * FROM templateVersions WHERE id_kvp=" + kvp;

		Cursor c = db.rawQuery(sql, null);
		Object[] args;
		if (c.getCount() < 1) {
			sql = "INSERT INTO templateVersions(id_kvp, version) VALUES (?, ?)";
			args = new Object[] { String.valueOf(kvp), String.valueOf(version) };
		} else {
			sql = "UPDATE templateVersions SET version = ?"
					+ " WHERE id_kvp = ?";
			args = new Object[] { String.valueOf(version), String.valueOf(kvp) };
		}

		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in setTemplateVersion");
		}

		c.close();
	}

	/**
	 * Returns the version of the last matching row as text, or "" when no row exists or the query
	 * fails.
	 */
	public String getTemplateVersion(int kvp) {
		String version = "";
		db = getReadableDatabase();

		String sql = "SELECT version FROM templateVersions"
				+ " WHERE id_kvp=" + kvp;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					version = c.getString(c.getColumnIndex("version"));
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in getTemplateVersion");
		}

		return version;
	}

	// END Tarife

	// BEGIN Favoriten

	public void swapWithNext(DataRecord line) {
		DataRecord prev, swap;
		Iterator<DataRecord> iter = getAllFavoriten().iterator();

		prev = null;
		swap = null;

		while (iter.hasNext()) {
			swap = iter.next();

			if (swap.getId() > line.getId()) {
				prev = swap;
				break;
			}
		}

		if (prev != null) {
			swapFavoriten(prev, line);
		}
	}

	public void swapWithPrevious(DataRecord line) {
		DataRecord prev, swap;
		Iterator<DataRecord> iter = getAllFavoriten().iterator();

		prev = null;
		swap = null;

		while (iter.hasNext()) {
			swap = iter.next();

			if (prev == null) {
				prev = swap;
			}

			if ((swap.getId() > prev.getId()) && (swap.getId() < line.getId())) {
				prev = swap;
			}
		}

		swapFavoriten(prev, line);
	}

	/**
	 * Exchanges every content field between the two records but keeps their ids. Both records are
	 * then written back by id, so the rows trade places in id order.
	 */
	public final void swapFavoriten(DataRecord first, DataRecord second) {
		String tmpStr;
		int tmpId = 0;
		long tmpDY = 0;

		tmpStr = first.getDescription();
		first.setDescription(second.getDescription());
		second.setDescription(tmpStr);

		tmpStr = first.getDispName();
		first.setDispName(second.getDispName());
		second.setDispName(tmpStr);

		tmpId = first.getIdKvp();
		first.setIdKvp(second.getIdKvp());
		second.setIdKvp(tmpId);

		tmpId = first.getTyp();
		first.setTyp(second.getTyp());
		second.setTyp(tmpId);

		tmpDY = first.getDateCreation();
		first.setDateCreation(second.getDateCreation());
		second.setDateCreation(tmpDY);

		tmpStr = first.getVer();
		first.setVer(second.getVer());
		second.setVer(tmpStr);

		tmpStr = first.getXmlData();
		first.setXmlData(second.getXmlData());
		second.setXmlData(tmpStr);

		// Both records carry real ids, so updateFavorit finds each row by id and updates it.
		updateFavorit(first);
		updateFavorit(second);
	}

	/**
	 * Closes the helper, deletes the file and leaves an empty file behind. The empty file has
	 * schema version 0, so the next helper runs onCreate. Until getInstance is called again with a
	 * context, instance and appContext are null.
	 */
	public void resetDatabase() {
		close();
		appContext.deleteDatabase("HandyTicket_Deutschland");
		appContext.openOrCreateDatabase("HandyTicket_Deutschland",
				SQLiteDatabase.OPEN_READWRITE, null).close();
		instance = null;
		appContext = null;
	}

	public Vector<DataRecord> getFavoritenByName() {
		return getFavoritenSorted("disp_name ASC");
	}

	public Vector<DataRecord> getFavoritenByTypeAndName() {
		return getFavoritenSorted("typ ,disp_name ASC");
	}

	public Vector<DataRecord> getFavoritenByDateCreation() {
		return getFavoritenSorted("date_creation DESC");
	}

	public Vector<DataRecord> getAllFavoriten() {
		return getFavoritenSorted("");
	}

	/**
	 * orderby is appended as raw SQL. An empty or null string leaves the rows in SQLite's own
	 * order. "typ ,disp_name ASC" sorts by typ first and then by name.
	 */
	public Vector<DataRecord> getFavoritenSorted(String orderby) {
		String sql;
		Vector<DataRecord> res = new Vector<DataRecord>();
		db = getReadableDatabase();

		sql = "SELECT * FROM favoriten";
		if (!TextUtils.isEmpty(orderby)) {
			sql = sql + " ORDER BY " + orderby;
		}

		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			res.add(new DataRecord(c));
		}

		c.close();
		return res;
	}

	public DataRecord getFavorit(int id) {
		DataRecord lp = null;
		String sql = null;
		db = getReadableDatabase();
		sql = "SELECT * FROM favoriten WHERE id = " + id;
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			lp = new DataRecord(c);
		}
		c.close();

		return lp;
	}

	/**
	 * Returns the id of the stored row that matches item, or -1. A record with a real id is looked
	 * up by that id. A new record with id -1 is matched by its content, depending on its type.
	 */
	public int findFavoritId(DataRecord item) {
		String sql;
		int favId = -1;
		db = getWritableDatabase();

		sql = "SELECT id FROM favoriten WHERE id = " + item.getId();
		String[] selectionArgs = null;
		// Type 1 also compares xml_data. Types 2 and 4 match on disp_name, id_kvp and typ alone.
		if (item.getId() == -1) {
			switch (item.getTyp()) {
			case 1:
				sql = "SELECT id FROM favoriten"
						+ " WHERE disp_name = ?"
						+ " AND id_kvp = ? AND typ = ? AND xml_data = ?";

				selectionArgs = new String[]{String.valueOf(item.getDispName()),
						String.valueOf(item.getIdKvp()),
						String.valueOf(item.getTyp()),
						item.getXmlData()};
				break;
			case 2:
			case 4:
				sql = "SELECT id FROM favoriten"
						+ " WHERE disp_name = "
						+ SqlUtils.escapeSql(item.getDispName())
						+ " AND id_kvp = " + item.getIdKvp() + " AND typ = "
						+ item.getTyp();
				break;
			// Other types keep the query WHERE id = -1, so they are looked up by that id.
			default:
				break;
			}
		}

		Cursor c = db.rawQuery(sql, selectionArgs);
		if (c.moveToFirst()) {
			favId = c.getInt(c.getColumnIndex("id"));
		}
		c.close();

		return favId;
	}

	public boolean favoritExists(DataRecord item) {
		return (findFavoritId(item) != -1);
	}

	public void deleteFavorit(DataRecord item) {
		deleteFavoritById(item.getId());
	}

	/**
	 * Updates the matching row or inserts a new one, using the same content matching as
	 * findFavoritId. It returns true only when a new row was inserted without error, and false
	 * after an update or on a SQL failure.
	 */
	public boolean updateFavorit(DataRecord item) {
		boolean res = true;
		String sql;
		db = getWritableDatabase();

		sql = "SELECT id FROM favoriten WHERE id = " + item.getId();
		String[] selectionArgs = null;
		if (item.getId() == -1) {
			switch (item.getTyp()) {
			case 1:
				sql = "SELECT id FROM favoriten WHERE disp_name = ?"
						+ " AND id_kvp = ? AND typ = ? AND xml_data = ?";

				selectionArgs = new String[]{String.valueOf(item.getDispName()),
						String.valueOf(item.getIdKvp()),
						String.valueOf(item.getTyp()),
						item.getXmlData()};
				break;
			case 2:
			case 4:
				sql = "SELECT id FROM favoriten"
						+ " WHERE disp_name = ?"
						+ " AND id_kvp = ? AND typ = ?";

				selectionArgs = new String[]{item.getDispName(),
						String.valueOf(item.getIdKvp()),
						String.valueOf(item.getTyp())};
				break;
			default:
				break;
			}
		}

		// The UPDATE targets the id found here, so a new record (id -1) whose content matches a
		// stored favourite overwrites that row instead of adding a duplicate.
		Cursor c = db.rawQuery(sql, selectionArgs);
		if (c.moveToFirst()) {
			res = false;
			sql = "UPDATE favoriten SET"
					+ " xml_data = "
					+ DatabaseUtils.sqlEscapeString(item.getXmlData()) + ","
					+ " beschreibung = "
					+ DatabaseUtils.sqlEscapeString(item.getDescription())
					+ "," + " ver = "
					+ DatabaseUtils.sqlEscapeString(item.getVer()) + ","
					+ " id_kvp = " + item.getIdKvp() + "," + " typ = "
					+ item.getTyp() + "," + " disp_name = "
					+ DatabaseUtils.sqlEscapeString(item.getDispName()) + "," + " date_creation = "
					+ item.getDateCreation()
					+ " WHERE id = " + c.getInt(c.getColumnIndex("id"));
		} else {
			// Builds the INSERT from the record itself (DataRecord.toInsertSql).
			sql = item.toInsertSql("favoriten");
		}

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in storeFavorit");
			res = false;
		}

		c.close();

		return res;
	}

	/**
	 * Deletes an identical saved request first, so storing the same request again leaves one row,
	 * now with the highest id and shown first by getAuskunftAnfragen.
	 */
	public void storeAuskunftAnfrage(SavedRoute line) {
		String sql;
		deleteAuskunftAnfrage(line);
		db = getWritableDatabase();

		sql = "INSERT INTO auskunftanfrage(id_kvp, typ, xml_data) VALUES ("
				+ line.getKvpId()
				+ ","
				+ line.getType()
				+ ","
				+ DatabaseUtils.sqlEscapeString(line.getXmlData()) + ")";

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in storeAuskunftAnfrage");
		}

		// Closes the shared handle. The next method to run reopens it through getReadableDatabase
		// or getWritableDatabase.
		db.close();
	}

	/**
	 * Removes rows that match kvp, type and the exact XML text. A SQLException is not caught here
	 * and reaches the caller.
	 */
	public void deleteAuskunftAnfrage(SavedRoute line) {
		String sql;
		db = getWritableDatabase();

		sql = "DELETE FROM auskunftanfrage WHERE id_kvp="
				+ line.getKvpId() + " AND typ=" + line.getType()
				+ " AND xml_data="
				+ DatabaseUtils.sqlEscapeString(line.getXmlData());
		db.execSQL(sql);

		db.close();
	}

	public boolean deleteFavoritById(int id) {
		String sql;
		db = getWritableDatabase();
		boolean res;

		sql = "DELETE FROM favoriten WHERE id=" + id;

		try {
			db.execSQL(sql);
			res = true;
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteFavorit");
			res = false;
		}

		return res;
	}

	/**
	 * New messages start unread (gelesen 0), and mdate stores the date in milliseconds.
	 */
	public void insertMitteilung(Message2 item) {
		String sql;
		db = getWritableDatabase();

		sql = "INSERT INTO mitteilung("
				+ "title, " + "msg, " + "mdate, " + "gelesen)" + " VALUES ("
				+ DatabaseUtils.sqlEscapeString(item.getTitle())
				+ "," + DatabaseUtils.sqlEscapeString(item.getMsg())
				+ "," + item.getDate().getTime() + ", 0)";

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in insertMitteilung");
		}
	}

	public Vector<Message2> getAllMitteilungen() {
		return getMitteilungen(false);
	}

	/**
	 * Newest first. With unreadOnly, only rows with gelesen 0 are returned.
	 */
	public Vector<Message2> getMitteilungen(boolean unreadOnly) {
		Vector<Message2> res = new Vector<Message2>();
		db = getReadableDatabase();

		String sql = "SELECT * FROM mitteilung";
		if (unreadOnly) {
			sql = sql + " WHERE gelesen =0";
		}
		sql = sql + " ORDER BY mdate DESC";

		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			res.add(new Message2(c));
		}

		c.close();
		return res;
	}

	/**
	 * Writes only the read flag, as 1 or 0. Title, text and date stay unchanged.
	 */
	public boolean updateMitteilung(Message2 item) {
		String sql;
		db = getWritableDatabase();
		int gelesen = 0;

		if (item.isGelesen()) {
			gelesen = 1;
		}
		sql = "UPDATE mitteilung SET gelesen = " + gelesen + " WHERE id = "
				+ item.getId();

		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in updateMitteilung");
			return false;
		}

		return true;
	}

	public boolean deleteMitteilung(Message2 item) {
		String sql;
		boolean res = false;
		db = getWritableDatabase();

		sql = "DELETE FROM mitteilung WHERE id=" + item.getId();
		try {
			db.execSQL(sql);
			res = true;
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteMitteilung");
			res = false;
		}

		return res;
	}

	public boolean deleteAllMitteilungen() {
		String sql;
		boolean res = false;
		db = getWritableDatabase();

		sql = "DELETE FROM mitteilung";
		try {
			db.execSQL(sql);
			res = true;
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteMitteilung");
			res = false;
		}

		return res;
	}

	public void deleteFavoritenByKvp(int id) {
		String sql;
		db = getWritableDatabase();

		sql = "DELETE FROM favoriten WHERE id_kvp = " + id;
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteFavorits");
		}
	}

	// END Favoriten

	// BEGIN Points

	public void storePoint(Point item) {
		// An existing duplicate is left as it is; its dtime is not refreshed.
		db = getWritableDatabase();

		// Zunaechst: pruefen, ob Punkt schon vorhanden ist. Wenn nicht:
		// Gesamtspeicherung durchfuehren
		// Hinweis: doppelte Eintraege im gleichen Ort sollen vermieden werden.
		String sql = "SELECT id FROM points WHERE ort = ? AND point = ? AND id_pv = ? AND ptyp = ? AND usage = ?";
		
		String selectionArgs[] = new String[] { item.getOrtText(),
				item.getPointText(), String.valueOf(item.getPV()),
				String.valueOf(item.getTyp()),
				String.valueOf(item.getUsage())};

		Cursor c = db.rawQuery(sql, selectionArgs);

		// Text values are escaped with SqlUtils.escapeSql and placed in the statement. dtime gets
		// the current time in milliseconds.
		if (c.getCount() < 1) {
			sql = "INSERT INTO points(" + "id_pv," +
					" ort," + " point," + " ptyp,"
					+ " nr," + " extid, usage,"

					+ " haltestelleText," + " haltestelleId,"
					+ " ortHaltestelleText," + " ortHaltestelleId,"
					+ " ortHstVon," + " ortHstNach,"

					+ " strasseHausnummerText," + " strasseHausnummerId,"
					+ " ortStrasseHausnummerText," + " ortStrasseHausnummerId,"

					+ " adresseText," + " adresseId,"
					+ " ortAdresseVon," + " ortAdresseNach,"

					+ " poiText," + " poiId,"
					+ " ortPoiText," + " ortPoiId,"
					+ " ortPoiVon," + " ortPoiNach,"

					+ " datumZeit," + " datumZeitSoll,"
					+ " platform," + " ipsConnectionId,"
					+ " dtime)"
					
					+ " VALUES (" + item.getPV() + "," +
					" " + SqlUtils.escapeSql(item.getOrtText()) + "," +
					" " + SqlUtils.escapeSql(item.getPointText()) + "," +
					" " + item.getTyp() + "," +
					" " + SqlUtils.escapeSql(item.getUniversalTyp()) + "," +
					" " + SqlUtils.escapeSql(item.getExtId()) + "," +
					" " + item.getUsage() + "," +
					
					" " + SqlUtils.escapeSql(item.getFirstHaltestelleText()) + "," +
					" " + SqlUtils.escapeSql(item.getFirstHaltestelleId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getFirstOrtHaltestelleText()) + "," +
					" " + SqlUtils.escapeSql(item.getFirstOrtHaltestelleId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getOrtHstVon()) + "," +
					" " + SqlUtils.escapeSql(item.getOrtHstNach()) + "," +
					
					" " + SqlUtils.escapeSql(item.getFirstStrasseHausnummerText()) + "," +
					" " + SqlUtils.escapeSql(item.getFirstStrasseHausnummerId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getFirstOrtStrasseHausnummerText()) + "," +
					" " + SqlUtils.escapeSql(item.getFirstOrtStrasseHausnummerId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getAdresseText()) + "," +
					" " + SqlUtils.escapeSql(item.getAdresseId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getOrtAdresseVon()) + "," +
					" " + SqlUtils.escapeSql(item.getOrtAdresseNach()) + "," +
					
					" " + SqlUtils.escapeSql(item.getPoiText()) + "," +
					" " + SqlUtils.escapeSql(item.getPoiId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getOrtPoiText()) + "," +
					" " + SqlUtils.escapeSql(item.getOrtPoiId()) + "," +
					
					" " + SqlUtils.escapeSql(item.getOrtPoiVon()) + "," +
					" " + SqlUtils.escapeSql(item.getOrtPoiNach()) + "," +
					
					" " + SqlUtils.escapeSql(item.getDatumZeit()) + "," +
					" " + SqlUtils.escapeSql(item.getDatumZeitSoll()) + "," +
					
					" " + SqlUtils.escapeSql(item.getPlatform()) + "," +
					" " + SqlUtils.boolToInt(item.getIpsConnectionId()) + "," +
					" " + new Date().getTime() + ")";
					
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				AppLog.error("DBHandler", "SQLException in storePoint");
			}
		}

		c.close();
	}

	/**
	 * Searches points by prefix within one region and usage. Example: region 7, ort "Ber", point
	 * "Hau", typ 2, usage 1 gives WHERE id_pv = 7 AND ort LIKE 'Ber%' AND point like 'Hau%' AND
	 * ptyp=2 AND usage = 1.
	 */
	public Vector<Point> getPoints(int regionId, String ort, String point,
			int typ, int usage) {
		Vector<Point> items = new Vector<Point>();
		String sql = "", typString, pointString, usageString;

		// Types 6 and 0 add no type filter, so they return points of every type.
		if (typ != 6 && typ != 0) {
			typString = " AND ptyp=" + typ;
		} else {
			typString = "";
		}

		// SQLite's LIKE ignores case only for ASCII letters by default, and any % or _ typed by
		// the user acts as a wildcard.
		pointString = " AND point like " + DatabaseUtils.sqlEscapeString(point + "%");
		usageString = " AND usage = " + usage;

		// When point equals the aktueller_Ort string resource, the point filter is dropped and
		// every point whose ort matches is returned.
		sql = "SELECT * FROM points WHERE id_pv = "
				+ regionId
				+ " AND ort LIKE "
				+ DatabaseUtils.sqlEscapeString(ort + "%")
				+ (point.compareTo(appContext.getString(R.string.aktueller_Ort)) != 0 ? pointString
						: "") + typString + usageString;

		db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				items.add(new Point(c));
			} while (c.moveToNext());
		}

		c.close();

		return items;
	}

	// points-Tabelle im Format der Upgrades auf Version 2 und 3
	private void createLegacyPointsTable(SQLiteDatabase db) {
		// Built by upgrade steps 2 and 3. It lacks dtime, which step 19 adds later.
		String sql = "CREATE TABLE IF NOT EXISTS points" + "("
				+ "id integer primary key AUTOINCREMENT,"
				+ "id_pv integer," 
				+ "ort varchar(100)," 
				+ "point varchar(100)," 
				+ "ptyp integer," 
				+ "extid varchar(100), "
				+ "nr varchar(100), "
				
				+ "haltestelleText varchar(100),"
				+ "haltestelleId varchar(100),"
				
				+ "ortHaltestelleText varchar(100),"
				+ "ortHaltestelleId varchar(100),"
				
				+ "ortHstVon varchar(100),"
				+ "ortHstNach varchar(100),"
				
				+ "strasseHausnummerText varchar(100),"
				+ "strasseHausnummerId varchar(100),"
				+ "ortStrasseHausnummerText varchar(100),"
				+ "ortStrasseHausnummerId varchar(100),"
				
				+ "adresseText varchar(100),"
				+ "adresseId varchar(100),"
				+ "ortAdresseVon varchar(100),"
				+ "ortAdresseNach varchar(100),"
				
				+ "poiText varchar(100),"
				+ "poiId varchar(100),"
				+ "ortPoiText varchar(100),"
				+ "ortPoiId varchar(100),"
				+ "ortPoiVon varchar(100),"
				+ "ortPoiNach varchar(100),"
				
				+ "datumZeit varchar(100)," 
				+ "datumZeitSoll varchar(100)," 
				+ "platform varchar(100),"
				+ "ipsConnectionId blob,"
				+ "usage integer"
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * Deletes every row, whatever region or type it has.
	 */
	public final void deleteOldPoints(SQLiteDatabase db) {
		String sql;

		sql = "DELETE FROM points";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteOldPointsForKvb");
		}
	}

	// END Points

	// BEGIN Berechtigungen

	public Vector<String> getTicketIdsWithBarcode() {
		Vector<String> appList = new Vector<String>();
		String sql;

		db = getReadableDatabase();
		// barcode > '' selects rows with a non-empty barcode. NULL barcodes are left out as well.
		sql = "SELECT * FROM berechtigung WHERE barcode > '' ORDER BY gueltigBeginn ASC";

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				appList
						.add(c.getString(c.getColumnIndex("ticketId")));
			} while (c.moveToNext());
		}

		c.close();

		return appList;
	}

	public Vector<Integer> getBerechtigungIdsWithBarcode() {
		Vector<Integer> appList = new Vector<Integer>();
		String sql;

		db = getReadableDatabase();
		sql = "SELECT * FROM berechtigung WHERE barcode > '' ORDER BY gueltigBeginn ASC";

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				appList.add(c.getInt(c.getColumnIndex("id")));
			} while (c.moveToNext());
		}

		c.close();

		return appList;
	}

	/**
	 * Empties the barcode but keeps the row. The ticket then drops out of the barcode queries and
	 * appears in the second group of getAllBerechtigungen.
	 */
	public void clearBarcode(String appId) {
		String sql;

		db = getWritableDatabase();

		sql = "UPDATE berechtigung"
				+ " SET barcode = ''" + " WHERE ticketId = ?";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(appId) });
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in storePoint");
		}
	}

	/**
	 * Newest saved request first, by descending id.
	 */
	public Collection<SavedRoute> getAuskunftAnfragen(
			int kvp, int typ) {
		Collection<SavedRoute> res = new Vector<SavedRoute>();
		String sql = "";
		db = getReadableDatabase();

		sql = "SELECT * FROM auskunftanfrage WHERE"
				+ " id_kvp=" + kvp + " AND typ=" + typ + " ORDER BY id desc";

		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			res.add(new SavedRoute(c));
		}

		c.close();
		return res;
	}

	// Alle Berechtigungen
	public Vector<Ticket2> getAllBerechtigungen() {
		// Returns tickets with a barcode first and then those with an empty barcode, each group
		// newest purchase first. A row whose barcode is NULL matches neither query and is not
		// returned.
		Vector<Ticket2> res = new Vector<Ticket2>();
		Cursor c = null;
		db = getReadableDatabase();

		String subSql = " WHERE barcode != ''";
		String orderBy = " ORDER BY kaufZeitpunkt DESC";

		String sql = "SELECT * FROM berechtigung" + subSql + orderBy;

		c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			res.add(new Ticket2(c));
		}

		c.close();
		subSql = " WHERE barcode LIKE ''";
		sql = "SELECT * FROM berechtigung" + subSql + orderBy;

		c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			res.add(new Ticket2(c));
		}
		c.close();

		return res;
	}

	// Berechtigungen mit '#21' und '#22' in der Beschreibung, ohne Duplikate
	public Vector<Ticket2> getUniqueBerechtigungen() {
		// Keeps the first of each group of rows that Ticket2.matches treats as equal. Rows come
		// newest purchase first, so the newest is kept. Each new row is compared against every row
		// kept so far.
		Vector<Ticket2> res = new Vector<Ticket2>();
		Cursor c = null;
		db = getReadableDatabase();

		String orderBy = " ORDER BY kaufZeitpunkt DESC";

		// The pattern requires #21 to appear before #22 in beschreibung.
		String sql = "SELECT * FROM berechtigung WHERE beschreibung LIKE '%#21%#22%'" + orderBy;
		c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			Ticket2 next = new Ticket2(c);
			boolean isUnique = true;
			
			for (Ticket2 tmp : res) {
				if (tmp.matches(next)) {
					isUnique = false;
				}
			}
			
			if (isUnique) {
				res.add(next);
			}
		}
		
		c.close();
		return res;
	}

	/**
	 * Returns null when no row has this ticketId, and otherwise the first row found.
	 */
	public Ticket2 getBerechtigungByTicketId(String ticketId) {
		Ticket2 result = null;
		String sql = "";
		db = getReadableDatabase();

		sql = "SELECT * FROM berechtigung WHERE" + " ticketId = ?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(ticketId) });

		if (c.moveToFirst()) {
			result = new Ticket2(c);
		}

		c.close();
		return result;
	}

	/**
	 * Returns the value of the last row with this name, or "" when there is none.
	 */
	public String getConfigValue(String name) {
		String sql, value = "";

		db = getReadableDatabase();
		sql = "SELECT * FROM config WHERE name = ?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(name) });
		if (c.moveToFirst()) {
			do {
				value = c.getString(c.getColumnIndex("value"));
			} while (c.moveToNext());
		}

		c.close();

		return value;
	}

	/**
	 * Inserts a row for a new name and otherwise updates every row with that name.
	 */
	public void setConfigItem(String name, String value) {
		String sql;

		db = getWritableDatabase();

		sql = "SELECT * FROM config WHERE name = ?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(name) });
		Object[] args;

		if (c.getCount() < 1) {
			sql = "INSERT INTO config(name, value)" + " VALUES " + "(?, ?)";
			args = new Object[] { String.valueOf(name), String.valueOf(value) };
		} else {
			sql = "UPDATE config SET value = ? WHERE name = ?";
			args = new Object[] { String.valueOf(value), String.valueOf(name) };
		}

		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in setConfigItem");
		}

		c.close();
	}

	public boolean hasUid() {
		String uid = getConfigValue("uid");
		return StringUtils2.isNotEmpty(uid);
	}

	// Berechtigung in DB speichern
	public boolean storeBerechtigung(Ticket2 ticket) {
		// Inserts or updates the ticket row chosen by ticketId. Returns false only when SQLite
		// raises a SQLException.
		boolean result = true;
		Cursor cu;
		String sql;

		AppLog.info("DBHandler", "Store Berechtigung: " + ticket.toString());

		db = getWritableDatabase();

		String[] ticketIdArgs = new String[] { String.valueOf(ticket.getTicketId()) };
		sql = "SELECT ticketId FROM berechtigung WHERE ticketId = ?";

		cu = db.rawQuery(sql, ticketIdArgs);

		// Each value passes through String.valueOf, so every column is written as text, and a null
		// object is stored as the word null.
		ContentValues values = new ContentValues();
		values.put("id_kvp", String.valueOf(ticket.getIdKvp()));
		values.put("id_pv", String.valueOf(ticket.getIdPv()));
		values.put("sicherheitsMerkmal", String.valueOf(ticket.getSicherheitsMerkmal()));
		values.put("beschreibung", String.valueOf(ticket.getBeschreibung()));
		values.put("preis", String.valueOf(ticket.getPreis()));
		values.put("barcode", String.valueOf(ticket.getBarcode()));
		values.put("gueltigBeginn", String.valueOf(ticket.getGueltigBeginn()));
		values.put("gueltigEnde", String.valueOf(ticket.getGueltigEnde()));
		values.put("stornoEnde", String.valueOf(ticket.getStornoEnde()));
		values.put("favorit", String.valueOf(ticket.getFavorit()));
		values.put("tarifinfo", String.valueOf(ticket.getTarifinfo()));
		values.put("logo", String.valueOf(ticket.getLogo()));
		values.put("credentials01", String.valueOf(ticket.getCredentials01()));
		values.put("credentials02", String.valueOf(ticket.getCredentials02()));
		values.put("credentials03", String.valueOf(ticket.getCredentials03()));
		values.put("kontrolGrafik", String.valueOf(ticket.getKontrolGrafik()));
		values.put("external", String.valueOf(ticket.getExternal()));
		values.put("user", String.valueOf(ticket.getUser()));
		values.put("komfort", String.valueOf(ticket.getKomfort()));
		values.put("quality", String.valueOf(ticket.getQuality()));
		values.put("area", String.valueOf(ticket.getArea()));
		values.put("time", String.valueOf(ticket.getTime()));
		values.put("ident", String.valueOf(ticket.getIdent()));
		values.put("fromValue", String.valueOf(ticket.getFromValue()));
		values.put("fromHstId", String.valueOf(ticket.getFromHstId()));
		values.put("needFromTo", String.valueOf(ticket.getNeedFromTo()));
		values.put("fromHst", String.valueOf(ticket.getFromHst()));
		values.put("kontrollmedium", String.valueOf(ticket.getKontrollmedium()));
		values.put("startZoneId", String.valueOf(ticket.getStartZoneId()));
		values.put("zielZoneId", String.valueOf(ticket.getZielZoneId()));
		values.put("secureImage", String.valueOf(ticket.getSecureImage()));
		values.put("raumnummer", String.valueOf(ticket.getRaumnummer()));
		values.put("ticketType", String.valueOf(ticket.getTicketType()));
		values.put("nutzerName", String.valueOf(ticket.getNutzerName()));
		values.put("nutzerBirthday", String.valueOf(ticket.getNutzerBirthday()));
		values.put("nutzerMedia", String.valueOf(ticket.getNutzerMedia()));
		values.put("kaufZeitpunkt", String.valueOf(ticket.getKaufZeitpunkt()));

		try {
			// status is written only on insert, so storing an existing ticket again keeps the
			// status already saved.
			if (cu.moveToFirst()) {
				db.update("berechtigung", values, "ticketId = ?", ticketIdArgs);
			} else {
				values.put("ticketId", ticketIdArgs[0]);
				values.put("status", String.valueOf(ticket.getStatus()));
				db.insertOrThrow("berechtigung", null, values);
			}
		} catch (SQLException e) {
			result = false;
			AppLog.error("DBHandler", "SQLException in storeBerechtigung");
		} 

		cu.close();

		return result;
	}

	public void deleteBerechtigung(String id) {
		String sql;

		db = getWritableDatabase();

		sql = "DELETE FROM berechtigung" + " WHERE ticketId = ?";

		try {
			db.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteBerechtigung");
		}
	}

	public void deleteAllBerechtigungen() {
		String sql;

		db = getWritableDatabase();

		sql = "DELETE FROM berechtigung";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deleteBerechtigung");
		}
	}

	/**
	 * Checks that the stored tickets match a ticketId to status map exactly. Example: stored {A:1,
	 * B:2} against {A:1, B:3} gives false. Any ticket that reports isInvalid, a different count, a
	 * missing id, a different status or any exception also gives false.
	 */
	public boolean matchesBerechtigungen(Map<String, String> entries) {
		Map<String, String> own_entries = new HashMap<String, String>();
		String tid;
		boolean result = true;

		db = getReadableDatabase();
		try {
			Cursor cu = db.rawQuery("SELECT * FROM berechtigung", null);
			while (cu.moveToNext()) {
				Ticket2 berechtigung = new Ticket2(cu);
				if (berechtigung.isInvalid()) {
					result = false;
					break;
				}
				tid = berechtigung.getTicketId();
				own_entries.put(tid, berechtigung.getStatus());
			}
			cu.close();

			// Ticket ids that occur twice in the table become one map entry, so the count compared
			// here is the number of distinct ids.
			if (own_entries.size() != entries.size()) {
				result = false;
			} else {
				for (String key : own_entries.keySet()) {
					if (!entries.containsKey(key)) {
						result = false;
						break;
					}
					// Vergleiche Statuswerte
					if (!own_entries.get(key).equals(entries.get(key))) {
						result = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			AppLog.error("DBHandler", "Exception caught!");
			// Check ist fehlgeschlagen.
			result = false;
		}

		return result;
	}

	// END Berechtigungen

	//
	// Tarif-spezifische Wortlisten-Tabellen: der Tabellenname setzt sich
	// aus der kvp und einem Kennzeichen zusammen.
	//
	// Worterkennung: nach vorhandenem Eintrag in der Worterkennungstabelle fragen
	//
	public String findStoredWordlistEntry(int kvp, String name,
			String providedWord) {
		// Looks for the entry in the list table named by kvp and the suffix, ignoring case. It
		// returns the stored spelling, or "" when the table or the entry is missing.
		String sql = "";
		String result = "";

		db = getReadableDatabase();

		// Example: kvp 12 and name "orte" give table 12orte. deleteTarifData drops these tables by
		// the same naming rule.
		String tableName = kvp + name;
		if (tableExists(db, tableName)) {
			// Eintrag ohne Beachtung der Gross-/Kleinschreibung suchen
			sql = "SELECT * FROM  " + "'"
			+ tableName + "'"
			+ " WHERE UPPER(name) = UPPER('" + providedWord.replace("'", "''") + "')";

			// SQLite's built-in UPPER folds only ASCII letters, so entries that differ only in the
			// case of umlauts do not match.
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				result = c.getString(c.getColumnIndex("name"));
			}
			c.close();
		}

		return result;
	}

	//
	// Suche anbieten: aus DB einlesen
	//
	public List<String> getWordlist(int kvp, String name) {
		String sql = "";
		// Returns null when the table does not exist, but an empty list when it exists with no
		// rows, so callers can tell the two cases apart.
		List<String> result = null;

		db = getReadableDatabase();

		String tableName = kvp + name;
		// Mögliche Liste lesen
		if (tableExists(db, tableName)) {
			result = new Vector<String>();

			sql = "SELECT * FROM  " + "'" + tableName + "'";

			Cursor c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					String elem = c.getString(c
							.getColumnIndex("name"));
					result.add(elem);
				} while (c.moveToNext());
			}

			c.close();
		}

		return result;
	}

	//
	// Abfrage, ob einzelne Tabelle schon vorhanden ist
	//
	public final boolean tableExists(SQLiteDatabase db, String tableName) {
		// Returns false for a null name or a null or closed handle without querying. Otherwise it
		// counts the entries in sqlite_master with type table and this name.
		boolean result = false;

		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor c = db
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
						new String[] { "table", tableName });
		if (!c.moveToFirst()) {
			return false;
		}
		int count = c.getInt(0);
		c.close();

		if (count > 0) {
			result = true;
		}

		return result;
	}

	// END Worterkennung per DB

	//
	// Barcodes abgelaufener Tickets aus der Benutzerdatenbank loeschen
	//
	public void deleteExpiredTickets(Calendar now) {
		// Clears the barcodes of tickets whose gueltigEnde lies more than four hours before now.
		// The rows themselves stay in the table.
		AppLog.debug("DBHandler", "Systemzeit: " + DateUtil.formatDateTime(now));
		Calendar validityDate;
		Vector<String> idsToClear = new Vector<String>();

		// 4 Stunden abziehen
		Calendar validThreshold;
		long validThresholdTicks;
		
		validThresholdTicks = now.getTimeInMillis();
		// 60 × 240 × 1000 = 14,400,000 ms. Example: now 12:00 gives a threshold of 08:00, so a
		// ticket ending 07:59 is cleared and one ending 08:30 keeps its barcode.
		validThresholdTicks -= 60 * (4 * 60) * 1000;
		
		validThreshold = Calendar.getInstance();
		validThreshold.setTimeInMillis(validThresholdTicks);
		
		AppLog.debug("DBHandler", "Stichzeitpunkt: " + DateUtil.formatDateTime(validThreshold));

		db = getWritableDatabase();

		String sql;

		sql = "SELECT * FROM berechtigung WHERE barcode != '' ORDER BY gueltigEnde DESC";
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				validityDate = DateUtil.parseXmlDate(c.getString(c.getColumnIndex("gueltigEnde")));

				AppLog.debug("DBHandler", "Ablaufdatum Ticket: " + DateUtil.formatDateTime(validityDate));
				// gueltigEnde is parsed by DateUtil.parseXmlDate, so the stored text must be in
				// the format that method reads.
				if (validityDate.getTimeInMillis() < validThresholdTicks) {
					AppLog.debug("DBHandler", "Ticket sollte gelöscht werden.");

					idsToClear.add(c.getString(c.getColumnIndex("ticketId")));
				} else
					AppLog.debug("DBHandler", "Ticket darf NICHT gelöscht werden.");
			} while (c.moveToNext());
		}

		c.close();

		// Barcodes aus der DB loeschen
		for (String idEintrag : idsToClear) {
			// Runs after the cursor is closed, so the updates never take place while the result is
			// still being read.
			clearBarcode(idEintrag);
		}
	}

	// Attribut wird in einer eigenen Datenbank-Tabelle gespeichert
	public void saveStyling(int kvp, StyleInfoTable table) {
		// Replaces all style rows of one kvp. The table is created when missing, and dropped and
		// recreated when the delete fails.
		AppLog.verbose("DBHandler", "saveStylingInfo (" + kvp + ") - start");

		db = getWritableDatabase();

		// Alle bisherigen Styling-Daten dieser KVP loeschen
		try {
			if (tableExists(db, "style")) {
				db.execSQL(table.deleteStatement(kvp));
			} else {
				db.execSQL("CREATE TABLE IF NOT EXISTS style(id_kvp integer,name varchar(50),value varchar(50000))");
			}
		} catch (SQLException e) {
			db.execSQL("DROP TABLE IF EXISTS style");
			db.execSQL("CREATE TABLE IF NOT EXISTS style(id_kvp integer,name varchar(50),value varchar(50000))");
		}

		// Statt eines direkten execSQLs wird ein Insert-Statement
		// zusammengebaut, da in den Parametern angegeben wird,
		// wie oft das Statement ausgefuehrt werden muss
		HashMap<String, Vector<String[]>> statements = table
				.buildInsertStatements();
		// Uses only the first key of the map as the statement template. Each name/value pair then
		// fills in the placeholders. An empty map makes next() throw NoSuchElementException.
		String statement = statements.keySet().iterator().next();
		Vector<String[]> params = statements.get(statement);
		int anzParams = params.size();
		String paramName, paramValue, fullStatement;

		for (int i = 0; i < anzParams; i++) {
			paramName = params.get(i)[0].toString();
			paramValue = params.get(i)[1].toString();
			// The placeholders are replaced as plain text, so any quoting of name and value must
			// already be part of the template from StyleInfoTable.
			fullStatement = statement
					.replace("##kvp##", kvp + "")
					.replace("##name##", paramName)
					.replace("##value##", paramValue);

			AppLog.verbose("DBHandler", "saveStylingInfo (" + kvp + "): "
					+ fullStatement);
			db.execSQL(fullStatement);
		}

		AppLog.verbose("DBHandler", "saveStylingInfo (" + kvp + ") - finished");
	}

	// Attribut wird aus einer eigenen Datenbank-Tabelle gelesen
	public StyleInfoTable getStyling(int kvp) {
		// Reads the style rows of one kvp into a StyleInfoTable.
		StyleInfoTable retval = new StyleInfoTable();

		db = getWritableDatabase();

		String sql = retval.selectStatement(kvp);

		Cursor c = null;

		try {
			c = db.rawQuery(sql, null);
			retval.load(c);
		} catch (Exception e) {
			// On any failure while reading, the style table is dropped and recreated. This loses
			// the styling of every kvp, and an empty StyleInfoTable is returned.
			if (tableExists(db, "style")) {
				db.execSQL("DROP TABLE IF EXISTS style");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS style(id_kvp integer,name varchar(50),value varchar(50000))");
			retval = new StyleInfoTable();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return retval;
	}

	//
	// Lokale Dokumente mit den Dokumenten des Servers abgleichen.
	//
	public void syncDocuments(int kvp, Collection<DocumentRecord> serverDocuments) {
		// Compares the local document rows of one tariff with the server list by name and
		// extension. Local copies older than the server's, and local documents the server no
		// longer lists, are passed to openDocument with different flags.
		boolean found = false;
		DocumentRecord serverDoc;

		Vector<DocumentRecord> localDocuments = getDocuments(kvp);

		// Falls noch gar keine Dokumente lokal vorliegen
		if (localDocuments.size() == 0) {
			// With no local documents, every server document gets deleteDocument and the method
			// returns at once, so none of them is stored here.
			for (DocumentRecord doc : serverDocuments) {
				doc.deleteDocument();
			}

			return;
		}

		for (DocumentRecord local : localDocuments) {
			found = false;
			for (Iterator<DocumentRecord> i = serverDocuments.iterator(); i.hasNext();) {
				serverDoc = i.next();

				// Example: a local plan.pdf dated the 1st and a server plan.pdf dated the 5th call
				// openDocument(false) on the local copy. Equal or newer local dates do nothing.
				if ((local.getRawName().compareTo(serverDoc.getRawName()) == 0)
						&& (local.getExtension().compareTo(serverDoc.getExtension()) == 0)) {
					// Lokale Kopie älter als Server-Kopie?
					found = true;
					if (local.getDate().getTime() < serverDoc.getDate().getTime()) {
						local.openDocument(false);
					}
					break;
				}
			}
			// Lokales Dokument ist nicht mehr im Dokumentenbestand des tarifs
			if (!found) {
				local.openDocument(true);
			}
		}

		// Wenn lokaler Dokumentenbestand geringer ausfaellt als der
		// Dokumentenbestand auf dem Server, werden die Server-Dokumente
		// in der Datenbank eingetragen
		if (localDocuments.size() < serverDocuments.size()) {
			// Runs only when the server lists more documents than are stored locally.
			// storeDocument with updateDate false inserts the missing rows and leaves the dates of
			// existing rows alone. Local names starting with 00 are not counted, because
			// getDocuments skips them.
			for (DocumentRecord doc : serverDocuments) {
				storeDocument(doc, false);
			}
		}
	}

	// Dokument in der Datenbank speichern
	public void storeDocument(DocumentRecord line, boolean updateDate) {
		// Inserts a document row when none matches kvp, name and type. An existing row gets its
		// date updated only when updateDate is true and is otherwise left alone.
		String sql = "";
		db = getWritableDatabase();
		Calendar cal = Calendar.getInstance();

		cal.setTime(line.getDate());
		String isoDate = DateUtil.formatIsoDateTimeT(cal);

		db = getWritableDatabase();

		String[] docArgs = new String[] { String.valueOf(line.getKvp()),
				String.valueOf(line.getRawName()),
				String.valueOf(line.getExtension()) };
		Object[] args = null;

		sql = "SELECT * FROM docs WHERE" + " kvp = ?"
				+ " AND docname = ?"
				+ " AND doctype = ?";

		Cursor c = db.rawQuery(sql, docArgs);

		if (c.getCount() < 1) {
			sql = "INSERT INTO docs(" + "kvp, " + "docname, "
					+ "doctype, " + "docdate) VALUES (" + line.getKvp()
					+ "," + DatabaseUtils.sqlEscapeString(line.getRawName())
					+ "," + DatabaseUtils.sqlEscapeString(line.getExtension())
					+ "," + DatabaseUtils.sqlEscapeString(isoDate) + ")";
		} else if (updateDate) {
			sql = "UPDATE docs SET" + " docdate = ?"
					+ " WHERE kvp = ?" + " AND docname = ?"
					+ " AND doctype = ?";
			args = new Object[] { String.valueOf(isoDate), docArgs[0],
					docArgs[1], docArgs[2] };
		} else {
			sql = "";
		}
		c.close();

		try {
			if (StringUtils2.isNotEmpty(sql)) {
				if (args != null) {
					db.execSQL(sql, args);
				} else {
					db.execSQL(sql);
				}
			}
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in insertPlan");
		}
	}

	// Alle Dokumente eines Tarifs lesen
	public Vector<DocumentRecord> getDocuments(int kvp) {
		// Sorted by name. Documents whose raw name starts with 00 are left out, which also affects
		// the counts compared in syncDocuments.
		Vector<DocumentRecord> res = new Vector<DocumentRecord>();
		String sql = "";
		db = getReadableDatabase();

		sql = "SELECT * FROM docs WHERE" + " kvp=" + kvp
				+ " ORDER BY docname asc";

		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			DocumentRecord line = new DocumentRecord(c);
			// Dokumente mit Praefix "00" auslassen
			if (!line.getRawName().startsWith("00")) {
				res.add(line);
			}
		}

		c.close();
		return res;
	}

	// Loeschen eines Dokuments
	public void deleteDocument(DocumentRecord record) {
		db = getWritableDatabase();

		// The row to delete is chosen by record.getPosition(), which must therefore hold the row's
		// id.
		String sql = "DELETE FROM docs WHERE id = " + record.getPosition();
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in deletePlan");
		}
	}

	//
	// Stoermeldungen
	//

	public Vector<AppMessage> getStoerungen(int kvp) {
		// Newest first. When reading fails, the stoer table is dropped, and the messages read up
		// to that point are returned.
		Vector<AppMessage> res = new Vector<AppMessage>();
		String sql = "";
		db = getReadableDatabase();

		sql = "SELECT * FROM stoer WHERE" + " kvp=" + kvp
				+ " ORDER BY dt desc";

		try {
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				res.add(new AppMessage(c));
			}
			c.close();
		} catch (Exception e) {
			db.execSQL("DROP TABLE IF EXISTS stoer");
		}
		return res;
	}

	public void updateStoerungen(int kvp, Collection<AppMessage> records) {
		try {

			// Deletes every row of this kvp before inserting the new set, so messages missing from
			// records disappear.
			String statement = "DELETE FROM stoer WHERE kvp=" + kvp;

			db = getReadableDatabase();

			try {
				db.execSQL(statement);
			} catch (Exception e2) {
				AppLog.error("DBHandler", "Problem beim löschen der Störungsmeldungen für KVP: " + kvp);
			}

			for (Iterator<AppMessage> iter = records.iterator(); iter.hasNext();) {
				ContentValues values = new ContentValues();

				TicketInfo record = iter.next();
				// The stored kvp value comes from each record's getCount(), so getStoerungen(kvp)
				// finds these rows again only when that value equals kvp.
				values.put("kvp", record.getCount());
				values.put("dt", record.getDateTime().getTimeInMillis());
				values.put("msg", record.getTitle());
				values.put("url", record.getCode());
				// An empty or null subtitle is stored as SQL NULL rather than as an empty string.
				if (TextUtils.isEmpty(record.getSubtitle())) {
					values.putNull("html_content");
				} else {
					values.put("html_content", record.getSubtitle());
				}

				db.insert("stoer", null, values);
			}
		} catch (SQLException e) {
			AppLog.error("DBHandler", "SQLException in updateStoerungen");
		}
	}

	/**
	 * Clears uid, key and pkvp, sets agbs to 0 and deletes all messages. It goes through
	 * getInstance, so it needs appContext to be set.
	 */
	public void resetConfig() {
		// Config-Daten zuruecksetzen (uid, key, pkvp und agbs)
		getInstance( appContext).setConfigItem("uid", "");
		getInstance(appContext).setConfigItem("key", "");
		getInstance(appContext).setConfigItem("pkvp", "");
		getInstance(appContext).setConfigItem("agbs", "0");

		getInstance(appContext).deleteAllMitteilungen();
	}

	/**
	 * Returns the tarife name of the tariff stored under config name pkvp, or "" when pkvp is
	 * unset or no tariff has that id.
	 */
	public String getPkvp() {
		Cursor c;
		String retval = "";

		db = getReadableDatabase();

		// Name des Tarifs zur KVP aus der Benutzereinstellung 'pkvp'
		String sql = "SELECT tarife.name FROM config "
			+ "INNER JOIN tarife ON value = id_kvp "
			+ "WHERE config.name = 'pkvp'";

		// value is text and id_kvp is an integer. SQLite applies the integer column's affinity to
		// the text before comparing, so a stored '12' matches id_kvp 12.
		c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			retval = c.getString(0);
		}
		
		c.close();

		return retval;
	}
}
