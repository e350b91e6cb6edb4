/*
 * PushAbo subtype holding a name and an interval; createCopy builds a new instance and passes it
 * through copyInto, while equality, hashing and text depend on id alone.
 */
package de.talnolor.data

class LinePushAbo(override var id: String = "") : PushAbo() {
    var name: String? = null
    var intervalBegin: DateTimeValue? = null
    var intervalEnd: DateTimeValue? = null

    override fun createCopy(): PushAbo {
        return copyInto(LinePushAbo(id).also {
            it.name = name
            it.intervalBegin = intervalBegin?.let { dt -> DateTimeValue(dt) }
            it.intervalEnd = intervalEnd?.let { dt -> DateTimeValue(dt) }
        })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinePushAbo) return false
        // Name and interval bounds are ignored, so objects with equal ids compare equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "LinePushAbo(id=$id)"
    }
}
