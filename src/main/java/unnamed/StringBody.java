package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A text part of a {@link MultipartBuilder} body: Apache httpmime's StringBody.
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
