/*
 * Adds nothing to RouteSegment; the constructor hands all seven arguments to it unchanged.
 */
package unnamed;

public class ExtendedInfo extends RouteSegment {

  public ExtendedInfo(String departure, String arrival, String label, int status,
      String changeText, int direction, String durationText) {
    super(departure, arrival, label, status, changeText, direction, durationText);

  }
}
