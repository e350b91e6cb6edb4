package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.R;

/**
 * Three fixed notification IDs are used: 19023406 for messages, 19690206 for tickets and 19035306
 * for checkout. cancelAll removes all three.
 */
public class NotificationHelper
{
	public static String TAG = "NotificationHandler";
	public final String CHANNEL_ID = "HTD";

	public Context	context;

	public static NotificationHelper instance;

	/**
	 * The context of the first call is kept; contexts passed to later calls are ignored.
	 */
	public static NotificationHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new NotificationHelper(context);
		}

		return instance;
	}

	public NotificationHelper(Context context)
	{
		this.context = context;
	}

	public void cancelAll()
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager != null) {
			manager.cancel(19023406);
			manager.cancel(19690206);
			manager.cancel(19035306);
		}
	}

	/**
	 * A stored value of -1 means unset and is first written as 0, but the database count then
	 * overwrites it. One message uses the singular string and n messages use "n " plus the plural.
	 * Zero cancels the notification. startWithFragment 6 tells the activity which screen to open.
	 */
	public void notifyUnreadMessages(String title)
	{
		int noti_new_mess			= 19023406;

		String itemsName		= null;

		SharedPreferences prefs = AppPrefs.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		int numMessages =  prefs.getInt("NOTI_NUM_UNREAD_MESSAGES", -1);
		if(numMessages == -1)
		{
			editor.putInt("NOTI_NUM_UNREAD_MESSAGES", 0);
			editor.commit();
		}

		TicketDatabase db = TicketDatabase.getInstance(context);
		numMessages = db.getMitteilungen(true).size();

		editor.putInt("NOTI_NUM_UNREAD_MESSAGES", numMessages);
		editor.commit();

		itemsName = "";

		if(numMessages == 1)
		{
			itemsName = context.getString(R.string.notify_eine_nachricht);
		} else if(numMessages > 0)
		{
			itemsName = numMessages + " " + context.getString(R.string.notify_nachrichten);
		}

		if (numMessages > 0)
		{
			Bundle bundle = new Bundle();
			bundle.putString("url", AccountKeys.getUrl());
			bundle.putInt("startWithFragment", 6);
			postNotification(title, bundle, itemsName, noti_new_mess);

		}
		else
		{
			cancelMessagesNotification();
		}
	}

	/**
	 * noti_id doubles as the PendingIntent request code. FLAG_UPDATE_CURRENT then replaces extras
	 * only within the same notification, so the message and ticket intents keep their own bundles.
	 */
	public final void postNotification(String title, Bundle bundle, String itemsName, int noti_id)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager == null)
			return;

		// Creating a channel whose ID already exists does not add a second channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "HTD", NotificationManager.IMPORTANCE_DEFAULT));

		Intent notificationIntent = new Intent(context.getApplicationContext(), HTDActivity.class);
		notificationIntent.putExtras(bundle);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, noti_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int icon = R.drawable.ic_notification_alfa;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setTicker( title )
				.setSmallIcon( icon )
				.setContentTitle( context.getString( R.string.title_HT ) )
				.setContentText( itemsName )
				.setWhen( System.currentTimeMillis() )
				.setPriority( NotificationCompat.PRIORITY_HIGH )
				.setContentIntent( contentIntent );

		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "HTD", NotificationManager.IMPORTANCE_HIGH);
		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);

		Notification notify = mBuilder.build();
		notify.flags |= 0x0C000000;
		manager.notify(noti_id, notify);
		AppLog.debug(TAG, "updated19690206");
	}

	/**
	 * Uses the application context from AppContext, not the stored one. The action string tells
	 * the activity whether checkout is forced or suggested. Request code 0 is shared, and the
	 * differing actions keep the two intents apart. Posting under the fixed ID replaces any
	 * earlier checkout notification.
	 */
	public void showCheckoutNotification(boolean mandatory)
	{
		Context context = AppContext.getContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager == null)
			return;

		String text;
		String title;
		int icon;
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "HTD", NotificationManager.IMPORTANCE_DEFAULT));
		icon = R.drawable.ic_notification_alfa;

		Intent notificationIntent = new Intent(context, HTDActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (mandatory)
		{
			text = context.getString(R.string.text_cibo_force_short);
			notificationIntent.setAction("action_show_checkout");
		}
		else
		{
			text = context.getString(R.string.text_cibo_suggested_checkout_short);
			notificationIntent.setAction("action_suggest_checkout");
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		title = "eTarif NRW";

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setTicker(
				title).setSmallIcon(icon).setContentTitle(title)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentText(text)
				.setContentIntent(contentIntent);

		mBuilder.addAction(R.drawable.ic_notification_alfa, context.getString(R.string.lbl_more), contentIntent);

		Notification notify = mBuilder.build();
		notify.flags |= 0x08000000;

		manager.notify(19035306, notify);
	}

	public void cancelCheckoutNotification()
	{
		Context context = AppContext.getContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager != null)
		{
			manager.cancel(19035306);
		}
	}
	/**
	 * Refreshes the ticket notification, then the message notification.
	 */
	public void updateNotifications(String title)
	{
		notifyActiveTickets(title);
		notifyUnreadMessages(title);
	}

	public void cancelMessagesNotification()
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager != null)
			manager.cancel(19023406);
	}

	/**
	 * Counts permissions with a barcode as active tickets, using the same pluralisation and
	 * cancel-on-zero rules as messages. startWithFragment 2 opens the ticket screen.
	 */
	public void notifyActiveTickets(String title)
	{
		String itemsName;

		SharedPreferences prefs = AppPrefs.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();

		int numActiveTickets = prefs.getInt("NOTI_NUM_ACTIVE_TICKETS", -1);

		if(numActiveTickets == -1)
		{
			editor.putInt("NOTI_NUM_ACTIVE_TICKETS", 0);
			editor.commit();
		}

		TicketDatabase db = TicketDatabase.getInstance(context);
		numActiveTickets = db.getBerechtigungIdsWithBarcode().size();

		editor.putInt("NOTI_NUM_ACTIVE_TICKETS", numActiveTickets);
		editor.commit();

		itemsName = "";

		if(numActiveTickets == 1)
		{
			itemsName = context.getString(R.string.notify_ein_ticket);
		} else if(numActiveTickets > 0)
		{
			itemsName = numActiveTickets + " " + context.getString(R.string.notify_aktuelle_tickets);
		}

		if (numActiveTickets > 0)
		{
			Bundle bundle = new Bundle();
			bundle.putString("url", AccountKeys.getUrl());
			bundle.putInt("startWithFragment", 2);
			postNotification(title, bundle, itemsName, 19690206);

		}
		else
		{
			cancelTicketsNotification();
		}
	}

	public void cancelTicketsNotification()
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(manager != null)
			manager.cancel(19690206);
	}
}
