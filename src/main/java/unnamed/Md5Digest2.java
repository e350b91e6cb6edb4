/*
 * Hashes a string with the MD5 scheme. The constructor feeds the message bytes into an Md5Digest
 * state, which keeps four chaining words, a two-word bit count and a 64-byte buffer between calls.
 * update buffers bytes until 64 are present and runs transformBlock on each full block; finish
 * pads the data, appends the bit count and returns the 16 state bytes. The round helpers and the
 * word/byte converters serve transformBlock, and hexString caches the hex text of the first
 * finish.
 */
package unnamed;

public class Md5Digest2 {
    public String cachedHex = null;
    public byte[] padding = {(byte) 0x80,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
    };
    public Md5Digest state = new Md5Digest();

    public Md5Digest2(final String message) {
        byte[] inputBytes = new byte[message.length()];

        // The digest covers the bytes from getBytes(), which uses the platform default charset, so
        // the hash of non-ASCII text depends on that charset.
        inputBytes = message.getBytes();
        update(state, inputBytes, 0, inputBytes.length);
    }

    public final int rotateLeft(int b, int bits) {
        // Rotates left by bits; >>> shifts in zeros so the wrapped-around high bits land in the
        // low end, e.g. rotating 0x80000001 by 1 gives 0x00000003.
        return b >>> (32 - bits) | b << bits;
    }

    public final int addThree(int a, int b, int c) {
        return addUnsigned(addUnsigned(a, b), c);
    }

    public final int addFour(int a, int b, int c, int d) {
        return addUnsigned(addThree(a, b, c), d);
    }

    public final int roundF(int a, int b, int c, int d, int k, int s, int T) {
        // One step of the first round. F picks bits of c where b is 1 and bits of d where b is 0;
        // the sum with k and T is rotated by s and added to b.
        return addUnsigned(rotateLeft(addFour(a, (b & c) | (~b & d), k, T), s), b);
    }

