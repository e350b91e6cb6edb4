@file:JvmName("ViewUtils")

package de.talnolor.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.TouchDelegate
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.utils.R
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@JvmField
val VIEW_VISIBILITY = intArrayOf(
    View.VISIBLE,
    View.INVISIBLE,
    View.GONE
)

//region View setter
@JvmOverloads
fun View?.setVisible(visible: Boolean, hiddenVisibility: Int = View.GONE) {
    this?.visibility = if (visible) View.VISIBLE else hiddenVisibility
}

/**
 * The name under which the Java callers show a view or make it GONE; the same as [setVisible].
 */
@JvmName("setVisibility")
fun View?.setVisibleOrGone(visible: Boolean) = setVisible(visible)

fun View?.isVisible(): Boolean = this?.visibility == View.VISIBLE

fun TextView?.setTextAndVisible(text: CharSequence?, visible: Boolean) {
    // Null text keeps the current text, but visibility is still applied.
    text?.let { this?.text = it }
    this.setVisible(visible)
}

fun TextView?.setTextAppearance(@StyleRes style: Int) {
    this?.setTextAppearance(style)
}

fun View?.setOnClickListener(listener: View.OnClickListener?) {
    this?.setOnClickListener(listener)
}

fun TextView?.setDrawableLeft(@DrawableRes drawableId: Int) {
    this?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
}

fun ImageView?.setImageDrawable(drawable: Drawable?) {
    this?.setImageDrawable(drawable)
}

fun ImageView?.setImageResource(@DrawableRes resId: Int) {
    this?.setImageResource(resId)
}

fun TextView?.setText(text: CharSequence?) {
    this?.text = text
}

/** Shows [text] resolved in the view's context; null clears the text. */
fun TextView?.setText(text: Text?) {
    this ?: return
    this.text = text?.get(context)
}

/** Sets the content description to [description] resolved in the view's context; null clears it. */
fun View?.setContentDescription(description: Text?) {
    this ?: return
    contentDescription = description?.get(context)
}

/** Shows the HTML text as styled text; null shows nothing. */
fun TextView?.setHtmlText(html: String?) = setText(fromHtml(html))

fun View?.getVisibleHeight(): Int {
    // An INVISIBLE view also counts as 0.
    return if (this != null && isVisible()) height else 0
}

@JvmOverloads
fun TextView?.setTextAndVisibility(text: CharSequence?, contentDescription: CharSequence? = null) {
    this ?: return
    when {
        // Empty or null text clears the content description as well and hides the view.
        text.isNullOrEmpty() -> {
            this.text = ""
            this.contentDescription = ""
            this.visibility = View.GONE
        }
        else -> {
            this.text = text
            this.contentDescription = contentDescription
            this.visibility = View.VISIBLE
        }
    }
}

fun View?.setEnabled(enabled: Boolean) {
    this?.isEnabled = enabled
}

fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {

    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    marginLayoutParams?.apply {
        left?.let { leftMargin = it }
        top?.let { topMargin = it }
        right?.let { rightMargin = it }
        bottom?.let { bottomMargin = it }
    }

    // Setting layoutParams again makes the view lay itself out again.
    if (marginLayoutParams != null) layoutParams = marginLayoutParams
}

//endregion

//region AnimationExtensions
fun View?.fadeIn(): Animator? {
    return fade(true)
}

fun View?.fadeOut(): Animator? {
    return fade(false)
}

@JvmOverloads
fun View?.fade(fadeIn: Boolean, animationDuration: Long = 200): Animator? {
    // Returns null without animating when the view is null or already at the target alpha.
    if (this == null || !fadeIn && alpha == 0f || fadeIn && alpha == 1f) return null

    // Cancels a running view Animation, such as one from expand or collapse.
    animation?.cancel()

    val anim: ValueAnimator = if (fadeIn) {
        ValueAnimator.ofFloat(0f, 1f)
    } else {
        ValueAnimator.ofFloat(1f, 0f)
    }
    anim.addUpdateListener { animation ->
        alpha = animation.animatedValue as Float
    }
    anim.duration = animationDuration

    runOnUiThread { anim.start() }

    return anim
}

