/*
 * A compound view that shows an integer between two image buttons which step it up or down within
 * a minimum and maximum. setup inflates the layout, binds the text and buttons, and applies the
 * XML attributes. The displayed text holds the current value: onClick and getCounterValue parse it
 * back to an Int. Each click that changes the value rewrites the text, posts the value to
 * counterVal and then notifies listener.
 */
package de.norlalin.htd.android.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import de.norlalin.htd.android.lib.R

class CounterView : LinearLayout, View.OnClickListener {
    private var minValue = 0
    private var maxValue: Int = 10

    /**
     * When true, updateButtonVisibility hides a button once the value reaches its bound.
     */
    private var hideButtons: Boolean=false

    /**
     * Holds no value until the first step or setValue call, because the initial attribute value is
     * written only to the text.
     */
    val counterVal: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Both callbacks get the new value as text, after the view has been updated.
     */
    interface OnCounterChangeListener {
        fun onIncrement(text: String?)
        fun onDecrement(text: String?)
    }

    var listener: OnCounterChangeListener? = null

    /**
     * Without attrs the attribute block in setup is skipped, so the text keeps whatever the layout
     * gives it.
     */
    constructor(context: Context) : super(context) {
        this.setup(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setup(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.setup(context, attrs, defStyle)
    }

    lateinit var itemCounterValue: TextView

    private lateinit var incButton: ImageView

    private lateinit var decButton: ImageView

    /**
     * Must finish before any other member is used, since the lateinit views are bound here.
     */
    private fun setup(context: Context, attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.item_counter, this)
        itemCounterValue = findViewById<View>(R.id.item_counter_value) as TextView
        incButton = findViewById<View>(R.id.inc_button) as ImageView
        decButton = findViewById<View>(R.id.dec_button) as ImageView
        incButton.setOnClickListener(this)
        decButton.setOnClickListener(this)

        attrs?.let {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.CounterView, 0, 0)

            // getDimension returns pixels, so an absent size falls back to 50 pixels.
            val bSize = a.getDimension(R.styleable.CounterView_conter_btn_size, 50F)
            minValue = a.getInt(R.styleable.CounterView_conter_min_value, 0)
            // If the attribute is absent this keeps the field's default of 10.
            maxValue = a.getInt(R.styleable.CounterView_conter_max_value, maxValue)
            hideButtons = a.getBoolean(R.styleable.CounterView_conter_hide_buttons, false)


            // Not clamped to minValue or maxValue.
            var myVal = a.getInt(R.styleable.CounterView_conter_initial_value, 0)
            itemCounterValue.text = myVal.toString()


            incButton.layoutParams.height = bSize.toInt()
            incButton.layoutParams.width = bSize.toInt()
            decButton.layoutParams.height = bSize.toInt()
            decButton.layoutParams.width = bSize.toInt()

            val tSize = a.getDimension(R.styleable.CounterView_conter_text_size, 50F)
            // tSize is already in pixels, so unit PX stops it from being scaled a second time.
            itemCounterValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize)

            a.recycle()


            // updateButtonVisibility is not called here, so an initial value at a bound leaves
            // both buttons visible even with hideButtons set.
            if (this.minValue == this.maxValue) {
                incButton.visibility = View.INVISIBLE
                decButton.visibility = View.INVISIBLE
            } else {
                incButton.visibility = View.VISIBLE
                decButton.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Checks maxValue first and hides only one button per call; the other keeps its earlier state.
     * With max 10 and value 10, the increment button is hidden and the decrement button is left as
     * it is.
     */
    private fun updateButtonVisibility(value: Int) {
        if (hideButtons) {
            if (value == maxValue) {
                incButton.visibility = View.INVISIBLE
            } else if (value == minValue) {
                decButton.visibility = View.INVISIBLE
            } else {
                incButton.visibility = View.VISIBLE
                decButton.visibility = View.VISIBLE
            }
        }
    }

    fun getCounterValue(): Int {
        // Throws NumberFormatException if the text is not an integer.
        return itemCounterValue.text.toString().toInt()
    }

    /**
     * With max 10 and text 9, increment shows 10, posts 10, calls onIncrement("10"), and hides the
     * button if hideButtons is set.
     */
    override fun onClick(v: View) {
        var myVal: Int = itemCounterValue.text.toString().toInt()
        when (v.id) {
            R.id.inc_button -> {
                if (myVal < maxValue) {
                    myVal++
                    itemCounterValue.text = myVal.toString()
                    counterVal.value = myVal
                    listener?.onIncrement(itemCounterValue.text.toString())
                }

            }

            R.id.dec_button -> if (myVal > minValue) {
                myVal--
                itemCounterValue.text = myVal.toString()
                counterVal.value = myVal
                listener?.onDecrement(itemCounterValue.text.toString())
            }
        }
        // Runs even when the click hit a bound and nothing changed.
        updateButtonVisibility(myVal)
    }

    /**
     * Neither clamps the current value nor updates the buttons.
     */
    fun setMaxValue(maxV: Int) {
        maxValue = maxV
    }

    fun setMinValue(min: Int) {
        minValue = min
        // Visibility is evaluated for the new minimum itself, not for the displayed value.
        updateButtonVisibility(min)
    }

    /**
     * Not clamped and does not call listener; returns this for chaining.
     */
    fun setValue(v: Int): CounterView {
        itemCounterValue.text = v.toString()
        counterVal.value = v
        updateButtonVisibility(v)
        return this
    }
}
