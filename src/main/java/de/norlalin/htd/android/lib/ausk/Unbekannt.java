package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.client.dao.Vehicle;

/**
 * Nicht umsteigen.
 */
public class Unbekannt extends Vehicle {

	public Unbekannt() {
		typeText = ExternalStartHelper.getAppContext().getString(R.string.msg_nicht_umsteigen);
		typeCode = -2;
	}

	/**
	 * Erzeugt ein Unbekannt wo die Attribute vom Fahrzeug direkt uebernomen werden.
	 */
	public Unbekannt(final Vehicle zval) {
		super(zval);
		typeText = ExternalStartHelper.getAppContext().getString(R.string.msg_nicht_umsteigen);
		typeCode = -2;
	}
}
