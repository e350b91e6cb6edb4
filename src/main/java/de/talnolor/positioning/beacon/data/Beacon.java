/*
 * Models a beacon that is identified by uuid, major and minor. fromScanData builds one from raw
 * scan bytes: it looks for a fixed four-byte prefix, reads the next 21 bytes as uuid, major, minor
 * and txPower, and formats the uuid as lowercase hex with dashes. equals and hashCode ignore
 * txPower, so two readings that differ only in txPower count as the same beacon.
 */
package de.talnolor.positioning.beacon.data;

import java.util.Locale;

public class Beacon {
    public final String uuid;
    public final int major;
    public final int minor;
    public final int txPower;

    public Beacon(String uuid, int major, int minor, int txPower) {
        // Lowercasing here keeps equality independent of how the uuid was written in the input. A
        // null uuid throws at this point.
        this.uuid = uuid.toLowerCase(Locale.ROOT);
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
    }

    public String shortRepr() {
        // Uses only the last uuid character. For example, a uuid ending in "f" with major 1 and
        // minor 2 gives "f-1-2". An empty uuid throws StringIndexOutOfBoundsException.
        return "" + uuid.charAt(uuid.length()-1) + "-" + major + "-" + minor;
    }

    public String eventId() {
        return (uuid + "-" + major + "-" + minor).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Beacon beacon = (Beacon) o;
        if (major != beacon.major) return false;
        if (minor != beacon.minor) return false;
        return uuid.equals(beacon.uuid);
    }

    @Override
    public int hashCode() {
        // txPower is left out so that hashing matches equals.
        int result = uuid.hashCode();
        result = 31 * result + minor;
        result = 31 * result + major;
        return result;
    }

    @Override
    public String toString() {
        return "Beacon{" +
                "uuid='" + uuid + '\'' +
                ", major=" + major +
                ", minor=" + minor +
                ", txPower=" + txPower +
                '}';
    }

    public static Beacon fromScanData(byte[] scanData) {
        int startPos = 0;
        boolean validIBeacon = false;
        // Tries offsets 0 to 5, and only where a whole 25-byte record still fits: 4 prefix bytes,
        // 16 uuid bytes, 2 for major, 2 for minor and 1 for txPower.
        while (startPos <= 5 && startPos + 25 <= scanData.length) {
            if ((((int) scanData[startPos + 0]) & 0xff) == 0x4c &&
                    (((int) scanData[startPos + 1]) & 0xff) == 0 &&
                    (((int) scanData[startPos + 2]) & 0xff) == 2 &&
                    (((int) scanData[startPos + 3]) & 0xff) == 21) {
                validIBeacon = true;
                break;
            }
            startPos++;
        }

        // Also reached when the array holds fewer than 25 bytes.
        if (!validIBeacon) {
            return null;
        }

        // Big-endian unsigned 16-bit values. For example, bytes 0x01 and 0x02 give 258.
        final int major   = (scanData[startPos + 20] & 0xff) * 0x100 + (scanData[startPos + 21] & 0xff);
        final int minor   = (scanData[startPos + 22] & 0xff) * 0x100 + (scanData[startPos + 23] & 0xff);
        // The byte stays signed, so 0xC5 becomes -59.
        final int txPower = scanData[startPos + 24];

        final byte[] uuidBytes = new byte[16];
        System.arraycopy(scanData, startPos + 4, uuidBytes, 0, 16);
        final String rawUuid = toHex(uuidBytes);
        // Splits the 32 hex digits into groups of 8-4-4-4-12.
        String uuid =
                rawUuid.substring(0, 8) + "-" +
                        rawUuid.substring(8, 8 + 4) + "-" +
                        rawUuid.substring(12, 12 + 4) + "-" +
                        rawUuid.substring(16, 16 + 4) + "-" +
                        rawUuid.substring(20);

        return new Beacon(uuid, major, minor, txPower);
    }

    private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Turns each byte into two lowercase hex digits, high nibble first. For example, 0x3A becomes
     * "3a".
     */
    private static String toHex(byte[] data) {
        final char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            final int d = data[i] & 0xff;
            chars[2 * i] = HEX_DIGITS[d >>> 4];
            chars[2 * i + 1] = HEX_DIGITS[d & 0x0f];
        }
        return new String(chars);
    }
}
