package unnamed;

import java.io.File;

/**
 * A file part of a {@link MultipartBuilder} body: Apache httpmime's FileBody.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
