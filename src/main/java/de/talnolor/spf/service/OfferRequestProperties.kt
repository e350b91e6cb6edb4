/*
 * Open, field-less serializable base that request-property types such as TierOfferContext extend.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
open class OfferRequestProperties
