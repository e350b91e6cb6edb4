/*
 * Describes a downloadable item by content type, file name, URL and length.
 */
package unnamed;

public interface MediaDescriptor {
    String getContentType();

    String getFileName();

    String getContentUrl();

    long getContentLength();
}
