/*
 * Holds a current session handle and a mutable map of handles keyed by String. Each SessionImpl
 * starts with a timestamp token and a countdown timer aimed two hours ahead.
 */
package de.talnolor.spf.service

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus

class SessionStore {

    interface SessionHandle

    /**
     * Being inner, each instance belongs to the SessionStore that created it.
     */
    open inner class SessionImpl(val sessionId: String = "") : SessionHandle {
        var token: String = timestamp()
        var expiryNotice: UsageTimer? = UsageTimer(
            referenceTime = Clock.System.now().plus(2, DateTimeUnit.HOUR, TimeZone.currentSystemDefault()).toString(),
            countDown = true,
            prefix = "I will expire in:"
        )
    }

    var currentSession: SessionHandle = SessionImpl()
    var sessions: MutableMap<String, SessionHandle> = mutableMapOf()
    /**
     * One day before this store was constructed, as an ISO-8601 string.
     */
    val startTime = Clock.System.now().plus(-1, DateTimeUnit.DAY, TimeZone.currentSystemDefault()).toString()

}

/** The current instant in ISO-8601 form, the initial token of a session. */
fun timestamp(): String = Clock.System.now().toString()
