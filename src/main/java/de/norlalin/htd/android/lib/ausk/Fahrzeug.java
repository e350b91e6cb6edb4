/*
 * Vehicle read from a lenient "fahrzeug" XML element that adds a travel duration in minutes, which
 * starts at zero until setDuration is called.
 */
package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.client.dao.Vehicle;

import org.simpleframework.xml.Root;

@Root(name = "fahrzeug", strict = false)
public class Fahrzeug extends Vehicle {
	public int duration = 0;

	public Fahrzeug() {
	}

	public int getDuration() {
		return this.duration;
	}

	public void setDuration(final int duration) {
		this.duration = duration;
	}

	public static final class FahrzeugBuilder extends VehicleMarker {

	}

}
