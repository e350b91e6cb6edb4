/*
 * Returns an n when the flag is true and a u otherwise, both typed as b.
 */
package io.ktor.util;

public final class d {
    public static final b a(boolean flag) {
        return flag ? new n() : new u();
    }
}
