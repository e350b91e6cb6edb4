package okio;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Closeable, Flushable contract in which n0 receives a b source and a byte count.
 */
public interface v extends Closeable, Flushable {
    @Override
    void close();

    y e();

    @Override
    void flush();

    void n0(b source, long byteCount);
}
