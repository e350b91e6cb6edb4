/*
 * Decides whether a height profile can be shown for one connection section. It builds the profile
 * URL by putting the section's URL-encoded GIS context into the configured template. A profile is
 * available only for an allowed section type with a non-empty URL.
 */
package de.talnolor.planner.details

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import de.talnolor.app.AppConfig
import de.talnolor.data.ConSection
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import java.net.URLEncoder

class ProfileHeightViewModel(private val section: ConSection) : ViewModel() {
    fun getProfileHeightUrl(): String? {
        val gisContext = section.gisData.gisContext
        return if (gisContext.isNotEmpty()) {
            try {
                AppConfig.getInstance2().profileHeightUrl.replace(
                    "{{GIS-Context}}",
                    URLEncoder.encode(gisContext, "UTF-8"),
                    false
                )
            } catch (e: Exception) {
                // Any failure while building the URL makes the profile unavailable instead of
                // failing the caller.
                null
            }
        } else null
    }

    fun isSectionAllowed(sectionType: ConSectionType): Boolean {
        return when (sectionType) {
            // Bike sections are allowed in every mode except WALK.
            ConSectionType.BIKE -> AppConfig.getInstance2().profileHeightMode != AppConfig.ProfileHeightMode.WALK
            ConSectionType.WALK -> AppConfig.getInstance2().profileHeightMode != AppConfig.ProfileHeightMode.BIKE
            else -> false
        }
    }

    fun isProfileHeightAvailable(): Boolean {
        return isSectionAllowed(section.type) && !TextUtils.isEmpty(getProfileHeightUrl())
    }
}
