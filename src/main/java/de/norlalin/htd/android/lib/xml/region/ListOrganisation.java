/*
 * Reads a listOrganisation XML element whose organisation children appear inline, with no wrapping
 * list element, into a list of OrgListEntry objects.
 */
package de.norlalin.htd.android.lib.xml.region;

import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "listOrganisation", strict = false)
public class ListOrganisation extends SerializableModel {

  @ElementList(entry = "organisation", name = "organisation", inline = true, required = false)
  public List<OrgListEntry>  organisations;

  /**
   * @return the organisations
   */
  public List<OrgListEntry> getOrganisationList() {
    // When no organisation element was parsed the field is null. It is replaced by a stored empty
    // list, so callers never get null and additions to the returned list stay in the model.
    if (organisations == null) {
      organisations = new ArrayList<OrgListEntry>();
    }
    return organisations;
  }

  public static final class ListOrganisationMarker {
  }

}
