package de.talnolor.ticketing.dialogsprache;

import de.talnolor.android.j2me.rms.RecordStore;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ByteArrayTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** a ticket favorite */
public final class TicketFavorite {
	/** unique code of tarif ticket element */
	private String code;
	/** number of ticket buys */
	private int numBuys = 0;
	/** date of last buy */
	private long lastBuyDate = 0L;
	/** displayed main line */
	private String listMainLine = "";
	/** displayed subsidiary line */
	private String listSubLine = "";
	/** detail information of "actual" variant */
	private String textViewContent = "";
	/** serialized ticket business object */
	private String businessObject = "";


	/* ================================================================ */

	/** initializes ranking buddy */
	public final void loadFromRankingList(DataInputStream dis) throws IOException {
		/** unique code of tarif ticket element */
		code = dis.readUTF();
		/** number of ticket buys */
		numBuys = dis.readInt();
		/** date of last buy */
		lastBuyDate = dis.readLong();
	}
	/** stores ranking buddy */
	public final void saveToRankingList(DataOutputStream dos) throws IOException {
		// The order must match loadFromRankingList: UTF code, int count, long date. Code is null
		// until set or loaded, and writeUTF rejects null.
		dos.writeUTF(code);
		dos.writeInt(numBuys);
		dos.writeLong(lastBuyDate);
	}

	/* ================================================================ */

	public final String getCode() {
		return code;
	}
	public final void setCode(String code) {
		this.code = (code != null)? code : "";
	}

	public final int getNumBuys() {
		return numBuys;
	}
	public final void setNumBuys(int numBuys) {
		this.numBuys = numBuys;
	}

	public final long getLastBuyDate() {
		return lastBuyDate;
	}
	public final void setLastBuyDate(long date) {
		this.lastBuyDate = date;
	}

	public final String getListMainLine() {
		return listMainLine;
	}
	public final void setListMainLine(String listMainLine) {
		this.listMainLine = (listMainLine != null)? listMainLine : "";
	}

	public final String getListSubLine() {
		return listSubLine;
	}
	public final void setListSubLine(String listSubLine) {
		this.listSubLine = (listSubLine != null)? listSubLine : "";
	}

	public final String getTextViewContent() {
		return textViewContent;
	}
	public final void setTextViewContent(String textViewContent) {
		this.textViewContent = (textViewContent != null)? textViewContent : "";
	}

	public final String getBusinessObject() {
		return businessObject;
	}
	public final void setBusinessObject(String businessObject) {
		this.businessObject = (businessObject != null)? businessObject : "";
	}

	/* ================================================================ */
	/** stores additional data (listMainLine and listSubLine in a map,
	 *  textViewContent of the detail screen in a RMS with code as key string) */
	public final void saveAdditionalData(TalnolorContext con) {
		// Without a code there is no key, so nothing is stored.
		if ((getCode() == null) || (getCode().length() == 0)) return;
		
		RecordStore rms = null;
		try {
			// main and sub lines
			StorageFactory.getMap("TicketFavMap").put(
				getCode() + ".1", getListMainLine());
			StorageFactory.getMap("TicketFavMap").put(
				getCode() + ".2", getListSubLine());
			// open storage
			rms = RecordStore.openRecordStore(con.getContext(),
				"TickFav." + getCode().hashCode(),
				true);                 // create if necessary
			// initially: add two empty records
			if (rms.getNumRecords() == 0) {
				// On first creation two empty records are added, so that setRecord on IDs 1 and 2
				// below finds existing records.
				rms.addRecord(null, 0, 0);
				rms.addRecord(null, 0, 0);
			}
			// save detail text (rec ID 1)
			byte[] detailText = ByteArrayTools.codeStringToByteArray(getTextViewContent());
			rms.setRecord(1, detailText, 0, detailText.length);
			// save business text (rec ID 2)
			detailText = ByteArrayTools.codeStringToByteArray(getBusinessObject());
			rms.setRecord(2, detailText, 0, detailText.length);
		} catch (Exception e) {
			// Any storage error becomes a RuntimeException with a localized message. The store is
			// still closed in finally.
			throw new RuntimeException(
				con.getContext().getResources().getString(R.string.haf_ticketlang_fav_err_save) + ": " + e);
		} finally {
			// close RMS
			if (rms != null) {
				// Close errors are ignored so they cannot hide the original exception.
				try { rms.closeRecordStore(); } catch (Exception dummy) { }
			}
		}
	}
	
	/** loads additional data</br>
	 *  - listMainLine and listSubLine from map</br>
	 *  - textViewContent of the detail screen (optional) from RMS with code key string) */
	public final void loadAdditionalData(TalnolorContext con, boolean withText) {
		if ((getCode() == null) || (getCode().length() == 0)) return;
		
		RecordStore rms = null;
		try {
			setListMainLine(StorageFactory.getMap("TicketFavMap").get(
					getCode() + ".1"));
			String temp = StorageFactory.getMap("TicketFavMap").get(
					getCode() + ".2");
			setListSubLine((temp != null)? temp : "");
			// continue if desired
			if (!withText) {
				return;
			}
			
			// open storage
			rms = RecordStore.openRecordStore(
					con.getContext(),
					"TickFav." + getCode().hashCode(),
					false);                // dont create if necessary
			// load detail text
			setTextViewContent(ByteArrayTools.codeByteArrayToString(rms.getRecord(1)));
			// load business text  (optional)
			byte[] businessTextObject = rms.getRecord(2);
			// Record 2 may hold no data; it then loads as an empty string.
			setBusinessObject(
				(businessTextObject != null)?
					ByteArrayTools.codeByteArrayToString(businessTextObject) : "");
		} catch (Exception e) {
			throw new RuntimeException(
				con.getContext().getResources().getString(R.string.haf_ticketlang_favs_err_load) + ": " + e);
		} finally {
			// close RMS
			if (rms != null) {
				try { rms.closeRecordStore(); } catch (Exception dummy) { }
			}
		}
	}

	/** deletes additional data of this favorite
	 *  - listMainLine and listSubLine in the "TicketFavMap"
	 *  - textViewContent of the detail screen in an RMS
	 *  - violently, i.e. no error handling */
	public final void deleteAdditionalData(TalnolorContext con) {
		// The fields are cleared even when there is no code to delete by.
		setListMainLine("");
		setListSubLine("");
		setTextViewContent("");
		setBusinessObject("");
		if ((getCode() == null) || (getCode().length() == 0)) return;
		
		// Each removal is tried on its own, so one failure does not stop the others.
		try { StorageFactory.getMap("TicketFavMap").remove(getCode() + ".1"); } catch (Exception dummy) { }
		try { StorageFactory.getMap("TicketFavMap").remove(getCode() + ".2"); } catch (Exception dummy) { }
		try { RecordStore.deleteRecordStore(con.getContext(), "TickFav." + getCode().hashCode()); } catch (Exception dummy) { }
	}
}
