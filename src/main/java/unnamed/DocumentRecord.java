/*
 * Holds a stored document's organisation number, name, type and date. The data comes from an XML
 * element, from explicit values, or from a database row whose id, kvp, docname, doctype and
 * docdate columns it reads. Its open and delete methods pass the record to TicketDatabase and the
 * file helpers and do not touch storage themselves.
 */
package unnamed;

import android.database.Cursor;

import de.norlalin.htd.android.lib.ExternalStartHelper;

import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocumentRecord extends OrgDocument {
	/**
	 * The organisation number is set first, and loadFromNode then fills the remaining fields from
	 * the element.
	 */
	public DocumentRecord(int kvp, Node entry) {
		this.orgId = kvp;
		loadFromNode(entry);
	}
	
	public void loadFromNode(Node entry) {
		NamedNodeMap attr = entry.getAttributes();
		// A missing name or type attribute becomes an empty string, but the date attribute must
		// exist, or getNodeValue is called on null and throws.
		this.rawName = attr.getNamedItem("name") == null ? "" : attr.getNamedItem("name").getNodeValue();
		this.extension = attr.getNamedItem("type") == null? "" : attr.getNamedItem("type").getNodeValue();
		
		String documentDate = attr.getNamedItem("date").getNodeValue();
		this.date = DateUtil.parseXmlDate(documentDate).getTime();
	}
	/**
	 * Removes the database record only when asked. It deletes the file named by buildFileName in
	 * either case.
	 */
	public void openDocument(boolean deleteFromDb) {
		if(deleteFromDb) {
			TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).deleteDocument(this);
		}
		FileUtils.deleteHtdlibFile(ExternalStartHelper.getAppContext(), buildFileName());
	}
	public int getKvp() {
		return orgId;
	}
	public DocumentRecord(int kvp, String fileName, String documentType) {
		this.rawName = fileName;
		this.extension = documentType;
		// A record built from explicit values is stamped with the current time.
		this.date = new Date();
		orgId = kvp;
	}
	/**
	 * Persists by calling storeDocument with the flag true; TicketDatabase decides what that flag
	 * does.
	 */
	public void deleteDocument() {
		TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).storeDocument(this, true);
	}

	/**
	 * Reads the row by column name, so all five columns must be in the cursor's projection;
	 * getColumnIndex returns -1 for an absent column.
	 */
	public DocumentRecord(Cursor cursor) {
		index = cursor.getInt(cursor.getColumnIndex("id"));
		orgId = cursor.getInt(cursor.getColumnIndex("kvp"));
		rawName = cursor.getString(cursor.getColumnIndex("docname"));
		extension = cursor.getString(cursor.getColumnIndex("doctype"));
		date = DateUtil.parseXmlDate(cursor.getString(cursor.getColumnIndex("docdate"))).getTime();
	}
}
