package de.talnolor.maps.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel

/**
 * LoadingIndicatorView is a RelativeLayout that displays an animated loading indicator.
 * The indicator consists of three images that pulse in a staggered animation to visually
 * represent ongoing background activity.
 *
 * The view automatically handles visibility based on the loading state observed from
 * a [MapViewModel].
 */
class LoadingIndicatorView : RelativeLayout {
    private var indicator1: ImageView? = null
    private var indicator2: ImageView? = null
    private var indicator3: ImageView? = null
    private var animatorSet: AnimatorSet? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Observes the loading state from the [MapViewModel] and controls animation/visibility accordingly.
     *
     * @param lifecycleOwner The lifecycle owner to observe lifecycle-aware callbacks
     * @param mapViewModel The map view model containing loading state data
     */
    fun observeLoadingState(lifecycleOwner: LifecycleOwner, mapViewModel: MapViewModel) {
        val loadingData = mapViewModel.loading
        loadingData.observe(lifecycleOwner) { isLoading ->
            if (isLoading && animatorSet == null) {
                visibility = VISIBLE
                // The set is built only once. Later loads resume the paused set instead of
                // rebuilding it.
                animatorSet = AnimatorSet().apply {
                    playTogether(
                        indicator1?.let { createDotAnimator(it, 0L) },
                        indicator2?.let { createDotAnimator(it, 120) },
                        indicator3?.let { createDotAnimator(it, 240) }
                    )
                    start()
                }
            } else if (isLoading) {
                visibility = VISIBLE
                animatorSet?.resume()
            } else {
                // Pausing keeps the animators' progress so resume() continues from the same point.
                // INVISIBLE keeps the view's layout space.
                animatorSet?.pause()
                visibility = INVISIBLE
            }
        }
    }

    /**
     * With a single value, the animator reads its start value from the dot's current scale when it
     * starts. Each pulse therefore runs between that scale and full size.
     */
    private fun createDotAnimator(dot: View, delay: Long): AnimatorSet {
        return AnimatorSet().apply {
            // The delays passed in (0, 120, 240 ms) stagger the three dots so they pulse one after
            // another.
            startDelay = delay
            playTogether(
                ObjectAnimator.ofFloat(dot, "scaleX", 1.0f).apply {
                    configureAnimator(this)
                },
                ObjectAnimator.ofFloat(dot, "scaleY", 1.0f).apply {
                    configureAnimator(this)
                }
            )
        }
    }

    /**
     * Configures the given ObjectAnimator with shared settings.
     *
     * @param animator The ObjectAnimator to configure.
     * @return The configured ObjectAnimator.
     */
    fun configureAnimator(animator: ObjectAnimator): ObjectAnimator {
        return animator.apply {
            // The last control point's y of 1.08 lets the curve pass slightly beyond 1.0, so the
            // scale briefly overshoots before settling.
            interpolator = PathInterpolator(0.2f, 0.68f, 0.18f, 1.08f)
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            // With REVERSE, one grow-and-shrink cycle takes 2 × 325 = 650 ms.
            duration = 325
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) {
            animatorSet?.resume()
        }
    }

    override fun onDetachedFromWindow() {
        animatorSet?.pause()
        super.onDetachedFromWindow()
    }

    private fun initViews() {
        // Because attachToRoot is true, the inflated dots become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_default_map_load_indicator, this, true)
        indicator1 = findViewById<ImageView>(R.id.map_loading_indicator_1)
        indicator2 = findViewById<ImageView>(R.id.map_loading_indicator_2)
        indicator3 = findViewById<ImageView>(R.id.map_loading_indicator_3)
        visibility = INVISIBLE
    }
}
