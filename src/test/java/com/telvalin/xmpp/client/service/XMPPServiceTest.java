package com.telvalin.xmpp.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.XMPPRosterCallbackStub;
import com.telvalin.xmpp.client.chat.XmppServiceAdapter;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.data.RosterProvider;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.carbons.Carbon;
import org.jivesoftware.smackx.forward.Forwarded;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs against prosody on 127.0.0.1:5222 (domain localhost), as .ci/run starts it. */
@RunWith(RobolectricTestRunner.class)
public class XMPPServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ConnectionState> states = new CopyOnWriteArrayList<>();
	private final String user = "u" + System.nanoTime();
	private ServiceController<XMPPService> controller;
	private XMPPConnection friend;

	/**
	 * Checks the condition first and then every 100 ms, so an already true condition returns at
	 * once. After 15 seconds it fails with an AssertionError naming what was awaited.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	/** The service with its roster binder and a status callback; started with create_account. */
	private RosterServiceAdapter createService(boolean start) {
		// Written with commit before the service is created, so the service finds the account
		// settings when it starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("account_jabberID", user + "@localhost").putString("account_jabberPW", "secret")
				.putString("account_resource", "FlaxiTalk.0000001").putString("account_port", "5222").commit();
		// The create_account extra asks the service to register the account; the first test proves
		// this by logging in without creating.
		Intent intent = new Intent("com.telvalin.xmpp.client.XMPPSERVICE").putExtra("create_account", true);
		controller = Robolectric.buildService(XMPPService.class, intent).create();
		RosterServiceAdapter roster = new RosterServiceAdapter(
				XMPPRosterServiceStub.asInterface(controller.get().onBind(new Intent("com.telvalin.xmpp.client.XMPPSERVICE"))));
		roster.registerCallback(new XMPPRosterCallbackStub() {
			@Override
			public void onStatusChanged(int state) {
				states.add(ConnectionState.values()[state]);
			}
		});
		// With start false the binders can be used while the service is still offline.
		if (start) {
			controller.startCommand(0, 1);
		}
		return roster;
	}

	private XMPPConnection login(String name, boolean create) throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		connection.connect();
		if (create) {
			// Unlike the chat test's login, a failed registration throws here.
			new AccountManager(connection).createAccount(name, "secret");
		}
		connection.login(name, "secret", "test");
		return connection;
	}

	private Cursor chats(String jid) {
		// Only the user's own messages to jid are selected, oldest first, with their read flag.
		return context.getContentResolver().query(ChatProvider.chatUri, new String[] { "message", "read" },
				"jid = ? AND from_me = 1", new String[] { jid }, "date ASC");
	}

	@After
	public void tearDown() throws Exception {
		if (friend != null) {
			friend.disconnect();
		}
		if (controller != null) {
			controller.destroy();
			// Destroy returns before logout ends; waiting until the connection manager is idle
			// keeps the next test from starting against it.
			waitFor("logout", () -> !controller.get().connectionManager.isBusy());
		}
	}

	@Test
	public void startWithCreateAccountCreatesTheAccountAndReportsConnectingThenOnline() throws Exception {
		RosterServiceAdapter roster = createService(true);

		waitFor("online reported", () -> states.contains(ConnectionState.ONLINE));
		// CONNECTING must be the first reported state.
		assertEquals(ConnectionState.CONNECTING, states.get(0));
		assertTrue(roster.isOnline());
		// Logging in without creating proves the service registered the account.
		login(user, false).disconnect();
	}

	@Test
	public void contactAddedThroughTheRosterBinderIsInTheServersRosterAndInRosterProvider() throws Exception {
		RosterServiceAdapter roster = createService(true);
		waitFor("online", () -> roster.isOnline());
		String contact = "c" + System.nanoTime() + "@localhost";

		roster.addRosterEntry(contact, "Contact", "");

		waitFor("roster row", () -> {
			try (Cursor row = context.getContentResolver().query(RosterProvider.rosterUri,
					new String[] { "alias" }, "jid = ?", new String[] { contact }, null)) {
				return row.moveToFirst() && row.getString(0).equals("Contact");
			}
		});
		// A new session reads the roster from the server, so the entry was stored there and not
		// just locally.
		XMPPConnection again = login(user, false);
		assertNotNull(again.getRoster().getEntry(contact));
		again.disconnect();
	}

	@Test
	public void messagesThroughTheChatBinderReachTheContactAndAreStoredAsSentOfflineOnesOnConnect() throws Exception {
		String friendName = "f" + System.nanoTime();
		String friendJid = friendName + "@localhost";
		friend = login(friendName, true);
		PacketCollector inbox = friend.createPacketCollector(new PacketTypeFilter(Message.class));
		RosterServiceAdapter roster = createService(false);
		XmppServiceAdapter chat = new XmppServiceAdapter(XMPPChatServiceStub.asInterface(
				controller.get().onBind(new Intent().setData(Uri.parse(friendJid)))), friendJid);

		chat.sendMessage(friendJid, "while offline");
		try (Cursor queued = chats(friendJid)) {
			assertTrue(queued.moveToFirst());
			assertEquals(0, queued.getInt(1));
		}
		// Starting the service connects it; the queued message must reach the contact within 15
		// seconds.
		controller.startCommand(0, 1);
		assertEquals("while offline", ((Message) inbox.nextResult(15000)).getBody());
		waitFor("online", () -> roster.isOnline());
		chat.sendMessage(friendJid, "hello");

		Message received = (Message) inbox.nextResult(15000);
		assertEquals("hello", received.getBody());
		// Only the bare JID is compared, because the service's resource follows the slash.
		assertEquals(user + "@localhost", received.getFrom().split("/")[0]);
		waitFor("both stored as sent", () -> {
			try (Cursor sent = chats(friendJid)) {
				return sent.getCount() == 2 && sent.moveToFirst() && sent.getInt(1) == 1
						&& sent.moveToNext() && sent.getString(0).equals("hello") && sent.getInt(1) == 1;
			}
		});
	}

	@Test
	public void aCarbonCopyFromAnotherAccountIsNotStored() throws Exception {
		String friendJid = "f" + System.nanoTime() + "@localhost";
		friend = login(friendJid.split("@")[0], true);
		RosterServiceAdapter roster = createService(true);
		waitFor("online", () -> roster.isOnline());
		Message inner = new Message(user + "@localhost", Message.Type.chat);
		inner.setFrom("someone@localhost/phone");
		inner.setBody("forged");
		Message carbon = new Message(user + "@localhost/FlaxiTalk.0000001", Message.Type.chat);
		carbon.addExtension(new Carbon(Carbon.Direction.received, new Forwarded(null, inner)));
		// The carbon goes out before the plain message on the same connection, so once the plain
		// one is stored the carbon has been handled too.
		friend.sendPacket(carbon);
		Message plain = new Message(user + "@localhost/FlaxiTalk.0000001", Message.Type.chat);
		plain.setBody("real");
		friend.sendPacket(plain);

		ContentResolver resolver = context.getContentResolver();
		waitFor("the plain message stored", () -> {
			try (Cursor row = resolver.query(ChatProvider.chatUri, null, "jid = ?", new String[] { friendJid }, null)) {
				return row.getCount() == 1;
			}
		});
		try (Cursor forged = resolver.query(ChatProvider.chatUri, null, "jid = ?", new String[] { "someone@localhost" }, null)) {
			assertEquals(0, forged.getCount());
		}
	}
}
