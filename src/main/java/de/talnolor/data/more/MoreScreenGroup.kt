/*
 * Pairs an integer title with the list of items grouped under it.
 */
package de.talnolor.data.more

data class MoreScreenGroup(
        var title: Int,
        var itemList: List<MoreScreenItem>)
