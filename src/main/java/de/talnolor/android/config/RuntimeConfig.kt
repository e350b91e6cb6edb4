/*
 * Keeps a process-wide registry of runtime config providers keyed by each provider's key. It is
 * filled directly or by reflecting over a string-resources class whose matching fields name
 * provider classes. Values are later fetched by key, suspending while the provider computes them.
 */
package de.talnolor.android.config

import android.content.Context
import android.os.Bundle
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

object RuntimeConfig {
    @JvmField
    val providers = HashMap<String, RuntimeConfigProvider<*>>()

    fun hasProvider(provider: String) = providers.containsKey(provider)

    /**
     * register providers whose class names are given by string resources
     * named "haf_class_name_runtime_config_provider_..."
     *
     * providers need to implement RuntimeConfigProvider interface
     */
    fun registerProviders(context: Context, stringsResourceClass: Class<*>) {

        // Only fields with this prefix are read, and each one's static value is taken as a string
        // resource id naming a class.
        val fields = (stringsResourceClass.fields).filter {
            it.name.startsWith("haf_class_name_runtime_config_provider_")
        }

        val providerClasses = fields.map {
            val classNameResId = (it.tryGetValue(null) ?: 0) as Int
            val className = context.getString(classNameResId)
            className.tryGetClass()
        }

        val providerInterface = RuntimeConfigProvider::class.java

        // check if they implement the correct interface
        providerClasses.filter { providerClass ->
            providerClass != null && providerClass.interfaces.any { it.name == providerInterface.name }
        }.forEach {
            // Only directly declared interfaces are compared, by name, so a class that inherits
            // the interface from a superclass is skipped.
            addProvider(it!!.newInstance() as RuntimeConfigProvider<*>)
        }
    }

    suspend fun <T> provideConfig(context: Context, provider: String, params: Bundle? = null): T? {
        // An unknown key gives null, and because the cast is unchecked, a wrong T only fails where
        // the result is used.
        val providerInstance = providers[provider] as RuntimeConfigProvider<T>?
        return providerInstance?.getValue(context, params)
    }

    fun <T> addProvider(provider: RuntimeConfigProvider<T>) {
        // A later provider with the same key replaces the earlier one.
        providers[provider.key] = provider
    }

    fun <T> removeProvider(provider: RuntimeConfigProvider<T>) {
        providers.remove(provider.key)
    }
}
