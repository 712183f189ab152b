package com.telvalin.xmpp.client.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.app.flaxitalk.R;
import com.telvalin.xmpp.client.StatusCallback;
import com.telvalin.xmpp.client.XMPPApplication;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.error.JabberWrappedException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The XMPP service (action com.telvalin.xmpp.client.XMPPSERVICE). Started, it connects the account
 * of AppSettings (with the boolean extra create_account it first creates the account in-band) and
 * reconnects after failures; bound with a plain intent it hands out the roster binder
 * (ServiceBinder), bound with an intent carrying a chat JID as data the chat binder
 * (ServiceCallbacks). Connection states go to the registered StatusCallbacks as ordinals.
 */
public class XMPPService extends GenericService
{
	private static final int foregroundId = 1;
	/** The instance Android runs, for restart() called on an instance made with new. */
	private static XMPPService running;

	final RemoteCallbackList<StatusCallback> callbacks = new RemoteCallbackList<StatusCallback>();
	ConnectionManager connectionManager;
	final AtomicBoolean connectRequested = new AtomicBoolean();
	/** Seconds until the next attempt after a failure; doubles up to five minutes. */
	int retryDelay = 5;
	volatile boolean createAccount;
	private Handler handler;
	private ConnectivityReceiver connectivityReceiver;
	private PingTimeoutReceiver pingReceiver;
	private final Runnable reconnect = new Runnable() {
		public void run()
		{
			startConnect();
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		running = this;
		handler = new Handler(Looper.getMainLooper());
		connectionManager = new ConnectionManager(this);
		connectivityReceiver = new ConnectivityReceiver(connectionManager);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		pingReceiver = new PingTimeoutReceiver(connectionManager);
		registerReceiver(pingReceiver, new IntentFilter(ConnectionManager.pingAction));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && intent.getBooleanExtra("create_account", false))
		{
			createAccount = true;
		}
		connectRequested.set(true);
		startConnect();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		if (intent.getData() != null)
		{
			return new ServiceCallbacks(this);
		}
		return new ServiceBinder(this);
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(pingReceiver);
		running = null;
		disconnect();
		callbacks.kill();
		super.onDestroy();
	}

	/** Starts a connect attempt unless none is wanted, one is under way or the account is online. */
	synchronized void startConnect()
	{
		ConnectionManager manager = connectionManager;
		if (manager == null || !connectRequested.get() || manager.isBusy() || manager.isConnected())
		{
			return;
		}
		manager.startWorker(new ConnectThread(manager, manager.getState() != ConnectionState.OFFLINE));
	}

	void scheduleReconnect()
	{
		if (connectRequested.get())
		{
			handler.removeCallbacks(reconnect);
			handler.postDelayed(reconnect, retryDelay * 1000L);
			retryDelay = Math.min(retryDelay * 2, 300);
		}
	}

	/** Logs out and stays offline until asked to connect again. */
	void disconnect()
	{
		connectRequested.set(false);
		handler.removeCallbacks(reconnect);
		connectionManager.disconnect();
	}

	/** Logs out and connects again with the account as it is stored now. */
	public void restart()
	{
		XMPPService service = connectionManager != null ? this : running;
		if (service != null)
		{
			service.disconnect();
			service.connectRequested.set(true);
			service.retryDelay = 5;
			service.scheduleReconnect();
		}
	}

	void broadcastState(ConnectionState state)
	{
		if (state == ConnectionState.ONLINE)
		{
			retryDelay = 5;
			startForeground(foregroundId, notification(getString(R.string.app_name),
					XMPPApplication.getSettings(this).username).setOngoing(true).build());
		}
		else
		{
			ForegroundStrategy.getInstance().stopForeground(this, foregroundId);
		}
		synchronized (callbacks)
		{
			int count = callbacks.beginBroadcast();
			for (int i = 0; i < count; i++)
			{
				try
				{
					callbacks.getBroadcastItem(i).onStatusChanged(state.ordinal());
				}
				catch (RemoteException e)
				{
					// the client is gone; the list drops it
				}
			}
			callbacks.finishBroadcast();
		}
	}

	void handleException(JabberWrappedException e)
	{
		connectionManager.updateStatus(e.getMessage());
	}

	/** The local roster was emptied: the live roster is written again. */
	void notifyRosterCleared()
	{
		connectionManager.loadRoster();
	}

	/** Checks the network (connecting if it is up) and returns the last status text. */
	String checkConnectivity()
	{
		connectionManager.checkConnectivity();
		return connectionManager.statusText;
	}

	/** The chat with jid is open: its received messages count as read, its notification goes. */
	void markChatRead(String jid)
	{
		ContentValues values = new ContentValues();
		values.put("read", 1);
		getContentResolver().update(ChatProvider.chatUri, values, "jid = ? AND from_me = 0 AND read = 0",
				new String[] { jid });
		notificationManager.cancel(jid.hashCode());
	}
}
