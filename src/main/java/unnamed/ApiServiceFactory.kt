/*
 * Builds Retrofit services that use Gson for JSON: one for product calls against the check-in
 * service URL and one for token calls against the auth server. Each call creates a new OkHttp
 * client and Retrofit instance, so the returned services share no connection setup.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Factory to create api services
 */
class ApiServiceFactory {

    /**
     * 35 * 1000 = 35000 ms, used as both the connect and the read timeout.
     */
    private val timeoutMillis: Long = 35 * 1_000.toLong()

    fun createProductService(): CiBoProductService {
        val okhttpBuilder = OkHttpClient.Builder()
            .addInterceptor(AppHeaderInterceptor())
            .addInterceptor(AppHeaderInterceptor())
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)

        val client = okhttpBuilder.build()
        return Retrofit.Builder()
            .baseUrl(ServerConfig.Cibo.getServiceUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(CiBoProductService::class.java)
    }

    fun createTokenService(): TokenService {
        val okhttpBuilder = OkHttpClient.Builder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)

        val client = okhttpBuilder.build()

        return Retrofit.Builder()
            .baseUrl(ServerConfig.Auth.getBaseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(TokenService::class.java)
    }
}
