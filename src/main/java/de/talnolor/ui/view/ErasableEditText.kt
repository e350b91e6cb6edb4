/*
 * Text input with an erase icon that appears only while there is text. The end padding shrinks
 * when the field is empty, reclaiming the icon's space. bindText links the field to LiveData in
 * both directions: LiveData values are written in, and only user changes (typing, or a tap on the
 * icon) are sent back. userCleared marks the single change made by the erase icon and is reset
 * after every change.
 */
package de.talnolor.ui.view

import de.talnolor.utils.setTextAppearance
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.common.R
class ErasableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val eraseIcon: ImageView
    val editText: EditText
    private var userCleared = false

    init {
        inflate(context, R.layout.haf_view_erasable_edit_text, this)
        editText = findViewById(R.id.input_erasable_edit_text)
        // Fresh ids let several instances sit in one view tree without clashing ids, for example
        // during saved-state restore.
        editText.id = generateViewId()

        eraseIcon = findViewById(R.id.image_erasable_edit_text)
        eraseIcon.id = generateViewId()
        // Captured once from the layout. For example, with start 16 and end 48, an empty field
        // gets end padding 16 and a field with text gets 48 back.
        val paddingRight = editText.paddingEnd

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                val hasInput = charSequence != null && charSequence.isNotEmpty()
                // INVISIBLE rather than GONE, so the icon keeps its place in the layout.
                eraseIcon.visibility = if (hasInput) VISIBLE else INVISIBLE

                editText.setPaddingRelative(
                    editText.paddingStart,
                    editText.paddingTop,
                    if (hasInput) paddingRight else editText.paddingStart,
                    editText.paddingBottom
                )
            }

            override fun afterTextChanged(editable: Editable?) {
                // Listeners run onTextChanged before any afterTextChanged, so the bindText watcher
                // still sees userCleared true for the erase change before it is reset here.
                userCleared = false
            }

        })

        eraseIcon.setOnClickListener { view -> onEraseClick(view) }

        // Runs after the watcher is attached, so initial text from XML already shows the icon and
        // sets the padding.
        applyAttributes(attrs)
    }

    private fun onEraseClick(view: View) {
        userCleared = true
        // The cast picks the CharSequence overload of setText.
        this.editText.setText(null as CharSequence?)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ErasableEditText, 0, 0).run {
            try {
                editText.setText(this.getString(R.styleable.ErasableEditText_editText))
                editText.hint = this.getString(R.styleable.ErasableEditText_editHint)
                // -1 is the default here and means the attribute is unset, so the layout's input
                // type is kept.
                val inputType = this.getInt(R.styleable.ErasableEditText_editInputType, -1)
                if (inputType > -1) {
                    editText.inputType = inputType
                }
                // -1 marks an unset color, so a hint color that is exactly -1 cannot be applied
                // through this attribute.
                val textColorHint = this.getColor(R.styleable.ErasableEditText_editTextColorHint, -1)
                if (textColorHint != -1) {
                    editText.setHintTextColor(textColorHint)
                }
                val textStyle = this.getResourceId(R.styleable.ErasableEditText_editTextStyle, -1)
                if (textStyle != -1) {
                    editText.setTextAppearance(textStyle)
                }
                val gravity = this.getInt(R.styleable.ErasableEditText_editGravity, 3)
                if (gravity > -1) {
                    editText.gravity = gravity
                }

                eraseIcon.contentDescription = this.getString(R.styleable.ErasableEditText_imageContentDescription)

            } finally {
                this.recycle()
            }
        }
    }

    /**
     * Each call adds another observer and watcher, so it is meant to be called once per field.
     */
    fun bindText(
            owner: LifecycleOwner,
            liveData: LiveData<out String?>,
            onTextEdited: (String?) -> Unit
    ) {
        liveData.observe(owner) { txt ->
            if (editText.editableText.toString() != txt) {
                editText.setText(txt)
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Changes made by code while the field is not the input method's target are not
                // forwarded. Only typing, or the erase icon through userCleared, reaches
                // onTextEdited.
                if (userCleared || editText.isInputMethodTarget) {
                    onTextEdited(s?.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                // no-op
            }
        })
    }

    fun observeText(owner: LifecycleOwner, liveData: MutableLiveData<String>) {
        bindText(owner, liveData) {
            // Writes only when the value differs, so the observer in bindText is not run again for
            // the same text.
            if (it != liveData.value) {
                liveData.value = "$it"
            }
        }
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    fun setEditTextHint(@StringRes resId: Int) {
        editText.setHint(resId)
    }

    fun setEditTextHint(text: CharSequence?) {
        editText.hint = text
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setEditTextColorHint(@ColorInt color: Int) {
        editText.setHintTextColor(color)
    }

    fun getText(): CharSequence {
        return editText.text
    }

}
