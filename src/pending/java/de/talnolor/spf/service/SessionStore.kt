package de.talnolor.spf.service

import kotlinx.datetime.a
import kotlinx.datetime.d
import kotlinx.datetime.i
import kotlinx.datetime.h

class SessionStore {

    interface SessionHandle

    /**
     * Inner class, so each session needs an owning SessionStore; token and expiry are computed
     * once, at construction.
     */
    open inner class SessionImpl(val sessionId: String = "") : SessionHandle {
        var token: String = timestamp()
        var expiryNotice: UsageTimer? = UsageTimer(
            expires = h.b(a.a.a(), 2, d.Companion.b(), i.Companion.a()).toString(),
            show = true,
            label = "I will expire in:"
        )
    }

    /**
     * The initial session is not entered into sessions.
     */
    var currentSession: SessionHandle = SessionImpl()
    var sessions: MutableMap<String, SessionHandle> = mutableMapOf()
    val startTime = h.b(a.a.a(), -1, d.Companion.a(), i.Companion.a()).toString()

}
