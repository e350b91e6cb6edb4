package de.talnolor.utils

/**
 * Iterates over an indexed container that has no iterator of its own: [size] gives the element
 * count and [get] the element at an index, both asked anew on each step.
 */
class TalnolorIterable<T>(private val size: () -> Int, private val get: (Int) -> T) : Iterable<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var index = 0

        override fun hasNext() = index < size()

        override fun next(): T = if (hasNext()) get(index++) else throw NoSuchElementException()
    }

    fun asList(): List<T> = List(size()) { get(it) }
}
