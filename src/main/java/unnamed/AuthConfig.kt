package unnamed

import de.norlalin.htd.android.lib.R

/**
 * Settings of the login (OAuth) client, from the hosting app's resources.
 */
object AuthConfig {
    object Client {
        /** The client id sent with token requests. */
        fun getClientId(): String = AppContext.getContext().getString(R.string.htd_auth_client_id)
    }
}
