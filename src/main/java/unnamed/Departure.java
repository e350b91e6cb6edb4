/*
 * Maps an abfahrt XML element onto TripTimeInfo; strict=false ignores unmatched content.
 */
package unnamed;

import org.simpleframework.xml.Root;

@Root(name = "abfahrt", strict = false)
public class Departure extends TripTimeInfo {

}
