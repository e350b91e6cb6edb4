package io.ktor.http;

public final class g1 {
    public static final d1 a(int size) {
        return new e1(size);
    }

    // Default-argument variant: bit 0 of the mask selects the default size of 8
    public static d1 b(int size, int mask, Object marker) {
        // Only bit 0 of the mask is read, and the marker argument is ignored.
        if ((mask & 1) != 0) {
            size = 8;
        }
        return a(size);
    }
}
