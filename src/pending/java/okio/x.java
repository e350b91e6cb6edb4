package okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable contract in which N0 receives a b sink and a byte count and returns a long.
 */
public interface x extends Closeable {
    long N0(b sink, long byteCount);

    @Override
    void close() throws IOException;

    y e();
}
