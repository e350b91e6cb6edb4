package unnamed

import de.norlalin.htd.android.lib.R

/**
 * Base addresses of the check-in (CiBo) backend and of the login server that hands out its tokens.
 * They come from the configuration resources (values/config.xml), which a deployment fills in.
 */
object ServerConfig {

    private fun string(res: Int): String = AppContext.getContext().getString(res)

    object Cibo {
        /** Address the check-in SDK talks to. */
        fun getLibUrl(): String = string(R.string.cibo_lib_url)

        /** Base address of the app's CiBo product service (Retrofit; ends with "/"). */
        fun getServiceUrl(): String = string(R.string.cibo_service_url)

        /** Page with the check-in terms that the terms dialog links to. */
        @JvmStatic
        fun getTermsUrl(): String = string(R.string.cibo_terms_url)
    }

    object Auth {
        /** Base address of the token service, without the trailing "/". */
        fun getBaseUrl(): String = string(R.string.auth_base_url)

        /** Address of the login page that the web login opens (the authorization endpoint). */
        fun getAuthorizationUrl(): String = string(R.string.auth_authorization_url)
    }
}
