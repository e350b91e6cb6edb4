/*
 * Keeps the results parsed from the server's XML replies in static fields, so screens can read
 * them after a request has finished. handleResponse is the entry point. It sends error and
 * exception replies to a single pending-message slot, and otherwise picks a parser or a direct
 * field assignment for each response element by its tag name. Some branches also write to the
 * ticket database, shared preferences or files, or start asynchronous confirmation downloads. A
 * value stays until a later response of the same kind overwrites it, reset clears it, or a consume
 * method hands it out once; news messages are stored in a second pass after everything else.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.coupons.CouponBalanceResponse;
import de.norlalin.htd.android.lib.coupons.CouponCashInResponse;
import de.norlalin.htd.android.lib.coupons.CouponListResponse;
import de.norlalin.htd.android.lib.coupons.CouponPurchaseResponse;
import de.norlalin.htd.android.lib.coupons.CouponVerifyResponse;
import de.norlalin.htd.android.lib.flexticket.FlexTicketSubscriptionStatusResponse;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.monheim.MonheimUserStatus;
import de.norlalin.htd.android.lib.sachsen.ui.PriceInfoOffersResponse;
import de.norlalin.htd.android.lib.util.OrgListEntry;
import de.norlalin.htd.android.lib.wswabo.AboNewContractResponse;
import de.norlalin.htd.android.lib.wswabo.AboStatusContractResponse;
import de.norlalin.htd.android.lib.wswabo.AboTransferContractResponse;
import de.norlalin.htd.android.lib.xml.region.ListOrganisation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This will hold all results from a recent request for
* further use
*/
public class ProcessDataHandler
{
	/**
	 * parseOrganisations replaces organisations as a whole. Nothing here writes
	 * cachedOrganisations; only its getter reads it.
	 */
	public static List<OrgListEntry> organisations	= new ArrayList<>();
	public static List<OrgListEntry> cachedOrganisations = new ArrayList<>();
	public static PriceInfo priceInquiry;
	public static PriceInfo2 ticketProcess;
	public static CheckoutPaymentResponse checkoutPayment;
	public static CheckoutResponse subscriptionTexts;
	public static PaymentMethodList defaultResponse;
	public static DirektPaymentResponse directPayment;
	public static ArrayList<PaymentMethod4> directPaymentMethods = new ArrayList<>();
	/**
	 * Single slot: each setPendingMessage overwrites the previous message and both consume methods
	 * empty it, so only the most recent unread message survives.
	 */
	public static ProcessResult pendingMessage;
	public static String requestId = "";
	public static String balance = "";
	public static String pinRequest = "";
	public static PersonalData userData;
	public static ServiceResponse register;
	public static boolean ticketSyncFailed = false;
	public static boolean newRegister = false;
	public static boolean customerSet = false;
	public static boolean accountClosed = false;
	public static String templateVersion = "";
	public static FeatureConfig organisationFeatures = new FeatureConfig();
	public static String entitlementStatus = "";
	public static String redirectUrl = "";
	public static String customerId = "";
	public static String clientToken ="";
	public static boolean canBuy = false;
	public static String closeAccountResult = "";
	/**
	 * consumePspUrl sets this to null after handing it out, so after the first consumption it
	 * reads null rather than the empty starting value.
	 */
	public static String pspUrl = "";
	public static AboNewContractResponse newAboContract;
	public static AboTransferContractResponse transferAboContract;
	public static AboStatusContractResponse aboContractStatus;
	public static CouponPurchaseResponse couponPurchase;
	public static CouponVerifyResponse couponVerify;
	public static CouponCashInResponse couponCashIn;
	public static CouponBalanceResponse couponBalance;
	public static CouponListResponse couponList;
	public static MonheimUserStatus monheimUserStatus;
	/**
	 * Keyed by SettingsCache.getCachedValue() at the moment the merchant id arrived; getMerchantId
	 * looks it up with the current value of that same key.
	 */
	public static HashMap<Integer, String> merchantIds = new HashMap<>();
	public static String sachsenOffers = "";
	public static PriceInfoOffersResponse priceInfoOffers;
	/**
	 * A new map is built for each controlQuestionResponse, so answers from an older response never
	 * mix with newer ones.
	 */
	public static HashMap<String, String> controlAnswers = new HashMap<>();
	public static FlexTicketSubscriptionStatusResponse flexTicketSubscriptionStatus;
	public enum RegistrationStatus  { REGISTERED, NOTREGISTERED, IS_MNO, UNKNOWN };
	/**
	 * Starts as UNKNOWN and returns there only through reset. A status string other than the three
	 * recognised ones leaves the previous value in place.
	 */
	public static RegistrationStatus registrationStatus = RegistrationStatus.UNKNOWN;
	public enum CompletionStatus  { OK, NOT_COMPLETED, UNKNOWN };
	public static CompletionStatus userCompletion = CompletionStatus.UNKNOWN;
	public static CompletionStatus addressCompletion = CompletionStatus.UNKNOWN;

	/**
	 * parseGisAreas clears this list and refills it each time a gis element arrives.
	 */
	public static List<GisObject> areaQualifiers = new ArrayList<>();

	/**
	 * Parser for exception Tags inside XML
	 * @param exception The NodeList with exception nodes
	 */
	public static void handleExceptions(NodeList exception) {
		// Only the first exception element is read. Each "text" child under it is set as the
		// pending message, and because the slot is overwritten, the last text child is the one
		// that remains.
		Node errorMsg = exception.item(0);
		NodeList nodes = errorMsg.getChildNodes();

		for(int i = 0; i < nodes.getLength(); i++)
		{
			Node msg = nodes.item(i);

			if ( msg.getNodeName().equals("text") ) {
				ProcessDataHandler.setPendingMessage(new ProcessResult(msg.getTextContent()));
			}
		}
	}

	/**
	 * Stores every authorization of a completed purchase locally and asks the server to confirm
	 * each one. Before storage, each ticket gets state "0" and, as its flex data, the serialized
	 * current external-start ticket request. A separate DownloadTask then sends confirmTicket with
	 * that ticket's id. The active-tickets notification is posted once after the loop, even when
	 * the list was empty.
	 */
	public static void confirmTickets(PriceInfo2 ticket) {
		AppLog.info("ProcessDataHandler",ticket.getPrice()+ticket.getCurrency());
		AppLog.info("ProcessDataHandler", ticket.getAgbText());
		
		Iterator<Ticket2> iter = ticket.getAuthorizations().iterator();
		Context context = AppContext.getContext();

		while (iter.hasNext()) {
			Ticket2 berechtigung = iter.next();
			berechtigung.setState("0");
			berechtigung.setFlexTicketData(ExternalStartHelper.getTicketRequest().serialize());
			TicketDatabase.getInstance(context).storeBerechtigung(berechtigung);

			AsyncTask<String,Integer,Void> myTask = new DownloadTask(null, "generic.TicketBestaetigungProzess");
			myTask.execute(berechtigung.getTicketId(),"confirmTicket", ClientInfo.getClientInfo());
		}
		NotificationHelper.getInstance(context.getApplicationContext()).notifyActiveTickets(context.getString(R.string.notify_new_ticket));
	}

	public static void setTicketSyncFailed(boolean ticketSyncFailed) {
		ProcessDataHandler.ticketSyncFailed = ticketSyncFailed;
	}

