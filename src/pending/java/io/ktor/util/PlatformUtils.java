/*
 * Exposes static platform flags, computed once during class initialisation from y queries on the
 * singleton INSTANCE.
 */
package io.ktor.util;

public final class PlatformUtils {
    public static final PlatformUtils INSTANCE = new PlatformUtils();
    public static final boolean g = y.c(INSTANCE);
    public static final boolean b;
    public static final boolean f = y.b(INSTANCE);
    public static final boolean d;
    public static final boolean e;
    public static final boolean c;

    static {
        // The platform value from y.a is compared with four w constants, so at most one of b, c, d
        // and e is true.
        w platform = y.a(INSTANCE);
        b = platform == w.Browser;
        c = platform == w.Node;
        d = platform == w.Jvm;
        e = platform == w.Native;
    }

    public final boolean a() {
        return b;
    }

    public final boolean b() {
        return f;
    }

    public final boolean c() {
        return e;
    }
}
