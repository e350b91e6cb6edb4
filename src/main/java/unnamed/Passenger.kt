/*
 * Gson-mapped passenger record with a required number and optional name, last name and birthday
 * strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Passenger(
    @field:SerializedName("number") val number: Int,
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("lastName") val lastName: String?,
    @field:SerializedName("birthday") val birthday: String?,
)
