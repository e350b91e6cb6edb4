/*
 * Converts byte arrays to and from the GZIP format entirely in memory. Failures surface as
 * IllegalStateException, which wraps the original IOException.
 */
package de.talnolor.cloud.util;

import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {
	public static byte[] compress(final byte[] b) {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		try {
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);
			gos.write(b);
			gos.flush();
			// Closing writes the GZIP trailer, so the bytes read at the return form a complete
			// stream; flush alone would leave it out.
			gos.close();
		} catch (IOException e) {
			// Wrapping the IOException lets callers skip a checked exception.
			throw new IllegalStateException(e);
		} finally {
			StreamUtils.closeStream(gos);
		}

		return baos.toByteArray();
	}

	public static byte[] decompress(final byte[] b) {
		ByteArrayOutputStream baos = null;
		GZIPInputStream is = null;

		try {
			baos = new ByteArrayOutputStream();
			is = new GZIPInputStream(new ByteArrayInputStream(b));
			// Copies the data in 256-byte chunks until read returns -1 at the end of the stream.
			final byte[] buf = new byte[256];
			int nRead;
			while ((nRead = is.read(buf)) >= 0) {
				baos.write(buf, 0, nRead);
			}
		} catch (IOException e) {
			// Input that is not GZIP, including an empty array, fails while reading the header and
			// ends up here.
			throw new IllegalStateException(e);
		} finally {
			StreamUtils.closeStream(is);
		}

		return baos.toByteArray();
	}
}
