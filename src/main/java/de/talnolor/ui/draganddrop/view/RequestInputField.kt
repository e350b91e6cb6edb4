/*
 * Builds a read-only control that looks like a text field, is clicked rather than typed into, and
 * can act as a drag-and-drop target. The constructor's attrs and style go to an inner
 * TextInputLayout that holds a TextInputEditText. A transparent overlay stacked above it takes
 * clicks and the content description, and an optional end icon sits at the end. Text and hints set
 * on this container are passed inward, where a text watcher switches hint and padding between an
 * empty and a filled layout.
 */
package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.google.android.material.internal.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import de.talnolor.android.R
import de.talnolor.ui.draganddrop.DragAndDropTarget

class RequestInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.hafRequestInputStyle
) : ConstraintLayout(context, null, 0), DragAndDropTarget {

    /**
     * This is lazy because the block reads endIconView, which is initialized after this
     * declaration; it is first created when init assigns emptyHint. The inner layout is disabled
     * and unfocusable, so it never takes input itself.
     */
    private val inputLayout by lazy {
        TextInputLayout(context, attrs, defStyleAttr).apply {
            isEnabled = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            isFocusable = false

            val inputField = TextInputEditText(context).apply {
                gravity = Gravity.BOTTOM
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                isFocusable = false
                setSingleLine()
                setTextAppearance(R.style.HaCon_TextAppearance_InputField)
            }
            setHintTextAppearance(R.style.HaCon_TextAppearance_InputField_Hint)
            inputField.setBackgroundColor(Color.TRANSPARENT)
            addView(inputField)

            val topPaddingWithHint = ViewUtils.dpToPx(context, 20).toInt()
            val bottomPaddingWithHint = ViewUtils.dpToPx(context, 4).toInt()
            // Empty text gets 12 dp above and below. Filled text gets 20 dp above and 4 dp below.
            // Both add up to 24 dp of vertical padding.
            val paddingWithoutHint = ViewUtils.dpToPx(context, 12).toInt()
            inputField.setPadding(0, paddingWithoutHint, 0, paddingWithoutHint)
            // Reserves room at the end of the text for the icon's width plus haf_big. If the icon
            // has no valid size yet, the same padding is applied once after its next layout.
            if (ViewCompat.isLaidOut(endIconView) && !endIconView.isLayoutRequested) {
                val extraPaddingForEndIconView =
                    endIconView.width + context.resources.getDimensionPixelSize(R.dimen.haf_big)
                inputField.setPadding(
                    inputField.paddingLeft,
                    inputField.paddingTop,
                    extraPaddingForEndIconView,
                    inputField.paddingBottom
                )
            } else {
                endIconView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the padding is set only once, not on every later
                        // layout.
                        view.removeOnLayoutChangeListener(this)
                        val extraPaddingForEndIconView =
                            view.width + context.resources.getDimensionPixelSize(R.dimen.haf_big)
                        inputField.setPadding(
                            inputField.paddingLeft,
                            inputField.paddingTop,
                            extraPaddingForEndIconView,
                            inputField.paddingBottom
                        )
                    }
                })
            }
            inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Acts only when exactly one of the replaced and inserted lengths is zero. For
                    // example, setting "Berlin" into an empty field gives before 0 and count 6,
                    // which switches to the filled padding and to filledHint, or to emptyHint if
                    // filledHint is null.
                    if ((before > 0) != (count > 0)) {
                        hint = if (count > 0) {
                            inputField.setPadding(
                                inputField.paddingLeft,
                                topPaddingWithHint,
                                inputField.paddingRight,
                                bottomPaddingWithHint
                            )
                            filledHint ?: emptyHint
                        } else {
                            inputField.setPadding(
                                inputField.paddingLeft,
                                paddingWithoutHint,
                                inputField.paddingRight,
                                paddingWithoutHint
                            )
                            emptyHint
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * Reserved for the inner layout, whose original id is handed to this container at the end of
     * init.
     */
    private val inputLayoutId = View.generateViewId()
    val endIconView = ImageView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }
    private val clickOverlay = View(context).apply {
        id = View.generateViewId()
        setOnClickListener(::onOverlayClick)
        setBackgroundResource(R.drawable.haf_inputfield_click_selector)
    }
    private var onClickListener: OnClickListener? = null

    /**
     * Setting text goes through the inner field, so its text watcher updates the hint and padding.
     */
    var text: CharSequence? = null
        set(value) {
            inputLayout.editText?.setText(value)
            field = value
        }

    /**
     * Shown right away only while the field is empty. Otherwise it is stored, and the text watcher
     * applies it once the text is cleared.
     */
    var emptyHint: CharSequence? = null
        set(value) {
            if (inputLayout.editText?.text?.isEmpty() == true) {
                inputLayout.hint = value
            }
            field = value
        }

    var filledHint: CharSequence? = null
        set(value) {
            if (inputLayout.editText?.text?.isNotEmpty() == true) {
                inputLayout.hint = value
            }
            field = value
        }

    init {
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        isFocusable = false

        // Read with no default style attribute or resource, unlike the inner layout, which
        // receives defStyleAttr.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RequestInputField, 0, 0)
        emptyHint = typedArray.getText(R.styleable.RequestInputField_android_hint)
        filledHint = typedArray.getText(R.styleable.RequestInputField_filledHint)
        // An end drawable makes the icon visible; without one the icon stays gone.
        typedArray.getResourceId(R.styleable.RequestInputField_buttonEndDrawable, Resources.ID_NULL)
            .takeIf { it != Resources.ID_NULL }
            ?.let { resourceId ->
                endIconView.setImageResource(resourceId)
                endIconView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                endIconView.visibility = View.VISIBLE
            }
        typedArray.recycle()

        // Child order sets the stacking. The overlay, pinned to all four parent edges, covers the
        // inner layout, and the end icon is added last so it is drawn above the overlay.
        addView(inputLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(
            clickOverlay,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        )
        addView(
            endIconView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_CONSTRAINT).apply {
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                val spaceBetweenViews = context.resources.getDimensionPixelSize(R.dimen.haf_big)
                setMarginEnd(spaceBetweenViews)
            }
        )
        // The inner layout was built from attrs, so it carries any XML id. The container takes
        // that id and the inner layout gets the generated one, so lookups by that id find this
        // container.
        super.setId(inputLayout.id)
        inputLayout.id = inputLayoutId
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Returns while no children have been added. The inner layout stays disabled whatever the
        // flag; only the overlay follows the flag, which turns clicks on or off.
        if (childCount == 0) return
        inputLayout.isEnabled = false
        clickOverlay.isEnabled = enabled
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // clicks on the clickOverlay are forwarded to this listener
        onClickListener = listener
    }

    override fun hasOnClickListeners(): Boolean {
        return onClickListener != null
    }

    /**
     * Goes to the overlay, because the container and the inner views are marked not important for
     * accessibility.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        clickOverlay.contentDescription = contentDescription
    }

    /**
     * Reports the click with this container as the clicked view, not the overlay.
     */
    private fun onOverlayClick(buttonView: View) {
        onClickListener?.onClick(this)
    }

    /**
     * Hover is shown through the inner layout's hovered state. Drag start and drag enter set it;
     * end, reset and drop clear it.
     */
    override fun onDragStart() {
        inputLayout.isHovered = true
    }

    override fun onDragEnter() {
        inputLayout.isHovered = true
    }

    override fun onDragEnd() {
        inputLayout.isHovered = false
    }

    override fun onDragReset() {
        inputLayout.isHovered = false
    }

    /**
     * Always accepts the drop.
     */
    override fun onDrop(): Boolean {
        inputLayout.isHovered = false
        return true
    }
}
