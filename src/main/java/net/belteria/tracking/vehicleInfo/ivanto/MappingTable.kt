/*
 * Builds a sorted in-memory index from semicolon-separated text and turns a line name and
 * direction text into a key string. The constructor parses and sorts once. find does a binary
 * search with the same comparator. lookup lowercases its inputs before searching, so only entries
 * stored in lowercase can match.
 */
package net.belteria.tracking.vehicleInfo.ivanto

class MappingTable(content: String) {

    private val mappings: List<Mapping>

    init {
        mappings = content.lineSequence().mapNotNull {
            val split = it.split(';')
            // Lines with fewer than four fields, blank ones included, are dropped. A fifth field
            // becomes direction, and any further fields are ignored.
            if (split.size < Mapping.EXPECTED_LENGTH) return@mapNotNull null
            Mapping(split[0], split[1], split[2], split[3], split.getOrNull(4))
        }.sortedWith(Mapping.getComparator()).toList()
    }

    fun find(lineName: String, directionText: String): Mapping? {
        val search = Mapping(lineName = lineName, directionText = directionText, net = "", lineId = "", direction = "")
        // When several entries share both search fields, any one of them may be returned.
        return mappings.binarySearch(search, Mapping.getComparator())
            .let { if (it < 0) null else mappings[it] }
    }

    fun lookup(lineName: String?, directionText: String?): String? {
        if (lineName == null || directionText == null) return null
        val mapping = find(lineName.lowercase(), directionText.lowercase()) ?: return null
        return mapping.toKey()

    }

    data class Mapping(val lineName: String, val directionText: String, val net: String, val lineId: String, val direction: String?) {
        companion object {
            const val EXPECTED_LENGTH = 4

            /**
             * Orders by lineName, then directionText, using case-sensitive String comparison; net,
             * lineId and direction are not compared.
             */
            private val COMPARATOR: Comparator<Mapping> = Comparator { o1, o2 ->
                val ln = o1.lineName.compareTo(o2.lineName)
                if (ln != 0) ln else o1.directionText.compareTo(o2.directionText)
            }


            @JvmStatic
            fun getComparator(): Comparator<Mapping> {
                return COMPARATOR
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Mapping) return false

            if (lineName != other.lineName) return false
            if (directionText != other.directionText) return false
            if (net != other.net) return false
            if (lineId != other.lineId) return false
            if (direction != other.direction) return false

            return true
        }

        override fun hashCode(): Int {
            var result = lineName.hashCode()
            result = 31 * result + directionText.hashCode()
            result = 31 * result + net.hashCode()
            result = 31 * result + lineId.hashCode()
            result = 31 * result + (direction?.hashCode() ?: 0)
            return result
        }

        /**
         * For net "A", lineId "5" and direction "1" this gives "A:5::1"; a null direction gives
         * "A:5::".
         */
        fun toKey() = if (direction != null) "$net:$lineId::$direction" else "$net:$lineId::"
    }
}
