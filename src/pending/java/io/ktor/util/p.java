/*
 * Forwards each call: c passes the bytes to r.b, b passes the size to r.a, and a returns q.a.
 */
package io.ktor.util;

public final class p {
    public static final String c(byte[] bytes) {
        return r.b(bytes);
    }

    public static final String a() {
        return q.a();
    }

    public static final byte[] b(int size) {
        return r.a(size);
    }
}
