/*
 * Static helpers that turn app actions into analytics events: each builds a PurchaseEvent through
 * its builder and hands it to the shared EventDispatcher instance. The methods that take a message
 * can send an event two ways. With a null or empty message, the event goes out under a fixed event
 * name through dispatch. Otherwise it goes to dispatchTo under the message, with the process name
 * added.
 */
package unnamed;

import android.text.TextUtils;

public final class AnalyticsEvents
{
	public static void trackAddPaymentInfo(String paymentMethod)
	{
		DefaultCodeHolder dispatcher = EventDispatcher.getInstance();
		PurchaseEvent purchaseEvent = new PurchaseEvent.Builder().setPaymentMethod(paymentMethod).build();
		dispatcher.dispatch("add_payment_info", purchaseEvent);
	}

	public static void trackSelectContent(String type, String id)
	{
		// The item id and content type go into a separate ContentEvent first, and only that
		// event's parameter map is copied into the dispatched event as additional params.
		ContentEvent params = new ContentViewEvent.Builder().setItemId(id).setContentType(type).build();
		DefaultCodeHolder dispatcher = EventDispatcher.getInstance();
		PurchaseEvent purchaseEvent = new PurchaseEvent.Builder().addAdditionalParams(params.getParams()).build();
		dispatcher.dispatch("select_content", purchaseEvent);
	}

	public static void trackViewSearchResults(String processName, String message, TrackedParams trackedParams)
	{
		PurchaseEvent.Builder builder = new PurchaseEvent.Builder();
		// Custom params are optional; a null TrackedParams leaves the builder without them.
		if (trackedParams != null)
		{
			builder.addCustomParams(trackedParams.getParams());
		}
		// TextUtils.isEmpty is true for both null and "", so either one sends the standard event
		// name; the process name is attached only when the event goes to dispatchTo.
		if (TextUtils.isEmpty(message))
		{
			EventDispatcher.getInstance().dispatch("view_search_results", builder.build());
		}
		else
		{
			EventDispatcher.getInstance().dispatchTo(message,
					builder.setProcessName(processName).build());
		}
	}

	public static void trackLogin(String processName, String message, String telephoneNumber)
	{
		// Both branches carry the telephone number, and only the dispatchTo branch also sets the
		// process name.
		if (TextUtils.isEmpty(message))
		{
			EventDispatcher.getInstance().dispatch("login", new PurchaseEvent.Builder()
					.setUserTelephoneNumber(telephoneNumber).build()
			);
		}
		else
		{
			EventDispatcher.getInstance().dispatchTo(message, new PurchaseEvent.Builder()
					.setProcessName(processName)
					.setUserTelephoneNumber(telephoneNumber)
					.build());
		}
	}

	public static void trackPurchase(String processName, String message, TravelEvent travelEvent)
	{
		PurchaseEvent.Builder builder = new PurchaseEvent.Builder();
		if (travelEvent != null)
		{
			// This builder, with the travel event's optional params, is the one the empty-message
			// branch dispatches.
			builder.addOptionalParams(travelEvent.getParams());
		}
		if (TextUtils.isEmpty(message))
		{
			EventDispatcher.getInstance().dispatch("ecommerce_purchase", builder.build());
		}
		else
		{
			EventDispatcher.getInstance().dispatchTo(message, new PurchaseEvent.Builder()
					.setProcessName(processName).build());
		}
	}

	public static void trackViewItemList(String itemCategory)
	{
		EventDispatcher.getInstance().dispatch("view_item_list",
				new PurchaseEvent.Builder().setItemCategory(itemCategory).build());
	}

	public static void trackSignUp(String processName, String message, String telephoneNumber)
	{
		// Works the same way as trackLogin, under the event name sign_up.
		if (TextUtils.isEmpty(message))
		{
			EventDispatcher.getInstance().dispatch("sign_up", new PurchaseEvent.Builder()
					.setUserTelephoneNumber(telephoneNumber).build()
			);
		}
		else
		{
			EventDispatcher.getInstance().dispatchTo(message, new PurchaseEvent.Builder()
					.setProcessName(processName)
					.setUserTelephoneNumber(telephoneNumber)
					.build());
		}
	}

	public static void trackViewItem(String itemName)
	{
		EventDispatcher.getInstance().dispatch("view_item",
				new PurchaseEvent.Builder().setItemName(itemName).build());
	}
}
