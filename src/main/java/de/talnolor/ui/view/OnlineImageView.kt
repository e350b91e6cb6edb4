package de.talnolor.ui.view

import de.talnolor.utils.obtainResourceIdFromAttribute
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.common.R
import de.talnolor.net.HttpClientHolder.CacheBehaviour
import de.talnolor.ui.utils.BitmapUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ImageView that can download Images from the Internet.
 *
 *
 * Optionally, a fallback image can be specified
 *
 *
 * While loading, a progress bar is shown if `showLoadingIndicator="true"` is defined in the layout.
 *
 *
 * This view will start downloading the image as soon as [View.onAttachedToWindow] is called,
 * meaning you don't need to care about always stopping the download.
 */
open class OnlineImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    private val fallbackDrawable: Drawable?
    private var imageUrl: String? = null
    private var showLoadingIndicator = false
    @Volatile
    var resizeBitmap = false
    var bitmapWrapper: ((Context, Bitmap) -> Drawable)? = null
        set(value) {
            field = value
            // A wrapper set after an image is shown is applied to the current drawable at once.
            if (value != null && drawable != null) {
                GraphicUtils.toBitmap(drawable!!)?.let {
                    setImageDrawable(field?.invoke(context, it))
                }
            }
        }
    private var loadRequested = false

    private val runner = ControlledRunner<Drawable?>()
    private var scope: CoroutineScope? = null
    private val viewLifecycleOwner = ViewLifecycleOwner()
    private var maxDownloadWidth: Int = -1
    private var maxDownloadHeight: Int = -1
    var cacheBehaviour = CacheBehaviour.ENABLED
    private var fallbackCallback: (() -> Drawable)? = null

    /** Told of each image that was downloaded (not of fallback images), before it is shown. */
    var downloadCompleteListener: DownloadCompleteListener? = null

    init {

        // This is the theme's progress bar indeterminate drawable. It serves as the loading
        // indicator, not as the fallback image.
        fallbackDrawable = context.obtainResourceIdFromAttribute(android.R.attr.progressBarStyle).let {
            ContextCompat.getDrawable(context, context.obtainStyledAttributes(it, intArrayOf(android.R.attr.indeterminateDrawable)).run { getResourceId(0, 0).also { recycle() } })
        }

        // The view is at least as large as the indicator, so it can be drawn before any image
        // exists.
        minimumWidth = minimumWidth.coerceAtLeast(fallbackDrawable?.minimumWidth ?: 0)
        minimumHeight = minimumHeight.coerceAtLeast(fallbackDrawable?.minimumHeight ?: 0)

        readAttributes(attrs)
    }

    /**
     * Reads the view attributes from the given [attributeSet].
     * */
    private fun readAttributes(attributeSet: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.OnlineImageView, 0, 0)
        try {
            setImageUrl(typedArray.getString(R.styleable.OnlineImageView_imageUrl))
            resizeBitmap = typedArray.getBoolean(R.styleable.OnlineImageView_resizeBitmap, false)
            maxDownloadWidth = typedArray.getDimensionPixelSize(R.styleable.OnlineImageView_maxDownloadWidth, -1)
            maxDownloadHeight = typedArray.getDimensionPixelSize(R.styleable.OnlineImageView_maxDownloadHeight, -1)
            // The caching attribute is a CacheBehaviour ordinal; a value outside the enum throws
            // here.
            cacheBehaviour = CacheBehaviour.values()[typedArray.getInt(R.styleable.OnlineImageView_caching, CacheBehaviour.ENABLED.ordinal)]
            showLoadingIndicator = typedArray.getBoolean(R.styleable.OnlineImageView_showLoadingIndicator, false)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Downloads an image from the specified [url] using the given parameters.
     * If resizing is enabled, images will be resized to at most the bounds of this ImageView
     *
     * @return The downloaded Image or null if an error occurred.
     */
    private suspend fun downloadImage(url: String): Drawable? {
        // With resizeBitmap, a negative max attribute means the view's current size is used; that
        // size is 0 before layout. Without resizeBitmap, -1 is passed for both.
        val maxWidth = if (resizeBitmap) if (maxDownloadWidth <= -1) width else maxDownloadWidth else -1
        val maxHeight = if (resizeBitmap) if (maxDownloadHeight <= -1) height else maxDownloadHeight else -1

        return BitmapUtils.downloadBitmap(url, cacheBehaviour, maxWidth, maxHeight).getOrNull()?.let {
            downloadCompleteListener?.onDownloadComplete(it)
            // This return leaves downloadImage directly. A failed download gives null, which makes
            // loadUrl try the fallback.
            return GraphicUtils.toDrawable(it, context, bitmapWrapper)
        }
    }

    /**
     * Builds the fallback image from the callback given to [setImageUrl], if any.
     */
    private suspend fun fetchFallbackImage() = fallbackCallback?.let { getFallBack ->
        withContext(Dispatchers.Default) {
            ensureActive()
            getFallBack()
        }
    }

    /**
     * Loads the image from [imageUrl], or the fallback image if that fails.
     */
    private fun loadUrl() {
        loadRequested = true
        // scope is null until the first attach, including the call from readAttributes in init. In
        // that case only loadRequested is set, and onAttachedToWindow starts the load.
        scope?.launch(Dispatchers.Main) {
            val drawable = runner.cancelPreviousThenRun {
                (imageUrl?.let { downloadImage(it) } ?: fetchFallbackImage())
            }
            drawable?.let {
                // Keeps a cancelled coroutine, for example after detach destroyed its lifecycle,
                // from setting the image.
                ensureActive()
                setImageDrawable(it)
            }
            // If the coroutine is cancelled before reaching here, the flag stays true, so the next
            // attach loads again.
            loadRequested = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A destroyed LifecycleRegistry cannot return to STARTED, so each attach installs a new
        // one; lifecycleScope then belongs to the new registry.
        viewLifecycleOwner.restartRegistry()
        scope = (findViewTreeLifecycleOwner() ?: viewLifecycleOwner).lifecycleScope
        if (loadRequested) {
            loadUrl()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Moving to DESTROYED cancels the lifecycleScope, and any load started in it, when this
        // owner was the one used.
        viewLifecycleOwner.lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onDraw(c: Canvas) {
        // While loading, the indicator is drawn instead of the image, and its animation is started
        // on draw. Otherwise it is stopped.
        if (showLoadingIndicator && loadRequested) {
            if (fallbackDrawable != null) {
                fallbackDrawable.draw(c)
                (fallbackDrawable as? Animatable)?.run {
                    if (!isRunning) {
                        start()
                    }
                }
            }
        } else {
            (fallbackDrawable as? Animatable)?.stop()
            super.onDraw(c)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        fallbackDrawable?.let { fallback ->
            val centerx = (right - left) / 2.0f
            val centery = (bottom - top) / 2.0f
            val halfWidth = fallback.intrinsicWidth / 2.0f
            val halfHeight = fallback.intrinsicHeight / 2.0f
            fallback.setBounds((centerx - halfWidth).toInt(), (centery - halfHeight).toInt(), (centerx + halfWidth).toInt(), (centery + halfHeight).toInt())
        }
    }

    /**
     * Sets an image url to load. if the image fetch fails, or no image url has been provided,
     * the given [fallbackImage] will be used.
     *
     * @param url complete url to download the image from
     * @param fallbackImage the image to use as backup if no / an invalid image url is provided
     */
    @JvmOverloads
    fun setImageUrl(url: String?, fallbackImage: (() -> Drawable)? = null) {
        this.imageUrl = url
        this.fallbackCallback = fallbackImage
        loadUrl()
    }

    /**
     * Receives the bitmap of a finished download, for example to keep it for later.
     */
    fun interface DownloadCompleteListener {
        fun onDownloadComplete(bitmap: Bitmap)
    }

    /**
     * Fallback [LifecycleOwner] for this view, used when no view tree lifecycle owner is found.
     * Its lifecycle is started when the view is attached to a window and destroyed when it is detached.
     */
    private class ViewLifecycleOwner : LifecycleOwner {

        internal var lifecycleRegistry = LifecycleRegistry(this)

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry

        /** Replaces the registry with a new one in state STARTED. */
        fun restartRegistry() {
            lifecycleRegistry = LifecycleRegistry(this).apply {
                currentState = Lifecycle.State.STARTED
            }
        }
    }

}
