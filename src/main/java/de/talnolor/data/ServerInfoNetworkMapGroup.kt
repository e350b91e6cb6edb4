/*
 * Holds a group name and an editable description, with value equality and hashing over both.
 */
package de.talnolor.data

class ServerInfoNetworkMapGroup(val name: String?, var description: String?) {

    /**
     * Since description is a var, changing it changes equality and hashCode, so an instance must
     * not be changed while it is a key in a hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerInfoNetworkMapGroup) return false

        if (name != other.name) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServerInfoNetworkMapGroup(name=$name, description=$description)"
    }

}
