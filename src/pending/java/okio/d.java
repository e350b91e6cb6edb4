package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Read-side contract that extends x and ReadableByteChannel. It reads bytes, shorts, ints, strings
 * and byte arrays, and exposes a b buffer and an InputStream. Several of its reads declare
 * EOFException.
 */
public interface d extends x, ReadableByteChannel {
    String D0() throws EOFException;

    byte[] E0(long byteCount) throws EOFException;

    boolean M();

    long Q0(v sink);

    String U(long byteCount) throws EOFException;

    void X0(long byteCount) throws EOFException;

    long a1() throws EOFException;

    InputStream c1();

    int d1(o options);

    void g(long byteCount);

    b getBuffer();

    String k0(Charset charset);

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    e u(long byteCount) throws EOFException;

    boolean u0(long byteCount);
}
