/*
 * Plain line-styled details row whose view type is -1.
 */
package de.talnolor.planner.details

import de.talnolor.utils.StyledLineResourceProvider

class SimpleDetails(
    resourceProvider: StyledLineResourceProvider
) : LineStyledSection(resourceProvider) {

    override fun getViewType() = -1
}
