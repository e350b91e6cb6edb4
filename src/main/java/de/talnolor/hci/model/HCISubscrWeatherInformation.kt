package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 *  Datenobjekt für die Wetter-Informationen, die abonniert werden können
 *  
 *  @param type: ID ( -> WeatherInformationType )
 *  @param text: Name des Abos
 */
@Serializable
public open class HCISubscrWeatherInformation(
	var type: WeatherInformationType,
	var text: kotlin.String? = null,
) {
}
