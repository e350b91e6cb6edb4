/*
 * Holds a mock call's coroutine context as the public callContext.
 */
package io.ktor.client.engine.mock

import kotlin.coroutines.CoroutineContext

public class MockRequestHandleScope(public val callContext: CoroutineContext) {

}