	/**
	 * Extract the Blob containing data from the parsed NodeList
	 * @param list The node with the BLOB as one of its childs
	 * @return The String containing base 64 encoded data
	 */
	public static String extractBlob(NodeList list)
	{
		// Starting with an empty string means a list without a blob child yields "". When several
		// blob children exist, the last one wins because the loop does not stop at a match.
		String data = "";
		Node node;

		for(int i = 0; i < list.getLength(); i++)
		{
			node = list.item(i);
			if(node.getNodeName().compareTo("blob") == 0)
			{
				data = node.getTextContent();
			}
		}

		return data;

	}

	public static CompletionStatus getUserCompletion()
	{
		return userCompletion;
	}

    
    public static CompletionStatus getAddressCompletion()
	{
    	return addressCompletion;
	}

	/**
	 * Only the process name "generic.PreisAuskunftProzess" discards the stored PriceInfo; any
	 * other name leaves it untouched. A switch on a String needs a non-null argument.
	 */
	public static void setPriceInquiryToNull(String api) {
        switch (api) {
            case "generic.PreisAuskunftProzess":
                priceInquiry = null;
                break;
        }
    }

    /**
	 * Handles the returned XML Response
	 * @param root The XML Document inside an mservice Node
	 * @param handler The request handler that sent the request
	 */
	public static void handleResponse(Element root, HttpsRequestHandler handler)
	{
		NodeList list, exception, nodes;
		String errorVal = "";

		Context context = AppContext.getContext();

		//If there is no XML node, there was an XML parsing error or a timeout
		if(root == null ||
			(root.getNodeName() != null && !root.getNodeName().equals( "mserviceResponse")))
		{
			// A missing root, or one with another tag, is replaced by a built response with
			// error="1" and an error element holding the timeout text, so the normal error path
			// reports it. Here the root's first child is that error element, whose only child is a
			// text node; the news pass below finds a null first child for it and skips it.
			root = XmlParser.parseXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse error=\"1\">" +
										"<error>" + ExternalStartHelper.getAppContext().getString(R.string.msg_Timeout)
										+ "</error></mserviceResponse>");
		}

		// Response elements are the children of the root's first child. Each is unwrapped once
		// more with getFirstChild below to reach the element whose tag selects the branch.
		nodes = root.getFirstChild().getChildNodes();

		errorVal = root.getAttribute("error");
		exception = root.getElementsByTagName("exception");

