package de.talnolor.hci.model

import kotlinx.serialization.json.JsonElement

/**
 * A configuration group of the request config ("cfgGrpL"). The app only hands on the groups it
 * was given (the cloud user's CONFIG_JSON_CFG_GRPL right holds them as raw JSON), so each group
 * is kept as the JSON it came as.
 */
typealias CfgGroup = JsonElement
