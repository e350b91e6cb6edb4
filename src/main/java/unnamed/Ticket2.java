package unnamed;

import java.util.Calendar;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.database.Cursor;

/**
 * A bought ticket (Berechtigung): one row of TicketDatabase's table berechtigung, or one
 * berechtigung element of a server answer, whose child elements carry the column names.
 * The description (beschreibung) holds "#key=value" items, as PriceInfo's permissions do.
 */
public class Ticket2 implements ControlInfo {

	private int id;
	private int idKvp;
	private int idPv;
	private String ticketId = "";
	private String sicherheitsMerkmal = "";
	private String beschreibung = "";
	private String preis = "";
	private String barcode = "";
	private String gueltigBeginn = "";
	private String gueltigEnde = "";
	private String stornoEnde = "";
	private String favorit = "";
	private String tarifinfo = "";
	private String logo = "";
	private String credentials01 = "";
	private String credentials02 = "";
	private String credentials03 = "";
	private String kontrolGrafik = "";
	private String external = "";
	private String status = "";
	private String kaufZeitpunkt = "";
	private int user;
	private int komfort;
	private int quality;
	private int area;
	private int time;
	private String ident = "";
	private String fromValue = "";
	private String fromHstId = "";
	private int needFromTo;
	private String fromHst = "";
	private String kontrollmedium = "";
	private String startZoneId = "";
	private String zielZoneId = "";
	private String nutzerName = "";
	private String nutzerBirthday = "";
	private String nutzerMedia = "";
	private String secureImage = "";
	private String raumnummer = "";
	private String ticketType = "";
	private String flexTicketData = "";
	private String agbText = "";

