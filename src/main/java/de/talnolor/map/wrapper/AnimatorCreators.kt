/*
 * Bundles two animator providers, one for expanding and one for collapsing.
 */
package de.talnolor.map.wrapper

import de.talnolor.ui.animation.AnimatorProvider

class AnimatorCreators(
    val expandAnimatorCreator: AnimatorProvider,
    val collapseAnimatorCreator: AnimatorProvider
)
