/*
 * Model of one connection read from a lenient "verbindung" XML element in which every child is
 * optional, so any field may be null after parsing. The connection is split into Teilstrecke
 * sections, and it carries raw date-time strings for the next earlier and next later trip, which
 * getFrueher and getSpaeter parse through DateUtil.parseXmlDate on each call. The PPE fields and
 * the default price are kept as unparsed strings.
 */
package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.ausk.produktParameter.ProduktParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.DateUtil;
import unnamed.SerializableModel;

@Root(name = "verbindung", strict = false)
public class Verbindung extends SerializableModel {

	/**
	 * Titel unter der sich die Verbindung sich befindet.
	 */
	@Element(name = "titel", required = false)
	public String titel;

	@Element(name = "detail", required = false)
	public String detail;

	/**
	 * Enthaellt die Abschnitte einer Verbindung.
	 */
	@ElementList(entry = "teilstrecke", name = "teilstrecken", required = false)
	public List<Teilstrecke> teilstrecken;

	/**
	 * Raw XML date-time text; getFrueher parses it into a Calendar.
	 */
	@Element(name = "datumZeitFruehereFahrt", required = false)
	public String datumZeitFruehereFahrt;

	/**
	 * Raw XML date-time text; getSpaeter parses it into a Calendar.
	 */
	@Element(name = "datumZeitSpaetereFahrt", required = false)
	public String datumZeitSpaetereFahrt;

	@Element(name = "vias", required = false)
	public String vias;

	/**
	 * PPE parameter.
	 */
	@Element(name = "ppeParameters", required = false)
	public String ppeParameters;

	/**
	 * The connection as a JSON string.
	 */
	@Element(name = "ppeJsonConnection", required = false)
	public String ppeJsonConnection;

	/**
	 * Preis als unformatierter String.
	 */
	@Element(name = "defaultPrice", required = false)
	public String defaultPrice;

	/**
	 * Eigenschaften der Route.
	 */
	@Element(name = "produktParameter", required = false)
	public ProduktParameter produktParameter = null;

	/**
	 * Empty constructor for deserialisation.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public Verbindung() {
	}

	public String getDatumZeitFruehereFahrt() {
		return this.datumZeitFruehereFahrt;
	}

	public String getDatumZeitSpaetereFahrt() {
		return this.datumZeitSpaetereFahrt;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public String getDetail() {
		return this.detail;
	}

	public Calendar getFrueher() {
		// Parses again on every call, so each call returns a new Calendar; how null or malformed
		// text is handled is left to DateUtil.parseXmlDate.
		return DateUtil.parseXmlDate(datumZeitFruehereFahrt);
	}

	/**
	 * Liefert die ppeJsonConnection section.
	 */
	public String getPpeJsonConnection() {
		return ppeJsonConnection;
	}

	/**
	 * Liefert den ppeParameters section.
	 */
	public String getPpeParameters() {
		return ppeParameters;
	}

	/**
	 * Eigenschaften der Route.
	 */
	public ProduktParameter getProduktParameter() {
		return produktParameter;
	}

	public Calendar getSpaeter() {
		// Parses again on every call in the same way as getFrueher, so the same handling of null
		// or malformed text applies.
		return DateUtil.parseXmlDate(datumZeitSpaetereFahrt);
	}

	/**
	 * Liefert die Abschnitte der Fahrt.
	 */
	public List<Teilstrecke> getTeilstrecken() {
		if (teilstrecken == null) {
			// When no sections were parsed, a fresh empty list is returned; anything added to it
			// is not stored in this connection.
			return new ArrayList<>();
		}
		return this.teilstrecken;
	}

	/**
	 * Returns the same field as getTitle, so both getters always agree.
	 */
	public String getTitel() {
		return this.titel;
	}

	/**
	 * Liefert den bezeichenenden Namen der Fahrt.
	 */
	public String getTitle() {
		return this.titel;
	}

	public String getVias() {
		return vias;
	}

	@SuppressWarnings({"UtilityClass"})
	public static final class VerbindungBuilder {
	}
}
