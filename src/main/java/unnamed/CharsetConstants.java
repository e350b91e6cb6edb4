/*
 * Holds one shared US-ASCII Charset instance for use across the program.
 */
package unnamed;

import java.nio.charset.Charset;

public final class CharsetConstants {
  /**
   * The US-ASCII charset.
   */
  public static final Charset ASCII = Charset.forName("US-ASCII");
}
