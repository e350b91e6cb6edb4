package de.talnolor.haconmap.events

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The [CameraEventBuilder] supports to construct different [CameraEvent] based on internal behaviour, such as the current position. For this
 * cases an asynchronous build method is needed which may return no object.
 */
abstract class HaconCameraEventBuilder {
    /**
     * Builds or configures the [ZoomPositionCameraEvent] which can be used for the map. This method is designed for asynchronous use with the map.
     *
     * @param context a context
     * @return a configured new instance
     */
    abstract suspend fun build(context: Context): ZoomPositionCameraEvent?

    /**
     * Builds or configures the [ZoomPositionCameraEvent] which can be used for the map. This method is designed for asynchronous use with the map.
     *
     * @param context a context
     * @param lifecycleOwner an object that has a [androidx.lifecycle.Lifecycle].
     * @param callback the callback which gets invoked with result
     *
     * @return a job launched in the lifecycle scope of [lifecycleOwner], not by a higher structured concurrency scope
     *
     * @see CoroutineScope.launch
     */
    fun buildAsync_DO_NOT_USE_IN_KOTLIN(context: Context, lifecycleOwner: LifecycleOwner, callback: (ZoomPositionCameraEvent?) -> Unit): Job {
        // The job runs in the lifecycle scope, so it is cancelled when the owner is destroyed and
        // the callback may then never run.
        return lifecycleOwner.lifecycleScope.launch {
            // The result is passed to the callback, including a null result.
            build(context).also {
                callback(it)
            }
        }
    }
}
