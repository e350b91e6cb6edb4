package de.talnolor.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import de.talnolor.data.callbacks.LoadDataProgressCallback;

/**
 * Copying between streams and closing them quietly.
 */
public final class StreamUtils {

    private static final int BUFFER_SIZE = 8192;

    private StreamUtils() {
    }

    /**
     * An {@link IOException} raised while reading the input of a copy (for a network stream: the
     * connection broke), as opposed to a failure while writing the output.
     */
    public static class InputIOException extends IOException {
        public InputIOException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    /**
     * Closes the stream, if any, ignoring errors: for finally blocks, where the result is already
     * decided.
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that can't be closed
        }
    }

    /**
     * Copies everything from the input to the output; neither is closed.
     *
     * @return the number of bytes copied
     */
    public static long copyToStream(InputStream input, OutputStream output) throws IOException {
        return copyToStream(input, output, null, 0);
    }

    /**
     * Copies everything from the input to the output and reports the progress in percent of
     * {@code totalSize} whenever it changes; neither stream is closed.
     *
     * @return the number of bytes copied
     * @throws InputIOException if reading the input fails
     */
    public static long copyToStream(InputStream input, OutputStream output, LoadDataProgressCallback progressCallback,
                                    long totalSize) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long copied = 0;
        int lastPercent = -1;
        int read;
        while ((read = read(input, buffer)) != -1) {
            output.write(buffer, 0, read);
            copied += read;
            if (progressCallback != null && totalSize > 0) {
                int percent = (int) Math.min(100, copied * 100 / totalSize);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progressCallback.onLoadingProgress(percent);
                }
            }
        }
        output.flush();
        return copied;
    }

    private static int read(InputStream input, byte[] buffer) throws InputIOException {
        try {
            return input.read(buffer);
        } catch (InputIOException e) {
            throw e;
        } catch (IOException e) {
            throw new InputIOException(e);
        }
    }

    /** Reads the whole stream as UTF-8 text; the stream is not closed. */
    public static String copyToString(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyToStream(input, bytes);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
