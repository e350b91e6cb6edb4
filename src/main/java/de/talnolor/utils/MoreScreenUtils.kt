/*
 * Reports whether any item in any group of the built more-screen items carries the given action.
 * The check stops at the first match.
 */
package de.talnolor.utils

import de.talnolor.app.menu.buildMoreScreenItems
import de.talnolor.app.menu.navigationactions.MoreScreenAction

fun isScreenConfiguredInMoreScreen(action: MoreScreenAction): Boolean =
    buildMoreScreenItems().asSequence().flatMap { it.itemList }.any { it.action == action }
