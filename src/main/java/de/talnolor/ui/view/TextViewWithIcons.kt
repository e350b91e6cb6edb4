/*
 * Wraps a TextView and appends a list of icons to its text. On a single-line view (maxLines below
 * 2) only the first icon is shown, as a compound drawable; on multi-line views every icon is
 * embedded inline as a vertically centered image span. Text, icons and spacing live in fields, and
 * each setter stores its input and calls updateIcons(), which rebuilds the TextView content from
 * that state. Drawables get their bounds set to their intrinsic size first, which both the
 * compound drawable and the span sizing rely on.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.common.R
import de.talnolor.data.MessageHolder
import de.talnolor.ui.adapter.MessageListAdapter
import de.talnolor.utils.isRtl

class TextViewWithIcons @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var textView: TextView? = null
    private var text: CharSequence? = null
    private var icons: List<Drawable>? = null
    /**
     * Number of non-breaking spaces put between inline icons.
     */
    private var iconSpacing: Int = 1
    /**
     * Gap between text and icons: times 4dp as compound drawable padding on single-line views, or
     * as that many plain spaces in inline text.
     */
    private var textIconSpacing: Int = 1

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.haf_message_view_content, this, true)
        textView = view.findViewById<View>(R.id.text_message) as TextView?

        if (attrs != null) {
            applyAttributes(attrs)
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TextViewWithIcons, 0, 0)
        try {
            // -1 marks an unset style.
            val style = attributes.getResourceId(R.styleable.TextViewWithIcons_haf_style, -1)
            if (style > -1) {
                textView?.setTextAppearance(style)
            }
            // Each attribute is read with a sentinel default and applied only when the value read
            // differs from it, so a spacing of -1, a text color of 0 or a size of 0 count as
            // unset.
            val spaceTextIconsDefault = -1
            val spaceTextIcons = attributes.getInt(R.styleable.TextViewWithIcons_haf_horizontal_space_between_text_and_first_icon, spaceTextIconsDefault)
            val spaceIconsDefault = -1
            val spaceIcons = attributes.getInt(R.styleable.TextViewWithIcons_haf_horizontal_space_between_icons, spaceIconsDefault)
            val maxLinesDefault = -1
            val maxLines = attributes.getInt(R.styleable.TextViewWithIcons_haf_maxLines, maxLinesDefault)
            val textColorDefault = 0
            val textColor = attributes.getColor(R.styleable.TextViewWithIcons_haf_textColor, textColorDefault)
            val textSizeDefault = 0
            val textSize = attributes.getDimensionPixelSize(R.styleable.TextViewWithIcons_haf_textSize, textSizeDefault)
            val textDefault: String? = null
            val text = attributes.getText(R.styleable.TextViewWithIcons_haf_text)
            val focusableDefault = false
            val focusable = attributes.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, focusableDefault)
            // equal to the value above only if the attribute is actually set
            val focusableFallback = attributes.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, true)

            if (spaceTextIcons > spaceTextIconsDefault) {
                textIconSpacing = spaceTextIcons
            }
            if (spaceIcons > spaceIconsDefault) {
                iconSpacing = spaceIcons
            }

            textView?.apply {
                if (maxLines > maxLinesDefault) {
                    setMaxLines(maxLines)
                }
                if (textColor != textColorDefault) {
                    setTextColor(textColor)
                }
                if (textSize > textSizeDefault) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                }
                if (text != textDefault) {
                    // Kept in the field so later updateIcons calls rebuild from this text; inside
                    // apply, setText resolves to the inner TextView's method.
                    this@TextViewWithIcons.text = text
                    setText(text)
                }
                // The two reads agree only when haf_focusable is present in XML (unset yields
                // false and true), so focusability is changed only when explicitly given.
                if (focusable == focusableFallback) {
                    setFocusable(focusable)
                    setFocusable(focusable)
                }
            }
        } finally {
            attributes.recycle()
        }
    }

    // updates the icons based on the set icons and text
    private fun updateIcons() {
        val text = text
        val textView = textView
        val icons = icons
        textView?.apply {
            // Starts from plain text; the branches below either add a compound drawable or replace
            // the text with a spanned version.
            setText(text)

            if (icons != null && icons.isNotEmpty()) {
                // Single-line: only icons[0] is used, placed on the left when context.isRtl() is
                // true and on the right otherwise.
                if (maxLines < 2) {
                    compoundDrawablePadding = dpToPx(textIconSpacing)
                    if (context.isRtl()) {
                        setCompoundDrawables(icons[0], null, null, null)
                    } else {
                        setCompoundDrawables(null, null, icons[0], null)
                    }
                } else {
                    setText(buildIconText(text, icons))
                }
            } else {
                // Without icons, single-line clears compound drawables and multi-line rebuilds,
                // which yields just the text.
                if (maxLines < 2) {
                    setCompoundDrawables(null, null, null, null)
                } else {
                    setText(buildIconText(text, icons))
                }
            }
        }
    }

    // builds the text with the icons
    private fun buildIconText(text: CharSequence?, icons: List<Drawable>?): SpannableStringBuilder {
        val content = SpannableStringBuilder()
        if (text != null) {
            content.append(text)
        }
        if (icons != null && icons.isNotEmpty()) {
            // insert spaces between text and icons
            if (text != null) {
                val textIconSpacingBuilder = SpannableStringBuilder()
                for (x in 0 until textIconSpacing) {
                    textIconSpacingBuilder.append(" ")
                }
                content.append(textIconSpacingBuilder)
            }

            // insert spaces between icons
            val iconSpacingBuilder = SpannableStringBuilder()
            for (x in 0 until iconSpacing) {
                iconSpacingBuilder.append("\u00A0") // the &nbsp; character
            }
            // insert icons
            for (i in 0 until icons.size) {
                val imageSpan = CenteredImageSpan(icons[i])
                if (i > 0) {
                    content.append(iconSpacingBuilder)
                }
                content.append("a")
                // Exclusive flags stop the span from spreading over characters appended next to
                // it.
                content.setSpan(imageSpan, content.length - 1, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return content
    }

    // transforms a given value in units of 4dp to pixels
    private fun dpToPx(dp: Int): Int {
        val density = Resources.getSystem().displayMetrics.density
        // Example: 1 at density 2.0 gives 1*4*2+0.5 = 8.5, truncated to 8; the +0.5 rounds to
        // nearest. Uses the system display metrics, not the view's resources.
        return (dp.toFloat() * 4 * density + 0.5f).toInt()
    }

    // prepares all given drawable objects by setting them to the right size
    private fun prepareDrawables(icons: List<Drawable>?): List<Drawable>? {
       if(icons != null) {
           for (icon in icons) {
               // Mutates the caller's drawables in place; left and top 0 make bounds.right the
               // width, which getSize returns.
               icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
           }
       }
        return icons
    }

    class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = drawable
            canvas.save()

            /**
             * To get the center alignment we move the canvas by a certain pixels to the Y axis
             * So that the change is computed as follows
             * ((Bottom of Text) - (Center of Text to ascent) - (Center of Drawable))
             */

            val topOfText = paint.fontMetricsInt.descent
            val centerOfText = (topOfText - paint.fontMetricsInt.ascent) / 2
            val centerOfDrawable = (drawable.bounds.bottom - drawable.bounds.top) / 2
            // y is the baseline. Example: ascent -15, descent 5 and a 16px drawable give
            // centerOfText 10 and centerOfDrawable 8, so transY = y+5-10-8 = y-13; the drawable
            // spans y-13 to y+3, centered on y-5, the middle of the text box y-15 to y+5.
            val transY = y + topOfText - centerOfText - centerOfDrawable
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val drawable = drawable
            val rect = drawable.bounds
            if (fm != null) {
                val lineBottomY = paint.fontMetricsInt.descent
                val lineTopY = paint.fontMetricsInt.ascent
                val drawableHeight = rect.bottom - rect.top

                // Fits the line metrics around the drawable centered on the text midpoint.
                // Example: ascent -15, descent 5 and a 30px drawable give midpoint -5, so ascent
                // and top become -20, descent and bottom 10.
                val centeredBottomY = lineTopY + (lineBottomY - lineTopY) / 2 + drawableHeight / 2
                val centeredTopY = lineTopY + (lineBottomY - lineTopY) / 2 - drawableHeight / 2
                fm.ascent = centeredTopY
                fm.top = fm.ascent
                fm.bottom = centeredBottomY
                fm.descent = fm.bottom
            }
            // Span width, since prepareDrawables set the left bound to 0.
            return rect.right
        }
    }

    fun setText(newText: CharSequence?) {
        text = newText
        updateIcons()
    }

    fun setTextAppearance(textAppearance: Int?) {
        if (textAppearance != null) {
            textView?.setTextAppearance(textAppearance)
        }
    }

    fun setMaxLines(maxLines: Int) {
        textView?.apply {
            // Leaving single-line mode removes the compound drawable because icons will be drawn
            // inline instead; setMaxLines here resolves to the TextView's own method.
            if(this.maxLines == 1 && maxLines > 1) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
            }
            setMaxLines(maxLines)
        }
        updateIcons()
    }

    fun setIconsByDrawables(messageIcons: List<Drawable>?) {
        icons = prepareDrawables(messageIcons)
        updateIcons()
    }

    fun setIconsByResIds(messageIcons: List<Int>?) {
        val drawables = mutableListOf<Drawable>()
        if (messageIcons != null) {
            for (iconResId in messageIcons) {
                // Ids that resolve to no drawable are skipped; a null list becomes an empty list,
                // which clears the icons.
                ResourcesCompat.getDrawable(resources, iconResId, context.theme)?.let {
                    drawables.add(it)
                }
            }
        }

        setIconsByDrawables(drawables)
    }

    fun setIconsByMessages(container: String, messageHolderWithIcons: MessageHolder) {
        // Looks up the named message container, builds an adapter over it and the holder, and
        // shows the icon ids the adapter reports.
        val messageContainer = MessageMapping.getInstance(context).getContainer(container)
        val adapter = MessageListAdapter(context, messageContainer, messageHolderWithIcons)
        setIconsByResIds(adapter.getIconIds())
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
       // Forwards to the inner TextView without calling super, so this FrameLayout keeps no
       // description of its own.
       textView?.contentDescription = contentDescription
    }

    companion object {
        const val DEFAULT_MAX_ICONS = 8
    }
}
