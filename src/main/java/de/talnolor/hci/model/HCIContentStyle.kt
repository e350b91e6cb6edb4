package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so missing keys decode to COL and null.
 */
@Serializable
class HCIContentStyle(

	/**
	 * Defines the display mode as:<br>
	 * 'ROW' rows<br>
	 * 'COL' colums<br>
	 * 'MAT' matrix
	 */
	var dspMode: HCIContentStyleDisplayMode = HCIContentStyleDisplayMode.COL,

	/**
	 * Defines the template.
	 */
	var tpl: String? = null

)
