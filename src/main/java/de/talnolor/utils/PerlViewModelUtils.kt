package de.talnolor.utils

import de.talnolor.ui.view.perl.PerlStyleModel

/**
 * finds the first perl, starting with the receiver, in the forward-pointing linked list that matches [condition],
 * returns the last perl of the sequence if no node matches.
 *
 * @param condition the check a perl has to pass
 */
fun PerlStyleModel.findFirstOrGetLast(condition: (PerlStyleModel) -> Boolean): PerlStyleModel {
    // Recursion depth equals the number of perls visited.
    return if (condition(this)) this else getNextModel()?.findFirstOrGetLast(condition) ?: this
}

/**
 * runs [what] on this perl and all following perls in a forward-pointing linked list.
 *
 * @param until a perl at which to stop (inclusive). null to iterate to end of sequence. the same object as the receiver will be iterated on regardless.
 * @param what the function to call on all perl styles in sequence
 */
fun PerlStyleModel.forAllNextPerlsDo(until: PerlStyleModel? = null, what: (perl: PerlStyleModel) -> Unit) {
    what(this)
    // until is inclusive. If it is not ahead in the chain, iteration runs to the end.
    if (this != until) {
        getNextModel()?.forAllNextPerlsDo(until, what)
    }
}

/**
 * runs [what] on all perl styles in a sequence, including this perl.
 *
 * @param what the function to call
 */
fun PerlStyleModel.forAllPerlsDo(what: (perl: PerlStyleModel) -> Unit) {
    // Visiting the previous perls, then the receiver, then the following perls keeps head-to-tail
    // order.
    getPreviousModel()?.forAllPreviousPerlsDo(what = what)
    what(this)
    getNextModel()?.forAllNextPerlsDo(what = what)
}

/**
 * runs [what] on this perl and all preceding perls, starting with the earliest one.
 *
 * @param until a perl at which to stop (inclusive). null to iterate to the beginning of the sequence. the same object as the receiver will be iterated on regardless.
 * @param what the function to call on all perl styles in sequence
 */
fun PerlStyleModel.forAllPreviousPerlsDo(until: PerlStyleModel? = null, what: (perl: PerlStyleModel) -> Unit) {
    if (this != until) {
        // The callback runs after recursing, so the earliest perl is handled first.
        getPreviousModel()?.forAllPreviousPerlsDo(until, what)
    }
    what(this)
}

/**
 * retrieves the first perl model in a sequence
 */
fun PerlStyleModel.getFirst(): PerlStyleModel {
    return getPreviousModel()?.getFirst() ?: this
}

/**
 * retrieves the last perl model in a sequence
 */
fun PerlStyleModel.getLast(): PerlStyleModel {
    return getNextModel()?.getLast() ?: this
}
