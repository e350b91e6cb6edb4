package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Specifies for a specific ticket which data has to be supplemented
 * by the customer
 */
data class RequiredInfo(
        /**
         * Should the first + last name be shown?
         */
        @SerializedName("name") var name: Boolean,

        /**
         * Should the date of birth be shown?
         */
        @SerializedName("birthDate") var birthDate: Boolean
) : Serializable
