/*
 * Resolves a Point into a list of matching points with a server request run by AsyncTask.
 * doInBackground builds the XML body with buildRequestXml and sends it as
 * "generic.ResolvePointProzess" through HttpRequestHelper. It passes each resolvePointResponse
 * node to parseResponseNode, which adds the converted points to resultPoints. onPostExecute then
 * hands resultPoints to the listener. A null reply or an error attribute leaves the list empty.
 */
package unnamed;

import android.os.AsyncTask;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.xml.resolvepoint.ResolvePointResponse;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResolvePointTask extends AsyncTask<String, Integer, Void> {

	public HttpsRequestHandler request;
	public Vector<Point> resultPoints;
	public int orgId;
	public int systemId;
	public Point point;
	public PointsListener listener = null;
	public boolean isPurchase = false;
	public boolean useSmartSearch = false;

	public ResolvePointTask(PointsListener listener, boolean isPurchase,
			Point point, int orgId, int systemId, boolean smartSearch) {
		resultPoints = new Vector<Point>();

		this.listener = listener;
		this.request = null;

		this.isPurchase = isPurchase;
		this.point = point;
		this.orgId = orgId;
		this.systemId = systemId;
		// Smart search is used only when the caller asks for it and both the organisation feature
		// and the app preference are enabled.
		this.useSmartSearch = smartSearch
				&& ProcessDataHandler.getOrganisationFeatures()
						.isSmAndroidEnabled() && AppPrefs.isSmSearchEnabled();

	}

	@Override
	public Void doInBackground(String... params) {

		String request_body = buildRequestXml();

		String req = "generic.ResolvePointProzess";

		request = new HttpsRequestHandler(req, request_body, null, null, null,
				true);

		Element result = HttpRequestHelper.sendXmlRequest(request);

		if (result != null) {
			String errorMsg = result.getAttribute("error");

			// On a non-empty error attribute the reply is only logged, and resultPoints stays as
			// the empty Vector created in the constructor.
			if (errorMsg != null && errorMsg.length() > 0) {
				AppLog.error(this.getClass().getName(), "error: "
						+ result.toString());

			} else {
				// XML parsen
				NodeList serviceList = result.getFirstChild().getChildNodes();

				// Walks the children of the reply's first child and checks the name of each
				// child's own first child.
				for (int i = 0; i < serviceList.getLength(); i++) {
					Node tempNode = serviceList.item(i).getFirstChild();

					if (tempNode.getNodeName().equals("resolvePointResponse")) {
						// The list is replaced before each matching node is parsed. With two
						// resolvePointResponse nodes, only the second node's points reach the
						// listener.
						resultPoints = new Vector<Point>();
						parseResponseNode(tempNode);
					}
				}
			}
		}
	
		return null;
	}

	/**
	 * Runs after doInBackground. resultPoints is never null here, because the constructor and the
	 * parse loop both create a fresh Vector.
	 */
	@Override
	public void onPostExecute(Void result) {
		if (listener != null) {
			listener.onPointsLoaded(resultPoints);
		}
	}

	/**
	 * Elements are concatenated in this order: an optional smSearch element placed before
	 * resolvePoint, then orgPv, orgId, resultType "String", systemId, processType, and pointInfo
	 * with its two text fields XML-escaped. Purchase requests can add area and qual before the
	 * closing tag.
	 */
	public final String buildRequestXml() {
		String request_body = "";

		if (useSmartSearch) {
			request_body = request_body.concat("<smSearch>true</smSearch>");
		}

		request_body = request_body.concat("<resolvePoint>");

		XmlElement orgPv = new XmlElement("orgPv", Integer.toString(this.point.getPV()));
		request_body = request_body.concat(orgPv.toString());

		XmlElement oid = new XmlElement("orgId", Integer.toString(this.orgId));
		request_body = request_body.concat(oid.toString());

		XmlElement rtype = new XmlElement("resultType", "String");
		request_body = request_body.concat(rtype.toString());

		XmlElement sysId = new XmlElement("systemId", Integer.toString(this.systemId));
		request_body = request_body.concat(sysId.toString());

		if (isPurchase) {
			request_body = request_body
					.concat("<processType>purchase</processType>");

		} else {
			request_body = request_body
					.concat("<processType>info</processType>");
		}

		request_body = request_body.concat("<pointInfo type=\"" + point.getTyp()
				+ "\">" + "<field1>" + StringUtils2.escapeXml(point.getOrtText())
				+ "</field1>" + "<field2>"
				+ StringUtils2.escapeXml(point.getPoint())
				+ "</field2></pointInfo>");

		// Slots 1 and 5 of the ticket request are added only when set. Each value is AppPrefs.log2
		// of that slot's bitmask plus one, so a log2 result of 2 is sent as 3.
		if (isPurchase) {// add 'area' and 'qual' when set in the ticket request
			Ticket3 ticketRequest = ExternalStartHelper
					.getTicketRequest();

			if (ticketRequest.isSet[1]) {
				int zoneId = AppPrefs.log2(ticketRequest
						.getBitmask(1)) + 1;
				request_body = request_body.concat("<area>" + zoneId + "</area>");
			}

			if (ticketRequest.isSet[5]) {
				int qualityId = AppPrefs.log2(ticketRequest
						.getBitmask(5)) + 1;
				request_body = request_body.concat("<qual>" + qualityId + "</qual>");
			}
		}

		request_body = request_body.concat("</resolvePoint>");

		return request_body;
	}

	public final void parseResponseNode(Node startNode) {

		// ObjectFactory maps the node to a ResolvePointResponse. A null result adds nothing, and
		// otherwise the points selected by isPurchase are appended.
		ResolvePointResponse resp = (ResolvePointResponse) ObjectFactory.create(
				ResolvePointResponse.class, startNode);
		if (resp != null) {
			this.resultPoints.addAll(resp.getPointList(isPurchase));
		}
	}

	
}
