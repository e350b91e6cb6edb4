/*
 * Maps a trip time element through Simple XML annotations. Every child is optional, and a missing
 * one leaves its field at false or null. The getters turn the date strings into Calendar objects
 * through ObjectFactory.parseCalendar.
 */
package unnamed;

import de.norlalin.htd.android.lib.ausk.Fahrzeug;
import de.norlalin.htd.android.lib.client.dao.Vehicle;

import java.util.Calendar;

import org.simpleframework.xml.Element;

public class TripTimeInfo
{
	@Element(name="istEchtzeitauskunft", required = false)
	public boolean realtime;

	@Element(name="datumZeit", required = false)
	public String dateTime;

	@Element(name="datumZeitFruehereFahrt", required = false)
	public String earlierDateTime;

	@Element(name="fahrzeug", required = false)
	public Fahrzeug vehicle;

	public TripTimeInfo()
	{

	}
	public Calendar getEarlierDateTime()
	{
		return ObjectFactory.parseCalendar(earlierDateTime);
	}
	public Calendar getDateTime()
	{
		return ObjectFactory.parseCalendar(dateTime);
	}
	/**
	 * The Fahrzeug field is returned as a Vehicle, so Fahrzeug must be assignable to Vehicle.
	 */
	public Vehicle getVehicle()
	{
		return vehicle;
	}
	public boolean getRealtime()
	{
		return realtime;
	}
}