    public final void transformBlock(Md5Digest state, byte[] buffer, int position) {
        int[] dig = state.state;

        int a = dig[0];
        int b = dig[1];
        int c = dig[2];
        int d = dig[3];

        // Loads 16 little-endian words from the 64 bytes starting at position; buffer must hold at
        // least position + 64 bytes.
        int[] M = bytesToWords(buffer, 64, position);

        a = roundF(a, b, c, d, M[0], 7, 0xd76aa478);
        d = roundF(d, a, b, c, M[1], 12, 0xe8c7b756);
        c = roundF(c, d, a, b, M[2], 17, 0x242070db);
        b = roundF(b, c, d, a, M[3], 22, 0xc1bdceee);
        a = roundF(a, b, c, d, M[4], 7, 0xf57c0faf);
        d = roundF(d, a, b, c, M[5], 12, 0x4787c62a);
        c = roundF(c, d, a, b, M[6], 17, 0xa8304613);
        b = roundF(b, c, d, a, M[7], 22, 0xfd469501);
        a = roundF(a, b, c, d, M[8], 7, 0x698098d8);
        d = roundF(d, a, b, c, M[9], 12, 0x8b44f7af);
        c = roundF(c, d, a, b, M[10], 17, 0xffff5bb1);
        b = roundF(b, c, d, a, M[11], 22, 0x895cd7be);
        a = roundF(a, b, c, d, M[12], 7, 0x6b901122);
        d = roundF(d, a, b, c, M[13], 12, 0xfd987193);
        c = roundF(c, d, a, b, M[14], 17, 0xa679438e);
        b = roundF(b, c, d, a, M[15], 22, 0x49b40821);

        a = roundG(a, b, c, d, M[1], 5, 0xf61e2562);
        d = roundG(d, a, b, c, M[6], 9, 0xc040b340);
        c = roundG(c, d, a, b, M[11], 14, 0x265e5a51);
        b = roundG(b, c, d, a, M[0], 20, 0xe9b6c7aa);
        a = roundG(a, b, c, d, M[5], 5, 0xd62f105d);
        d = roundG(d, a, b, c, M[10], 9, 0x2441453);
        c = roundG(c, d, a, b, M[15], 14, 0xd8a1e681);
        b = roundG(b, c, d, a, M[4], 20, 0xe7d3fbc8);
        a = roundG(a, b, c, d, M[9], 5, 0x21e1cde6);
        d = roundG(d, a, b, c, M[14], 9, 0xc33707d6);
        c = roundG(c, d, a, b, M[3], 14, 0xf4d50d87);
        b = roundG(b, c, d, a, M[8], 20, 0x455a14ed);
        a = roundG(a, b, c, d, M[13], 5, 0xa9e3e905);
        d = roundG(d, a, b, c, M[2], 9, 0xfcefa3f8);
        c = roundG(c, d, a, b, M[7], 14, 0x676f02d9);
        b = roundG(b, c, d, a, M[12], 20, 0x8d2a4c8a);

        a = roundH(a, b, c, d, M[5], 4, 0xfffa3942);
        d = roundH(d, a, b, c, M[8], 11, 0x8771f681);
        c = roundH(c, d, a, b, M[11], 16, 0x6d9d6122);
        b = roundH(b, c, d, a, M[14], 23, 0xfde5380c);
        a = roundH(a, b, c, d, M[1], 4, 0xa4beea44);
        d = roundH(d, a, b, c, M[4], 11, 0x4bdecfa9);
        c = roundH(c, d, a, b, M[7], 16, 0xf6bb4b60);
        b = roundH(b, c, d, a, M[10], 23, 0xbebfbc70);
        a = roundH(a, b, c, d, M[13], 4, 0x289b7ec6);
        d = roundH(d, a, b, c, M[0], 11, 0xeaa127fa);
        c = roundH(c, d, a, b, M[3], 16, 0xd4ef3085);
        b = roundH(b, c, d, a, M[6], 23, 0x4881d05);
        a = roundH(a, b, c, d, M[9], 4, 0xd9d4d039);
        d = roundH(d, a, b, c, M[12], 11, 0xe6db99e5);
        c = roundH(c, d, a, b, M[15], 16, 0x1fa27cf8);
        b = roundH(b, c, d, a, M[2], 23, 0xc4ac5665);

        a = roundI(a, b, c, d, M[0], 6, 0xf4292244);
        d = roundI(d, a, b, c, M[7], 10, 0x432aff97);
        c = roundI(c, d, a, b, M[14], 15, 0xab9423a7);
        b = roundI(b, c, d, a, M[5], 21, 0xfc93a039);
        a = roundI(a, b, c, d, M[12], 6, 0x655b59c3);
        d = roundI(d, a, b, c, M[3], 10, 0x8f0ccc92);
        c = roundI(c, d, a, b, M[10], 15, 0xffeff47d);
        b = roundI(b, c, d, a, M[1], 21, 0x85845dd1);
        a = roundI(a, b, c, d, M[8], 6, 0x6fa87e4f);
        d = roundI(d, a, b, c, M[15], 10, 0xfe2ce6e0);
        c = roundI(c, d, a, b, M[6], 15, 0xa3014314);
        b = roundI(b, c, d, a, M[13], 21, 0x4e0811a1);
        a = roundI(a, b, c, d, M[4], 6, 0xf7537e82);
        d = roundI(d, a, b, c, M[11], 10, 0xbd3af235);
        c = roundI(c, d, a, b, M[2], 15, 0x2ad7d2bb);
        b = roundI(b, c, d, a, M[9], 21, 0xeb86d391);

        // The round results are added to the chaining words instead of replacing them; int
        // addition wraps mod 2^32 like addUnsigned.
        dig[0] += a;
        dig[1] += b;
        dig[2] += c;
        dig[3] += d;
    }

    public final void update(Md5Digest state, byte[] input, int offset, int len) {
        int partLen;
        int bufIndex;
        int i;

        if (len - offset > input.length) {
            len = input.length - offset;
        }

        bufIndex = (state.bitCount[0] >>> 3) & 0x3f;

        /* add the input length in bits to the bit count */
        state.bitCount[0] = state.bitCount[0] + (len << 3);
        if (state.bitCount[0] < (len << 3)) {
            state.bitCount[1]++;
        }
        // len >>> 29 carries the part of len * 8 that does not fit in 32 bits into the high word.
        state.bitCount[1] += (len >>> 29);

        //handle any leading odd-sized chunks
        partLen = 64 - bufIndex;
        // Example: with 10 bytes buffered and len 100, partLen is 54. Those 54 bytes complete the
        // buffer, which is transformed, and no further full block fits because 54 + 63 is not
        // below 100. The last 46 bytes are then copied to buffer[0..45].
        if (len >= partLen) {
            for (i = 0; i < partLen; i++) {
                state.buffer[bufIndex + i] = input[i + offset];
            }
            transformBlock(state, state.buffer, 0);
            for (i = partLen; i + 63 < len; i += 64) {
                transformBlock(state, input, i);
            }
            bufIndex = 0;
        } else {
            i = 0;
        }

        /* buffer remaining input */
        if (i < len) {
            for (int m = i; m < len; m++) {
                state.buffer[m + bufIndex - i] = input[m + offset];
            }
        }
    }

