/*
 * Checks that the messaging token provider is registered from the string resources, and that its
 * result listener passes a token on to a coroutine but fails it on an empty one.
 */
package de.talnolor.firebase.messaging

import com.google.android.gms.tasks.Tasks
import de.talnolor.android.R
import de.talnolor.android.config.RuntimeConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.suspendCoroutine

@RunWith(RobolectricTestRunner::class)
class MessagingTokenProviderTest {

    @Test
    fun registeredFromResourcesAndRejectsEmptyToken() {
        // Providers are registered from the fields of R.string before the lookup by key.
        RuntimeConfig.registerProviders(RuntimeEnvironment.getApplication(), R.string::class.java)
        assertTrue(RuntimeConfig.hasProvider("HAF.KEY_MESSAGING_TOKEN_PROVIDER"))

        val token = runBlocking {
            // suspendCoroutine resumes only through the listener, so "tok-1" reaches the caller as
            // the coroutine's value.
            suspendCoroutine<String> { MessagingTokenProvider.TokenResultListener(it).onComplete(Tasks.forResult("tok-1")) }
        }
        assertEquals("tok-1", token)
        // An empty token must end in an exception, whether the listener throws or resumes with
        // one; runCatching turns it into a failed result.
        val failure = runCatching {
            runBlocking {
                suspendCoroutine<String> { MessagingTokenProvider.TokenResultListener(it).onComplete(Tasks.forResult("")) }
            }
        }
        assertTrue(failure.isFailure)
    }
}
