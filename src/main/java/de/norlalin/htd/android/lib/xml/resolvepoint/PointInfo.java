/*
 * Maps a pointinfo XML element onto a model with getters: a type attribute plus optional
 * referenceId, id, a nested loc, field1 and field2. Non-strict parsing skips unknown children, and
 * any absent value reads back as null.
 */
package de.norlalin.htd.android.lib.xml.resolvepoint;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "pointinfo", strict = false)
public class PointInfo extends SerializableModel {

  /**
   * This is a boxed Integer, so a missing type attribute stays null rather than zero; callers that
   * unbox the result of getType must check for null first.
   */
  @Attribute(name = "type", required = false)
  public Integer              type;

  @Element(name = "referenceId", required = false)
  public String               referenceId;

  @Element(name = "id", required = false)
  public String               id;

  /**
   * Parsed as a ResolvePointLocation from the nested loc element, and null when that element is
   * absent.
   */
  @Element(name = "loc", required = false)
  public ResolvePointLocation location;

  @Element(name = "field1", required = false)
  public String               field1;

  @Element(name = "field2", required = false)
  public String               field2;

  /**
   * @return the id
   */
  public String getId() {
    return this.id;
  }

  /**
   * @return the type
   */
  public Integer getType() {
    return this.type;
  }

  /**
   * @return the referenceId
   */
  public String getReferenceId() {
    return this.referenceId;
  }

  public ResolvePointLocation getLocation() {
    return this.location;
  }

  public static final class PointInfoMarker {

  }

  /**
   * @return the field1
   */
  public String getField1() {
    return this.field1;
  }

  /**
   * @return the field2
   */
  public String getField2() {
    return this.field2;
  }
}
