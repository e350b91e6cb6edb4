/*
 * Carries a single class name and moves it through a Bundle under the key "startPoint"; instances
 * are created through StartPointBuilder.
 */
package unnamed;

import android.os.Bundle;

public final class StartPoint2
{
  public final String className;

  public StartPoint2(StartPointBuilder builder)
  {
    this.className = builder.className;
  }

  public static Bundle toBundle(StartPoint2 startPoint){
    Bundle b = new Bundle();
    b.putString("startPoint", startPoint.getClassName());
    return b;
  }

  public static StartPoint2 fromBundle(Bundle bundle){
    String cls;
    StartPointBuilder builder;

    // A null bundle gives null. A bundle without the key gives a StartPoint2 whose class name is
    // null, since Bundle.getString returns null for a missing key.
    if(bundle == null)
      return null;

    builder = new StartPointBuilder();
    cls = bundle.getString("startPoint");

    builder.setClassName(cls);

    return builder.build();
  }

  public String getClassName()
  {
    return className;
  }

  /**
   * Builder for {@link StartPoint2}.
   */
  public static final class StartPointBuilder
  {
    public String className;

    public StartPointBuilder setClass(Class className)
    {
      // Class.getName gives the binary name, for example "a.b.Outer$Inner" for a nested class.
      this.className = className.getName();
      return this;
    }

    public StartPointBuilder setClassName(String className){
      this.className = className;
      return this;
    }

    public StartPoint2 build()
    {
      return new StartPoint2(this);
    }

  }
}
