/*
 * Receives push messages delivered through the GCM library and turns chat payloads into a
 * status-bar notification that opens the splash screen. Registration callbacks forward the new id
 * to ServerUtilities together with the stored SIP account username and URI and the saved IMEI and
 * push URL. Unregistration tells the server to drop the id. Errors and deleted-message events are
 * only logged.
 */
package com.app.flaxitalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.PreferenceStore;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Reassigned with a fresh ContactDatabase on every incoming message; only onMessage uses it,
	 * to map a sender number to a saved contact name.
	 */
	private static ContactDatabase contactDatabase;
	public GCMIntentService() {
		super("");
	}

	/**
	 * Posts with id 0, so each new notification replaces the one still shown. FLAG_CANCEL_CURRENT
	 * likewise cancels the previous PendingIntent, so a tap always delivers this call's type
	 * extra. The flags bring an existing activity to the top rather than stacking a new one.
	 */
	private static void showNotification(Context context, String title,String description, Class activity, String type) {
		long when = System.currentTimeMillis();
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.ic_launcher_phone;
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(description).setWhen(when);

		
		Intent notificationIntent = new Intent(context, activity);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("operation", type);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = builder.setContentTitle(title).setContentText(description).setContentIntent(contentIntent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.defaults |= Notification.DEFAULT_VIBRATE;		
		mNotificationManager.notify(0, notification);	
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");
		try {
			contactDatabase = new ContactDatabase(this);
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("message");

			System.out.println("Message received :: " + message);
			SipProfile account = null;
			try {
				JSONObject jsonObject = new JSONObject(message);
				// Only payloads whose type is msg produce a notification; other types are ignored,
				// and a message that is not JSON is dropped after its stack trace is printed.
				if (jsonObject.getString("type").equals("msg")) {
					String messgae = jsonObject.getString("data");
					String from = jsonObject.getString("from");	
					// The sender stays the raw from value unless the contact database knows a name
					// for it.
					if (contactDatabase.getContactName(from) != null) {
						from = contactDatabase.getContactName(from);						
					}
					
					// The notification shows when the compared payload field equals the username
					// of account 1, and also whenever that lookup or comparison throws, for
					// example with no stored account.
					try {
						account = SipProfile.getProfileById(context, 1L, DBProvider.ACCOUNT_PROJECTION);
						if (jsonObject.getString("").equals(account.username))
							showNotification(context, "Message from : "+from, messgae, Splash.class, "false");						
					} catch (Exception e) {
						showNotification(context, "Message from : "+from, messgae, Splash.class, "false");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		} catch (Exception e) {

		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device registered: regId = " + registrationId);
		SipProfile account = SipProfile.getProfileById(context, 1L, DBProvider.ACCOUNT_PROJECTION);
		PreferenceStore ps = new PreferenceStore(context);
		// The IMEI falls back to 0 and the push URL to the trimmed configured default when they
		// are not saved in preferences.
		ServerUtilities.register(context, account.username, account.getUri(),registrationId, ps.getString("IMEI", "0"),ps.getString("push_url", AppConfig.pushUrl.trim()));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device unregistered");
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

}
