package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 *  Parameter für Verspätungsbenachrichtigung bzw. Hysterese
 *  
 *  @param himFltrL         Filter für herauszunehmende Verspätungs- und Himmeldungen                              (optional)
 *  @param blockEarliness   Falls "true" wird Umplanung von Vorankünften blockiert                                 (optional)
 *  @param longTermNotificationInterval  Interval in Minuten zwischen Benachrichtigungen bei ungewöhnlich großen   (optional)
                                         Verspätungen
 *  @param maxWaittimeForLastSections Maximale Wartezeit die sich vor Erreichen
                                      der letzten Strecke der Reise von der Ursprünglichen Ankunftszeit
                                      des Reiseverbindung durch Umplanung unterscheiden darf. (optional)
 *  @param minDeviationFollowing      Hysterese in Minuten Verspätungen             (optional)
 *  @param minDeviationInterval       Hysterese in Minuten positive Verspätungen    (optional)
 *  @param minNegativeDeviationFollowing     Hysterese in Minuten negative Verspätungen    (optional)
 *  @param minNegativeDeviationInterval      Hysterese in Minuten negative Verspätungen    (optional)
 *  @param notificationStart Zeit (in Minuten) vor Reisbeginn ab der eine Verspätungsbenachrichtigung             (optional)
 *                           stattfinden soll. Wird kein Wert angegeben, so ist Verspätungs-
 *                           benachrichtigung immer aktiv. (optional)
 *  @param notifyArrivalPreviewTime   Zeit (in Minuten) vor planmäßiger Abfahrt ab der Durch umplanung resultierende Vorankünfte 
 *                                    zur Benachrichtigung führen sollen.Die Vorankunftszeitpunkte sind: planmäßige Abfahrt vor 
 *                                    Umplanung - notifyArrivalPreviewTime und planmäßige Abfahrt nach Umplanung - notifyArrivalPreviewTime. (optional)
 *  @param notifyDepartureWithoutRT Zeit (in Minuten) vor Abfahrt innerhalb derer Abfahrtsbenachrichtigungen          (optional)
                                    ohne aktuelle Abfahrtszeit zulässig sind. (optional)
 */
@Serializable
public open class HCISubscrHysteresisCon(
	var himFltrL: List<HCIHimFilter> = emptyList(),
	var blockEarliness: kotlin.Boolean? = null,
	var longTermNotificationInterval: kotlin.Int? = null,
	var longTermNotificationStart: kotlin.Int? = null,
	var maxWaittimeForLastSections: kotlin.Int? = null,
	var minChangeTimeBuffer: kotlin.Int? = null,
	var minDeviationFollowing: kotlin.Int? = null,
	var minDeviationInterval: kotlin.Int? = null,
	var minNegativeDeviationFollowing: kotlin.Int? = null,
	var minNegativeDeviationInterval: kotlin.Int? = null,
	var notificationStart: kotlin.Int? = null,
	var notifyArrivalPreviewTime: kotlin.Int? = null,
	var notifyDepartureWithoutRT: kotlin.Int? = null,
) {
}
