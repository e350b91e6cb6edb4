package unnamed;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * The multipart form body of an upload (HttpRequestHelper.sendMultipartRequest): Apache
 * httpmime's MultipartEntity, made with the library's ConnectionMode.
 */
public class MultipartBuilder extends MultipartEntity {

    public MultipartBuilder(ConnectionMode mode) {
        super(HttpMultipartMode.valueOf(mode.name()));
    }
}
