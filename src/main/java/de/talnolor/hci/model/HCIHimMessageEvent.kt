/*
 * Holds one serializable event made of section numbers, a current flag, and two optional date,
 * time and location groups.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization decoding still succeeds when the input
 * omits any field.
 */
@Serializable
open class HCIHimMessageEvent(var sectionNums: List<String> = emptyList(), var fDate: String? = null, var fLocX: Int? = null, var fTime: String? = null, var isCurrent: Boolean = false, var tDate: String? = null, var tLocX: Int? = null, var tTime: String? = null)
