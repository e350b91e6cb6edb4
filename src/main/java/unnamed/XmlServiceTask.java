/*
 * Background task that sends a request through HttpsRequestHandler and returns the first response
 * element named rootTag. It returns null when the response is missing, carries an error attribute,
 * or lacks that element, and in the error case the error text is kept in errorMessage. Each task
 * gets a random requestId. Unsecured tasks also read the stored REG_MOB registration id.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlServiceTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    public boolean secure = true;
    public String errorMessage = "";
    public String requestId = "";
    public String registrationId = "";
    public String logTag = "DataAccessTask";
    public Context context;
    public String serviceUrl;
    public String rootTag;

    public XmlServiceTask(Context context, String serviceUrl, String rootTag, boolean secured, String logTag) {
        this.context = context;
        this.serviceUrl = serviceUrl;
        this.rootTag = rootTag;
        this.requestId = UUID.randomUUID().toString();
        this.secure = secured;
        this.logTag = logTag;
        if (!secured)
            registrationId = AppPrefs.getPrefs().getString("REG_MOB", "");
    }

    @Override
    public Result doInBackground(Params... params) {
        Result result = null;
        HttpsRequestHandler request =
                new HttpsRequestHandler(serviceUrl,
                        params[0] == null ? null : String.valueOf(params[0]),
                        params[1] == null ? null : String.valueOf(params[1]),
                        params[2] == null ? null : String.valueOf(params[2]),
                        params[3] == null ? null : String.valueOf(params[3]), secure);

        Element response = HttpRequestHelper.sendXmlRequest(request);
        if (response != null) {
            if (response.getAttribute("error").isEmpty()) {
                // The search goes one level per step: the response's first child, then each of its
                // children, then only the first child of each. So for response, body, item,
                // rootTag nested in that order, the rootTag node is found.
                Node firstNode = response.getFirstChild();
                NodeList list = firstNode.getChildNodes();
                Node node;
                for (int i = 0; i < list.getLength(); ++i) {
                    node = list.item(i).getFirstChild();
                    if (node != null && node.getNodeName().equals(rootTag)) {
                        AppLog.debug(logTag, "Found root tag " + this.rootTag);
                        // The cast is unchecked, so Result should be Node or a supertype of it to
                        // avoid a ClassCastException at the caller.
                        result = (Result) node;
                        break;
                    }
                }
                if (result == null) {
                    AppLog.warning(logTag, "Expected root " + this.rootTag + " tag not found!");
                }
            } else {
                // The message is the node value of the error node's first child, typically its
                // text.
                Node errorNode = response.getFirstChild();
                if (errorNode != null && errorNode.getFirstChild() != null)
                    errorMessage = errorNode.getFirstChild().getNodeValue();
                AppLog.warning(logTag, errorMessage);
            }
        } else {
            AppLog.warning(logTag, "!! mserviceResponse = null");
        }
        return result;
    }


}
