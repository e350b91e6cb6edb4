/*
 * A checkbox turns a traffic mode on or off, and a seek bar chooses which mode is used. Both
 * controls feed updateState, which maps their state onto the values array, reports the value to
 * the listener and updates the label and the enabled state. Index 0 of the values array is the
 * value reported when the box is unchecked. The seek bar covers indices 1 and up.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R

/**
 * A compound input control consisting of a checkbox and a [SeekBar], representing certain
 * traffic situation modes.
 *
 * Checking the checkbox enables the mode selected by the [SeekBar].
 */
class TrafficSettingsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var trafficSituationListener: ((Int) -> Unit)? = null
    private val names = context.resources.getTextArray(R.array.haf_names_traffic_situation)
    private val modeValues = context.resources.getIntArray(R.array.haf_values_traffic_situation)
    private val defaultMode =
        context.resources.getInteger(R.integer.haf_default_traffic_situation)
    val seekBar: SeekBar by lazy {
        findViewById(R.id.seek_mobilitymap_traffic_settings)
    }

    val
            textView: TextView by lazy {
        findViewById(
            R.id.text_mobilitymap_traffic_settings
        )
    }
    val checkBox: CheckBox by lazy {
        findViewById(
            R.id.check_mobilitymap_traffic_settings
        )
    }

    val imageView: ImageView by lazy {
        findViewById(
            R.id.image_mobilitymap_traffic_settings
        )
    }

    init {
        inflate(context, R.layout.haf_view_mobilitymap_traffic_settings, this)

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(
                buttonView, isChecked
            )
        }

        // Progress 0..size-2 maps to indices 1..size-1. With four values, the max is 2, and
        // progress 0, 1 and 2 select indices 1, 2 and 3.
        seekBar.max = modeValues.size - 2

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                notifyChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // No listener is registered yet, so this only sets the label and the enabled state.
        // Changing the progress also calls updateState through onProgressChanged.
        setMode(defaultMode)
    }

    private fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        updateState()
    }

    private fun notifyChanged() {
        updateState()
    }

    fun updateState() {
        // When the box is unchecked, modeValues[0] is reported whatever the slider shows.
        trafficSituationListener?.invoke(
            modeValues[if (checkBox.isChecked) seekBar.progress + 1 else 0]
        )
        // The label follows the slider even when the box is unchecked, so names must be at least
        // as long as modeValues.
        textView.text = names[seekBar.progress + 1]

        // Goes through the setEnabled override below, which disables the slider and label but
        // leaves the checkbox usable.
        isEnabled = checkBox.isChecked
    }

    fun setChecked(checked: Boolean) {
        // The checked-change listener, and so updateState, runs only if the state actually
        // changes.
        checkBox.isChecked = checked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        seekBar.isEnabled = enabled
        textView.isEnabled = enabled
    }

    fun setIcon(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    /**
     * Selects the given traffic situation mode.
     * @param mode a value of [R.array.haf_values_traffic_situation].
     */
    fun setMode(mode: Int) {
        val progress: Int
        // For example, if mode equals modeValues[2], the position is 2 and the progress becomes 1.
        val position = modeValues.indexOfFirst { it == mode }
        // A position of 0 or -1 (not found) leaves the slider where it is, but updateState still
        // runs.
        if (position > 0) {
            progress = position - 1
            seekBar.progress = progress
        }

        updateState()
    }

    fun setOnTrafficSituationModeChanged(listener: ((Int) -> Unit)?) {
        // Registering does not report the current value; the listener is first called on the next
        // change.
        this.trafficSituationListener = listener
    }
}
