package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.client.dao.Vehicle;

import org.simpleframework.xml.Root;

/**
 * Ein Fussweg Element.
 */
@Root(name = "fussweg", strict = false)
public class Fussweg extends Vehicle {

	/**
	 * Erzeugt ein Fussweg wo die Attribute vom Fahrzeug direkt uebernomen werden.
	 */
	public Fussweg(final Vehicle zval) {
		super(zval);
		/* Usable mode field for walking. */
		typeCode = -1;
		// Needs the application context from ExternalStartHelper at construction time. A typeCode
		// of -1 marks a walk, as -2 marks Unbekannt.
		typeText = ExternalStartHelper.getAppContext().getString(R.string.ausk_Fussweg);

		// Blanked so that line and direction copied from the given vehicle never show for a walk.
		line = "";
		direction = "";
	}

	public Fussweg() {
		super();
		/* Usable mode field for walking. */
		typeCode = -1;
		typeText = ExternalStartHelper.getAppContext().getString(R.string.ausk_Fussweg);

		line = "";
		direction = "";
	}
}
