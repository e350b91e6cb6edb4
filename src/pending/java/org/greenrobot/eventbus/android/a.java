/*
 * Keeps one optional shared instance that is chosen when the class loads. a() reports whether it
 * exists and b() returns it, which may be null.
 */
package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.g;
import org.greenrobot.eventbus.h;

public abstract class a {
    /**
     * Set from b.b() only when b.c() is true; otherwise it stays null for the life of the class.
     */
    public static final a c = b.c() ? b.b() : null;
    public final g a;
    public final h b_4;

    public a(g eventBus, h config) {
        a = eventBus;
        this.b_4 = config;
    }

    public static boolean a() {
        return c != null;
    }

    public static a b() {
        return c;
    }
}
