package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The bottom sheet of the map screens. It shows one [MapFlyout] at a time: collapsed, only its peek
 * and header views are visible; expanded, its content as well (up to the provider's maximum
 * height). The user may drag it between the two states (and down out of sight, which closes a
 * dismissible flyout). Flyouts shown before the map has loaded wait for [onMapLoaded].
 */
class Flyout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class State { CLOSED, COLLAPSED, EXPANDED, DRAGGING }

    /** The largest height that the expanded flyout may take. */
    sealed class HeightConstraint {
        abstract fun resolve(available: Int): Int

        /** At most [height] pixels. */
        class Absolute(val height: Int) : HeightConstraint() {
            override fun resolve(available: Int) = min(height, available)
        }

        /** All the height that the parent gives. */
        object Unbounded : HeightConstraint() {
            override fun resolve(available: Int) = available
        }

        companion object {
            @JvmStatic
            fun createDefault(): HeightConstraint = Unbounded
        }
    }

    /** Told when another flyout is shown and when the state (and the visible height) changed. */
    abstract class Listener {
        open fun onProviderChanged(flyout: Flyout, provider: MapFlyout) {}

        /** [bottomInset] is the height that the flyout covers at the bottom of its parent. */
        open fun onStateChanged(flyout: Flyout, state: State, bottomInset: Int) {}
    }

    /** A listener that is also told each time a flyout is shown. */
    abstract class FlyoutListener : Listener() {
        open fun onFlyoutShown() {}
    }

    private class Pending(val provider: MapFlyout, val state: State, val animated: Boolean)

    private val listeners = mutableListOf<Listener>()
    private val headerContainer = FrameLayout(context)
    private val contentContainer = FrameLayout(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var owner: LifecycleOwner? = null
    private var pending: Pending? = null
    private var maxExpandHeight: HeightConstraint = HeightConstraint.createDefault()
    private var draggable = true
    private var stateNotificationPending = false
    private var settled = State.CLOSED

    private var dragStartY = 0f
    private var dragStartTranslation = 0f
    private var dragging = false

    /** The shown flyout, or null. */
    var content: MapFlyout? = null
        private set

    val provider: MapFlyout?
        get() = content

    var state: State = State.CLOSED
        private set

    init {
        orientation = VERTICAL
        addView(headerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(contentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun setMaxExpandHeightConstraint(constraint: HeightConstraint) {
        maxExpandHeight = constraint
        requestLayout()
    }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    /** The map has loaded: flyouts can be attached to [owner] from now on, a waiting one is shown. */
    fun onMapLoaded(owner: LifecycleOwner) {
        this.owner = owner
        pending?.let {
            pending = null
            show(it.provider, it.state, it.animated)
        }
    }

    /** Shows [provider] in the given state (EXPANDED or COLLAPSED), replacing the flyout shown before. */
    fun show(provider: MapFlyout, state: State, animated: Boolean) {
        val owner = owner
        if (owner == null) {
            pending = Pending(provider, state, animated)
            return
        }
        if (provider !== content) {
            content?.let { release(it, false, true) }
            settled = State.CLOSED
            content = provider
            headerContainer.removeAllViews()
            contentContainer.removeAllViews()
            listOfNotNull(provider.peekView, provider.headerView.takeIf { provider.hasHeader }).forEach {
                (it.parent as? ViewGroup)?.removeView(it)
                headerContainer.addView(it)
            }
            if (provider.isExpandable) {
                provider.createContentView(contentContainer)?.let {
                    if (it.parent == null) contentContainer.addView(it)
                }
            }
            provider.attach(this, owner)
            provider.onPrepared()
            listeners.forEach { it.onProviderChanged(this, provider) }
        }
        visibility = View.VISIBLE
        listeners.forEach { (it as? FlyoutListener)?.onFlyoutShown() }
        moveTo(if (state == State.EXPANDED && provider.isExpandable) State.EXPANDED else State.COLLAPSED, animated)
    }

    fun expand() {
        if (content != null && state != State.CLOSED && content?.isExpandable == true) moveTo(State.EXPANDED, true)
    }

    fun collapse() {
        if (content != null && state != State.CLOSED) moveTo(State.COLLAPSED, true)
    }

    /** Closes the shown flyout. */
    fun close() {
        pending = null
        val shown = content ?: return
        content = null
        release(shown, true, false)
        moveTo(State.CLOSED, false)
    }

    /** Shows [provider] expanded (the request of the provider itself). */
    fun expand(provider: MapFlyout) = show(provider, State.EXPANDED, true)

    /** Shows [provider] collapsed (the request of the provider itself). */
    fun collapse(provider: MapFlyout) = show(provider, State.COLLAPSED, true)

    /** Closes the flyout if [provider] is the one shown. */
    fun dismiss(provider: MapFlyout) {
        if (provider === content) close() else if (pending?.provider === provider) pending = null
    }

    private fun release(provider: MapFlyout, animated: Boolean, replaced: Boolean) {
        provider.onHidden()
        provider.onClosed(animated, replaced)
    }

    /** The translation at which only the peek and header views are visible. */
    private fun collapsedTranslation(): Float = max(0, height - headerContainer.height).toFloat()

    private fun translationFor(target: State): Float = when (target) {
        State.EXPANDED -> 0f
        State.CLOSED -> height.toFloat()
        else -> collapsedTranslation()
    }

    private fun moveTo(target: State, animated: Boolean) {
        val previous = settled
        state = target
        settled = target
        if (target == State.CLOSED) {
            headerContainer.removeAllViews()
            contentContainer.removeAllViews()
            visibility = View.GONE
        }
        if (previous != target) {
            when (target) {
                State.EXPANDED -> content?.onExpanded()
                State.COLLAPSED -> content?.onCollapsed()
                else -> {}
            }
        }
        stateNotificationPending = true
        if (target != State.CLOSED && isLaidOut && !isLayoutRequested) {
            settle(animated)
        } else if (target == State.CLOSED) {
            notifyState(height.toFloat())
        } else {
            requestLayout()
        }
    }

    private fun settle(animated: Boolean) {
        val translation = translationFor(state)
        animate().cancel()
        if (animated) animate().translationY(translation).start() else translationY = translation
        notifyState(translation)
    }

    private fun notifyState(translation: Float) {
        if (!stateNotificationPending) return
        stateNotificationPending = false
        val inset = if (state == State.CLOSED) 0 else max(0, height - translation.toInt())
        listeners.toList().forEach { it.onStateChanged(this, state, inset) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(heightMeasureSpec)
        val limit = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else maxExpandHeight.resolve(available)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(min(limit, available.takeIf { it > 0 } ?: limit), MeasureSpec.AT_MOST))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!dragging && state != State.CLOSED) {
            translationY = translationFor(state)
            notifyState(translationY)
        } else if (state == State.CLOSED) {
            notifyState(height.toFloat())
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!draggable || content == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.rawY
                dragStartTranslation = translationY
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.rawY - dragStartY) > touchSlop) {
                startDrag()
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable || content == null) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.rawY
                dragStartTranslation = translationY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.rawY - dragStartY) > touchSlop) startDrag()
                if (dragging) {
                    val lowest = if (content?.isDismissible == true) height.toFloat() else collapsedTranslation()
                    val highest = if (content?.isExpandable == true) 0f else collapsedTranslation()
                    translationY = (dragStartTranslation + event.rawY - dragStartY).coerceIn(highest, lowest)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                endDrag()
            }
        }
        return true
    }

    private fun startDrag() {
        dragging = true
        parent?.requestDisallowInterceptTouchEvent(true)
        state = State.DRAGGING
        stateNotificationPending = true
        notifyState(translationY)
    }

    /** Settles in the state nearest to where the drag ended; below half the collapsed height, a dismissible flyout closes. */
    private fun endDrag() {
        val collapsed = collapsedTranslation()
        val target = when {
            content?.isDismissible == true && translationY > collapsed + (height - collapsed) / 2 -> State.CLOSED
            content?.isExpandable == true && translationY < collapsed / 2 -> State.EXPANDED
            else -> State.COLLAPSED
        }
        if (target == State.CLOSED) {
            close()
        } else {
            moveTo(target, true)
        }
    }
}
