package com.telvalin.xmpp.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.app.flaxitalk.utils.NetworkUtils;
import com.telvalin.xmpp.client.XMPPApplication;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.connection.StatusIcon;
import com.telvalin.xmpp.client.data.AppSettings;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.error.JabberWrappedException;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The XMPP service's connection: connects and logs in with the account of AppSettings (creating
 * it in-band when the service was started with create_account), keeps the roster in
 * RosterProvider and the messages in ChatProvider, sends messages (queued while offline, sent on
 * the next connect) and pings the server while connected. Its states go to the service.
 */
class ConnectionManager
{
	static final String pingAction = "com.telvalin.xmpp.client.PING_TIMEOUT";
	private static final long pingInterval = 60000;
	private static final long pingTimeout = 30000;

	final XMPPService service;
	final GenericService notifier;
	private final ContentResolver resolver;
	final AlarmManager alarmManager;
	final PendingIntent pingIntent;
	/** Pings the server every interval while connected. */
	final Ticker pinger = new Ticker(pingInterval, new Runnable() {
		public void run() {
			sendPing();
		}
	});
	/** Restarted by every packet that arrives; fires when the server has gone silent. */
	final Ticker heartbeat = new Ticker(3 * pingInterval, new Runnable() {
		public void run() {
			handleConnectionError(new Exception("no answer from the server"));
		}
	});
	final RosterChangeNotice rosterNotifier;
	volatile Session session = new Session();
	volatile ConnectionState state = ConnectionState.OFFLINE;
	volatile Roster roster;
	volatile String pingTarget;
	boolean queueDisabled = true;
	volatile String statusText = "";
	private Thread worker;

	ConnectionManager(XMPPService service)
	{
		this.service = service;
		this.notifier = service;
		this.resolver = service.getContentResolver();
		this.rosterNotifier = new RosterChangeNotice(resolver);
		this.alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		this.pingIntent = PendingIntent.getBroadcast(service, 0,
				new Intent(pingAction).setPackage(service.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	void connect(boolean reconnect) throws JabberWrappedException
	{
		if (reconnect)
		{
			cleanupConnection();
		}
		AppSettings settings = XMPPApplication.getSettings(service);
		String[] jid = settings.username.split("@");
		if (jid.length != 2)
		{
			throw new JabberWrappedException("No XMPP account is set up");
		}
		Session s = new Session();
		session = s;
		setState(ConnectionState.CONNECTING);
		ConnectionConfiguration config = new ConnectionConfiguration(jid[1], settings.port, jid[1]);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		s.connection = connection;
		try
		{
			connection.connect();
			connection.addConnectionListener(new ConnectionStateListener(this));
			if (service.createAccount)
			{
				createAccount(connection, jid[0], settings.password);
			}
			roster = connection.getRoster();
			roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
			roster.addRosterListener(new RosterUpdateListener(this));
			connection.addPacketListener(new PacketIdListener(this), null);
			connection.addPacketListener(new PresencePacketListener(this), new PacketTypeFilter(Presence.class));
			connection.addPacketListener(new MessagePacketListener(this), new PacketTypeFilter(Message.class));
			DeliveryReceiptManager receipts = DeliveryReceiptManager.getInstanceFor(connection);
			receipts.enableAutoReceipts();
			receipts.addReceiptReceivedListener(new ReceiptListener(this));
			connection.login(jid[0], settings.password, settings.resource);
			CarbonManager.getInstanceFor(connection).enableCarbons();
			QueueStatusIQ queue = new QueueStatusIQ(this);
			queue.setType(IQ.Type.SET);
			connection.sendPacket(queue);
		}
		catch (XMPPException e)
		{
			throw new JabberWrappedException(e.getLocalizedMessage(), e);
		}
		pinger.start();
		heartbeat.start();
		setState(ConnectionState.ONLINE);
		sendQueuedMessages();
	}

	/** An account that already exists (conflict) is fine: login follows either way. */
	private void createAccount(XMPPConnection connection, String user, String password) throws XMPPException
	{
		try
		{
			new AccountManager(connection).createAccount(user, password);
		}
		catch (XMPPException e)
		{
			if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition()))
			{
				throw e;
			}
		}
		service.createAccount = false;
	}

	void onConnectFailure(Exception e)
	{
		log("connect failed: " + e);
		updateStatus(e.getMessage());
		cleanupConnection();
		setState(ConnectionState.RECONNECT_DELAYED);
		service.scheduleReconnect();
	}

	void handleConnectionError(Exception e)
	{
		// An error caused by our own disconnect is no reason to reconnect.
		if (!session.closing)
		{
			onConnectFailure(e);
		}
	}

	/** Closes the connection (if any) and stops the pings; the state becomes OFFLINE. */
	void cleanupConnection()
	{
		pinger.stop();
		heartbeat.stop();
		XMPPConnection connection = session.connection;
		session.connection = null;
		if (connection != null)
		{
			try
			{
				// the roster reports every contact offline while the connection closes
				connection.disconnect();
			}
			catch (Exception e)
			{
				log("disconnect: " + e);
			}
		}
		roster = null;
		setState(ConnectionState.OFFLINE);
	}

	/** Starts closing the connection on a thread of its own; no connect starts until it is done. */
	void disconnect()
	{
		startWorker(new ShutdownThread(this));
	}

	void startWorker(Thread thread)
	{
		setConnectThread(thread);
		thread.start();
	}

	/** Connects when the network is back, drops the connection when it is gone. */
	void checkConnectivity()
	{
		if (NetworkUtils.isConnected(service))
		{
			service.startConnect();
		}
		else if (isConnected())
		{
			startWorker(new ForcedDisconnectThread(this));
		}
	}

	void setState(ConnectionState newState)
	{
		state = newState;
		service.broadcastState(newState);
	}

	ConnectionState getState()
	{
		return state;
	}

	boolean isConnected()
	{
		XMPPConnection connection = session.connection;
		return connection != null && connection.isAuthenticated();
	}

	/** The running thread takes the worker slot, so no connect starts while it works. */
	synchronized void setConnectThread(Thread thread)
	{
		worker = thread;
	}

	synchronized void releaseResources()
	{
		if (worker == Thread.currentThread())
		{
			worker = null;
		}
	}

	synchronized boolean isBusy()
	{
		return worker != null && worker.isAlive();
	}

	void updateStatus(String text)
	{
		statusText = text != null ? text : "";
		log(statusText);
	}

	void log(String message)
	{
		Log.d("FLAXI TALK.SmackableImp", message);
	}

	private boolean send(Packet packet)
	{
		XMPPConnection connection = session.connection;
		if (connection == null || !connection.isAuthenticated())
		{
			return false;
		}
		try
		{
			connection.sendPacket(packet);
			return true;
		}
		catch (IllegalStateException e)
		{
			return false;
		}
	}

	private void sendPing()
	{
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML()
			{
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		XMPPConnection connection = session.connection;
		if (connection != null)
		{
			ping.setTo(connection.getServiceName());
		}
		pingTarget = ping.getPacketID();
		if (send(ping))
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pingTimeout, pingIntent);
		}
	}

