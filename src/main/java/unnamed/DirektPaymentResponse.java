/*
 * Parses a payment response node by reading its direct children named responseCode, responseData
 * and paymentRef. Other children are only logged. A null node or an absent child leaves the
 * defaults in place: 0 and empty strings.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DirektPaymentResponse {
	public int resultCode;
	public String responseData;
	public String paymentRef;

	public DirektPaymentResponse(Node response) {
		resultCode = 0;
		responseData = "";
		paymentRef = "";

		if (response != null) {
			NodeList nl = response.getChildNodes();
			for(int i = 0; i < nl.getLength(); i++)
			{
				Node node = nl.item(i);
				AppLog.debug("DirektPaymentResponse", "Found node " + node.getNodeName());
				if(node.getNodeName().compareTo("responseCode") == 0)
					resultCode = Integer.parseInt("0".concat(XmlHelper.getNodeText(node)));
				else if(node.getNodeName().compareTo("responseData") == 0)
					responseData = XmlHelper.getNodeText(node);
				else if(node.getNodeName().compareTo("paymentRef") == 0)
					paymentRef = XmlHelper.getNodeText(node);
			}
		}
	}

	public String getPaymentRef() {
		return paymentRef;
	}

	public int getResultCode() {
		return resultCode;
	}
}
