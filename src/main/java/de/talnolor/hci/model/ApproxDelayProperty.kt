package de.talnolor.hci.model

// Property reference to the journey's _approxDelay flag.
class ApproxDelayProperty(private val receiver: HCIHimMatchJourney) {

    /**
     * Reads and writes go straight to the journey's _approxDelay field.
     */
    var isApproxDelay: Boolean
        get() = receiver._approxDelay
        set(value) {
            receiver._approxDelay = value
        }

}
