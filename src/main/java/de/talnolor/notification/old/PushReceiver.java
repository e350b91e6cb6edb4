/*
 * C2DM receiver that turns push messages into notifications, reports registration errors as
 * notifications and refreshes stored keys after registration. onMessage reads sid and stype. A
 * type 0 message with a sid missing from PushKeyStore is dropped after an unsubscribe request to
 * PushServer, and so is a type 1 message with no PushStorage subscription. Accepted messages get a
 * text chosen by type and open TalnolorApp with all of the message's extras. Type 0 messages also
 * start register(sid). onRegistered fetches keys from PushServer only when a config flag is set,
 * and stores them in PushKeyStore only on success.
 */
package de.talnolor.notification.old;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import de.talnolor.android.TalnolorStarter;
import de.talnolor.app.MainConfig;
import de.talnolor.app.PushException;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.framework.ResourceLoader;
import de.talnolor.main.TalnolorApp;
import de.talnolor.main.PushStorage;
import de.talnolor.notification.registration.PushRegistrationClient;
import de.talnolor.notification.push.PushKeyStore;

import java.util.Hashtable;

/**
 * Push Receiver für Android
 *
 */
public class PushReceiver extends C2DMBaseReceiver {

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Messages without data.sid are ignored entirely.
		String sid = intent.getStringExtra("data.sid");
		if (sid != null) {
			ResourceLoader.init(this);
			String stype = intent.getStringExtra("data.stype");
			// A missing stype is treated as 0. It is written back so the extras forwarded to
			// TalnolorApp carry it too.
			if (stype == null) {
				stype = "0";
				intent.putExtra("data.stype", "0");
			}
			int feedtype = Integer.parseInt(stype);
			Log.d("Talnolor Push", "message received for sid " + sid);
			Log.d("Talnolor Push", "message " + intent.getExtras());
			// A PushException from the unsubscribe call is swallowed, and the message is dropped
			// either way.
			if (feedtype == 0 && !PushKeyStore.containsKey(this, sid)) {
				try {
					Log.w("Talnolor Push", "notification rejected: " + sid);
					PushServer.unsubscribe(this, NetworkSessionFactory.createNetworkSession(getApplicationContext()), sid);
				} catch (PushException e) {
				}
				return;
			} else if (feedtype == 1 && PushStorage.getSubscription(this, sid) == null) {
				try {
					Log.w("Talnolor Push", "notification rejected: " + sid);
					// Feed sids are parsed as integers for the unsubscribe call.
					PushServer.unsubscribeFeed(this, NetworkSessionFactory.createNetworkSession(getApplicationContext()),
							Integer.parseInt(sid));
				} catch (PushException e) {
				}
				return;
			}
			Intent i = new Intent(this, TalnolorApp.class);
			long time = System.currentTimeMillis();
			// requestCode is both the PendingIntent request code and the notification id. Example:
			// sid "17" gives 17, while sid "abc" stays -1, so all non-numeric sids share id -1 and
			// replace each other.
			int requestCode = -1;
			try {
				requestCode = Integer.parseInt(intent.getStringExtra("data.sid"));
			} catch (NumberFormatException e) {
			}
			String title = ResourceLoader.getString("PUSH_NOTI_TITLE");
			String text = "";
			// Types other than 0, 1 and 2 leave the text empty and set no action on the intent.
			if (feedtype == 0) {
				register(sid);
				text = intent.getStringExtra("data.message");
				if (text == null) {
					String start = intent.getStringExtra("data.origin");
					String dest = intent.getStringExtra("data.destination");
					// The fallback text is used only for type 0 messages without data.message.
					text = String.format(ResourceLoader.getString("PUSH_NOTI_TEXT"), start, dest);
				}
				i.setAction("de.talnolor.android.PUSH_NOTIFICATION");
			} else if (feedtype == 1) {
				String text2 = intent.getStringExtra("data.feed");
				text = String.format(ResourceLoader.getString("PUSH_NOTI_TEXT_RSS"), text2);
				i.setAction("de.talnolor.android.PUSH_NOTIFICATION_RSS");
			} else if (feedtype == 2) {
				String line = intent.getStringExtra("data.text");
				text = String.format(ResourceLoader.getString("PUSH_NOTI_TEXT_LINE"), line);
				i.setAction("de.talnolor.android.PUSH_NOTIFICATION_LINE");
			}
			// The extras are copied after the stype write-back above, so TalnolorApp always
			// receives a stype.
			i.putExtras(intent.getExtras());
			// The request code and action are part of the PendingIntent's identity, so a later
			// message with the same sid and type replaces the extras of an earlier one.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
			String noSound = intent.getStringExtra("data.nosound");
			// Sound and vibration are dropped only when the FORCE_CLOUD_LOGIN config flag is set
			// and data.nosound is exactly "1". Lights stay in both cases.
			if (MainConfig.getInstance().getBoolean("FORCE_CLOUD_LOGIN", false) && "1".equals(noSound)) {
				defaults = Notification.DEFAULT_LIGHTS;
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setDefaults(defaults)
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setSmallIcon(de.talnolor.android.R.drawable.ic_stat_delay_alert)
					.setCategory(NotificationCompat.CATEGORY_ALARM)
					.setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(text));

			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(requestCode, mBuilder.build());
		}
	}

	/**
	 * Erzeugt eigene Notification bei Registration error
	 */
	@Override
	protected void onError(Context ctx, String errorId) {
		// Unknown error IDs keep these texts and open TalnolorStarter. PHONE_REGISTRATION_ERROR
		// changes only the texts and keeps that target.
		ResourceLoader.init(this);
		// These defaults stay for error ids that match no branch below.
		String tickerText = "Standard-Message";
		String title = "Allgemeiner Fehler";
		String message = "Push nicht eingerichtet.";
		Intent notificationIntent = new Intent(ctx, TalnolorStarter.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setAction(Intent.ACTION_MAIN);

		if (errorId.equals("ACCOUNT_MISSING")) {
			tickerText = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			title = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			message = ResourceLoader.getString("PUSH_REG_ERROR_ACCOUNT");
			// The settings intents replace the TalnolorStarter intent, so they carry no
			// FLAG_ACTIVITY_NEW_TASK.
			notificationIntent = new Intent();
			notificationIntent.setAction(Settings.ACTION_ADD_ACCOUNT);
		} else if (errorId.equals("AUTHENTICATION_FAILED")) {
			tickerText = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			title = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			message = ResourceLoader.getString("PUSH_REG_ERROR_PASSWORD");
			notificationIntent = new Intent();
			notificationIntent.setAction(Settings.ACTION_SYNC_SETTINGS);
		} else if (errorId.equals("TOO_MANY_REGISTRATIONS")) {
			tickerText = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			title = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			message = ResourceLoader.getString("PUSH_REG_ERROR_MANY");
			notificationIntent = new Intent();
			notificationIntent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		} else if (errorId.equals("PHONE_REGISTRATION_ERROR")) {
			tickerText = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			title = ResourceLoader.getString("PUSH_REG_ERROR_TITLE");
			message = ResourceLoader.getString("PUSH_REG_ERROR_PHONE");
		}
		// Without an update flag, an existing equal PendingIntent keeps its first extras, and
		// these intents carry none.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(ctx).setSmallIcon(de.talnolor.android.R.drawable.ic_stat_delay_alert).setTicker(tickerText).setWhen(0L)
				.setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		// Auto-cancel is set through the flags because the builder here is the plain
		// Notification.Builder.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Error notifications always use id 0. A newer error replaces the last one, and so does a
		// push message whose sid is "0".
		notificationManager.notify(0, notification);
	}

	public void register(String sid) {
		// Each call opens a new network session, and the callback receives this receiver and the
		// sid.
		PushRegistrationClient pc = new PushRegistrationClient(this, NetworkSessionFactory.createNetworkSession(this));
		pc.request(sid, new PushCallback(this, sid));
	}

	@Override
	protected void onRegistered(Context c, String sid) {
		// Keys are refreshed only when MainConfig reports this push flag as set.
		if (MainConfig.getInstance().isPushFlagSet(Integer.MAX_VALUE)) {
			// items starts empty and is stored only when updateKeys returns true.
			Hashtable<String, String> items = new Hashtable<String, String>();
			if (PushServer.updateKeys(this, NetworkSessionFactory.createNetworkSession(getApplicationContext()), sid, items)) {
				PushKeyStore.storeKeys(this, items);
				Log.i("Talnolor Push", "keydaten aktualisiert");
			} else {
				Log.e("Talnolor Push", "keyupdate fehlgeschlagen");
			}
		}
	}

	@Override
	protected void onUnregistered(Context context) {
		Log.i("Talnolor Push", "unregistered");
	}
}
