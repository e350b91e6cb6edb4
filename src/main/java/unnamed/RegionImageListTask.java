/*
 * Background request that asks the server for the image list of one region and turns the answer
 * into pairs of fileName and regionName. doInBackground builds the request element, sends it
 * through the base task, and reads the attributes of every child of the returned node.
 * onPostExecute then sends either an error text or the pair list to the callback under requestId.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RegionImageListTask extends XmlServiceTask<String, Node>
{

    public KeyValueCallback<List<Pair<String, String>>> callback;
    public List<Pair<String, String>> imagePairs;
    public String                   regionName;

    public RegionImageListTask( KeyValueCallback<List<Pair<String, String>>> callback2, Context context, String regionName )
    {
        super(context, "generic.DownloadProzess", "download", true, RegionImageListTask.class.getSimpleName());
        this.regionName = regionName;
        callback = callback2;
    }

    @Override
    public Node doInBackground(String... params)
    {
        Node result;
        String requestStr;

        imagePairs = new ArrayList<Pair<String, String>>();

        // The region name becomes the attribute value of the single request element.
        requestStr = "<downloadImageCregionList regionName=\"" + regionName + "\"/>";

        // A null reply sets the technical error message, and the pair list stays empty.
        result = super.doInBackground(requestStr, null, null, null);

        if (result == null)
        {
            errorMessage = context.getString(R.string.htapi_err_technical);
        }
        else
        {
            // Each child node is expected to be an element with fileName and regionName
            // attributes. The local regionName shadows the field, so the field is not changed.
            NodeList ns = result.getChildNodes();

            if (ns.getLength() > 0)
            {
                for (int i = 0; i < ns.getLength(); i++)
                {
                    String fileName = result.getChildNodes().item(i).getAttributes().getNamedItem("fileName").getTextContent();
                    String regionName = result.getChildNodes().item(i).getAttributes().getNamedItem("regionName").getTextContent();
                    imagePairs.add(new Pair<String, String>(fileName, regionName));
                }
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(Node result)
    {
        super.onPostExecute(result);

        // A non-empty errorMessage takes precedence. Otherwise the pairs, which may be an empty
        // list, are sent out.
        if (StringUtils2.isNotEmpty(errorMessage))
        {
            callback.putStringValue(requestId, errorMessage);
        }
        else
        {
            callback.putValue(requestId, imagePairs);
        }

    }
}
