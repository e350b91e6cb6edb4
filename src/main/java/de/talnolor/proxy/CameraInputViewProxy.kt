package de.talnolor.proxy

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService

/**
 * The optional camera text input: a camera module names its implementation in the configuration,
 * and LocationCameraInputScreen loads it by class name (public no-argument constructor).
 */
interface CameraInputViewProxy {
    /** The camera preview, put in place of the screen's preview stub. */
    fun createView(context: Context): View

    /**
     * Starts the camera for the owner's lifecycle; the texts recognized in each analysed frame go
     * to [onTexts], the analysis runs on [executor].
     */
    fun bindCamera(context: Context, executor: ExecutorService, owner: LifecycleOwner, onTexts: (List<String>) -> Unit)
}
