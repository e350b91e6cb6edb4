/*
 * Checks the LiveData Event helpers. observeEvent hands each event to a scope at most once, even
 * with two observers registered under that scope. observeNextEvent skips the event already pending
 * when it subscribes. The owner stays RESUMED, so LiveData delivers to active observers at once.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventObserverTest {

    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun eachScopeHandlesAnEventOnceAndNextEventSkipsTheCurrentOne() {
        val events = MutableLiveData<Event<String>>()
        events.setEvent("first")
        val a = mutableListOf<String>()
        val next = mutableListOf<String>()
        events.observeEvent(owner, "a", Observer { a.add(it) })
        // A second observer in scope "a": if both handled each event, every entry would appear
        // twice in the list.
        events.observeEvent(owner, "a", Observer { a.add(it) })
        events.observeNextEvent(owner, "n", Observer { next.add(it) })
        events.setEvent("second")
        events.setEvent("third")
        assertEquals(listOf("first", "second", "third"), a)
        // Scope "n" skips "first", which was pending when it subscribed, and takes only "second",
        // not "third".
        assertEquals(listOf("second"), next)
    }
}
