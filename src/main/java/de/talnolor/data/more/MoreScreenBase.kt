/*
 * Wraps a replaceable list of MoreScreenGroup entries in one value holder.
 */
package de.talnolor.data.more

data class MoreScreenBase(var groupList: List<MoreScreenGroup>)