	/** Every packet that arrives shows the connection alive; the ping's answer ends its timeout. */
	void acknowledgePacket(String packetId)
	{
		heartbeat.reset();
		if (packetId != null && packetId.equals(pingTarget))
		{
			pingTarget = null;
			alarmManager.cancel(pingIntent);
		}
	}

	// ---- messages

	private static Message chatMessage(String jid, String body)
	{
		Message message = new Message(jid, Message.Type.chat);
		message.setBody(body);
		message.addExtension(new DeliveryReceiptRequest());
		return message;
	}

	private static ContentValues chatRow(int fromMe, String jid, String body, int read, long date, String packetId)
	{
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("from_me", fromMe);
		values.put("jid", jid);
		values.put("message", body);
		values.put("read", read);
		values.put("pid", packetId);
		return values;
	}

	/** Sends body to jid and stores it as sent, or as queued (read 0) when it cannot go out now. */
	void sendMessage(String jid, String body)
	{
		Message message = chatMessage(jid, body);
		Cursor upload = body.contains("\"fileurl\"") ? resolver.query(ChatProvider.chatUri, new String[] { "pid" },
				"jid = ? AND from_me = 1 AND isloading = 'yes'", new String[] { jid }, "date ASC") : null;
		if (upload != null && upload.moveToFirst())
		{
			// an image the chat window stored while it uploaded: that row is this message
			message.setPacketID(upload.getString(0));
			updateDeliveryStatus(message.getPacketID(), 0);
		}
		else
		{
			resolver.insert(ChatProvider.chatUri, chatRow(1, jid, body, 0, System.currentTimeMillis(), message.getPacketID()));
		}
		if (upload != null)
		{
			upload.close();
		}
		sendStored(message);
	}

