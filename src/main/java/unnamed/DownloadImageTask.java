package unnamed;

import android.content.Context;

import de.norlalin.htd.android.lib.R;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AsyncTask for downloading a specific image with the given file name.
 * The callback will be executed on the main thread, so can be used for direct interaction with views and such.
 */
public class DownloadImageTask extends XmlServiceTask<String, Node> {

    public String fileName;
    public KeyValueCallback<File> callback;

    /**
     * Creates a new download task.
     *
     * @param callback the callback to invoke after it finished
     * @param context  a context to get the file storage from
     * @param fileName the name of the file to download
     */
    public DownloadImageTask(KeyValueCallback<File> callback, Context context, String fileName) {
        super(context, "generic.DownloadProzess", "download", true, DownloadImageTask.class.getSimpleName());
        this.fileName = fileName;
        this.callback = callback;
    }

    /**
     * If several "blob" children exist, the last one wins. With none, the result is "".
     */
    public final String extractBlobText(final NodeList children) {
        String file = "";

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().compareTo("blob") == 0) {
                file = child.getTextContent();
            }
        }

        return file;
    }

    /**
     * A null service result sets errorMessage, and onPostExecute then reports that message instead
     * of a file.
     */
    @Override
    public Node doInBackground(String... params) {
        // prepare the request and call the service
        Node result = super.doInBackground("<downloadImage fileName=\"" + fileName + "\"/>", null, null, null);

        if (result == null) {
            errorMessage = context.getString(R.string.htapi_err_technical);
        } else {
            // get "blob"-node
            final NodeList children = result.getChildNodes();
            // The file is saved under fileName without its path prefix. onPostExecute strips it
            // the same way to find the file again.
            String imageData = extractBlobText(children);

            // decode the base64 file data
            byte[] tmpFileData = Base64Codec.decode(imageData);
            // Save the downloaded bytes as a file
            if (!FileUtils.saveBytesToFile(context, FileUtils.stripPathPrefix(fileName), tmpFileData)) {
                // file could not be saved
                errorMessage = context.getString(R.string.htapi_err_technical);
            }
        }

        return result;
    }

    /**
     * Runs on the main thread. Exactly one of putStringValue and putValue is called, keyed by
     * requestId.
     */
    @Override
    public void onPostExecute(Node result) {
        super.onPostExecute(result);

        if (StringUtils2.isNotEmpty(errorMessage)) {
            callback.putStringValue(requestId, errorMessage);
        } else {
            File imageFile = FileUtils.getHtdlibFile(context, FileUtils.stripPathPrefix(fileName));

            callback.putValue(requestId, imageFile);
        }
    }
}
