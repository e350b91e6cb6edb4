/*
 * Serializable contact details where every field is optional and defaults to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class ProviderContact(val name: String? = null, val web: String? = null, val supportHotline: String? = null, val rmvHotline: String? = null)
