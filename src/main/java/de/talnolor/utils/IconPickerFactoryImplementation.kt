/*
 * Implements ScreenFactory by building a new IconPickerImplementation on each create call, joining
 * the navigation, lifecycle owner and request key fixed at construction with the context and
 * result caller given per call.
 */
package de.talnolor.utils

import android.content.Context

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner

import de.talnolor.app.ViewNavigation
import de.talnolor.ui.IconSelector
import de.talnolor.ui.ScreenFactory

class IconPickerFactoryImplementation(
    private val viewNavigation: ViewNavigation,
    private val lifecycleOwner: LifecycleOwner,
    private val requestKey: String
) : ScreenFactory {

    override fun create(context: Context, activityResultCaller: ActivityResultCaller): IconSelector {
        return IconPickerImplementation(
            context,
            viewNavigation,
            lifecycleOwner,
            requestKey,
            activityResultCaller
        )
    }
}
