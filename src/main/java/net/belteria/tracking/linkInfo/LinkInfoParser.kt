/*
 * Decodes one binary tile buffer into at most one AreaInfo. The buffer holds a little-endian
 * polygon count, then for each polygon a flag byte, a point count and that many integer coordinate
 * pairs. Every polygon in the buffer goes into the same area and hole lists.
 */
package net.belteria.tracking.linkInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Polygon
import net.belteria.common.util.ScanContext
import net.belteria.tracking.TileProvider
import net.belteria.tracking.util.ByteReader

class LinkInfoParser(fileName : String, context: ScanContext): TileProvider.Parser<AreaInfo>(fileName, context) {

    override fun parseInfos(byteArray: ByteArray): List<AreaInfo> {
        val byteReader = ByteReader(byteArray)
        val count = byteReader.readIntLE()
        val areas = mutableListOf<Polygon>()
        val holes = mutableListOf<Polygon>()


        repeat(count) {
            val isArea = readFlag(byteReader)

            val pointCount = readCount(byteReader)
            val coordinates = mutableListOf<Coordinate2d>()
            repeat(pointCount) {
                val x = byteReader.readIntLE()
                val y = byteReader.readIntLE()
                // Coordinates are stored in hundredths, so a raw x of 12345 becomes 123.45.
                coordinates.add(Coordinate2d(x / 100.0, y / 100.0))
            }
            val polygon = Polygon(coordinates)
            if (isArea)
                areas.add(polygon)
            else
                holes.add(polygon)

        }

        // A buffer with no polygons yields an empty list rather than an AreaInfo with no areas.
        return if (areas.isEmpty() && holes.isEmpty())
            emptyList()
        else
            listOf(AreaInfo(areas, holes))
    }
    /**
     * A flag byte of 0 marks an area, and any other value marks a hole.
     */
    fun readFlag(byteReader: ByteReader) = byteReader.readUByte() == 0
    /**
     * The count is a signed 16-bit value, so a negative count makes the point loop run zero times.
     */
    fun readCount(byteReader: ByteReader) = byteReader.readShortLE().toInt()
}