fun View.expand(animated: Boolean) {
    if (visibility == View.VISIBLE) {
        return
    }
    if (!animated) {
        setVisible(true)
        return
    }

    val parentWidth = (parent as? View)?.width ?: 0
    measure(
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val targetHeight: Int = measuredHeight

    layoutParams.height = 1
    setVisible(true)
    val a: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The last frame switches to WRAP_CONTENT so the view can follow later content changes
            // instead of keeping the measured height.
            layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // Duration in milliseconds equals the height in dp, e.g. 300 px at density 2 gives 150 ms.
    a.duration = (targetHeight / context.resources.displayMetrics.density).toLong()
    startAnimation(a)
}

fun View.collapse(animated: Boolean) {
    if (visibility != View.VISIBLE) {
        return
    }
    if (!animated) {
        setVisible(false)
        return
    }

    // Uses the last measured height, so the view must have been laid out before.
    val initialHeight: Int = measuredHeight
    val initialLayoutHeight: Int = layoutParams.height
    val a: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                // The last frame hides the view and restores the original layoutParams.height.
                this@collapse.visibility = View.GONE
                layoutParams.height = initialLayoutHeight
                requestLayout()
            } else {
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    // Same rule as expand: milliseconds equal the height in dp.
    a.duration = (initialHeight / context.resources.displayMetrics.density).toLong()
    startAnimation(a)
}
//endregion

fun <T : View> T.stripFromParent(): T {
    (this.parent as? ViewGroup)?.removeView(this)
    return this
}

fun View.setClickableViewBackground() {
    val attrs = context.obtainStyledAttributes(0, intArrayOf(R.attr.clickableItemBackground))
    background = attrs.getDrawable(0)
    // The typed array must be recycled after reading.
    attrs.recycle()
}

fun TabLayout.makeTabsClickable(clickable: Boolean) {
    for (i in 0..tabCount) {
        val tab: TabLayout.Tab? = getTabAt(i)
        tab?.view?.isClickable = clickable
    }
}

fun getActionBarHeight(context: Context): Int {
    val textSizeAttr = intArrayOf(android.R.attr.actionBarSize)
    val typedArray = context.theme.obtainStyledAttributes(textSizeAttr)
    val size = typedArray.getDimension(0, 0f).toInt()
    typedArray.recycle()
    return size
}

/**
 * Replaces a [ViewStub] with a [layout], replacing an existing View if previously set.
 * @param tag tag to be set to the view, if given (can be used to identify the specific layout later)
 **/
fun ViewStub.replaceLayout(layout: View?, tag: Any? = null) {
    if (layout == null) return
    (layout.parent as? ViewGroup)?.removeView(layout)

    // Throws if the stub has no parent.
    val parentView = parent as ViewGroup
    val index = parentView.indexOfChild(this)
    parentView.removeView(this)
    // Takes the stub's index and layout params so the new view gets the same position and size.
    parentView.addView(layout, index, layoutParams)
    tag?.let { layout.tag = it }
}

/**
 * Search for the lowest child that is under given coordinates ([x] and [y]).
 */
fun ViewGroup.findViewAt(x: Int, y: Int): View? {
    val childRect = Rect()
    val location = IntArray(2)

    val childCount: Int = this.childCount
    // Goes from last child to first so the child drawn on top wins when children overlap.
    for (i in childCount - 1 downTo 0) {
        val child = this.getChildAt(i)
        child.getLocationOnScreen(location)
        childRect.set(
            location[0],
            location[1],
            location[0] + child.width,
            location[1] + child.height
        )

        if (childRect.contains(x, y)) {
            return if (child is ViewGroup) {
                // Falls back to the group itself when none of its children contains the point.
                child.findViewAt(x, y) ?: child
            } else {
                child
            }
        }
    }
    return null
}

/**
 * Returns the [ComponentActivity] linked to the View
 */
fun View.findActivity(): ComponentActivity? {
    return context.findActivity()
}

/**
 * Calculates the top coordinate of this view in relation to [parent].
 */
fun View.getTopPositionInParent(parent: View): Int {
    val rootView = rootView
    var current = this
    var offset = 0
    // Sums top offsets up the tree until reaching parent or a direct child of the root view.
    while (current != parent && current.parent != rootView) {
        offset += current.top
        current = current.parent as View
    }

    return offset
}

/**
 * Returns pixels the status bar takes at the top of the screen.
 */
fun Activity?.getStatusBarTopInset(): Int {
    // 0 when there is no activity or no insets yet, e.g. before the decor view is attached.
    return this
            ?.window
            ?.decorView
            ?.rootWindowInsets
            ?.let { WindowInsetsCompat.toWindowInsetsCompat(it) }
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?.top
            ?: 0
}

/**
 * Collects this view and all its descendants whose tag equals [tag],
 * or, with [partialMatch], whose string tag contains [tag].
 */
@JvmOverloads
fun View.findViewsByTag(tag: String, partialMatch: Boolean = false): List<View> {
    val views = mutableListOf<View>()
    (this as? ViewGroup)?.children?.forEach { child ->
        views.addAll(child.findViewsByTag(tag, partialMatch))
    }
    // Descendants are added before the view itself. Non-string tags match only by equality.
    if (this.tag == tag || (partialMatch && (this.tag as? String)?.contains(tag) == true)) {
        views.add(this)
    }
    return views
}

/**
 * Direct children come first, then the matches of each nested group.
 */
fun ViewGroup.childsTaggedWith(key: Int): List<View> =
    children.filter { it.getTag(key) != null}.toList() + children.filterIsInstance<ViewGroup>().flatMap { it.childsTaggedWith(key) }

fun ViewGroup.removeAllViewsWithTag(tag: Any) {
    // toList copies the matches first, so removing views does not change the sequence being
    // iterated.
    children.filter { tag == it.tag }.toList().forEach { removeView(it) }
}

/**
 * Before P, a missing id throws IllegalArgumentException just like requireViewById.
 */
fun <T : View> View.hafRequireViewById(id: Int): T =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) requireViewById(id) else findViewById<T>(id) ?: throw IllegalArgumentException("ID does not reference a View inside this View")

