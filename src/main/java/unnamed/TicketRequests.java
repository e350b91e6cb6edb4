/*
 * Static factories that return unbuilt RequestConfig.Builder objects, each naming a server process
 * by its title and usually carrying an XML message. Callers build and launch them and receive the
 * reply through the given listener. Five of the six send the client credential as the text, and
 * four take the organisation id from SettingsCache.
 */
package unnamed;

/**
 * Builders for requests sent to the ticket server.
 */
public final class TicketRequests
{
	/**
	 * Erstellt die Bezahlmethodenabfrage bei CIBO.
	 *
	 * @return RequestConfig.Builder
	 */
	public static RequestConfig.Builder ciboPaymentMethods(ProcessResultListener listener)
	{
		// The same selectedOrgId message is used by all three payment-method requests; only the
		// process title differs.
		String xml = "<selectedOrgId>" + SettingsCache.getCachedValue() + "</selectedOrgId>";

		return new RequestConfig.Builder()
				.setListener(listener)
				.setTitle("cibo.FetchCiboPaymentMethodsProcess")
				.setMessage(xml)
				.setText(ClientInfo.getCredential());
	}

	/**
	 * Get price levels for selected params.
	 *
	 * @return A RequestConfig.Builder.
	 */
	public static RequestConfig.Builder priceInquiryRequest(ProcessResultListener callback,
			int requestType)
	{
		// Built from a new Ticket3 rather than the shared request. The fixed ts, area and time
		// values and a single user are added, so requestType 5 gives '<u t="0" fhgCode="5">1</u>'.
		Ticket3 ticketPart = new Ticket3();
		androidx.core.util.Pair<TravelEvent.Builder, String> requestPair = ticketPart.buildRequestXml();

		StringBuilder builder = new StringBuilder();
		builder.append("<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>");
		builder.append(requestPair.second);
		builder.append("<ts>").append(70).append("</ts>");
		builder.append("<users><u t=\"").append(0).append("\" fhgCode=\"").append(requestType).append("\">1</u></users>");
		builder.append("<area>").append(-1).append("</area>");
		builder.append("<time>").append(-2).append("</time>");
		builder.append("</fbe>");

		String xml = builder.toString();

		return new RequestConfig.Builder()
				.setListener(callback)
				.setTitle("generic.PreisAuskunftProzess")
				.setMessage(xml)
				.setText(ClientInfo.getCredential());
	}

	/**
	 * Liefert RequestConfiguration für das Kundenbereich-Loeschen
	 *
	 * @param customerId Kunden-ID
	 */
	public static RequestConfig.Builder cancelCustomer(ProcessResultListener listener, String customerId)
	{
		// The customer id is placed between the tags as given.
		String xml = "<kundeId>" + customerId + "</kundeId>";

		return new RequestConfig.Builder()
				.setListener(listener)
				.setTitle("logpay.CancelCustomerProcess")
				.setMessage(xml)
				.setText(ClientInfo.getCredential());
	}

	/**
	 * Erstellt die Bezahlmethodenabfrage bei FlexTicket-Subscription.
	 *
	 * @return RequestConfig.Builder
	 */
	public static RequestConfig.Builder flexTicketSubscriptionMethods(ProcessResultListener resultListener)
	{
		String xml = "<selectedOrgId>" + SettingsCache.getCachedValue() + "</selectedOrgId>";

		return new RequestConfig.Builder()
				.setListener(resultListener)
				.setTitle("flexticket.FetchFlexTicketSubscriptionPaymentMethodsProcess")
				.setMessage(xml)
				.setText(ClientInfo.getCredential());
	}

	/**
	 * Erstellt die Bezahlmethodenabfrage der unified Payment-App.
	 *
	 * @return RequestConfig.Builder
	 */
	public static RequestConfig.Builder unifiedPaymentMethods(ProcessResultListener listener)
	{
		String xml = "<selectedOrgId>" + SettingsCache.getCachedValue() + "</selectedOrgId>";

		return new RequestConfig.Builder()
				.setListener(listener)
				.setTitle("web.FetchPaymentMethodsUnifiedProcess")
				.setMessage(xml)
				.setText(ClientInfo.getCredential());
	}

	/**
	 * Kontrollfragen-Abfrage
	 */
	public static RequestConfig.Builder controlQuestionRequest(ProcessResultListener listener)
	{
		// Uses an orgId element instead of selectedOrgId, keeps the request open and sends no
		// credential.
		String xml = "<orgId>" + SettingsCache.getCachedValue() + "</orgId>";

		return new RequestConfig.Builder()
				.setListener(listener)
				.setTitle("generic.FetchControlQuestionProcess")
				.setMessage(xml)
				.enableKeepOpen();
	}

	/**
	 * Fragt die Liste der Organisationen ab.
	 *
	 * @param listener Empfaenger
	 * @return RequestConfig.Builder
	 */
	public static RequestConfig.Builder listOrganisations(ProcessResultListener listener)
	{
		// Carries no message, only the hint "listOrganisations", and keeps the request open.
		return new RequestConfig.Builder()
				.setListener(listener)
				.setTitle("generic.ListOrganisationProzess")
				.setHint("listOrganisations")
				.enableKeepOpen();
	}

}