	/** Sends a message stored as queued under its packet id: sent (read 1) unless its receipt came first. */
	private boolean sendStored(Message message)
	{
		if (!send(message))
		{
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("read", 1);
		resolver.update(ChatProvider.chatUri, values, "pid = ? AND read = 0", new String[] { message.getPacketID() });
		return true;
	}

	/** Stores body for jid as queued; it goes out on the next connect. */
	static void queueMessage(ContentResolver resolver, String jid, String body)
	{
		resolver.insert(ChatProvider.chatUri, chatRow(1, jid, body, 0, System.currentTimeMillis(), null));
	}

	private void sendQueuedMessages()
	{
		Cursor queued = resolver.query(ChatProvider.chatUri, new String[] { "_id", "jid", "message" },
				"from_me = 1 AND read = 0", null, "date ASC");
		try
		{
			while (queued.moveToNext())
			{
				Message message = chatMessage(queued.getString(1), queued.getString(2));
				ContentValues values = new ContentValues();
				values.put("pid", message.getPacketID());
				resolver.update(ChatProvider.chatUri, values, "_id = ?", new String[] { queued.getString(0) });
				if (!sendStored(message))
				{
					return;
				}
			}
		}
		finally
		{
			queued.close();
		}
	}

	/** Stores a message received (direction 0) or sent from another resource (direction 1). */
	void receiveMessage(int direction, String jid, String body, int status, long timestamp, String packetId)
	{
		try
		{
			// an image's local path is the sending device's: here it is downloaded first
			JSONObject image = new JSONObject(body);
			if (image.has("sdcardUrl"))
			{
				body = image.put("sdcardUrl", "").toString();
			}
		}
		catch (JSONException e)
		{
			// a text message
		}
		resolver.insert(ChatProvider.chatUri, chatRow(direction, jid, body, status, timestamp, packetId));
	}

	/** Sets the status (read column) of the sent message packetId; true if there was one. */
	boolean updateDeliveryStatus(String packetId, int status)
	{
		ContentValues values = new ContentValues();
		values.put("read", status);
		return resolver.update(ChatProvider.chatUri, values, "pid = ? AND from_me = 1",
				new String[] { packetId }) > 0;
	}

	String toContactId(String jid)
	{
		return bareJid(jid).toLowerCase();
	}

	String bareJid(String jid)
	{
		return StringUtils.parseBareAddress(jid);
	}

	// ---- roster

	private static int statusMode(Presence presence)
	{
		if (presence == null || !presence.isAvailable())
		{
			return StatusIcon.offline.ordinal();
		}
		return presence.getMode() == null ? StatusIcon.available.ordinal()
				: StatusIcon.valueOf(presence.getMode().name()).ordinal();
	}

	private void putRosterRow(String jid, String alias, int statusMode, String statusMessage, String group)
	{
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("alias", alias != null ? alias : jid);
		values.put("status_mode", statusMode);
		values.put("status_message", statusMessage != null ? statusMessage : "");
		values.put("roster_group", group);
		// jid is unique, so this replaces the contact's earlier row
		resolver.insert(RosterProvider.rosterUri, values);
	}

	void updateRosterEntry(RosterEntry entry)
	{
		Roster roster = this.roster;
		if (entry == null || roster == null)
		{
			return;
		}
		Presence presence = roster.getPresence(entry.getUser());
		String group = entry.getGroups().isEmpty() ? "" : entry.getGroups().iterator().next().getName();
		putRosterRow(entry.getUser(), entry.getName(), statusMode(presence), presence.getStatus(), group);
	}

	/** Writes the whole roster of the connection to RosterProvider. */
	void loadRoster()
	{
		Roster current = roster;
		if (current != null)
		{
			for (RosterEntry entry : current.getEntries())
			{
				updateRosterEntry(entry);
			}
			rosterNotifier.notifyChanged();
		}
	}

	void removeRosterEntry(String jid)
	{
		resolver.delete(RosterProvider.rosterUri, "jid = ?", new String[] { jid });
	}

	void clearRoster()
	{
		resolver.delete(RosterProvider.rosterUri, null, null);
	}

	/** A subscription request: the contact shows as waiting for approval (StatusIcon.subscribe). */
	void handlePresence(Presence presence)
	{
		String jid = bareJid(presence.getFrom());
		RosterEntry entry = roster != null ? roster.getEntry(jid) : null;
		putRosterRow(jid, entry != null ? entry.getName() : jid, StatusIcon.subscribe.ordinal(), "",
				entry == null || entry.getGroups().isEmpty() ? "" : entry.getGroups().iterator().next().getName());
		rosterNotifier.notifyChanged();
	}

	private Roster onlineRoster() throws JabberWrappedException
	{
		Roster current = roster;
		if (current == null)
		{
			throw new JabberWrappedException("Not connected");
		}
		return current;
	}

	void addContactWithGroup(String jid, String alias, String group) throws JabberWrappedException
	{
		try
		{
			onlineRoster().createEntry(jid, alias, group == null || group.length() == 0 ? null : new String[] { group });
		}
		catch (XMPPException e)
		{
			throw new JabberWrappedException(e.getLocalizedMessage(), e);
		}
	}

	void addContact(String jid)
	{
		try
		{
			addContactWithGroup(jid, jid, null);
		}
		catch (JabberWrappedException e)
		{
			service.handleException(e);
		}
	}

	void setContactName(String jid, String alias)
	{
		Roster current = roster;
		RosterEntry entry = current != null ? current.getEntry(jid) : null;
		if (entry != null)
		{
			entry.setName(alias);
		}
	}

	void removeContact(String jid) throws JabberWrappedException
	{
		Roster current = onlineRoster();
		RosterEntry entry = current.getEntry(jid);
		try
		{
			if (entry != null)
			{
				current.removeEntry(entry);
			}
		}
		catch (XMPPException e)
		{
			throw new JabberWrappedException(e.getLocalizedMessage(), e);
		}
		removeRosterEntry(jid);
	}

	void removeFromGroup(String group, String jid)
	{
		Roster current = roster;
		if (current == null || current.getGroup(group) == null || current.getEntry(jid) == null)
		{
			return;
		}
		try
		{
			current.getGroup(group).removeEntry(current.getEntry(jid));
		}
		catch (XMPPException e)
		{
			log("removeFromGroup: " + e);
		}
	}

	void removeContactFromGroup(String jid, String alias, String group)
	{
		removeFromGroup(group, jid);
		setContactName(jid, alias);
	}

	void moveContact(String jid, String group) throws JabberWrappedException
	{
		Roster current = onlineRoster();
		RosterEntry entry = current.getEntry(jid);
		if (entry == null)
		{
			throw new JabberWrappedException(jid + " is not in the roster");
		}
		try
		{
			for (RosterGroup from : entry.getGroups())
			{
				from.removeEntry(entry);
			}
			RosterGroup to = current.getGroup(group);
			(to != null ? to : current.createGroup(group)).addEntry(entry);
		}
		catch (XMPPException e)
		{
			throw new JabberWrappedException(e.getLocalizedMessage(), e);
		}
	}

	/** Sends a presence of type (subscribe, subscribed, unsubscribe, unsubscribed) to jid. */
	void sendSubscription(String jid, String type) throws JabberWrappedException
	{
		Presence presence;
		try
		{
			presence = new Presence(Presence.Type.valueOf(type));
		}
		catch (IllegalArgumentException e)
		{
			throw new JabberWrappedException("Unknown presence type " + type, e);
		}
		presence.setTo(jid);
		if (!send(presence))
		{
			throw new JabberWrappedException("Not connected");
		}
	}

	/** The status text of jid's presence ("" if none or offline). */
	String getContactStatus(String jid)
	{
		Roster current = roster;
		String status = current != null ? current.getPresence(jid).getStatus() : null;
		return status != null ? status : "";
	}

	/** One change notice to the roster's observers after a batch of updates. */
	static class RosterChangeNotice
	{
		private final ContentResolver resolver;

		RosterChangeNotice(ContentResolver resolver)
		{
			this.resolver = resolver;
		}

		void notifyChanged()
		{
			resolver.notifyChange(RosterProvider.rosterUri, null);
		}
	}

	/** The connection of one connect attempt; closing is set when we close it ourselves. */
	static class Session
	{
		volatile XMPPConnection connection;
		volatile boolean closing;
	}

	/** Runs a task every period on a timer thread; reset() starts the period over if it runs. */
	static class Ticker
	{
		private final long period;
		private final Runnable task;
		private Timer timer;
		private TimerTask scheduled;

		Ticker(long period, Runnable task)
		{
			this.period = period;
			this.task = task;
		}

		synchronized void start()
		{
			stop();
			if (timer == null)
			{
				timer = new Timer(true);
			}
			scheduled = new TimerTask() {
				@Override
				public void run()
				{
					task.run();
				}
			};
			timer.schedule(scheduled, period, period);
		}

		synchronized void stop()
		{
			if (scheduled != null)
			{
				scheduled.cancel();
				scheduled = null;
				timer.purge();
			}
		}

		synchronized void reset()
		{
			if (scheduled != null)
			{
				start();
			}
		}
	}
}
