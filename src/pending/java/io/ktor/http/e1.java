/*
 * Combines b0 with d1; its c wraps the result of j in a new f1.
 */
package io.ktor.http;

import io.ktor.util.b0;

public final class e1 extends b0 implements d1 {
    public e1(int size) {
        super(true, size);
    }

    @Override
    public c1 c() {
        return new f1(j());
    }
}