	/** Reads the current row of a query on table berechtigung. */
	public Ticket2(Cursor c) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			values.put(c.getColumnName(i), c.isNull(i) ? "" : c.getString(i));
		}
		assign(values);
	}

	/** Reads a berechtigung element: each child element's text under its name. */
	public Ticket2(Node node) {
		HashMap<String, String> values = new HashMap<String, String>();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				values.put(child.getNodeName(), child.getTextContent());
			}
		}
		assign(values);
	}

	private void assign(HashMap<String, String> v) {
		id = toInt(v.get("id"));
		idKvp = toInt(firstOf(v.get("id_kvp"), v.get("kvp")));
		idPv = toInt(firstOf(v.get("id_pv"), v.get("pv")));
		ticketId = text(v.get("ticketId"));
		sicherheitsMerkmal = text(v.get("sicherheitsMerkmal"));
		beschreibung = text(v.get("beschreibung"));
		preis = text(v.get("preis"));
		barcode = text(v.get("barcode"));
		gueltigBeginn = text(v.get("gueltigBeginn"));
		gueltigEnde = text(v.get("gueltigEnde"));
		stornoEnde = text(v.get("stornoEnde"));
		favorit = text(v.get("favorit"));
		tarifinfo = text(v.get("tarifinfo"));
		logo = text(v.get("logo"));
		credentials01 = text(v.get("credentials01"));
		credentials02 = text(v.get("credentials02"));
		credentials03 = text(v.get("credentials03"));
		kontrolGrafik = text(v.get("kontrolGrafik"));
		external = text(v.get("external"));
		status = text(v.get("status"));
		kaufZeitpunkt = text(v.get("kaufZeitpunkt"));
		user = toInt(v.get("user"));
		komfort = toInt(v.get("komfort"));
		quality = toInt(v.get("quality"));
		area = toInt(v.get("area"));
		time = toInt(v.get("time"));
		ident = text(v.get("ident"));
		fromValue = text(v.get("fromValue"));
		fromHstId = text(v.get("fromHstId"));
		needFromTo = toInt(v.get("needFromTo"));
		fromHst = text(v.get("fromHst"));
		kontrollmedium = text(v.get("kontrollmedium"));
		startZoneId = text(v.get("startZoneId"));
		zielZoneId = text(v.get("zielZoneId"));
		nutzerName = text(v.get("nutzerName"));
		nutzerBirthday = text(v.get("nutzerBirthday"));
		nutzerMedia = text(v.get("nutzerMedia"));
		secureImage = text(v.get("secureImage"));
		raumnummer = text(v.get("raumnummer"));
		ticketType = text(v.get("ticketType"));
		flexTicketData = text(v.get("flexTicketData"));
		agbText = text(v.get("agText"));
	}

	private static String firstOf(String a, String b) {
		return StringUtils2.isNotEmpty(a) ? a : b;
	}

	private static String text(String s) {
		return s == null ? "" : s.trim();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(text(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The "#key=value" items of the description; the part before the first '#' is skipped. */
	private HashMap<String, String> descriptionItems() {
		HashMap<String, String> items = new HashMap<String, String>();
		String[] parts = beschreibung.split("#");
		for (int i = 1; i < parts.length; i++) {
			String[] kv = parts[i].split("=", 2);
			items.put(kv[0], kv.length == 2 ? kv[1] : "");
		}
		return items;
	}

	/** Same product: same organisation and same description. */
	public boolean matches(Ticket2 other) {
		return other != null && idKvp == other.idKvp && beschreibung.equals(other.beschreibung);
	}

	/** A row without ticket id can't be compared with the server's ticket list. */
	public boolean isInvalid() {
		return StringUtils2.isEmpty(ticketId);
	}

	public boolean isBlocked() {
		return "GESPERRT".equalsIgnoreCase(status);
	}

	/** A ticket can be bought again from the request data saved with it. */
	public boolean isRepurchasable() {
		return StringUtils2.isNotEmpty(favorit);
	}

	/** Tickets bought outside the app can't become favorites. */
	public boolean isFavoriteCapable() {
		return !"1".equals(external) && !"true".equalsIgnoreCase(external);
	}

	public boolean isIpsi() {
		return "IPSI".equalsIgnoreCase(ticketType);
	}

	public boolean isPersonalized() {
		return StringUtils2.isNotEmpty(nutzerName);
	}

	/** Now lies within the validity; an unreadable begin or end counts as not valid. */
	public boolean isValid() {
		return isValidWithExtension(0);
	}

	/** As isValid, with the end moved on by the given minutes. */
	public boolean isValidWithExtension(int minutes) {
		Calendar begin = DateUtil.parseXmlDate(gueltigBeginn);
		Calendar end = DateUtil.parseXmlDate(gueltigEnde);
		if (begin == null || end == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		return now >= begin.getTimeInMillis() && now <= end.getTimeInMillis() + minutes * 60000L;
	}

	public String getPurchaseDateText() {
		return DateUtil.formatDateTimeSeconds(DateUtil.parseXmlDate(kaufZeitpunkt));
	}

	/** The validity as "begin - end". */
	public String getDetailText() {
		return DateUtil.formatDateTimeSeconds(DateUtil.parseXmlDate(gueltigBeginn)) + " - "
				+ DateUtil.formatDateTimeSeconds(DateUtil.parseXmlDate(gueltigEnde));
	}

	/** Number of sections of a multi-section ticket (description item 21). */
	public int getTotalSections() {
		return toInt(descriptionItems().get("21"));
	}

	/** Sections used so far (description item 22). */
	public int getUsedSections() {
		return toInt(descriptionItems().get("22"));
	}

	public int getBerechtigungId() {
		return id;
	}

	public void setState(String state) {
		this.status = state;
	}

	public String getFlexTicketData() {
		return flexTicketData;
	}

	public void setFlexTicketData(String flexTicketData) {
		this.flexTicketData = flexTicketData;
	}

	public int getIdKvp() { return idKvp; }
	public int getIdPv() { return idPv; }
	public String getTicketId() { return ticketId; }
	public String getSicherheitsMerkmal() { return sicherheitsMerkmal; }
	public String getBeschreibung() { return beschreibung; }
	public String getPreis() { return preis; }
	public String getBarcode() { return barcode; }
	public String getGueltigBeginn() { return gueltigBeginn; }
	public String getGueltigEnde() { return gueltigEnde; }
	public String getStornoEnde() { return stornoEnde; }
	public String getFavorit() { return favorit; }
	public String getTarifinfo() { return tarifinfo; }
	public String getLogo() { return logo; }
	public String getCredentials01() { return credentials01; }
	public String getCredentials02() { return credentials02; }
	public String getCredentials03() { return credentials03; }
	public String getKontrolGrafik() { return kontrolGrafik; }
	public String getExternal() { return external; }
	public String getStatus() { return status; }
	public String getKaufZeitpunkt() { return kaufZeitpunkt; }
	public int getUser() { return user; }
	public int getKomfort() { return komfort; }
	public int getQuality() { return quality; }
	public int getArea() { return area; }
	public int getTime() { return time; }
	public String getIdent() { return ident; }
	public String getFromValue() { return fromValue; }
	public String getFromHstId() { return fromHstId; }
	public int getNeedFromTo() { return needFromTo; }
	public String getFromHst() { return fromHst; }
	public String getKontrollmedium() { return kontrollmedium; }
	/** The control note derives its code from the ticket id and shows the control medium as hint. */
	@Override
	public String getReference() { return ticketId; }
	@Override
	public String getHint() { return kontrollmedium; }
	public String getStartZoneId() { return startZoneId; }
	public String getZielZoneId() { return zielZoneId; }
	public String getNutzerName() { return nutzerName; }
	public String getNutzerBirthday() { return nutzerBirthday; }
	public String getNutzerMedia() { return nutzerMedia; }
	public String getSecureImage() { return secureImage; }
	public String getRaumnummer() { return raumnummer; }
	public String getTicketType() { return ticketType; }
	/** The terms text a server answer gives with the ticket (not stored in the table). */
	public String getAgbText() { return agbText; }

	@Override
	public String toString() {
		return "Ticket2[ticketId=" + ticketId + ", kvp=" + idKvp + ", status=" + status
				+ ", gueltig=" + gueltigBeginn + ".." + gueltigEnde + "]";
	}
}
