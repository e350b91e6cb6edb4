/*
 * Unwraps a nullable animator list and throws NullPointerException when it is null.
 */
package de.talnolor.map.viewmodel

import de.talnolor.map.wrapper.AnimatorCreators

internal object RequireListFunction : (List<AnimatorCreators>?) -> List<AnimatorCreators> {
    override fun invoke(p1: List<AnimatorCreators>?) = p1!!
}
