/*
 * Supplies the icon picker ScreenFactory under the config key HAF.KEY_ICON_PICKER_PROVIDER;
 * getValue ignores context and extras and builds the factory through ViewModelFactories, passing
 * that same key as the request key.
 */
package de.talnolor.utils

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.ui.ScreenFactory

class IconPickerProvider(
    private val viewNavigation: ViewNavigation,
    private val lifecycleOwner: LifecycleOwner
) : ConfigValueProvider<ScreenFactory> {

    override val key: String
        get() = "HAF.KEY_ICON_PICKER_PROVIDER"

    override suspend fun getValue(context: Context, extras: Bundle?): IconPickerFactoryImplementation {
        return ViewModelFactories.createIconPickerFactory(lifecycleOwner, viewNavigation, "HAF.KEY_ICON_PICKER_PROVIDER")
    }
}
