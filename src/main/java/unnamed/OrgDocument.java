package unnamed;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.client.dao.Region;
import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Stellt ein Dokument einer Organisationseinheit dar. Ein paar Informationen werden aus dem Dateinamen
 * extrahiert.
 */
public class OrgDocument {

	/**
	 * Die Position des Dokumentes
	 */
	public int index = 0;

	/**
	 * Enthält das Dateidatum des Dokumentes
	 */
	public Date date = new Date();

	/**
	 * Enthält den Dokumentennamen
	 */
	public String rawName = "";

	/**
	 * Enthält die Dateiendung des Dokumentes
	 */
	public String extension = "";

	/**
	 * Enthält die ID der Organisation, zu welcher das Dokument gehört
	 */
	public int orgId = 0;

	/**
	 * Gibt an, ob das Dokument auf dem Gerät existiert
	 */
	public boolean exists = false;

	public Date getDate() {
		return date;
	}

	/**
	 * Drops a leading two-digit number with underscore, turns encoded umlauts and ß back into
	 * letters, then underscores into spaces. Umlaut codes must be replaced first, or their
	 * underscores would become spaces. Example: "03_Tarif__ue_info" gives "Tarifü info".
	 */
	public String getDisplayName() {
		String result = rawName;
		if (result.length() > 2 && result.charAt(2) == '_') {
			try {
				Integer.parseInt(result.substring(0, 2));
				result = result.substring(3);
			} catch (NumberFormatException e) {}
		}
		return result.replaceAll("__ae", "\u00E4").replaceAll("__oe", "\u00f6").replaceAll("__ue", "\u00FC")
				.replaceAll("__Ae", "\u00C4").replaceAll("__Oe", "\u00D6").replaceAll("__Ue", "\u00DC")
				.replaceAll("__ss", "\u00DF").replaceAll("_", " ").trim();
	}

	public File getFile() {
		return
				FileUtils.getHtdlibFile(ExternalStartHelper.getAppContext(),
						buildFileName());
	}
	/**
	 * Baut den Dateinamen des Dokumentes zusammen. Das erfolgt in der Form {@link OrgDocument#getDisplayName()} +
	 * " " + Organisation + "." + Dateiendung
	 * 
	 * @return Der Dateiname
	 */
	public String buildFileName() {
		String organisationName = "";

		TicketDatabase dataSource = TicketDatabase.getInstance(ExternalStartHelper
				.getAppContext());

		List<OrgListEntry<?>> tariffGeos = dataSource
				.getAllTarifeOrdered();

		// The last region with a matching orgId wins. With no match the name stays empty, giving
		// e.g. "Name .pdf".
		for (Region region : tariffGeos) {
			if (region.getOrgId() == orgId)
				organisationName = region.getName();
		}

		// Nur der Teil ab der ersten öffnenden Klammer wird verwendet, ohne Schrägstriche.
		if (organisationName.indexOf('(') != -1)
			organisationName =
					organisationName.substring(organisationName.indexOf('('))
							.replace("/", "");

		return getDisplayName() + " " + organisationName + "."
				+ extension;
	}

	public int getPosition() {
		return index;
	}

	public String getRawName() {
		return rawName;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Also stores the result in exists; a null file counts as missing.
	 */
	public boolean fileExists() {
		File file = getFile();
		exists = file == null ? false : file.exists();
		return exists;
	}

}
