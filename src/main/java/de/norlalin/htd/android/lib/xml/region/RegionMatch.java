/*
 * Holds the text content of a match XML element. The no-argument constructor leaves value null
 * until text is assigned, and the other constructor sets it directly.
 */
package de.norlalin.htd.android.lib.xml.region;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import unnamed.SerializableModel;

@Root(name = "match", strict = false)
public class RegionMatch extends SerializableModel {

  @Text(required = false)
  public String value;

  public RegionMatch() {

  };

  public RegionMatch(final String v) {
    this.value = v;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return this.value;
  }

}
