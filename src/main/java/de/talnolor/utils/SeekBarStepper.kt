package de.talnolor.utils

import android.widget.SeekBar

/**
 * Seek bar listener that reports progress in steps: a position counts from [offset] in units of
 * [stepSize], and [onStepChanged] is called with the step whenever it differs from the last one
 * reported.
 */
abstract class SeekBarStepper(private val stepSize: Int, private val offset: Int) : SeekBar.OnSeekBarChangeListener {

    private var lastStep: Int? = null

    abstract fun onStepChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val step = (progress - offset) / stepSize
        if (step != lastStep) {
            lastStep = step
            onStepChanged(seekBar, step, fromUser)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
