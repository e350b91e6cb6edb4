/*
 * Holds the working state of an MD5 computation: a 64-byte block buffer, a two-word bit count, and
 * four state words set to their initial values.
 */
package unnamed;

public class Md5Digest {
    public byte[] buffer;
    public int[] bitCount;
    public int[] state;

    public Md5Digest() {
        buffer = new byte[64];
        bitCount = new int[2];
        state = new int[4];

        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        // Always set to 0
        bitCount[0] = bitCount[1] = 0;
    }

}
