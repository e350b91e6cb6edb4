/*
 * Declares the background, border and foreground colors and the z-index of a styled element.
 */
package de.talnolor.data

interface Style {

    val backgroundColor: Int

    val borderColor: Int

    val foregroundColor: Int

    val zIndex: Int

    companion object {
        /**
         * Baseline z-index for styles.
         */
        const val DEFAULT_Z_INDEX = 0
    }
}
