/*
 * Maps a loc XML element holding an optional GPS location and an optional integer destination. Its
 * root keeps the library's default strict mode, so an unexpected child element makes
 * deserialisation fail.
 */
package de.norlalin.htd.android.lib.xml.resolvepoint;

import de.norlalin.htd.android.lib.location.LocationXml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "loc")
public class ResolvePointLocation extends SerializableModel {

  @Element(name = "gps", required = false)
  public LocationXml gps;

  @Element(name = "destination", required = false)
  public Integer     destination;

  public Integer getDestination() {
    return this.destination;
  }

  public LocationXml getGps() {
    return this.gps;
  }

  public static final class ResolvePointLocationMarker {
  }

}
