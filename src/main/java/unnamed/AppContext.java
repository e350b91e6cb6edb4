/*
 * Holds one Application in a static field; getContext returns it, or null before setApplication
 * runs.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public final class AppContext
{
  public static Application application;

  public static Context getContext()
  {
    return application;
  }

  public static void setApplication(Application app)
  {
    application = app;
  }
}
