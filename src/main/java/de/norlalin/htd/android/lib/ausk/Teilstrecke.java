package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.client.dao.Vehicle;
import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

/**
 * Detailed information for one section of a journey ( start / end / transportation-vehicle / additional info)
 */
@Root(name = "teilstrecke", strict = false)
public class Teilstrecke extends SerializableModel {

	/**
	 * Die Info einer Teilstrecke.
	 */
	@Element(name = "infoText", required = false)
	public String infoText;

	/**
	 * The information of a route section.
	 */
	@Element(name = "info", required = false)
	public Info info;

	/**
	 * Start point.
	 */
	@Element(name = "von", required = false)
	public Point start;

	/**
	 * Ziel point.
	 */
	@Element(name = "nach", required = false)
	public Point ziel;

	/**
	 * Details to the vehicle used.
	 */
	@Element(name = "fahrzeug", required = false)
	public Fahrzeug fahrzeug = null;

	/**
	 * Details to the walk.
	 */
	@Element(name = "fussweg", required = false)
	public Vehicle fussweg = null;

	/**
	 * Details to the vehicle unkknown.
	 */
	@Element(name = "unbekannt", required = false)
	public Vehicle unbekannt = null;

	/**
	 * start time of the section (real).
	 */
	public Calendar timeStartReal = null;

	/**
	 * start time of the section (planed).
	 */
	public Calendar timeStartPlan = null;

	/**
	 * end time of the section (real).
	 */
	public Calendar timeZielReal = null;

	/**
	 * end time of the section (planed).
	 */
	public Calendar timeZielPlan = null;

	/**
	 * Flag what decide that the conditions from the realtime information are setting otherwise the planed times.
	 */
	public boolean echtzeitauskunft = false;

	/**
	 * intermediate stops.
	 */
	@ElementList(inline = true, name = "via", required = false)
	public List<Point> zwischenhalte;

	/**
	 * Flag zum anzeigen ob die Zwischenhalte angezeigt werden sollen.
	 */
	public boolean showZwischenhalte = false;

	/**
	 * Constructor.
	 */
	public Teilstrecke() {
	}

	/**
	 * Whole minutes, truncated, between the real end and the real start. For example, 10:00 to
	 * 10:45:30 gives 2730 s / 60 = 45. Both times must resolve.
	 */
	public int getDurationMinutes() {
		return (int) ((getTimeZielReal().getTimeInMillis() - getTimeStartReal().getTimeInMillis()) / 1000 / 60);
	}

	public Info getInfo() {
		return info;
	}

	/**
	 * Liefert den Hinweis ob es zu dieser Fahrt auch einen weiteren Hinweis gibt.
	 */
	public String getInfoText() {
		return infoText;
	}

	public Point getStart() {
		return start;
	}

	public Calendar getTimeStartPlan() {
		// Copies the field rather than calling getTimeStartReal, so it stays null until the real
		// start has been loaded.
		if (timeStartPlan == null) {
			timeStartPlan = timeStartReal;
		}
		return timeStartPlan;
	}

	public Calendar getTimeStartReal() {
		// Loaded lazily from the start point, so start must be set by the first call.
		if (timeStartReal == null) {
			timeStartReal = start.getTimeStampIst();
		}
		return timeStartReal;
	}

	/**
	 * Copies the field rather than calling getTimeZielReal, so it stays null until the real end
	 * has been loaded.
	 */
	public Calendar getTimeZielPlan() {
		if (timeZielPlan == null) {
			timeZielPlan = timeZielReal;
		}
		return timeZielPlan;
	}

	public Calendar getTimeZielReal() {
		// Unlike the start, a missing ziel leaves this null.
		if (timeZielReal == null && ziel != null) {
			timeZielReal = ziel.getTimeStampIst();
		}
		return timeZielReal;
	}

	/**
	 * Liefert das Transportmittel.
	 * <p>Hinweis:
	 * Im XML wird nur eins der Ticket nach benutzen und geliefert. Es ist also egal was man hier liefert.</p>
	 */
	@SuppressWarnings("OverlyNestedMethod")
	public Vehicle getVehicle() {
		// Precedence is unbekannt, then fussweg, then fahrzeug. Unbekannt and Fussweg are new
		// wrappers on each call, while a created Fahrzeug is cached in the field.
		if (unbekannt != null) {
			return new Unbekannt(unbekannt);
		} else if (fussweg != null) {
			return new Fussweg(fussweg);
		} else {
			if (fahrzeug == null) {
				// Created only when no fahrzeug element was parsed. Its duration is set only when
				// the real end time resolves.
				fahrzeug = new Fahrzeug();
				if (getTimeZielReal() != null) {
					fahrzeug.setDuration(getDurationMinutes());
				}
			}
			return fahrzeug;
		}
	}

	public Point getZiel() {
		return ziel;
	}

	/**
	 * Liefert die Liste mit den Zwischenhalte.
	 */
	public List<Point> getZwischenhalte() {
		// A missing list yields a new empty list, so anything added to it is not kept.
		if (zwischenhalte == null) {
			return new ArrayList<>();
		}
		return this.zwischenhalte;
	}

	/**
	 * Liefert wenn diese Information vom Echtzeit system kommt.
	 * Wenn diese auf true ist, werden dadurch die Zeiten und die Linie generell aus dem Echtzeit system
	 * uebernomen.
	 */
	public boolean isEchtzeitauskunft() {
		return echtzeitauskunft;
	}

	/**
	 * Fragt ab ob die Zwischenhalte anzuzeigen sind.
	 */
	public boolean isShowZwischenhalte() {
		return showZwischenhalte;
	}

	public void showZwischenhalte(final boolean zval) {
		this.showZwischenhalte = zval;
	}

	@SuppressWarnings({"InnerClassTooDeeplyNested", "UtilityClass"})
	public static final class TeilstreckeBuilder {
	}
}
