package de.talnolor.utils;

/**
 * Converts between a product bit mask and the products string of the request parameters, in which
 * the character at position i is '1' when product bit i is set (the bit mask written backwards).
 */
public final class TalnolorProductsUtils {

    private TalnolorProductsUtils() {
    }

    /**
     * For example, mask 0b101 (5) gives "101" and mask 0b110 (6) gives "011". Mask 0 gives "0".
     */
    public static String getProductSetAsString(int productBits) {
        int length = Math.max(1, Integer.SIZE - Integer.numberOfLeadingZeros(productBits));
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((productBits & (1 << i)) != 0 ? '1' : '0');
        }
        return sb.toString();
    }

    /**
     * The reverse of getProductSetAsString; null or empty gives 0, characters past bit 31 are
     * ignored.
     */
    public static int getProductSetAsInt(String products) {
        int bits = 0;
        if (products == null) {
            return bits;
        }
        for (int i = 0; i < products.length() && i < Integer.SIZE; i++) {
            if (products.charAt(i) == '1') {
                bits |= 1 << i;
            }
        }
        return bits;
    }
}
