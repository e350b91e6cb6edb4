/*
 * Interface for objects that are given a Context, report a count and build a TicketProp.
 */
package unnamed;

import android.content.Context;

public interface ContextConsumer {
  void attach(Context context);
  int getCount();
  TicketProp createConfig();
}
