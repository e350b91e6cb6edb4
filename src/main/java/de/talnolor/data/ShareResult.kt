package de.talnolor.data

/**
 * A text to share as returned by the HCI share services: [subject] heads the shared text (e.g. the
 * subject of an e-mail), [body] is the text itself.
 */
data class ShareResult(val subject: String?, val body: String?)