		// The three outcomes exclude each other: a non-empty error attribute takes precedence over
		// exception elements, and only a response with neither has its data parsed. The news pass
		// after this block runs in all three cases.
		if(StringUtils2.isNotEmpty(errorVal))
		{
            ProcessDataHandler.setPriceInquiryToNull(handler.getProcessName());

			//Errors of downloadVersionTemplate requests are not reported
			if(handler.getData() == null || !handler.getData().contains("downloadVersionTemplate" ) )
			{
				ProcessDataHandler.handleErrorResponse(root, handler);
			}
		}
		else if (exception != null && exception.getLength() > 0)
		{
			ProcessDataHandler.handleExceptions(exception);
		}
		else
		{
			// Branches mix equals and contains on the tag name. A contains test matches any tag
			// holding that text, so branch order decides which handler takes overlapping names. A
			// new branch placed above an existing contains test can capture its responses.
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				// Unlike the news pass, this loop calls getNodeName on cn without a null check, so
				// every child here must have a first child.
				Node cn = node.getFirstChild();

				if(cn.getNodeName().equals("listOrganisation" ))
				{
					ProcessDataHandler.parseOrganisations(cn);

				}
				else if (cn.getNodeName().equals("stylingInfo"))
				{
					ProcessDataHandler.storeStylingInfo(cn);
				}
				else if(cn.getNodeName().equals("download"))
				{
					// The download kind is read from the outgoing request text, not from the
					// response. Order matters here: "downloadFileList" contains "downloadFile", so
					// the list test must stay above the single-file test.
					if(handler.getData().contains("downloadLogo"))
					{
						ProcessDataHandler.saveLogo(cn, handler);
					}
					else if(handler.getData().contains("downloadTarife"))
					{
						int id;
						// Takes the text after the first kvpId=" and reads up to the next quote.
						// For request data holding kvpId="42" fileType="x", the piece is 42"
						// fileType="x", and the substring before the first quote gives id 42.
						// Request data must contain kvpId=" for index 1 to exist.
						String kvp = handler.getData().split("kvpId=\"")[1];

						id = Integer.parseInt(kvp.substring(0, kvp.indexOf("\"") ));

						// While an external start is active, the tariff is only parsed into the
						// manager. Otherwise it is also stored in the database as the tariff for
						// that id.
						if (ExternalStartHelper.isActive()) {
							ProcessDataHandler.downloadTariffs(cn, id, false);
						} else {
							ProcessDataHandler.downloadTariffs(cn, id, true);
						}
					}
					else if(handler.getData().contains("downloadVersionTemplate"))
					{
						ProcessDataHandler.parseTemplateVersion(cn);
					}
					else if(handler.getData().contains("downloadTemplate"))
					{
						ProcessDataHandler.saveTemplates(cn);
					}
					else if(handler.getData().contains("downloadFileList"))
					{
						ProcessDataHandler.saveFileList(cn);
					}
					else if(handler.getData().contains("downloadFile"))
					{
						ProcessDataHandler.saveDownloadedFile(cn, handler);
					}
					else if(handler.getData().contains("downloadStoerungsmeldung"))
					{
						ProcessDataHandler.saveMessages(cn);
					}

				}
				else if ( cn.getNodeName().contains("auskunftProzessResponse" ) )
				{
					AuskunftResponseHandler.handleAuskunftResponse(cn);
				}
				else if ( cn.getNodeName().contains("hstmonProzessResponse" ) )
				{
					AuskunftResponseHandler.handleAbfahrtsmonitorResponse(cn);
				}
				else if (cn.getNodeName().contains("preisAuskunftProzessResponse") ||
						cn.getNodeName().contains("aboPreisAuskunftProzessResponse"))
				{
					// contains is case-sensitive, so "preisAuskunftProzessResponse" with a
					// lower-case p does not match "aboPreisAuskunftProzessResponse"; that is why
					// the abo name has its own test.
					ProcessDataHandler.priceInquiry = new PriceInfo(cn);
				}
				else if(cn.getNodeName().contains("direktPaymentResponse"))
				{
					ProcessDataHandler.directPayment = new DirektPaymentResponse(cn);
				}
				else if ( cn.getNodeName().contains("psaProzessResponse" ) )
				{
					AuskunftResponseHandler.handlePsaResponse(cn);
				}
				else if ( cn.getNodeName().contains("getVBAuskunftIDResponse" ) )
				{
					// node.getFirstChild() is cn, so this reads cn's children. The loop reuses
					// node, and the first child whose name contains requestID supplies requestId.
					list = node.getFirstChild().getChildNodes();

					for(int j = 0; j < list.getLength(); j++)
					{
						node = list.item(j);

						if(node.getNodeName().contains("requestID" ))
						{
							requestId = node.getChildNodes().item(0).getNodeValue();
							break;
						}
					}
				}
				else if(cn.getNodeName().contains("nutzerFreischalten" ))
				{
					// Each recognised child's text goes into the config table under a fixed key:
					// freischaltCode as "uid", cryptoKey as "key", orgId as "pkvp" and agbs as
					// "agbs". A missing child leaves its stored value unchanged.
					list = cn.getChildNodes();

					for(int j = 0; j < list.getLength(); j++)
					{
						node = list.item(j);

						if(node.getNodeName().contains("freischaltCode" ))
						{
							String s = node.getChildNodes().item(0).getNodeValue();
							TicketDatabase.getInstance(context).setConfigItem("uid", s);
						}
						else if(node.getNodeName().contains("cryptoKey" ))
						{
							String s = node.getChildNodes().item(0).getNodeValue();
							TicketDatabase.getInstance(context).setConfigItem("key", s);
						}
						else if(node.getNodeName().contains("orgId" ))
						{
							String s = node.getChildNodes().item(0).getNodeValue();
							TicketDatabase.getInstance(context).setConfigItem("pkvp", s);
						}
						else if(node.getNodeName().contains("agbs" ))
						{
							String s = node.getChildNodes().item(0).getNodeValue();
							TicketDatabase.getInstance(context).setConfigItem("agbs", s);
						}
					}
				}
				else if(cn.getNodeName().contains("ticketErwerbsProzessResponse") ||
                        cn.getNodeName().contains("subscriptionTicketProcessResponse")
                        ) {
					// The parsed purchase is kept in ticketProcess, and its tickets are stored and
					// confirmed at once through confirmTickets.
					ProcessDataHandler.ticketProcess = new PriceInfo2(cn);
					confirmTickets(ticketProcess);
				}
				else if (cn.getNodeName().contains("getKontostandProzessResponse" ))
				{
					// The balance is the raw text of the response element's first child; no number
					// parsing happens here.
					ProcessDataHandler.balance = cn.getChildNodes().item(0).getNodeValue();
				}
				else if (cn.getNodeName().contains("syncTicketResponse" ))
				{
					ProcessDataHandler.syncTickets(cn);
				}
				else if (cn.getNodeName().contains("stornoBestaetigung"))
				{
					AppLog.info("ProcessDataHandler", "Stornierung best\u00e4tigt");
					// A cancellation only refreshes the active-tickets notification, with empty
					// text; the ticket data itself is not changed here.
					NotificationHelper.getInstance(context.getApplicationContext()).notifyActiveTickets("");
				}
				else if(cn.getNodeName().contains("manageNewsProzessResponse"))
				{
					//Handled extra below
				}
				else if(cn.getNodeName().contains("tarifVersionResponse"))
				{
					ProcessDataHandler.handleTarifVersion(cn);
				}
				else if(cn.getNodeName().contains("retrievePinProzessResponse"))
				{
					// Only the first child's value is read. "0" gives no message, "1" and "2" set
					// the inconsistent and inactive messages, and any other value also leaves the
					// pending slot untouched.
					if (cn.getFirstChild().getNodeValue().compareTo("0")!= 0) {
						if (cn.getFirstChild().getNodeValue().compareTo("1") == 0) {
							ProcessDataHandler.setPendingMessage(new ProcessResult(context.getString(R.string.err_inkonsistent)));
						} else if (cn.getFirstChild().getNodeValue().compareTo("2") == 0) {
							ProcessDataHandler.setPendingMessage(new ProcessResult(context.getString(R.string.err_inactive)));
						}
					}
				}
				else if(cn.getNodeName().contains("changeUserDataResponse"))
				{
					AppLog.debug("ProcessDataHandler", "Got user response.");
					ProcessDataHandler.userData = new PersonalData(cn);
				}
				else if(cn.getNodeName().contains("registerProzessResponse"))
				{
					// storeHeStatus and the ServiceResponse constructor both read the same
					// element; the preference update happens first.
					ProcessDataHandler.storeHeStatus(cn);
					ProcessDataHandler.register = new ServiceResponse(cn);
				}
				else if(cn.getNodeName().contains("requestPINProcessResponse"))
				{
					ProcessDataHandler.pinRequest = cn.getFirstChild().getChildNodes().item(0).getNodeValue();
				}
				else if(cn.getNodeName().contains("newRegisterResponse"))
				{
					// Boolean.parseBoolean returns true only for "true" in any letter case. Any
					// other text, including an empty one, sets false.
					ProcessDataHandler.newRegister = Boolean.parseBoolean(cn.getFirstChild().getChildNodes().item(0).getNodeValue());
				}
				else if(cn.getNodeName().contains("fetchOrganisationFeaturesProcessResponse"))
				{
					ProcessDataHandler.organisationFeatures = new FeatureConfig(cn);
				}
				else if(cn.getNodeName().contains("pruefeBonitaetsProzessResponse"))
				{
					list = cn.getChildNodes();
					Node child;

					// A "score" child whose text is true ends the loop, so errMsg children after
					// it are ignored. A score of false, or any other text, lets the loop continue.
					for(int j=0; j < list.getLength(); j++)
					{
						child = list.item(j);

						if ( child.getNodeName().compareTo("score") == 0  )
						{
							if ( Boolean.parseBoolean(child.getFirstChild().getNodeValue()) )
								break;
						}
						else if ( child.getNodeName().compareTo("errMsg") == 0 )
						{
							String errMsg = child.getFirstChild().getNodeValue();
							// Codes not listed below keep this generic prefix, so the text reads
							// prefix, a space, the code, then ": " and the explanation.
							String text = context.getString(R.string.err_schufa_fehlercode) + " " + errMsg;

							if ( errMsg.compareTo("ERR_SCHUFA_SCORE_NIEDRIG") == 0 )
							{
								text = context.getString(R.string.err_schufa_score_niedrig);
							}
							else if ( errMsg.compareTo("ERR_SCHUFA_SCORE_KEIN") == 0 )
							{
								text = context.getString(R.string.err_schufa_score_kein);
							}
							else if ( errMsg.compareTo("ERR_SCHUFA_VORBEHALT_ADRESSE") == 0 )
							{
								text = context.getString(R.string.err_schufa_vorbehalt_adresse);
							}
							else if ( errMsg.compareTo("ERR_SCHUFA_COUNT") == 0 )
							{
								text = context.getString(R.string.err_schufa_count);
							}
							else if ( errMsg.compareTo("ERR_SCHUFA_GENERIC") == 0 )
							{
								text = context.getString(R.string.err_schufa_generic);
							}

							// Every message gets ": " and the general explanation appended,
							// whether it came from a code matched above or from the generic
							// prefix. A matched code therefore reads as its specific string, then
							// ": ", then the explanation.
							text += ": " + context.getString( R.string.err_schufa_text );

							ProcessDataHandler.setPendingMessage(new ProcessResult(text));
						}
					}
				}
				else if ( cn.getNodeName().equals("pruefeBlacklistProzessResponse" ))
				{
					list = cn.getChildNodes();
					Node child;

					for(int j=0; j < list.getLength(); j++)
					{
						child = list.item(j);

						// Only a success child whose text is exactly "false" sets the blacklist
						// message. "true" or any other text leaves the pending message alone.
						if ( child.getNodeName().equals("success") )
						{
							if ( child.getFirstChild().getNodeValue().equals("false") )
								ProcessDataHandler.setPendingMessage(new ProcessResult(context.getString( R.string.err_blacklist_text )));

						}
					}
				}
				else if ( cn.getNodeName().equals("gis") )
				{
					ProcessDataHandler.parseGisAreas(cn);
				}
				else if ( cn.getNodeName().equals("controlQuestionResponse") )
				{
					controlAnswers = new HashMap<>();
					list = cn.getChildNodes();
					Element q;
					Node id, value;
					for(int j=0; j < list.getLength(); j++)
					{
						// Each child is cast to Element and must contain id and value descendants,
						// of which the first of each is used. A repeated id keeps the value of the
						// later question.
						q = (Element)list.item(j);

						id = q.getElementsByTagName("id").item(0);
						value = q.getElementsByTagName("value").item(0);

						controlAnswers.put(id.getTextContent(),value.getTextContent());
					}
				}
				else if ( cn.getNodeName().equals("getEntitlementInfoProcessResponse") )
				{
					// A child missing from the response leaves its field at the previous value:
					// status stays as it was, and canBuy stays as well.
					list = cn.getChildNodes();
					Node child;
					for(int j=0; j < list.getLength(); j++)
					{
						child = list.item(j);
						if(child.getNodeName().equals("status"))
						{
							entitlementStatus = child.getTextContent();
						}
						else if ( child.getNodeName().equals("canBuy") )
						{
							canBuy = Boolean.parseBoolean(child.getTextContent());
						}
					}
				}
				else if(cn.getNodeName().equals("fetchPaymentMethodsUnifiedResponse") ||
						cn.getNodeName().equals("fetchAboPaymentMethodsResponse") ||
						cn.getNodeName().equals("fetchCiboPaymentMethodsResponse")
						)
				{
					// All three payment-method responses share one slot, so the latest of them
					// replaces whatever was stored.
					ProcessDataHandler.defaultResponse = new PaymentMethodList(cn);
				}
				else if(cn.getNodeName().equals("checkUserCompletedProcessResponse"))
				{
					list = cn.getChildNodes();
					for(int j=0; j < list.getLength(); j++)
					{
						if("userCompleted".equals(list.item(j).getNodeName()))
						{
							// parseCompletionStatus maps unknown text to UNKNOWN. A completion
							// child that is missing keeps the earlier status.
							ProcessDataHandler.userCompletion = ProcessDataHandler.parseCompletionStatus(list.item(j).getTextContent());
						}
						else if("addressCompleted".equals(list.item(j).getNodeName()))
						{
							ProcessDataHandler.addressCompletion = ProcessDataHandler.parseCompletionStatus(list.item(j).getTextContent());
						}
					}
				}
				else if(cn.getNodeName().equals("checkoutCustomerMethodProcessResponse") ||
						cn.getNodeName().equals("addPaymentMethodProcessResponse"))
				{
					list = cn.getChildNodes();
					for(int j=0; j < list.getLength(); j++)
					{
						if(list.item(j).getNodeName().equals("redirectUrl"))
						{
							ProcessDataHandler.redirectUrl = list.item(j).getTextContent();
						}
						else if(list.item(j).getNodeName().equals("kundeId"))
						{
							ProcessDataHandler.customerId = list.item(j).getTextContent();
						}
					}

				}
				else if(cn.getNodeName().equals("checkCustomerRegisteredProcessResponse"))
				{
					// Reads the text of cn's first grandchild. "OK" maps to REGISTERED, and any
					// status not listed keeps the earlier registrationStatus.
					String status = cn.getFirstChild().getChildNodes().item(0).getTextContent();
					if(status.equals("OK")) {
						ProcessDataHandler.registrationStatus = RegistrationStatus.REGISTERED;
					} else if(status.equals("NOT_REGISTERED")) {
						ProcessDataHandler.registrationStatus = RegistrationStatus.NOTREGISTERED;
					} else if(status.equals("IS_MNO")) {
						ProcessDataHandler.registrationStatus = RegistrationStatus.IS_MNO;
					}
				}
				else if(cn.getNodeName().equals("setCustomerProcessResponse"))
				{
					customerSet = Boolean.parseBoolean(cn.getFirstChild().getChildNodes().item(0).getNodeValue());
				}
				else if(cn.getNodeName().equals("checkoutPaymentResponse"))
				{
					checkoutPayment = new CheckoutPaymentResponse(cn);
				}
				else if(cn.getNodeName().equals("fetchSubscriptionTextsProcessResponse"))
				{
					subscriptionTexts = new CheckoutResponse(cn);
				}
				else if(cn.getNodeName().equals("directPaymentMethods"))
				{
					// The list is rebuilt for each response. Child names that
					// PaymentMethod4.isKnownMethod rejects are dropped silently, so the list can
					// end up empty.
					directPaymentMethods = new ArrayList<>();
					list = cn.getChildNodes();
					for(int j=0; j < list.getLength(); j++)
					{
						String method = list.item(j).getNodeName();
						if(PaymentMethod4.isKnownMethod(method))
						{
							ProcessDataHandler.directPaymentMethods.add(new PaymentMethod4(method));
						}
					}
				}
				else if(cn.getNodeName().equals("generateClientTokenProcessResponse"))
				{
					ProcessDataHandler.clientToken = cn.getFirstChild().getChildNodes().item(0).getTextContent();
				}
				else if(cn.getNodeName().equals("closeAccountProcess"))
				{
					// The first child's text decides the result. Only when it is not "true" is the
					// error text taken from the second child of cn, which must then exist.
					accountClosed = Boolean.parseBoolean(cn.getFirstChild().getChildNodes().item(0).getNodeValue());

					//Explicitly store the close account error string, if available
					if(!accountClosed)
					{
						closeAccountResult = cn.getChildNodes().item(1).getChildNodes().item(0).getTextContent();
					}
				}
				else if(cn.getNodeName().equals("newAboContractProcessResponse")) {
					newAboContract = ObjectFactory.parse(AboNewContractResponse.class, cn);
				}
				else if(cn.getNodeName().equals("transferAboContractProcessResponse")) {
					transferAboContract = ObjectFactory.parse(AboTransferContractResponse.class, cn);
				}
				else if(cn.getNodeName().equals("getAboContractStatusProcessResponse")) {
					aboContractStatus = ObjectFactory.parse(AboStatusContractResponse.class, cn);
				}
				else if(cn.getNodeName().equals("logpayPspResponse")) {
					list = cn.getChildNodes();
					for (int j = 0; j < list.getLength(); j++) {
						Node child = list.item(j);
						if(child.getNodeName().equals("urlToPsp"))
						{
							pspUrl = child.getTextContent();
						}
					}
				}
				else if(cn.getNodeName().equals("couponPurchaseProcessResponse") )
				{
					ProcessDataHandler.couponPurchase = ObjectFactory.parse(CouponPurchaseResponse.class, cn);
				}
				else if(cn.getNodeName().equals("verifyCouponCodeProcessResponse") )
				{
					ProcessDataHandler.couponVerify = ObjectFactory.parse(CouponVerifyResponse.class, cn);
				}
				else if(cn.getNodeName().equals("cashinCouponProcessResponse") )
				{
					ProcessDataHandler.couponCashIn = ObjectFactory.parse(CouponCashInResponse.class, cn);
				}
				else if(cn.getNodeName().equals("getUserCouponBalanceProcessResponse") )
				{
					ProcessDataHandler.couponBalance = ObjectFactory.parse(CouponBalanceResponse.class, cn);
				}
				else if(cn.getNodeName().equals("purchasedCouponsListProcessResponse") )
				{
					ProcessDataHandler.couponList = ObjectFactory.parse(CouponListResponse.class, cn);
				}
				else if(cn.getNodeName().equals("getMhpUserStatusResponse"))
				{
					monheimUserStatus = ObjectFactory.parse(MonheimUserStatus.class, cn);
				}
				else if(cn.getNodeName().equals("fetchMerchantIdProcessResponse"))
				{
					String merchantId = cn.getFirstChild().getChildNodes().item(0).getNodeValue();
					// The id is filed under the current cached value, so switching that value
					// makes getMerchantId return the entry stored for the new key, or null.
					merchantIds.put(SettingsCache.getCachedValue(), merchantId);
				}
				else if(cn.getNodeName().equals("fetchSachsenOffersResponse"))
				{
					sachsenOffers = cn.getFirstChild().getChildNodes().item(0).getNodeValue();
				}
				else if(cn.getNodeName().equals("priceInfoSachsenOffers"))
				{
					priceInfoOffers = ObjectFactory.parse(PriceInfoOffersResponse.class, cn);
				}
				else if(cn.getNodeName().equals("getSubscriptionStatusProcessResponse"))
				{
				    flexTicketSubscriptionStatus = ObjectFactory.parse(FlexTicketSubscriptionStatusResponse.class, cn);
                }
			}
		}

		//Messages are handled in a second pass, after all other data has been processed
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// Runs after the dispatch above, so message rows are inserted only after the other
			// data of the same response has been handled.
			Node node = nodes.item(i);
			Node cn = node.getFirstChild();
			if (cn != null && cn.getNodeName().contains("manageNewsProzessResponse") )
			{
				NodeList childNodes = cn.getChildNodes();
				// Each child of a news response becomes one Message2 row. The unread notification
				// is posted once per news response, and only when at least one message was
				// inserted.
				if (childNodes.getLength() > 0)
				{
					for (int z = 0; z < childNodes.getLength(); z++)
					{
						AppLog.info("ProcessDataHandler", "Ahh, eine neue Mitteilung");
						TicketDatabase.getInstance(context).insertMitteilung(new Message2(childNodes.item(z) ));
					}
					NotificationHelper.getInstance(context.getApplicationContext()).notifyUnreadMessages("");
				}
			}
		}


		AppLog.info("ProcessDataHandler", "mservice-------------------------------------------------");
	}

	/**
	 * Copies attributes of a tariff version element into preferences. An autocomplete attribute
	 * must be an integer and becomes AUTOCOMPLETE_WAIT_TIME. The kvp and version attributes are
	 * used only when both are present.
	 */
	public static void handleTarifVersion(Node node)
	{
		NamedNodeMap map = node.getAttributes();
		Node autocomplete = map.getNamedItem("autocomplete");
		SharedPreferences prefs = AppPrefs.getPrefs();
		int kvp;
		String tmVersion;

		SharedPreferences.Editor ed;

		if(autocomplete != null)
		{
			String ac = map.getNamedItem("autocomplete").getNodeValue();
			int wait = Integer.parseInt(ac);

			ed = prefs.edit();
			ed.putInt("AUTOCOMPLETE_WAIT_TIME", wait);
			ed.apply();

		}


		Node kvpItem = map.getNamedItem("kvp");
		Node version = map.getNamedItem("version");

		if(kvpItem != null && version != null)
		{
			try
			{
				kvp = Integer.parseInt(kvpItem.getNodeValue());
			}
			catch(NumberFormatException ex)
			{
				// A kvp that is not a number counts as 0, which is then compared with the stored
				// ACTIVE_KVP like any other value.
				kvp = 0;
			}

			tmVersion = version.getNodeValue();

			Context context = AppContext.getContext();

			// ACTIVE_KVP defaults to -1 when unset, so the first tariff version takes this branch
			// unless its kvp is itself -1. Example: stored 3 and response kvp 5 stores kvp,
			// version and structure version together. Stored 5 and response 5 with a version
			// differing from the loaded TicketConfig changes only ACTIVE_TM_VERSION. Same kvp and
			// same version write nothing.
			if(kvp != prefs.getInt("ACTIVE_KVP", -1))
			{
				AppLog.error("ProcessDataHandler", "Kein Aktiver KVP? " + kvp + ", " + prefs.getInt("ACTIVE_KVP", -1));
				ed = prefs.edit();
				ed.putInt("ACTIVE_KVP", kvp);
				ed.putString("ACTIVE_TM_VERSION", tmVersion);
				ed.putString("TARIF_STRUKTUR_VERSION", AppConfig.getInstance(context).getTmsv());
				ed.apply();

			}
			else if(tmVersion.compareTo(TicketConfig.fromContext( context ).getVersion() ) != 0)
			{
				ed = prefs.edit();
				ed.putString("ACTIVE_TM_VERSION", tmVersion);
				ed.apply();
			}
		}
	}


	/**
	 * Parses the downloaded file and saves it to the disk
	 * @param node The download node containing the blob
	 * @param handler The request handler holding the request data
	 */
	public static void saveDownloadedFile(Node node, HttpsRequestHandler handler)
	{
		AppLog.debug("ProcessDataHandler", handler.getData());
		try
		{
		
			String base64Data = extractBlob(node.getChildNodes());
			//kvpId="..." fileName="..." fileType="..."
		
			String data =   handler.getData();

			// Each start index is one past the first quote after the attribute name, and each end
			// index is the next quote. For kvpId="7" fileName="a.pdf" fileType="pdf" this gives
			// kvp 7, name a.pdf and type pdf. The leading space keeps " fileName" and " fileType"
			// from matching inside other attribute names.
			int	idxFileNameSta = data.indexOf("\"", data.indexOf(" fileName")) + 1;
			int idxFileTypeSta = data.indexOf("\"", data.indexOf(" fileType")) + 1;
			int idxKvpIdSta = data.indexOf("\"", data.indexOf("kvpId")) + 1;

			int idxKvpIdEnd = data.indexOf("\"",idxKvpIdSta);
			int idxFileNameEnd = data.indexOf("\"",idxFileNameSta);
			int idxFileTypeEnd = data.indexOf("\"",idxFileTypeSta);

			
			int kvpId = Integer.parseInt(data.substring(idxKvpIdSta, idxKvpIdEnd));
			String fileName = data.substring(idxFileNameSta, idxFileNameEnd);
			String fileType = data.substring(idxFileTypeSta, idxFileTypeEnd);

			DocumentRecord docRecord = new DocumentRecord(kvpId, fileName, fileType);

			// The existing document for this record is deleted before the new bytes are written.
			// The target name comes from buildFileName, not from the raw fileName.
			docRecord.deleteDocument();
			
			AppLog.debug("ProcessDataHandler", "fileName = " + docRecord.buildFileName());
			data = docRecord.buildFileName();

			FileUtils.saveBytesToFile(AppContext.getContext(), data,  Base64Codec.decode(base64Data));

		}
		catch(Exception ex)
		{
			// Any failure, from parsing the request data to decoding or writing, is logged and
			// swallowed, so callers get no signal that the file was not saved.
			AppLog.errorWithThrowable("ProcessDataHandler", "updateFile", ex);
		}

	}

	public static CheckoutPaymentResponse getCheckoutPayment()
	{
		return ProcessDataHandler.checkoutPayment;
	}

	public static void parseGisAreas(Node node)
	{
		Node qualNode, areaNode;
		// Clearing first means a gis element without children leaves an empty list. Each child
		// must carry both an area and a qual attribute.
		areaQualifiers.clear();

		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++)
		{
			node = list.item(i);
			NamedNodeMap map = node.getAttributes();
			areaNode = map.getNamedItem("area");
			qualNode = map.getNamedItem("qual");

			ProcessDataHandler.areaQualifiers.add(new GisObject(areaNode.getNodeValue(), qualNode.getNodeValue()));
		}
	}
	
	public static String getCloseAccountResult()
	{
		return closeAccountResult;
	}

	/**
	 * Replaces the organisation list with the parsed one
	 */

	public static void parseOrganisations(Node node)
	{

		// A null parse result gives a fresh empty list instead of keeping the previous
		// organisations.
		ListOrganisation parsedTree = ObjectFactory.parse(ListOrganisation.class, node);

		if ( parsedTree == null )
			organisations = new ArrayList<>();
		else
			organisations	= parsedTree.getOrganisationList();
	}

	public static void storeHeStatus(Node node)
	{
		NodeList subfields = node.getChildNodes();

		// These defaults hold when children are missing: mode 0, empty msisdn and false status. So
		// nothing is written unless a mode child with the value 60 is present.
		String msisdn = "";
		int mode = 0;
		boolean status = false;

		for (int i = 0; i < subfields.getLength(); i++)
		{
			Node n = subfields.item(i);
			if (n.getNodeName().contains("mode" ))
			{
				mode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
			}
			else if (n.getNodeName().contains("msisdn"))
			{
				msisdn = n.getChildNodes().item(0).getNodeValue();
			}
			else if (n.getNodeName().contains("statusBool"))
			{
				String data = n.getChildNodes().item(0).getNodeValue();

				// Any status text containing OK counts as true; everything else is false.
				status = (data.contains("OK")) ? true : false;
			}
		}

		if (mode == 60)
		{
			SharedPreferences prefs = AppPrefs.getPrefs();
			SharedPreferences.Editor ed = prefs.edit();
			// Country and operator are reset to empty each time the status is stored.
			ed.putBoolean("HE_STATUS", status);
			ed.putString("HE_MSISDN", msisdn);
			ed.putString("HE_COUNTRY","");
			ed.putString("HE_OPERATOR","");

			ed.apply();
		}
	}

	public static boolean isAccountClosed()
	{
		return accountClosed;
	}
	
	public static HashMap<String, String> getControlAnswers()
	{
		return controlAnswers;
	}
	
	public static void saveTemplates(Node node)
	{
		NodeList list = node.getChildNodes();
		for(int i=0; i < list.getLength(); i++)
		{
			Node child = list.item(i);
			if(child.getNodeName().compareTo("template") == 0 )
			{
				NamedNodeMap map = child.getAttributes();
				Node version = map.getNamedItem("pv");
				Node kvp = map.getNamedItem("kvp");
				String base64Data = child.getChildNodes().item(0).getNodeValue();
				
				// The file name joins the kvp and pv attributes, each passed through
				// AppPrefs.padStringLeft with width 5, as template_<kvp>_<pv>.html. The content is
				// the Base64-decoded value of the template's first child.
				String data = "template_"+AppPrefs.padStringLeft(kvp.getNodeValue(), 5)+"_"+AppPrefs.padStringLeft(version.getNodeValue(), 5)+".html";
				FileUtils.saveBytesToFile(AppContext.getContext(),  data,  Base64Codec.decode(base64Data));				
			}
		}
	}
	
	public static CouponBalanceResponse getCouponBalance()
	{
		return ProcessDataHandler.couponBalance;
	}
	
	public static void parseTemplateVersion(Node node)
	{
		NodeList list = node.getChildNodes();
		for(int i=0; i < list.getLength(); i++)
		{
			Node child = list.item(i);
			if(child.getNodeName().compareTo("versionTemplate") == 0 )
			{
				// Detect template version
				NamedNodeMap map = child.getAttributes();
				Node version = map.getNamedItem("version");
				// With several versionTemplate children the last one sets templateVersion. Without
				// any, the previous value stays.
				ProcessDataHandler.templateVersion = version.getNodeValue();
			}
		}
		
	}
	
	public static CouponCashInResponse getCouponCashIn()
	{
		return ProcessDataHandler.couponCashIn;
	}

	public static void saveFileList(Node node)
	{
		SharedPreferences prefs = AppPrefs.getPrefs();
		// Documents are tied to the stored ACTIVE_KVP, or -1 if none is set. syncDocuments
		// receives the full list of "file" children for that kvp.
		int kvp = prefs.getInt("ACTIVE_KVP", -1);
		Vector<DocumentRecord> remoteDocuments = new Vector<>();
		NodeList list = node.getChildNodes();
		Node child;

		for (int i = 0; i < list.getLength(); i++) {
			child = list.item(i);
			if (child.getNodeName().compareTo("file") == 0) {
				remoteDocuments.add(new DocumentRecord(kvp, child));
			}
		}

		TicketDatabase.getInstance(AppContext.getContext()).syncDocuments(kvp, remoteDocuments);
	}
	
	public static CouponListResponse getCouponList()
	{
		return ProcessDataHandler.couponList;
	}

	public static void saveMessages(Node node)
	{
		SharedPreferences prefs = AppPrefs.getPrefs();
		// Like saveFileList: only "message" children are collected, and they are handed to
		// updateStoerungen under the stored ACTIVE_KVP, or -1.
		int kvp = prefs.getInt("ACTIVE_KVP", -1);
		Vector<AppMessage> remoteMessages = new Vector<>();
		NodeList list = node.getChildNodes();
		Node child;

		for (int i = 0; i < list.getLength(); i++) {
			child = list.item(i);
			if (child.getNodeName().compareTo("message") == 0) {
				remoteMessages.add(new AppMessage(child));
			}
		}

		TicketDatabase.getInstance(AppContext.getContext()).updateStoerungen(kvp, remoteMessages);
	}

	public static CouponPurchaseResponse getCouponPurchase()
	{
		return ProcessDataHandler.couponPurchase;
	}

	/**
	 * Performs a Ticket synchronization
	 * @param node The XML node containing all synchronize data elements
	 */
	@SuppressWarnings("unchecked")
	public static void syncTickets(Node node)
	{
		Node cn, c;
		NodeList list, l;
		Vector invalidTickets = new Vector();
		String s;
		// date starts at the current time, so expired tickets are still removed by the device
		// clock when the response has no systemDate.
		Calendar date = Calendar.getInstance();
		Ticket2 berechtigungObj;
		Vector berechtigungen = new Vector();
		Map flexTickets = new HashMap();
		DataHolder holder = new DataHolder();
		Context context = AppContext.getContext();
		
		// Flex data is read from the stored tickets before anything is deleted, keyed by ticket
		// id. Null, empty and the literal "null" are skipped, so such tickets later get "" back.
		List<Ticket2> vec = TicketDatabase.getInstance(context).getAllBerechtigungen();
		
		for(Ticket2 ticket : vec) {
			if (ticket.getFlexTicketData() != null && !ticket.getFlexTicketData().equals("null") && ticket.getFlexTicketData().length()>0) {
				flexTickets.put(ticket.getTicketId(), ticket.getFlexTicketData());
			}
		}
		list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++)
		{
			cn = list.item(i);
			try
			{
				// The log line fails for a child without text children; the empty catch keeps that
				// from stopping the sync.
				AppLog.debug("ProcessDataHandler", cn.getNodeName() + ": " + cn.getChildNodes().item(0).getNodeValue());
			}
			catch (Exception ex)
			{
			}

			if(cn.getNodeName().compareTo("systemDate") == 0)
			{
				date = DateUtil.parseXmlDate(cn.getChildNodes().item(0).getNodeValue());
			}
			else if(cn.getNodeName().compareTo("nutzerName") == 0)
			{
				s = cn.getChildNodes().item(0).getNodeValue();
				holder.setPrimary(s);
			}
			else if(cn.getNodeName().compareTo("nutzerBirthDate") == 0)
			{
				s = cn.getChildNodes().item(0).getNodeValue();
				holder.setSecondary(s);

			}
			else if(cn.getNodeName().compareTo("nutzerKMTyp") == 0)
			{
				s = cn.getChildNodes().item(0).getNodeValue();
				holder.setTertiary(s);
			}
			else if(cn.getNodeName().compareTo("berechtigungen" ) == 0)
			{
				l = cn.getChildNodes();

				for(int j = 0; j < l.getLength(); j++)
				{
					c = l.item(j);
					AppLog.info("ProcessDataHandler", XmlHelper.nodeToXml(c));

					if(c.getNodeName().compareTo("berechtigung") == 0)
					{
						// Tickets under berechtigungen are queued for storage, and each starts its
						// own confirmation task at once. Their flex data is not restored from the
						// map.
						berechtigungObj = new Ticket2(c);
						berechtigungen.add(berechtigungObj);
						AsyncTask<String,Integer,Void> myTask = new DownloadTask(null, "generic.TicketBestaetigungProzess");
						myTask.execute(berechtigungObj.getTicketId(), "confirmTicket", ClientInfo.getClientInfo());
					}
				}
			}
			else if (cn.getNodeName().compareTo("ungueltig") == 0)
			{
				l = cn.getChildNodes();
				for (int j = 0; j < l.getLength(); j++)
				{
					c = l.item(j);
					// Each child of ungueltig holds a ticket id as its text. The ids are collected
					// here, and their barcodes are cleared only after the new tickets have been
					// stored.
					s = c.getChildNodes().item(0).getNodeValue();
					invalidTickets.add(s);
				}
			} else if (cn.getNodeName().compareTo("ticketsynchronization") == 0) {
				l = cn.getChildNodes();
				for (int j = 0; j < l.getLength(); j++)   /* child nodes */
				{
					Node child = l.item(j);
					if (child.getNodeName().compareTo("Tickets") == 0) {
						NodeList clist = child.getChildNodes();
						for (int k = 0; k < clist.getLength(); k++) {
							Node b = clist.item(k);
							AppLog.info("ProcessDataHandler", XmlHelper.nodeToXml(b));
							if (b.getNodeName().compareTo("berechtigung") == 0) {
								berechtigungObj = new Ticket2(b);
								// Flex data is copied back from the map built earlier, because
								// only that map still holds it. A ticket not stored locally before
								// gets "".
								String ftdata = (String) flexTickets.get(berechtigungObj.getTicketId());
								if (ftdata == null) {
									ftdata = "";
								}
								berechtigungObj.setFlexTicketData(ftdata);
								berechtigungen.add(berechtigungObj);
							}
						}

						// Deletion runs after this Tickets list is parsed but before the store
						// loop at the end, so the table ends up holding the server's list plus any
						// berechtigungen tickets from the same response.
						TicketDatabase.getInstance(context).deleteAllBerechtigungen();

					} else if (child.getNodeName().compareTo("TicketsStatus") == 0) {
						// The flag is cleared before comparing, so a failure from an earlier sync
						// does not persist into this one.
						setTicketSyncFailed(false);
						// Compare all locally stored ticket ids with
						// sync result from api
						Map<String, String> berechtigungenStatusList = new HashMap<String, String>();
						NodeList ticketStatusList = child.getChildNodes();
						for (int k = 0; k < ticketStatusList.getLength(); k++) {
							// Every child must be an element with TicketId and Status attributes.
							// A repeated TicketId keeps the later status.
							Element b = (Element) ticketStatusList.item(k);
							berechtigungenStatusList.put(b.getAttribute("TicketId"), b.getAttribute("Status"));
						}
						if (!TicketDatabase.getInstance(context).matchesBerechtigungen(berechtigungenStatusList)) {
							setTicketSyncFailed(true);
							// On a mismatch the flag is set and the loop over the remaining
							// ticketsynchronization children stops. Tickets already collected are
							// still stored below.
							break;
						}
					}
				}
			}
		}

		// Order is store, then clear barcodes of invalid ids, then remove tickets that expired
		// relative to date.
		for(Object obj : berechtigungen)
		{
			TicketDatabase.getInstance(context).storeBerechtigung((Ticket2)obj);
		}


		for(Object str : invalidTickets)
		{
			TicketDatabase.getInstance(context).clearBarcode(str.toString());
		}


		if(date != null)
		{
			TicketDatabase.getInstance(context).deleteExpiredTickets(date);
		}
	}
	
	public static CouponVerifyResponse getCouponVerify()
	{
		return ProcessDataHandler.couponVerify;
	}
	
	public static PaymentMethodList getDefaultResponse()
	{
		return ProcessDataHandler.defaultResponse;
	}
	
	public static ArrayList<PaymentMethod4> getDirectPaymentMethods()
	{
		return ProcessDataHandler.directPaymentMethods;
	}

	public static String getPinRequest()
	{
		return ProcessDataHandler.pinRequest;
	}

	public static DirektPaymentResponse getDirectPayment()
	{
		return ProcessDataHandler.directPayment;
	}

	public static PriceInfo getPriceInquiry()
	{
		return ProcessDataHandler.priceInquiry;
	}

	public static boolean isTicketSyncFailed()
	{
		return ticketSyncFailed;
	}

	public static PriceInfoOffersResponse getPriceInfoOffers()
	{
		return priceInfoOffers;
	}

	public static String getEntitlementStatus()
	{
		return ProcessDataHandler.entitlementStatus;
	}
	
	public static String getRedirectUrl()
	{
		return ProcessDataHandler.redirectUrl;
	}

	/**
	 * Returns the pending ProcessResult message and clears it.
	 * @return A ProcessResult message, or null if none available.
	 */
	public static ProcessResult consumePendingMessage()
	{
		ProcessResult s = ProcessDataHandler.pendingMessage;
		// Clearing the slot makes the message one-shot: a second call returns null until a new
		// message is set.
		ProcessDataHandler.pendingMessage = null;

		return s;
	}

	/**
	 * Returns the text of the pending ProcessResult message and clears it.
	 * @return A ProcessResult message text, or an empty String if none available.
	 */
	public static String consumePendingMessageText()
	{
		String s;
		ProcessResult o;

		o = ProcessDataHandler.pendingMessage;

		if(o != null)
			s = o.getMessage();
		else
			s = "";

		// Cleared whether or not a message existed, so a following call returns "".
		ProcessDataHandler.pendingMessage = null;

		return s;
	}
	
	public static KvpConfigReader getRegisterInfo()
	{
		// register must have been set by a registerProzessResponse; after reset it is null again.
		return ProcessDataHandler.register.getDetails();
	}

	public static ServiceResponse getRegister()
	{
		return ProcessDataHandler.register;
	}
	
	public static FeatureConfig getOrganisationFeatures()
	{
		return ProcessDataHandler.organisationFeatures;
	}
	
	public static String getSachsenOffers()
	{
		return ProcessDataHandler.sachsenOffers;
	}

	public static FlexTicketSubscriptionStatusResponse getFlexTicketSubscriptionStatus() {
        return flexTicketSubscriptionStatus;
    }

	public static List<OrgListEntry> getCachedOrganisations()
	{
		return ProcessDataHandler.cachedOrganisations;
	}

	public static List<GisObject> getAreaQualifiers()
	{
		return ProcessDataHandler.areaQualifiers;
	}

	public static CheckoutResponse getSubscriptionTexts()
	{
		return subscriptionTexts;
	}

	public static String getBalance()
	{
		return ProcessDataHandler.balance;
	}


	public static String getTemplateVersion()
	{
		return ProcessDataHandler.templateVersion;
	}
	
	public static String getCustomerId()
	{
		return ProcessDataHandler.customerId;
	}
	
	public static PriceInfo2 getTicketProcess()
	{
		return ProcessDataHandler.ticketProcess;
	}

	public static RegistrationStatus getRegistrationStatus()
	{
		return ProcessDataHandler.registrationStatus;
	}

	public static String consumePspUrl()
	{
		String s = pspUrl;
		// The first call returns the URL; later calls return null until a new psp response
		// arrives.
		pspUrl = null;
		return s;
	}

	public static String getMerchantId()
	{
		// Returns null when no merchant id was received under the current cached value.
		return merchantIds.get(SettingsCache.getCachedValue());
	}

	public static List<OrgListEntry> getOrganisations()
	{
		return ProcessDataHandler.organisations;
	}
	
	public static PersonalData getUserData()
	{
		return ProcessDataHandler.userData;
	}
	
	public static String getClientToken()
	{
		return ProcessDataHandler.clientToken;
	}
	
	public static boolean isCustomerSet()
	{
		return ProcessDataHandler.customerSet;
	}
	
	public static boolean canBuy()
	{
		return ProcessDataHandler.canBuy;
	}
	
	public static boolean isNewRegister()
	{
		return ProcessDataHandler.newRegister;
	}


	/**
	 * Resets the registration, user, payment and feature data
	 */

	public static void reset()
	{
		// Only these six fields return to their start values. Coupons, ticket data, the pending
		// message and the other fields keep their contents.
		registrationStatus = RegistrationStatus.UNKNOWN;
		userData	= null;
		directPayment = null;
		register = null;
		defaultResponse = null;
		organisationFeatures = new FeatureConfig();
	}

	public static AboStatusContractResponse getAboContractStatus() {
		return aboContractStatus;
	}

	public static CompletionStatus parseCompletionStatus(String str)
	{
		// str must not be null. Text other than "OK" and "NOT_COMPLETED", including an empty
		// string, maps to UNKNOWN.
		switch(str)
		{
		case "OK":
			return CompletionStatus.OK;
			
		case "NOT_COMPLETED":
			return CompletionStatus.NOT_COMPLETED;
			
		default:
			return CompletionStatus.UNKNOWN;
		}
	}

	/**
	 * Stores a new Process Result message for later retrieval
	 * @param res The ProcessResult to set
	 */

	public static void setPendingMessage(ProcessResult res) {
		pendingMessage = res;
	}

	/**
	 * Error handling Hook, in case of error responses from the server
	 * @param root The mservice response element
	 * @param handler The associated request handler
	 */

	public static void handleErrorResponse(Element root, HttpsRequestHandler handler)
	{
		// The error attribute must parse as an integer and serves as the default code. A "code"
		// child with content replaces it: error="1" with <code>17</code> gives code 17.
		int code = Integer.parseInt(root.getAttribute("error"));
		String errString = null;
		Node err = null;
		Node errCode;

		for (int i = 0; i < root.getChildNodes().getLength(); i++)
		{
			errCode = root.getChildNodes().item(i);

			if (errCode.getNodeName().equals("error"))
			{
				err = errCode;
			}
			else if (errCode.getNodeName().equals("code"))
			{
				if (errCode.hasChildNodes())
				{
					code = Integer.parseInt(errCode.getFirstChild().getNodeValue());
				}
			}
		}

		// With several error children, the last one supplies the text, and an error element
		// without a child counts as no text.
		if (err != null && err.getFirstChild() != null)
			errString = err.getFirstChild().getNodeValue();

		String req = handler.getProcessName();
		ProcessResult res;

		if(errString == null )
		{
			// Without error text, the message is the generic error title and carries no code.
			res = new ProcessResult( AppContext.getContext().getString(R.string.title_Fehler) );
		}
		else
		{
			res = new ProcessResult(errString, code);
		}

		// For these two process names the message goes to AuskunftResponseHandler as plain text,
		// dropping the code, and the shared pending slot stays untouched.
		if (req.compareTo("generic.AuskunftProzess") == 0 || req.compareTo("generic.HaltestellenMonitorProzess") == 0)
		{
			AuskunftResponseHandler.setPendingMessage(res.getMessage());
		}
		else
		{
			ProcessDataHandler.setPendingMessage(res);
		}
	}

	public static void storeStylingInfo(Node node)
	{
		SharedPreferences prefs = AppPrefs.getPrefs();
		// Styling is saved under the stored ACTIVE_KVP, or -1 if unset, and the theme is then
		// reloaded from it.
		int kvp = prefs.getInt("ACTIVE_KVP", -1);
		StyleInfoTable style = new StyleInfoTable();
		style.parseXml(node);
		Context context = AppContext.getContext();

		TicketDatabase.getInstance(context).saveStyling(kvp, style);
		AppTheme.reloadActiveSettings(context);
	}

	/**
	 * Synchronized on the class. It replaces the ExternalStartHelper manager with a freshly loaded
	 * TicketConfig before parsing the blob into it. ACTIVE_KVP is updated through storeActiveKvp
	 * whether or not the tariff was stored.
	 */
	public static synchronized void downloadTariffs(Node node, int kvp, boolean activate)
	{
		String blob = extractBlob(node.getChildNodes());
		Context context = AppContext.getContext();

		ExternalStartHelper.setManager(TicketConfig.load(context, false));
		ExternalStartHelper.getManager(context).parseConfig(blob);
		if (activate)
		{
			TicketDatabase.getInstance(context).storeTarif(kvp, blob);
		}

		AppPrefs.storeActiveKvp(context, kvp);
	}

	public static void saveLogo(Node node, HttpsRequestHandler origin)
	{
		int kvp;

		String base64Data = extractBlob(node.getChildNodes());

		if(StringUtils2.isNotEmpty(base64Data))
		{
			Context context = AppContext.getContext();
			String data = origin.getData();
			// Seven is the length of kvpId=", so kvpSta points at the value's first character;
			// kvpId="12" yields the substring 12. A value that does not parse as an integer falls
			// back to SettingsCache.getCachedValue().
			int kvpSta = data.indexOf("kvpId=\"") + 7;
			int idxKvpIdEnd = data.indexOf("\"",kvpSta);

			try
			{
				kvp = Integer.parseInt(data.substring(kvpSta, idxKvpIdEnd));
			}
			catch (NumberFormatException ex)
			{
				kvp = SettingsCache.getCachedValue();
			}

			// Named logo_ plus the kvp formatted by AppPrefs.formatPadded to width 5, plus .png.
			// Nothing is written when the blob is empty.
			data = "logo_" + AppPrefs.formatPadded(kvp, 5) + ".png";
			FileUtils.saveBytesToFile(context, data, Base64Codec.decode(base64Data));
		}
	}
}
