package okio;

import java.nio.channels.WritableByteChannel;

/**
 * Extends v and WritableByteChannel. Every method except flush and getBuffer returns a c, so calls
 * can be chained on the result.
 */
public interface c extends v, WritableByteChannel {
    c E(int value);

    c K0(e byteString);

    c N(int value);

    c Y0(long value);

    @Override
    void flush();

    c g0(String string);

    b getBuffer();

    c p0(long value);

    c write(byte[] source);

    c write(byte[] source, int offset, int byteCount);

    c z(int value);
}
