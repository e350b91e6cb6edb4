package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Missing msgL becomes an empty list; icoX and jnyRef stay null rather than 0.
 */
@Serializable
class HCIJourneyGroupItem(

	/**
	 * A number of alternative messages. They contain different icons and texts that depends on the device context (the message text is optimized for the used device, e.g. smartphone, tablet, web).
	 */
	var msgL: List<HciMessage> = emptyList(),

	/**
	 * Reference to the journey details icon that will be displayed on the first stop of this LegGroup.
	 */
	var icoX: Int? = null,

	/**
	 * The reference to the journey TALNOLOR.JsonJny.long
	 */
	var jnyRef: Int? = null

)
