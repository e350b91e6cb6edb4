/*
 * Compresses and decompresses whole byte arrays in memory in the GZIP format, and turns any
 * IOException into an unchecked IllegalStateException so callers need no checked handling.
 */
package de.talnolor.cloud.util;

import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(byte[] data) {
        GZIPOutputStream gzipOutputStream = null;
        byte[] result;
        
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

            gzipOutputStream.write(data);
            gzipOutputStream.flush();
            // Closing before toByteArray is required, because close finishes the deflater and
            // writes the GZIP trailer; without it the returned bytes would be truncated.
            gzipOutputStream.close();

            result = byteArrayOutputStream.toByteArray();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        finally {
            StreamUtils.closeStream(gzipOutputStream);
        }
        
        return result;
    }
    
    public static byte[] decompress(byte[] data) {
        GZIPInputStream gzipInputStream = null;
        byte[] result;
        
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Input that does not start with a GZIP header makes this constructor throw, and that
            // is rethrown below as IllegalStateException.
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 only at end of stream, so the loop copies up to 256 bytes at a time
            // until all data is inflated.
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
    
            result = byteArrayOutputStream.toByteArray();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        finally {
            StreamUtils.closeStream(gzipInputStream);
        }
                
        return result;
    }
}
