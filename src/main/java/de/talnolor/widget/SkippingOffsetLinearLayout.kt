/*
 * Lays out children vertically while painting a foreground drawable over the system bar insets
 * and, when a display cutout overlaps the view, pushing a tagged child down with top padding. The
 * insets listener stores bar sizes in insetsRect, which draw paints and requestLayout compares
 * against the child's window position. Padding is added only while the threshold attribute is set,
 * on API 29 and higher, and only to a tagged child whose top padding is still zero.
 */
package de.talnolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.talnolor.android.R
import de.talnolor.utils.findViewsByTag
import de.talnolor.utils.intersects

/**
 * Linear layout where a call to requestLayout can add a padding at the top of the first child tagged with
 * `haf_padding_top_inset` if that child is about to be hidden by a display cutout.
 *
 * Additionally, the class exposes custom XML attributes (insetForeground, insetTopThreshold); the foreground
 * drawable is used to draw the system insets.
 */
class SkippingOffsetLinearLayout @JvmOverloads constructor(

    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : LinearLayout(
    context, attributeSet, defStyleAttr,
    R.style.HaCon_NavigationView
) {

    /**
     * System bar insets from the last insets dispatch, in pixels; all zero until the first
     * dispatch.
     */
    private val insetsRect = Rect()
    private val drawBounds = Rect()
    private var insetForeground: Drawable? = null
    private var insetTopThreshold: Float? = null;

    init {
        val attributes = context.obtainStyledAttributes(
            attributeSet, R.styleable.SkippingOffsetLinearLayout, 0, 0
        )
        insetForeground = attributes.getDrawable(
            R.styleable.SkippingOffsetLinearLayout_insetForeground
        )
        // The -1 default marks the attribute as absent; any negative value leaves
        // insetTopThreshold null, which turns the padding logic off.
        attributes.getFloat(R.styleable.SkippingOffsetLinearLayout_insetTopThreshold, -1f).takeIf { it >= 0 }
            ?.let { insetTopThreshold = it }
        attributes.recycle()

        // Drawing starts off and is switched on by the insets listener below.
        setWillNotDraw(true)

        // Stores the bar insets, draws only when some inset is non-zero and a foreground exists,
        // and consumes the insets so no child receives them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            insetsRect.apply { set(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom) }
            setWillNotDraw(systemBars == Insets.NONE || insetForeground == null)
            ViewCompat.postInvalidateOnAnimation(this)
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val drawable = insetForeground ?: return

        val width = width
        val height = height
        val count = canvas.save()
        // Translating by the scroll offset keeps the strips fixed to the visible area while
        // content scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())

        // Top and bottom strips span the full width; the side strips fill only the height between
        // them, so corners are painted once.
        drawSegment(drawable, canvas, 0, 0, width, insetsRect.top)

        val bottom = height - insetsRect.bottom
        drawSegment(drawable, canvas, 0, bottom, width, height)

        drawSegment(drawable, canvas, 0, insetsRect.top, insetsRect.left, bottom)

        drawSegment(drawable, canvas, width - insetsRect.right, insetsRect.top, width, bottom)
        canvas.restoreToCount(count)
    }

    private fun drawSegment(drawable: Drawable, canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        drawBounds.set(left, top, right, bottom)
        drawable.bounds = drawBounds
        drawable.draw(canvas)
    }

    private fun getDisplayCutoutRect() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Null when the view has no display or the display has no cutout; below API 29 nothing is
        // queried.
        display?.cutout?.boundingRectTop
    } else {
        null as Rect?
    }

    /**
     * Calculates the screen bounds of this View, shifted horizontally by its position depending on the
     * absolute gravity it has inside a drawer.
     */
    private fun getScreenBounds(): Rect {
        val locationOfViewOnScreen = intArrayOf(0, 0)
        this.getLocationOnScreen(locationOfViewOnScreen)
        val drawerParams = (layoutParams as? DrawerLayout.LayoutParams)
        val absoluteGravityDrawer = GravityCompat.getAbsoluteGravity(
            drawerParams?.gravity ?: Gravity.START,
            this.layoutDirection
        ) == Gravity.LEFT
        val rectR = Rect(
            locationOfViewOnScreen[0], locationOfViewOnScreen[1],
            locationOfViewOnScreen[0] + this.width,
            locationOfViewOnScreen[1] + this.height
        )
        // Example: not a left drawer, parent 1080 px wide, right edge at 1000 → the rect shifts 80
        // px right; a left drawer shifts left by its own left offset.
        rectR.offset(
            if (absoluteGravityDrawer) -this.left else ((parent as? View)?.width ?: this.right) - this.right,
            0
        )
        return rectR
    }

    override fun requestLayout() {
        insetTopThreshold?.let { toleratedTopInset ->
            getDisplayCutoutRect()?.let {
                // Children already carrying top padding are skipped, so a child padded once is not
                // padded again on later requests.
                val firstHideableChild = this.findViewsByTag("haf_padding_top_inset")
                    .firstOrNull { it.paddingTop == 0 }

                firstHideableChild?.also { hideableChild ->
                    // only adjust if the display cutout overlaps the screen bounds of this view
                    if (!it.intersects(getScreenBounds())) {
                        return@also
                    }

                    val targetLocation = IntArray(2)
                    hideableChild.getLocationInWindow(targetLocation)
                    // Pixels of the child lying above the bottom of the top inset; null when the
                    // child starts at or below it.
                    val offset = (insetsRect.top - targetLocation[1]).takeIf { it > 0 }

                    offset?.let {
                        // only adjust if the covered part of the child reaches the threshold
                        if (it.toFloat() / hideableChild.height >= toleratedTopInset) {
                            // Example: inset 80, child at y 20 and 120 high → offset 60, ratio
                            // 0.5; with threshold 0.25 the padding is 60 − 30 = 30.
                            val paddingToSkip = it - (toleratedTopInset * hideableChild.height).toInt()
                            hideableChild.setPadding(
                                hideableChild.paddingLeft,
                                paddingToSkip,
                                hideableChild.paddingRight,
                                hideableChild.paddingBottom
                            )
                            // adjust absolute height
                            if (hideableChild.layoutParams.height >= 0) {
                                // A fixed height grows by the padding so the content keeps its
                                // size; MATCH_PARENT and WRAP_CONTENT are negative and left alone.
                                hideableChild.layoutParams.height += paddingToSkip
                            }
                        }
                    }
                }
            }
        }

        super.requestLayout();
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback lets the drawable invalidate this view; it is cleared on detach.
        insetForeground?.callback = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        insetForeground?.callback = null
    }
}
