/*
 * Loads the network map configuration from a configured server and turns its JSON into lists of
 * maps and keyed groups. getNetworkMapConfig resolves the URL, fetches the body with a
 * cache-enabled client, and hands the parsed JSONObject to parseConfig on the IO dispatcher.
 * Failures come back as a Result rather than being thrown, except cancellation.
 */
package de.talnolor.data.maps

import android.content.Context

import de.talnolor.app.MainConfig
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.net.HttpClientHolder
import de.talnolor.net.UrlBuilder

import io.ktor.client.call.body
import io.ktor.client.request.get

import java.util.LinkedList
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object NetworkMapDataProvider {
    class NetworkMapConfig(val maps: List<NetworkMap>, val groups: Map<String, NetworkMapGroup>)

    suspend fun getNetworkMapConfig(context: Context): Result<NetworkMapConfig> = try {
        /**
         * An empty setting counts the same as a missing one, so either ends in the
         * IllegalStateException, which the catch turns into a failed Result.
         */
        val serverUrl = MainConfig.getInstance().getStringOrDefault("NETWORKMAP_SERVER_URL", null)
            ?.ifEmpty { null }
            ?.let { UrlBuilder.resolveUrl(context, it) }
            ?: throw IllegalStateException("invalid network map URL")

        val request = HttpClientHolder.provideClient {
            HttpClientHolder.configureCache(this, HttpClientHolder.CacheBehaviour.ENABLED)
        }.get(serverUrl)

        val responseBody = request.body<String>()

        val config = withContext(Dispatchers.IO) {
            parseConfig(JSONObject(responseBody), context)
        }
        Result.success(config)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops instead of reporting a normal
        // failure.
        if (e is CancellationException) throw e
        Result.failure(e)
    }

    /**
     * True when either a live online configuration exists or the server URL setting is non-empty,
     * so this can return true even when getNetworkMapConfig would fail for lack of a URL.
     */
    fun isNetworkMapAvailable(context: Context): Boolean =
            OnlineAppConfiguration.getLiveConfig(context).value != null ||
                    !MainConfig.getInstance().getStringOrDefault("NETWORKMAP_SERVER_URL", null).isNullOrEmpty()


    /**
     * A null json gives an empty config. Every "plans" entry must be a JSON object, because
     * getJSONObject throws otherwise.
     */
    fun parseConfig(json: JSONObject?, context: Context): NetworkMapConfig {
        val maps = LinkedList<NetworkMap>()
        val groups = mutableMapOf<String, NetworkMapGroup>()
        if (json != null) {
            json.optJSONArray("plans")?.let { plansJson ->
                for (i in 0 until plansJson.length()) {
                    plansJson.getJSONObject(i).let { planJson ->
                        maps.add(NetworkMap.fromJson(context, planJson.toString()))
                        if (planJson.has("hash")) {
                            planJson.put("currenthash", planJson.optString("hash"))
                        }
                    }
                }
            }
            // A group entry may be an object or a plain string, and either form is passed to
            // NetworkMapGroup.fromJson as text.
            json.optJSONArray("groups")?.let { groupsJson ->
                for (i in 0 until groupsJson.length()) {
                    (groupsJson.optJSONObject(i) ?: groupsJson.optString(i)).let { jsonObj ->
                        NetworkMapGroup.fromJson(context, jsonObj.toString()).let {
                            // Groups sharing a key overwrite each other, so the last one in the
                            // array wins.
                            groups[it.key] = it
                        }
                    }
                }
            }
        }
        return NetworkMapConfig(maps, groups)
    }
}
