/*
 * A private ByteBuffer callback whose invoke ignores its buffer.
 */
package io.ktor.client.engine.mock

import java.nio.ByteBuffer

private class ByteBufferReleaseLambda : Function1<ByteBuffer, Unit> {
    override fun invoke(p1: ByteBuffer) {
        // do nothing
    }
}
