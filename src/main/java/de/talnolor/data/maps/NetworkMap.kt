/*
 * Describes one downloadable network map and derives the names and paths of its cached files from
 * its uri, zipUri and hash. Instances come from fromJson, which reads a parsed JSON object and
 * picks standard or HD tiles, or from fromNetworkMap, which copies a NetworkMapPlan. Both
 * factories set externalDirPath to the app's external "tiles" directory. zipFilePath, isDownloaded
 * and deleteCachedFiles look there for the zip and png named after baseName. getDrawable tries a
 * drawable named by uriFileName, then a png by that name, then, for zip maps, a png named by
 * baseName.
 */
package de.talnolor.data.maps

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.NetworkMapPlan
import de.talnolor.utils.GraphicUtils
import kotlinx.serialization.Serializable
import java.io.File
import java.util.Locale

@Serializable
class NetworkMap(
    val hash: String = "",
    val id: String = hash,
    @Serializable(with = FileSerializer::class)
    val externalDirPath: File? = null,
    val useRetina: Boolean = true,
    val thumbnailUrl: String? = null,
    val tags: List<String> = emptyList(),
    val description: String? = null,
    val group: String? = null,
    val creator: String? = null,
    private val zipSize: Int = -1,
    val zipHdSize: Int = -1,
    val zipUri: String? = null,
    val uri: String? = null,
    val validFrom: String? = null
) {
    /**
     * Does nothing for maps without a zip uri, since only zip maps leave cached files under
     * externalDirPath.
     */
    fun deleteCachedFiles() {
        if (hasZipUri()) {
            try {
                val zipFile = File(zipFilePath)
                if (zipFile.exists()) {
                    zipFile.delete()
                }
            } catch (e: Throwable) {
            }
            // Each deletion has its own try, so a failure on the zip still lets the png be
            // removed, and any throwable is swallowed.
            try {
                val imageFile = File(externalDirPath, "$baseName.png")
                if (imageFile.exists()) {
                    imageFile.delete()
                }
            } catch (e: Throwable) {
            }
        }
    }

    // Without a uri, a zip map is named by its hash or else by its zip file name without the extension
    val baseName: String?
        get() = when {
            // A non-empty uri wins even for zip maps, so the name then comes from the uri's last
            // path segment.
            hasZipUri() -> when {
                uri.isNullOrEmpty() -> when {
                    hash.isNotEmpty() -> hash
                    // Drops only the last extension, so "lines.v2.zip" becomes "lines.v2": the
                    // fragments are rejoined with a leading dot that substring(1) cuts off. A name
                    // without a dot is kept whole.
                    zipFileName != null -> buildString {
                        for (fragment in zipFileName!!.split(".").dropLast(1)) {
                            append(".")
                            append(fragment)
                        }
                    }.let { if (it.isEmpty()) zipFileName else it.substring(1) }
                    else -> null
                }
                else -> uriFileName
            }
            else -> uriFileName
        }

    val zipFilePath: String
        get() = File(externalDirPath, "$baseName.zip").absolutePath

    /**
     * Each fallback runs only while the previous step returned null, so the first drawable found
     * is returned.
     */
    fun getDrawable(context: Context): Drawable? {
        val baseName = uriFileName
        var mapDrawable: Drawable? = if (baseName != null) GraphicUtils.getDrawableByName(context, baseName) else null
        if (mapDrawable == null) {
            mapDrawable = loadDrawable(context, baseName)
        }
        val zipName = zipFileName
        // zipName only guards the step; the png is looked up by baseName, which may be the hash
        // rather than the zip file name.
        if (mapDrawable == null && hasZipUri() && zipName != null) {
            mapDrawable = loadDrawable(
                context,
                this.baseName
            )
        }
        return mapDrawable
    }

    /**
     * Looks in context.getExternalFilesDir("tiles"), not externalDirPath, and returns null when
     * the name is null or empty or the png is absent.
     */
    fun loadDrawable(context: Context, baseName: String?): Drawable? {
        if (TextUtils.isEmpty(baseName)) {
            return null
        }
        val dir = context.getExternalFilesDir("tiles")
        val path = File(dir, "$baseName.png").absolutePath
        return if (File(path).exists()) {
            BitmapDrawable(context.resources, path)
        } else {
            null
        }
    }

    /**
     * Chooses the HD size when the map uses retina tiles, matching the zip that fromJson picked.
     */
    fun getZipSize() =
        if (useRetina) zipHdSize else zipSize

    val baseUri: String?
        get() {
            return if (uri.isNullOrEmpty()) {
                null
            } else try {
                val parsedUri = Uri.parse(uri)
                val fileName = parsedUri.lastPathSegment
                parsedUri.toString().replace("/$fileName", "")
            } catch (e: Exception) {
                null
            }
        }

    val uriFileName: String?
        get() {
            return if (uri.isNullOrEmpty()) {
                null
            } else try {
                Uri.parse(uri).lastPathSegment
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Reads validFrom as an eight-digit number: value / 10000 is the year, the middle two digits
     * are the month and the last two are the day, zero-padded into "yyyy-MM-dd". A non-numeric
     * value throws in toInt and yields null.
     */
    val validFromDate: DateTimeValue?
        get() {
            return if (validFrom.isNullOrEmpty()) {
                null
            } else try {
                val dateInt = validFrom!!.toInt()
                val formattedDate = String.format(
                    Locale.US,
                    "%d-%02d-%02d",
                    dateInt / 10000,
                    dateInt % 10000 / 100,
                    dateInt % 100
                )
                DateTimeValue.parse(formattedDate)
            } catch (e: Exception) {
                null
            }
        }

    val zipBaseUri: String?
        get() {
            // Only the empty string is rejected here. A null zipUri still reaches Uri.parse, and
            // any exception from that is swallowed, so the getter returns null.
            if ("" != zipUri) {
                try {
                    val parsedUri = Uri.parse(zipUri)
                    val fileName = parsedUri.lastPathSegment
                    return parsedUri.toString().replace("/$fileName", "")
                } catch (e: Exception) {
                }
            }
            return null
        }

    val zipFileName: String?
        get() {
            if ("" != zipUri) {
                try {
                    return Uri.parse(zipUri).lastPathSegment
                } catch (e: Exception) {
                }
            }
            return null
        }

    fun isDownloaded(): Boolean {
        val zipFile = File(zipFilePath)
        // Maps without a zip count as downloaded. Otherwise the file length must equal getZipSize
        // exactly, so a size left at -1 never matches.
        return !hasZipUri() || zipFile.exists() && zipFile.length() == getZipSize().toLong()
    }

    /**
     * Both parts derive from zipUri, so an empty or unparseable zipUri makes the map a non-zip
     * map.
     */
    fun hasZipUri() =
        zipBaseUri != null && zipFileName != null

    fun hasTags() =
        tags.isNotEmpty()

    /**
     * Compares every constructor property, including the private zipSize, in the same set that
     * hashCode uses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkMap) return false

        if (hash != other.hash) return false
        if (id != other.id) return false
        if (externalDirPath != other.externalDirPath) return false
        if (useRetina != other.useRetina) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (tags != other.tags) return false
        if (description != other.description) return false
        if (group != other.group) return false
        if (creator != other.creator) return false
        if (zipSize != other.zipSize) return false
        if (zipHdSize != other.zipHdSize) return false
        if (zipUri != other.zipUri) return false
        if (uri != other.uri) return false
        if (validFrom != other.validFrom) return false

        return true
    }

    /**
     * Combines the same fields with the multiplier 31, so maps equal under equals also hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = hash.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (externalDirPath?.hashCode() ?: 0)
        result = 31 * result + (if (useRetina) 1 else 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (group?.hashCode() ?: 0)
        result = 31 * result + (creator?.hashCode() ?: 0)
        result = 31 * result + zipSize.hashCode()
        result = 31 * result + zipHdSize.hashCode()
        result = 31 * result + (zipUri?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (validFrom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkMap(" +
                "hash=$hash" +
                ", id=$id" +
                ", externalDirPath=$externalDirPath" +
                ", useRetina=$useRetina" +
                ", thumbnailUrl=$thumbnailUrl" +
                ", tags=$tags" +
                ", description=$description" +
                ", group=$group" +
                ", creator=$creator" +
                ", zipSize=$zipSize" +
                ", zipHdSize=$zipHdSize" +
                ", zipUri=$zipUri" +
                ", uri=$uri" +
                ", validFrom=$validFrom" +
                ")"
    }

    companion object {
        fun fromJson(context: Context, json: String): NetworkMap {
            val jsonObject = JsonUtil.parseJson(json)
            // HD tiles on high density screens, or when only HD tiles are offered
            val useRetina = context.resources.displayMetrics.density >= 2.0f &&
                    jsonObject.has("zipHdUri") && jsonObject.has("zipHdSize") ||
                    !jsonObject.has("zipUri") && !jsonObject.has("zipSize")
            // The "_x2" suffix gives the HD variant a distinct hash, so its baseName and cached
            // files differ from the standard variant. The id falls back to this suffixed hash.
            val hash = jsonObject.optString("hash") + if (useRetina) "_x2" else ""
            return NetworkMap(
                hash,
                jsonObject.optString("id", hash),
                context.getExternalFilesDir("tiles"),
                useRetina,
                if (jsonObject.has("thumbnailUrl")) jsonObject.optString("thumbnailUrl") else null,
                tags = jsonObject.optJSONArray("tags")?.let {
                    (0 until it.length()).map(it::optString)
                } ?: ArrayList(),
                jsonObject.optJSONObject("name")?.let { getLocalizedString(context, it) },
                jsonObject.optString("group"),
                jsonObject.optString("creator"),
                jsonObject.optInt("zipSize"),
                jsonObject.optInt("zipHdSize"),
                (if (useRetina) jsonObject.optString("zipHdUri").ifEmpty { null } else null) ?: jsonObject.optString("zipUri"),
                jsonObject.optString("uri"),
                jsonObject.optString("validFrom")
            )
        }

        /**
         * useRetina keeps its default of true. zipHdSize is filled from zipSize as well, so
         * getZipSize returns the same value either way.
         */
        fun fromNetworkMap(context: Context, networkMap: NetworkMapPlan) =
            NetworkMap(
                "${networkMap.hash}",
                "${networkMap.id ?: networkMap.hash}",
                context.getExternalFilesDir("tiles"),
                thumbnailUrl = networkMap.thumbnailUrl,
                tags = networkMap.tags ?: ArrayList(),
                description = networkMap.description,
                group = networkMap.group,
                creator = networkMap.creator,
                zipSize = networkMap.zipSize?.toInt() ?: -1,
                zipHdSize = networkMap.zipSize?.toInt() ?: -1,
                zipUri = networkMap.zipUri,
                uri = networkMap.uri,
                validFrom = networkMap.validFrom
            )
    }
}
