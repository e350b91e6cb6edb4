/*
 * Holds a journey delay summary. Four private serialized fields sit behind public properties that
 * are delegated through delegateWithDefault or nullableDelegate, all with the same tag string.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIJourneyDelaySummary(@SerialName("cumulatedDelay")
        private var _cumulatedDelay: Int = 0,

        @SerialName("name")
        private var _name: String? = null,

        @SerialName("numTrains")
        private var _numTrains: Int = 0,

        @SerialName("numTrainsOnTime")
        private var _numTrainsOnTime: Int = 0)
{
    // Public accessors delegate to the serialized backing properties
    var cumulatedDelay: Int by delegateWithDefault(0, this::_cumulatedDelay, "SNCF.1")

    /**
     * Only name uses the nullable delegate. The three Int properties pass 0, which matches their
     * constructor defaults.
     */
    var name: String? by nullableDelegate(this::_name, "SNCF.1")

    var numTrains: Int by delegateWithDefault(0, this::_numTrains, "SNCF.1")

    var numTrainsOnTime: Int by delegateWithDefault(0, this::_numTrainsOnTime, "SNCF.1")
}
