/*
 * Serializable service request that carries exactly one required rating value.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * The rating has no default, so decoding input that lacks a rating field fails.
 */
@Serializable
public open class HCIServiceRequest_RatingStore
/**
 * @param rating HciRating: [de.talnolor.hci.model.HCIRating]
 */
(
   /**[de.talnolor.hci.model.HCIRating]*/
   public var rating: HciRating,
) : HCIServiceRequest()
