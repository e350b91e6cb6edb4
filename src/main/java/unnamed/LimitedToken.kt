/*
 * Holds an access token, its lifetime in seconds and its creation time in epoch milliseconds, with
 * Gson names on the two received fields. The expiry is the creation time plus expiresIn seconds.
 * isValid compares that expiry against now with a five-minute margin, and isValidForHours checks
 * whether the token will still be valid a given number of hours from now. equals, hashCode and
 * toString all cover the same three fields.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.util.Calendar

class LimitedToken {
    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("expiresIn")
    var expiresIn = 0

    var dateCreation: Long? = null
    /**
     * Requires dateCreation to be set, because the !! throws otherwise. For example, with
     * expiresIn 7200 a token created at T expires at T+2h, so isValidForHours(1) is true only
     * while now is before T+1h, since after() is strict.
     */
    fun isValidForHours(hours: Int): Boolean {
        val expiresDate = Calendar.getInstance()
        expiresDate.timeInMillis = dateCreation!!
        expiresDate.add(Calendar.SECOND, expiresIn)
        val neededDate = Calendar.getInstance()
        neededDate.add(Calendar.HOUR, hours)
        return expiresDate.after(neededDate)
    }

    // Treated as expired five minutes before the real expiry
    val isValid: Boolean
        get() {
            // Unlike isValidForHours, a missing creation time counts as expired instead of
            // throwing.
            if (dateCreation == null) {
                return false
            }
            val expiresDate = Calendar.getInstance()
            expiresDate.timeInMillis = dateCreation!!
            expiresDate.add(Calendar.SECOND, expiresIn)
            expiresDate.add(Calendar.MINUTE, -5)
            return expiresDate.after(Calendar.getInstance())
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LimitedToken) return false

        if (accessToken != other.accessToken) return false
        if (expiresIn != other.expiresIn) return false
        if (dateCreation != other.dateCreation) return false

        return true
    }

    override fun hashCode(): Int {
        // accessToken may be null here, as equals accepts
        // null.
        var result = accessToken?.hashCode() ?: 0
        // The fields are combined with the factor 31 in the order equals compares them, so equal
        // tokens always give equal hashes.
        result = 31 * result + expiresIn
        result = 31 * result + (dateCreation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LimitedToken(accessToken=$accessToken, expiresIn=$expiresIn, dateCreation=$dateCreation)"
    }
}
