package unnamed;

/**
 * A document the ticket configuration refers to ("references" section): its type, its URL, and a
 * title and local file name that stay empty until the document is known on the device.
 */
public class DocReference {
    public final String type;
    public final String url;
    public final String title;
    public final String localFile;

    public DocReference(String type, String url, String title, String localFile) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.localFile = localFile;
    }
}
