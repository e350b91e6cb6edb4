/*
 * Serializable event model whose list field defaults to empty, whose flag defaults to false and
 * whose optional fields default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if catOut, extEvtId or name is missing, because those fields have no default
 * value.
 */
@Serializable
public open class HCIEvent(
    public var catOut: String,
    public var extEvtId: String,
    public var name: String,
    public var msgL: List<FilterIndexHolder> = listOf(),
    public var desc: String? = null,
    public var descAdd: String? = null,
    public var free: Boolean = false,
    public var groupid: String? = null,
    public var icoX: Int? = null,
    public var urlX: Int? = null,
    public var webview: String? = null,
)
