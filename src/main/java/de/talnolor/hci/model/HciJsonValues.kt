package de.talnolor.hci.model

import kotlinx.serialization.json.JsonElement

// Parts of HCI requests and results whose content no code of the app reads or sets: each is kept
// as the JSON it came as (like CfgGroup), so it decodes and is handed on unchanged.

/** Flags of a reconstruction request (flags of HCIReconstructionSettings). */
typealias ReconstructionFlags = JsonElement

/** Times of a reconstruction request (times of HCIReconstructionSettings). */
typealias ReconstructionTimes = JsonElement

/** Real-time information of a connection section in a subscription event (rtConSecInfos of RtEvent). */
typealias SubscrRTConSecInfo = JsonElement
