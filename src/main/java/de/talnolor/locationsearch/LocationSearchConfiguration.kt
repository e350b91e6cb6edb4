/*
 * Holds the options of a location search as a Serializable object, which is stored in the screen
 * arguments. Most properties have private setters and change only through the explicit set
 * methods; storeInHistory is writable directly. By default, suggestions, favorites, history and
 * current location are shown. Stations-only, multi-select, map and nearby are off, and the text
 * fields are null.
 */
package de.talnolor.locationsearch

import java.io.Serializable

class LocationSearchConfiguration : Serializable {
    var title: String? = null
        private set
    var hint: String? = null
        private set
    var defaultInput: String? = null
        private set
    var initialQuery: String? = null
        private set
    var isShowOnlyStations = false
        private set
    var isMultiSelect = false
        private set
    var isShowSuggestions = true
        private set
    var isShowFavorites = true
        private set
    var isShowHistory = true
        private set

    var isShowCurrentLocation = true
        private set

    var isShowMap = false
        private set

    var isShowNearby = false
        private set

    /** Whether the location picked in the search is stored in the location history. */
    var storeInHistory = true


    fun setShowFavorites(showFavorites: Boolean) {
        isShowFavorites = showFavorites
    }

    fun setShowSuggestions(showSuggestions: Boolean) {
        isShowSuggestions = showSuggestions
    }

    fun setMultiSelect(multiSelect: Boolean) {
        isMultiSelect = multiSelect
    }

    fun setDefaultInput(defaultInput: String?) {
        this.defaultInput = defaultInput
    }

    fun setInitialQuery(initialQuery: String?) {
        this.initialQuery = initialQuery
    }

    fun setHint(hint: String?) {
        this.hint = hint
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Hides the suggestions and the history when [disable] is true.
     */
    fun disableDefaultSources(disable: Boolean) {
        // This method only switches sources off, so passing false keeps the current values.
        // isShowHistory has no other setter in this class, so once history is hidden here it
        // cannot be shown again.
        if (disable) {
            isShowSuggestions = false
            isShowHistory = false
        }
    }

    /**
     * True if neither suggestions nor history are shown.
     */
    val isInputOnly: Boolean
        get() = !isShowSuggestions && !isShowHistory


    fun setShowOnlyStations(showOnlyStations: Boolean) {
        isShowOnlyStations = showOnlyStations
    }

    fun setShowCurrentLocation(showCurrentLocation: Boolean) {
        isShowCurrentLocation = showCurrentLocation
    }

    fun setShowMap(showMap: Boolean) {
        isShowMap = showMap
    }

    fun setShowNearby(showNearby: Boolean) {
        isShowNearby = showNearby
    }

    companion object {
        /**
         * Fixed serialVersionUID, which Java serialization checks when the configuration is read
         * back from the arguments.
         */
        private const val serialVersionUID = 4096L
    }
}
