/*
 * Defines an immutable place record that is built either directly or through the nested Builder.
 * It is written out as JSON and read back from either JSON or an older positional text format.
 * Equality and hashing look only at historyKey, so two locations with the same name, type and
 * description compare equal even when their coordinates or other fields differ. createKey builds a
 * separate, stricter key that adds the station number and coordinates. legacyDeserialize reads the
 * old format by filling a Builder one position at a time and then calling build().
 */
package de.talnolor.data

import com.google.gson.JsonParser
import de.talnolor.data.json.TalnolorJson
import de.talnolor.utils.ByteArrayTools
import kotlinx.serialization.Serializable

@Serializable
data class Location @JvmOverloads constructor(
    val name: String = "",
    val type: Int = TYP_UNDEFINED,
    val geoPoint: GeoPoint? = null,
    val altitude: Int = 99999999,
    val stationNumber: Int = 0,
    val provider: String? = null,
    val distance: Int = 0,
    val remoteId: String? = null,
    val isToRefine: Boolean = false,
    val icon: StyledProductIcon? = null,
    val iconResource: String? = null,
    val productMask: Int = 0,
    val wasCurrentPosition: Boolean = false,
    val accuracyInMeters: Int? = null,
    val infotexts: List<InfoText> = listOf(),
    val interAppUrl: String? = null,
    val websiteURL: String? = null,
    val dataGrids: List<@Serializable(DynamicDataGridSerializer::class) DynamicDataGrid> = listOf(),
    private val messages: List<Message2> = listOf(),
    val mainMast: Location? = null,
    val isMapSelectable: Boolean = true,
    val tariff: TariffData? = null,
    val extCont: ExternalContentObject? = null,
    val description: String? = null,
    val contentStyle: ContentStyle? = null,
    private val mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode? = null,
    val mapMarkerContentStyleTemplateId: String? = null,
    val isFavorable: Boolean = true,
    private val hasDetails: Boolean = false,
    val products: List<Product> = listOf(),
    val childLocations: List<Location> = listOf(),
    @Serializable(FloorInfoSerializer::class)
    val floorInfo: FloorInfo? = null,
    val serviceAreaQuery: String? = null
) : MessageHolder {
    // messages is private, so MessageHolder callers reach it only through this count and the
    // indexed accessor below.
    override fun getMessageCount() = messages.size

    // An index outside 0 until getMessageCount() gives null instead of throwing.
    override fun getMessage(i: Int) = messages.getOrNull(i)

    // Returns null unless there is a name plus at least a station number or a geoPoint; for
    // example type 1, name "Hall", stationNumber 42 and no geoPoint gives "1|Hall|42".
    fun createKey(): String? {
        if (name.isEmpty()) {
            return null
        }
        // A station number of 0 counts as absent, so a nameless-position check here needs both
        // values missing.
        if (stationNumber == 0 && geoPoint == null) {
            return null
        }
        var key = "$type|$name"
        if (stationNumber != 0) {
            key += "|$stationNumber"
        }
        // Longitude comes before latitude, both in E6 units, so a point adds "|lon,lat" after any
        // station number.
        geoPoint?.let {
            key += "|" + it.longitudeE6 + "," + it.latitudeE6
        }
        return key
    }

    // Only historyKey is compared, so copy() results with changed coordinates, products or
    // messages still equal the source, and every current-position entry equals every other one.
    override fun equals(other: Any?): Boolean {
        val otherLocation = other as? Location ?: return false
        return otherLocation.historyKey == historyKey
    }

    // Name, type and description are joined with no separator, e.g. name "Hall", type 1, no
    // description gives "Hall1"; the current-position type ignores all three.
    val historyKey: String get() {
        return if (type == TYP_CURRENT_POS) {
            "CUR_POS"
        } else {
            name + type + (description ?: "")
        }
    }

    // Hashing uses the same key as equals, so hash-based collections treat equal locations as one
    // entry.
    override fun hashCode() = historyKey.hashCode()

    // An explicit iconResource wins; otherwise the styled icon's resource is used, and null if
    // neither is set.
    val iconName get() = iconResource ?: icon?.iconResource

    val zIndex: Int
        get() = icon?.zIndex ?: 0
    val mainMastOrThis: Location
        get() = mainMast ?: this

    // Types without a branch here, such as TYP_UNDEFINED, TYP_DUMMY or TYP_MCP, all become
    // "location".
    fun getTypeAsNameString(): String {
        return when (type) {
            TYP_STATION -> "station"
            TYP_ADRESSE -> "address"
            TYP_POI -> "poi"
            TYP_COORDINATE -> "coordinate"
            TYP_CONTACT -> "contact"
            TYP_INDOOR -> "indoor"
            TYP_CURRENT_POS -> "currentpos"
            else -> "location"
        }
    }

    // Both checks look for a grid whose type code matches exactly and give false for an empty
    // dataGrids list.
    fun hasOpeningHours() = dataGrids.any { it.type == "OH" }

    fun hasServiceInformation() = dataGrids.any { it.type == "S" }

    // Addresses and coordinates count as current without details; stations, POIs and all other
    // types need hasDetails set.
    val isUpToDate: Boolean
        get() = hasDetails || type == TYP_ADRESSE || type == TYP_COORDINATE

    /**
     * The view that the map offers for this location: the station board for a stop, the POI view
     * for a POI, the plain location view for any other place.
     */
    val viewMode: TalnolorDataTypes.LocationViewMode
        get() = when (type) {
            TYP_STATION -> TalnolorDataTypes.LocationViewMode.SB
            TYP_POI -> TalnolorDataTypes.LocationViewMode.PO
            else -> TalnolorDataTypes.LocationViewMode.LO
        }

    // For callers that cannot go on without a position; it throws IllegalStateException naming the
    // location instead of returning null.
    fun requireGeoPoint(): GeoPoint {
        return geoPoint ?: throw IllegalStateException("Location $name has undefined position.")
    }

    // Strips products only through a copy, so this instance keeps them; when products is already
    // empty, this instance is encoded unchanged.
    @JvmOverloads
    fun serialize(removeProducts: Boolean = false): String {
        return TalnolorJson.json.encodeToString(serializer(), if (removeProducts && products.isNotEmpty()) copy(products = emptyList()) else this)
    }

    // Three-state result: null means no display mode is set, so the caller picks its own default.
    fun shouldExpand(): Boolean? {
        return when (mapDisplayMode) {
            TalnolorDataTypes.LocationMapDisplayMode.EXPANDED -> true
            TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED -> false
            else -> null
        }
    }

    // Only the name is returned, so string templates and logs show just the name, or an empty
    // string for a nameless location.
    override fun toString() = name

    companion object {
        const val TYP_UNDEFINED = 0
        const val TYP_STATION = 1
        const val TYP_ADRESSE = 2
        const val TYP_POI = 3
        const val TYP_COORDINATE = 4
        const val TYP_CURRENT_POS = 98
        const val TYP_DUMMY = 99
        const val TYP_CONTACT = 101
        const val TYP_INDOOR = 102

        /**
         * These types have no branch in getTypeAsNameString or viewMode and fall to the defaults
         * there.
         */
        const val TYP_HAILING_POINT = 8
        const val TYP_MCP = 9
        const val TYPE_PARK_AND_RIDE = 5

        /**
         * Parses JSON if the data starts with "{", otherwise the legacy format.
         */
        @JvmStatic
        fun deserialize(serializedData: String?): Location? {
            // A null input returns null; text with leading whitespace before "{" goes to the
            // legacy parser.
            serializedData ?: return null
            return if (serializedData.startsWith("{")) {
                TalnolorJson.json.decodeFromString(serializer(), serializedData)
            } else {
                legacyDeserialize(serializedData)
            }
        }

        /**
         * Parses the legacy format, whose fields are separated by "§".
         */
        @JvmStatic
        fun legacyDeserialize(locData: String): Location {
            // Fields are read by position; positions past the end of the array are skipped, so
            // shorter records still parse.
            val data = ByteArrayTools.toArray(locData, "§")
            val builder = Builder()
            // Position 0 is skipped only when it is the literal "null", so an empty name is still
            // passed to the builder.
            ifFieldPresent(data, 0, "null") { name -> builder.withName(name) }
            forEachIntField(data, 1) { type -> builder.withType(type) }
            // Coordinates stay unset when both values are 0 or missing, so a point at exactly 0,0
            // is not kept; position 3 is passed as the first GeoPoint argument and position 2 as
            // the second.
            var x = 0
            var y = 0
            forEachIntField(data, 2) { y = it }
            forEachIntField(data, 3) { x = it }
            if (x != 0 || y != 0) {
                builder.withCoordinates(x, y)
            }
            // Numeric positions use toInt, which throws NumberFormatException on non-numeric text
            // that is not skipped, and legacyDeserialize does not catch it.
            ifFieldPresent(data, 4) { data1 -> builder.withAltitude(data1.toInt()) }
            forEachIntField(data, 5) { data1 -> builder.withStationNumber(data1.toInt()) }
            // Position 6 is true only for "1", while position 16 below is true for any non-zero
            // number.
            ifFieldPresent(data, 6) { data1 -> builder.withToRefine(data1.toInt() == 1) }
            ifFieldPresent(data, 7) { data1 -> builder.withRemoteId(data1) }
            ifFieldPresent(data, 8) { jsonString -> builder.withTariff(TalnolorJson.parseTariffData(jsonString)) }
            ifFieldPresent(data, 9, "null") { data1 -> builder.withDistance(data1.toInt()) }
            // A broken products array gives an empty list instead of failing the whole parse.
            ifFieldPresent(data, 10) { jsonString -> builder.withProducts(parseProductsJson(jsonString)) }
            ifFieldPresent(data, 11, "null") { data1 -> builder.withProductMask(data1.toInt()) }
            forEachIntField(data, 12) { data1 -> builder.withAccuracyInMeters(data1.toInt()) }
            ifFieldPresent(data, 13, "null") { data1 -> builder.withInterAppUrl(data1) }
            ifFieldPresent(data, 14) { data1 -> builder.withProvider(data1) }
            // Position 15 runs after position 5 and overwrites its station number when it parses
            // as a number; otherwise the value from position 5 stays.
            ifFieldPresent(data, 15, "null") { data1 -> builder.withStationNumberFromString(data1) }
            ifFieldPresent(data, 16) { data1 -> builder.withWasCurrentPosition(data1.toInt() != 0) }
            return builder.build()
        }

        /**
         * Gson splits the array and each element is turned back into text and decoded with the
         * project serializer; any exception, even in one element, discards the whole list.
         */
        internal fun parseProductsJson(productsJson: String): List<Product> {
            return try {
                JsonParser().parse(productsJson).asJsonArray.map { TalnolorJson.json.decodeFromString(Product.serializer(), it.toString()) }
            } catch (_: Exception) {
                ArrayList()
            }
        }

        /**
         * Calls the action at most once despite its name, and only after converting the field with
         * toInt.
         */
        private fun forEachIntField(data: Array<String>, i: Int, c: (Int) -> Unit) {
            ifFieldPresent(data, i) { c(it.toInt()) }
        }

        /**
         * Runs the action only when index i exists and its value differs from the skip marker s,
         * which is empty text by default; with a two-field array, index 4 is never read.
         */
        private fun ifFieldPresent(data: Array<String>, i: Int, s : String = "", action: (String) -> Unit) {
            if (data.size > i && data[i] != s) {
                action(data[i])
            }
        }
    }

    // Mutable mirror of every Location property; all fields except serviceAreaQuery get their
    // values only in the copy constructor.
    class Builder {
        private var name: String
        private var type: Int
        private var geoPoint: GeoPoint?
        private var altitude: Int
        private var stationNumber: Int
        private var provider: String?
        private var distance: Int
        private var remoteId: String?
        private var toRefine: Boolean
        private var icon: StyledProductIcon?
        private var iconResource: String?
        private var productMask: Int
        private var mapSelectable: Boolean
        private var wasCurrentPosition: Boolean
        private var accuracyInMeters: Int?
        private var infotexts: List<InfoText>
        private var interAppUrl: String?
        private var websiteURL: String?
        private var dataGrids: List<DynamicDataGrid>
        private var messages: List<Message2>
        private var mainMast: Location?
        private var tariff: TariffData?
        private var extCont: ExternalContentObject?
        private var description: String?
        private var contentStyle: ContentStyle?
        private var mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode?
        private var mapMarkerContentStyleTemplateId: String?
        private var favorable: Boolean
        private var hasDetails: Boolean
        private var products: List<Product>
        private var childLocations: List<Location>
        private var floorInfo: FloorInfo?
        private var serviceAreaQuery: String? = null

        /**
         * Starts from a fresh Location, so every field other than name and type takes the Location
         * constructor default.
         */
        @JvmOverloads
        constructor(name: String, type: Int = TYP_UNDEFINED) : this(Location(name, type))

        /**
         * Reads even the private Location properties, which a nested class may access; lists are
         * assigned by reference, so the built result shares the same list objects.
         */
        @JvmOverloads
        constructor(otherLocation: Location = Location()) {
            name = otherLocation.name
            type = otherLocation.type
            geoPoint = otherLocation.geoPoint
            altitude = otherLocation.altitude
            stationNumber = otherLocation.stationNumber
            provider = otherLocation.provider
            distance = otherLocation.distance
            remoteId = otherLocation.remoteId
            toRefine = otherLocation.isToRefine
            icon = otherLocation.icon
            iconResource = otherLocation.iconResource
            productMask = otherLocation.productMask
            wasCurrentPosition = otherLocation.wasCurrentPosition
            accuracyInMeters = otherLocation.accuracyInMeters
            infotexts = otherLocation.infotexts
            interAppUrl = otherLocation.interAppUrl
            websiteURL = otherLocation.websiteURL
            dataGrids = otherLocation.dataGrids
            messages = otherLocation.messages
            mainMast = otherLocation.mainMast
            tariff = otherLocation.tariff
            extCont = otherLocation.extCont
            description = otherLocation.description
            favorable = otherLocation.isFavorable
            // No with-method sets hasDetails, so it always keeps the value of the Location the
            // builder was created from.
            hasDetails = otherLocation.hasDetails
            products = otherLocation.products
            mapSelectable = otherLocation.isMapSelectable
            contentStyle = otherLocation.contentStyle
            mapDisplayMode = otherLocation.mapDisplayMode
            mapMarkerContentStyleTemplateId = otherLocation.mapMarkerContentStyleTemplateId
            childLocations = otherLocation.childLocations
            floorInfo = otherLocation.floorInfo
            serviceAreaQuery = otherLocation.serviceAreaQuery
        }

        fun withAccuracyInMeters(accuracyInMeters: Int?) = apply { this.accuracyInMeters = accuracyInMeters }

        fun withAltitude(altitude: Int) = apply { this.altitude = altitude }

        fun withChildLocations(childLocations: List<Location>) = apply { this.childLocations = childLocations }

        fun withContentStyle(contentStyle: ContentStyle?) = apply { this.contentStyle = contentStyle }

        /**
         * Wraps the values in a new GeoPoint and replaces any earlier geoPoint.
         */
        fun withCoordinates(x: Int, y: Int) = withGeoPoint(GeoPoint(x, y))

        fun withDataGrids(dataGrids: List<DynamicDataGrid>) = apply { this.dataGrids = dataGrids }

        fun withDescription(description: String?) = apply { this.description = description }

        fun withDistance(distance: Int) = apply { this.distance = distance }

        fun withExtCont(extCont: ExternalContentObject?) = apply { this.extCont = extCont }

        fun withFavorable(favorable: Boolean) = apply { this.favorable = favorable }

        /**
         * Takes a non-null value, so this method can set floorInfo but never clear it back to
         * null.
         */
        fun withFloorInfo(floorInfo: FloorInfo) = apply { this.floorInfo = floorInfo }

        fun withGeoPoint(geoPoint: GeoPoint?) = apply { this.geoPoint = geoPoint }

        fun withIcon(icon: StyledProductIcon?) = apply { this.icon = icon }

        fun withIconResource(iconResource: String?) = apply { this.iconResource = iconResource }

        fun withInfotexts(infotexts: List<InfoText>) = apply { this.infotexts = infotexts }

        fun withInterAppUrl(interAppUrl: String) = apply { this.interAppUrl = interAppUrl }

        fun withMainMast(mainMast: Location) = apply { this.mainMast = mainMast }

        fun withMapDisplayMode(mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode) = apply { this.mapDisplayMode = mapDisplayMode }

        fun withMapMarkerContentStyleTemplateId(mapMarkerContentStyleTemplateId: String) = apply { this.mapMarkerContentStyleTemplateId = mapMarkerContentStyleTemplateId }

        fun withMapSelectable(mapSelectable: Boolean) = apply { this.mapSelectable = mapSelectable }

        fun withMessages(messages: List<Message2>) = apply { this.messages = messages }

        fun withName(name: String) = apply { this.name = name }

        fun withProductMask(productMask: Int) = apply { this.productMask = productMask }

        fun withProducts(products: List<Product>) = apply { this.products = products }

        fun withProvider(provider: String) = apply { this.provider = provider }

        fun withRemoteId(remoteId: String?) = apply { this.remoteId = remoteId }

        fun getName() = name

        /**
         * Returns Unit, unlike the with-methods, so it cannot be part of a chained builder call.
         */
        fun setServiceAreaQuery(query: String?) {
            serviceAreaQuery = query
        }

        fun withStationNumber(stationNumber: Int) = apply { this.stationNumber = stationNumber }

        /**
         * A null or non-numeric value leaves the current station number in place, e.g. "12a" keeps
         * it and "0042" sets 42.
         */
        fun withStationNumberFromString(stationNumberAsString: String?) = apply {
            if (stationNumberAsString != null) {
                try {
                    stationNumber = stationNumberAsString.toInt()
                } catch (_: NumberFormatException) {
                }
            }
        }

        fun withTariff(tariff: TariffData?) = apply { this.tariff = tariff }

        fun withToRefine(toRefine: Boolean) = apply { this.toRefine = toRefine }

        fun withType(type: Int) = apply { this.type = type }

        fun withWasCurrentPosition(wasCurrentPosition: Boolean) = apply { this.wasCurrentPosition = wasCurrentPosition }

        fun withWebsiteURL(websiteURL: String?) = apply { this.websiteURL = websiteURL }

        /**
         * Each call creates a new Location from the current values, so the builder can be changed
         * and built again without affecting earlier results.
         */
        fun build() = Location(
            name = name,
            type = type,
            geoPoint = geoPoint,
            altitude = altitude,
            stationNumber = stationNumber,
            provider = provider,
            distance = distance,
            remoteId = remoteId,
            isToRefine = toRefine,
            icon = icon,
            iconResource = iconResource,
            productMask = productMask,
            wasCurrentPosition = wasCurrentPosition,
            accuracyInMeters = accuracyInMeters,
            infotexts = infotexts,
            interAppUrl = interAppUrl,
            websiteURL = websiteURL,
            dataGrids = dataGrids,
            messages = messages,
            mainMast = mainMast,
            isMapSelectable = mapSelectable,
            tariff = tariff,
            extCont = extCont,
            description = description,
            contentStyle = contentStyle,
            mapDisplayMode = mapDisplayMode,
            mapMarkerContentStyleTemplateId = mapMarkerContentStyleTemplateId,
            isFavorable = favorable,
            hasDetails = hasDetails,
            products = products,
            childLocations = childLocations,
            floorInfo = floorInfo,
            serviceAreaQuery = serviceAreaQuery
        )
    }
}
