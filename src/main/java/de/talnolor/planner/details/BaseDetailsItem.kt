/*
 * Base for detail rows: a styled line model that reports its view type.
 */
package de.talnolor.planner.details

import de.talnolor.ui.view.perl.PerlStyleModel

abstract class BaseDetailsItem : PerlStyleModel() {

    abstract fun getViewType(): Int

    companion object
}