    public final byte[] finish() {
        // The length bytes are taken before padding because the padding's own update adds to the
        // bit count.
        byte bitCount[] = wordsToBytes(state.bitCount, 8);

        /* pad out to 56 mod 64 */
        int index = (state.bitCount[0] >>> 3) & 0x3f;
        // Pads so the buffered count reaches 56 mod 64, leaving room for the 8 length bytes. A
        // 3-byte message gives index 3 and padLen 53; a 60-byte one gives padLen 120 - 60 = 60.
        // padLen is at most 64, the size of padding.
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        update(state, padding, 0, padLen);
        /* append length before final transform */
        update(state, bitCount, 0, 8);
        /* return the digest bytes */
        return wordsToBytes(state.state, 16);
    }

    /**
     * Writes each word low byte first; length must be a multiple of 4 no greater than four times
     * input.length. 0x01020304 becomes 04 03 02 01.
     */
    public final byte[] wordsToBytes(int[] input, int length) {
        byte[] output = new byte[length];
        int i, index = 0;
        for (i = 0; i < length; i += 4) {
            output[i] = (byte) (input[index] & 0xff);
            output[i + 1] = (byte) ((input[index] >>> 8) & 0xff);
            output[i + 2] = (byte) ((input[index] >>> 16) & 0xff);
            output[i + 3] = (byte) ((input[index] >>> 24) & 0xff);
            index++;
        }
        return output;
    }

    public final int[] bytesToWords(byte[] input, int length, int index) {
        // Always 16 words, so length must not exceed 64; transformBlock passes 64.
        int[] output = new int[16];
        int j, i;
        for (j = 0, i = 0; i < length; i += 4) {
            output[j] = (input[i + index] & 0xff) |
                    ((input[i + 1 + index] & 0xFF) << 8) |
                    ((input[i + 2 + index] & 0xFF) << 16) |
                    ((input[i + 3 + index] & 0xFF) << 24);
            j++;
        }
        return output;
    }

    public final int addUnsigned(int a, int b) {
        long a2 = a & 0xffffffffl;
        long b2 = b & 0xffffffffl;
        // Adds the low 32 bits as unsigned values and drops the carry, which gives the same bits
        // as plain int addition.
        return (int) ((a2 + b2) & 0xffffffffl);
    }

    public final int roundG(int a, int b, int c, int d, int k, int s, int T) {
        return addUnsigned(rotateLeft(addFour(a, ((b & d) | (c & ~d)), k, T), s), b);
    }

    /**
     * Calls finish, so each call pads the state again; only the first finishing call on an
     * instance gives the digest of the message alone. Each byte becomes two lowercase hex digits,
     * e.g. 0x0a is 0a, for 32 characters.
     */
    public final String toHexString() {
        byte digest[] = finish();
        StringBuffer sbuf = new StringBuffer(digest.length * 2);
        int k;
        int num;
        for (int i = 0; i < digest.length; i++) {
            k = digest[i] & 0xFF;
            if (k < 16) {
                sbuf.append("0");
            }
            num = k & 0xff;
            sbuf.append(Long.toString(num, 16));
        }
        return sbuf.toString();
    }

    public final int roundH(int a, int b, int c, int d, int k, int s, int T) {
        return addUnsigned(rotateLeft(addFour(a, b ^ c ^ d, k, T), s), b);
    }

    /**
     * Stores the first result so later calls return the same text without padding the state again.
     */
    public String hexString() {
        if (cachedHex == null)
            cachedHex = toHexString();
        return cachedHex;
    }

    public final int roundI(int a, int b, int c, int d, int k, int s, int T) {
        return addUnsigned(rotateLeft(addFour(a, c ^ (b | ~d), k, T), s), b);
    }

    /**
     * Also calls finish, so calling it a second time or after hexString pads the state again.
     */
    public byte[] getDigest() {
        return finish();
    }
}
