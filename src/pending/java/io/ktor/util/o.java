/*
 * Builds a coroutine context by combining y2.a of the given job, via D, with an exception handler
 * that drops every exception. The b method is the default-argument form, where mask bit 0 replaces
 * the job with null.
 */
package io.ktor.util;

import kotlinx.coroutines.a2;
import kotlinx.coroutines.l0;
import kotlinx.coroutines.y2;

public final class o {
    public static final kotlin.coroutines.g a(a2 job) {
        // Exception handler that silently drops every exception it receives
        final class IgnoringExceptionHandler extends kotlin.coroutines.a implements l0 {
            public IgnoringExceptionHandler(l0.a key) {
                super(key);
            }

            @Override
            public void J0(kotlin.coroutines.g context, Throwable exception) {}
        }
        return y2.a(job).D(new IgnoringExceptionHandler(l0.s0));
    }

    public static kotlin.coroutines.g b(a2 job, int mask, Object marker) {
        if ((mask & 1) != 0) {
            job = null;
        }
        return a(job);
    }
}
