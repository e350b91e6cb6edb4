/*
 * Builds the listOrganisations request element, which carries an optional GPS location and search
 * text. Callers fill the public fields of a RequestListOrganisationsBuilder and call build, which
 * goes through the two-argument constructor to the one that copies both fields via the setters.
 * The no-argument constructor leaves both fields null.
 */
package de.norlalin.htd.android.lib.xml.region;

import de.norlalin.htd.android.lib.location.LocationXml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "listOrganisations", strict = false)
public class RequestListOrganisations extends SerializableModel {

  @Element(name = "gps", required = false)
  public LocationXml gps;

  @Element(name = "search", required = false)
  public String search;

  /**
   * @param g
   *          the gps to set
   */
  public void setGps(final LocationXml g) {
    this.gps = g;
  }

  /**
   * @param s
   *          the search to set
   */
  public void setSearch(final String s) {
    this.search = s;
  }

  public static final class RequestListOrganisationsBuilder {
    public LocationXml gps;
    public String     search;

    public RequestListOrganisations build() {
      // The null second argument selects the two-argument constructor overload, which delegates to
      // the builder constructor.
      return new RequestListOrganisations(this, null);
    }
  }

  public RequestListOrganisations(final RequestListOrganisationsBuilder b) {
    this.setGps(b.gps);
    this.setSearch(b.search);
  }

  public RequestListOrganisations() {
  }

  public RequestListOrganisations(final RequestListOrganisationsBuilder b,
      final RegionPlaceholder p) {
    this(b);
  }

}
