package de.talnolor.data.hci

import de.talnolor.data.SectionSelector
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffInfoBox

/*
 * The connection sections that a tariff part applies to: from the section with id fSecId to the
 * one with id tSecId. A missing id gives an invalid selector (no restriction).
 */

fun HCITariffFareSet.toStartSection() = SectionSelector(secId = fSecId)

fun HCITariffFareSet.toTargetSection() = SectionSelector(secId = tSecId)

fun startSelector(fare: HCITariffFare) = SectionSelector(secId = fare.fSecId)

fun targetSelector(fare: HCITariffFare) = SectionSelector(secId = fare.tSecId)

fun resolveFromSection(infoBox: HCITariffInfoBox) = SectionSelector(secId = infoBox.fSecId)

fun resolveToSection(infoBox: HCITariffInfoBox) = SectionSelector(secId = infoBox.tSecId)
