/*
 * Sends one SNTP client packet to the given host, reads the server's three timestamps from the
 * reply and estimates how far the device clock is from the server. requestTime stores the server
 * time at the moment of the reply together with the elapsedRealtime tick of that moment.
 * getNtpTime then adds the ticks passed since, so later readings follow the monotonic clock rather
 * than the adjustable wall clock. Readings mean something only after requestTime returned true.
 */
package unnamed;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a time server for the time (SNTP, RFC 4330) to check the device clock.
 */
public class NtpClient {

    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    /** Seconds from 1900-01-01 (NTP era) to 1970-01-01. */
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    /** True when the server answered in time; the time is then read with getNtpTime. */
    public boolean requestTime(String host, int timeoutMillis) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMillis);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = 0x1B; // no leap warning, version 3, client mode

            // The wall time is read once. The reply's local time is derived from it plus the
            // elapsed ticks, so a clock change during the round trip does not skew the result.
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply is read into the same 48-byte buffer, overwriting the request bytes. A
            // timeout makes receive throw, so the method returns false.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, 24);
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            // Worked example: originate 1000, receive 1600, transmit 1610 and local reply time
            // 1020 give ((600) + (590)) / 2 = 595, so ntpTime becomes 1615.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            AppLog.warning("NtpClient", "time request failed: " + e);
            return false;
        }
    }

    /** The server's time now, in milliseconds since 1970, after a successful request. */
    public long getNtpTime() {
        return ntpTime + (SystemClock.elapsedRealtime() - ntpTimeReference);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        // For 1500 ms, seconds is 1 plus the era offset, and fraction is 500 * 2^32 / 1000 =
        // 0x80000000, which is half a second.
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
