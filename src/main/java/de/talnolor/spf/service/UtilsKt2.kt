/*
 * Builds the sales-platform and booking services from app config, each with its own configured
 * Ktor client and a token read from runtime config. It also has small helpers for packing colors,
 * parsing timestamps, mapping order operations and checking usage status.
 */
package de.talnolor.spf.service

import android.content.Context
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.debug.DebugPrefs
import de.talnolor.booking.service.BookingService
import de.talnolor.net.HttpClientHolder
import de.talnolor.spf.HttpClientConfigurer
import de.talnolor.spf.R
import de.talnolor.spf.viewmodel.OrderOperation
import io.ktor.client.HttpClient
import java.time.ZonedDateTime

/**
 * One shared SessionStore, created on first access.
 */
val sessionStore by lazy { SessionStore() }

fun Color.packColor(): Int {
    // Keeps the low 8 bits of each channel and packs them as 0xRRGGBB with no alpha. For example,
    // red 255, green 128 and blue 0 give 0xFF8000.
    return ((red and 0xff) shl 16) or
            ((green and 0xff) shl 8) or
            (blue and 0xff)
}

/**
 * Returns null both for null input and for any parse failure, instead of throwing. It uses the
 * same formatter as the JSON serializer.
 */
fun parseToEpochMillis(dateTime: String?): Long? {
    return try {
        if (dateTime != null) {
            val z = ZonedDateTimeSerializer.formatter.parse(dateTime, ZonedDateTime::from)
            z.toInstant().toEpochMilli()
        } else {
            null
        }
    } catch (_: Exception) {
        null
    }
}

fun SpfService.setClient() {
    httpClient = createHttpClient()
}

fun createHttpClient(): HttpClient {
    return HttpClientHolder.createClient {
        HttpClientConfigurer.configure(this)
    }
}

fun createSpfService(context: Context): SpfService {
    // The platform URL may contain the literal placeholder <TICKETING_BASE_URL>, which is replaced
    // below by the chosen base URL.
    var url: String = MainConfig.getInstance().getStringOrDefault("SALES_PLATFORM_URL", "")
    // The debug override only applies when it is enabled and non-empty
    var baseUrl = DebugPrefs.getString("spf_url_override_url")?.takeIf {
        DebugPrefs.getBoolean("spf_url_override_enable") && !it.isNullOrEmpty()
    }
        ?: MainConfig.getInstance().getStringOrDefault("TICKETING_BASE_URL", "")
    url = url.replace("<TICKETING_BASE_URL>", baseUrl)
    val configObj = SpfConfig(
        baseUrl = url,
        acceptLanguage = context.getString(R.string.haf_config_language_key2),
        acceptMarket = context.getString(R.string.haf_config_language_key3)
    )

    val client = createHttpClient()
    val service = SpfService(configObj, client)
    // The provider is a lambda, so the token is read each time the service invokes it rather than
    // once here.
    service.accessTokenProvider = {
        RuntimeConfig.provideConfig(context, "de.talnolor.auth.TOKEN")
    }
    return service
}

/**
 * The mobility booking API is the sales platform's, below `/api/b2c/m` beside the entitlements
 * (both answer `v1/entitlement/{id}/order`), with the same user token; each request names the
 * XBOOK_API_TENANT. Its error handling reads failed answers as exceptions, so the client expects
 * success.
 */
fun createBookingService(context: Context): BookingService {
    // Unlike createSpfService, this ignores the debug URL override.
    val baseUrl = MainConfig.getInstance().getStringOrDefault("TICKETING_BASE_URL", "")
    val url = MainConfig.getInstance().getStringOrDefault("SALES_PLATFORM_URL", "")
        .replace("<TICKETING_BASE_URL>", baseUrl)
    val client = HttpClientHolder.createClient {
        HttpClientConfigurer.configure(this)
        expectSuccess = true
    }
    return BookingService(client, "$url/api/b2c/m") {
        RuntimeConfig.provideConfig(context, "de.talnolor.auth.TOKEN")
    }
}

fun UsageClientMessage.colorOrDefault(defaultInt: Int): Int {
    // Adds an opaque alpha byte, so 0xFF8000 becomes 0xFFFF8000. A null text color returns the
    // default.
    return textColor?.packColor()?.let { 0xFF shl 24 or it } ?: defaultInt
}

fun mapOperations(operations: Operations): List<OrderOperation> {
    // A null items list gives an empty result. Items missing required steps, or with a null
    // operation, are dropped.
    return operations.items.orEmpty()
        .filter { OrderOperation.containsAllSteps(it.steps) }
        .map { OrderOperation(it.operation ?: return@map null, it.steps) }
        .filterNotNull()
}

/**
 * Works on a null receiver, where it returns false.
 */
fun UsageStatus?.isUsageEnded(): Boolean =
    this == UsageStatus.USAGE_ENDED || this == UsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE
