package de.talnolor.android;

/**
 * Simple class to load external Library
 */
public class NativeLoader {

  public static KernelListener handler;

  /**
   * Loads libhafas.so from the app's native libraries. It throws UnsatisfiedLinkError if the
   * library is missing.
   */
  public static void loadNativeLibrary()
  {
    System.loadLibrary("talnolor"); // we reference *.so library without file ending *.so and prefix lib
  }

  public static void setHandler(KernelListener kernelListener)
  {
    handler = kernelListener;
  }

}