/**
 * Extends click area of [view] with desired padding by giving [parent] a touch delegate
 * @param view the current view
 * @param parent the parent view containing the current view
 * @param padding the padding which extend the click area
 */
fun extendClickArea(view: View, parent: View, padding: Int) {
    // Posted so the hit rect is read after parent has been laid out.
    parent.post {
        //get padding view's rectangle
        val paddingRect = Rect().also {
            view.getHitRect(it)
        }
        //create the link from the rectangle to control current view
        var toEnlarge = view.parent as View
        // Adds each ancestor's left/top to move the hit rect into parent's coordinates; parent
        // must be an ancestor of view.
        while (toEnlarge != parent) {
            paddingRect.offset(toEnlarge.left, toEnlarge.top)
            toEnlarge = toEnlarge.parent as View
        }
        // A negative inset grows every side, e.g. padding 10 turns a 40x40 rect into 60x60.
        paddingRect.inset(-padding, -padding)
        // A view holds one touch delegate, so a later call on the same parent replaces this one.
        parent.touchDelegate = object : TouchDelegate(paddingRect, view) {}
    }
}

/**
 * Calls [action] on every layout change of this view until the lifecycle of [owner] is destroyed,
 * then the listener is removed.
 */
inline fun View.doOnEveryLayout(
    owner: LifecycleOwner,
    crossinline action: (
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) -> Unit
) {
    val view = this
    // A destroyed owner would never call onDestroy again, so the listener is not added at all.
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
    val l = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        action.invoke(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            view.removeOnLayoutChangeListener(l)
        }
    })
    view.addOnLayoutChangeListener(l)
}

suspend fun View.awaitNextLayout(): Unit = suspendCancellableCoroutine { cont ->
    val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // One-shot: removes itself before resuming so the coroutine resumes only once.
            view.removeOnLayoutChangeListener(this)
            cont.resume(Unit)
        }
    }
    addOnLayoutChangeListener(layoutChangeListener)
    // Cancellation can happen on any thread; the removal goes through runOnUiThread.
    cont.invokeOnCancellation {
        runOnUiThread {
            removeOnLayoutChangeListener(layoutChangeListener)
        }
    }
}

/**
 * Unwraps ContextWrapper base contexts recursively; null if none is a ComponentActivity.
 */
fun Context.findActivity(): ComponentActivity? = (this as? ComponentActivity) ?: (this as? ContextWrapper)?.baseContext?.findActivity()

private val nextViewId = AtomicInteger(0x000F00)

/**
 * Lock-free counter: returns the current value and advances it, retrying when another thread
 * changed it first. After 0xFFFFFF it wraps back to 0x000F00, so ids stay in [0x000F00, 0xFFFFFF]
 * and repeat after a full cycle.
 */
fun generateViewId(): Int {
    while (true) {
        val current = nextViewId.get()
        val next = if (current + 1 > 0xFFFFFF) 0x000F00 else current + 1
        if (nextViewId.compareAndSet(current, next)) {
            return current
        }
    }
}

/** A snackbar with the text on view, or null without a view to show it on. */
fun createSnackbar(view: View?, @StringRes text: Int, duration: Int): Snackbar? {
    return if (view == null) null else Snackbar.make(view, text, duration)
}

/**
 * Shows the view and its children in grey (saturation 0) through a hardware layer, or in colour
 * again without a layer.
 */
fun setGreyScale(view: View, greyScale: Boolean) {
    if (greyScale) {
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        view.setLayerType(View.LAYER_TYPE_HARDWARE, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
    } else {
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
