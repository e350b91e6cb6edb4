/*
 * Reads fixed-width fields in sequence from a string, moving position forward past each field it
 * reads.
 */
package unnamed;

public class PositionalReader {

    public int position = 0;
    public String source;

    public PositionalReader(String source) {
        this.source = source;
    }

    public int readInt(int length) {
        return readInt(length, -1);
    }

    /**
     * An 'x', a parse failure or a read past the end gives defaultValue, and position still moves
     * by length. For example, "x12" read with length 3 gives -1 and position 3.
     */
    public int readInt(int length, int defaultValue) {
        int value = defaultValue;

        try {
            // 'x' marks a missing value
            if (source.charAt(position) != 'x') {
                value = Integer.parseInt(source.substring(position, position + length));
            }
        } catch (Exception ignored) {
        }

        position += length;
        return value;
    }

    /**
     * Only '1' reads as true. Unlike readInt, reading past the end throws.
     */
    public boolean readBoolean() {
        return source.charAt(position++) == '1';
    }

    /**
     * A two-digit decimal prefix gives the field width. For example, "05hello" gives "hello" and
     * moves position by 7.
     */
    public String readLengthPrefixed() {
        String prefixString = source.substring(position, position + 2);
        int length = Integer.parseInt(prefixString);
        position += 2;
        return readString(length);
    }

    public String readString(int length) {
        String string = source.substring(position, position + length);
        position += length;
        return string;
    }
}
