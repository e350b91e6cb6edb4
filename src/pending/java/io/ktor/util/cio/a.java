package io.ktor.util.cio;

import io.ktor.utils.io.pool.g;

import java.nio.ByteBuffer;

public final class a {
    // Shared pool of 2048 byte buffers of 4098 bytes each
    public static final g<ByteBuffer> a = new io.ktor.utils.io.pool.b(2048, 4098);

    /**
     * Returns the same shared pool instance on every call.
     */
    public static final g<ByteBuffer> a() {
        return a;
    }
}
