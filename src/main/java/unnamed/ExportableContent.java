/*
 * Media content that writes itself to a stream and reports a content type.
 */
package unnamed;

import java.io.OutputStream;

public interface ExportableContent extends MediaDescriptor {

    void writeTo(OutputStream os);

    String getContentType2();
}
