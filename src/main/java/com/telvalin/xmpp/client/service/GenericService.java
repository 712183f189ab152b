package com.telvalin.xmpp.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

/**
 * Base of the XMPP service: holds the notification manager (HomeSIP cancels all notifications
 * through it on exit) and shows the chat notifications, one per contact.
 */
public abstract class GenericService extends Service
{
	public static NotificationManager notificationManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	Notification.Builder notification(String title, String text)
	{
		return new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text);
	}

	/** A message from jid; tapping it opens the chat. A carbon (already seen elsewhere) makes no sound. */
	void showMessage(String jid, String text, boolean silent)
	{
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(jid))
				.setClassName(this, "com.telvalin.xmpp.client.chat.ChatWindow");
		Notification.Builder builder = notification(jid, text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, jid.hashCode(), open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (!silent)
		{
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		notificationManager.notify(jid.hashCode(), builder.build());
	}

	/** A message to jid came back as an error. */
	void showError(String jid, String text, boolean silent)
	{
		notificationManager.notify(jid.hashCode(), notification(jid, text).setAutoCancel(true).build());
	}
}
