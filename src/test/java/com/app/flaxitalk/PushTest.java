/*
 * Robolectric tests of push-delivered chat, run against a ProviderServer built fresh in setUp with
 * two subscribers and the app logged in as the first. Most tests drive the app through
 * RegistrationState.registerDevice, ServerUtilities.sendMessage or a REGISTRATION intent. They
 * call settle() before checking what the server recorded in pushed and pushRegistrations, and what
 * the notification manager holds. The XMPP test builds XMPPService itself and polls with sleeps,
 * because connecting happens off the main thread. tearDown stops the server and clears the static
 * HomeSIP.xmppService and RegistrationState.statusText that tests set, so they do not carry into
 * the next test.
 */
package com.app.flaxitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.google.android.gcm.GCMRegistrar;
import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.chat.ChatWindow;
import com.telvalin.xmpp.client.service.XMPPRosterServiceStub;
import com.telvalin.xmpp.client.service.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.host.StartApp;
import stubs.server.ProviderServer;

/** Push registration, a pushed chat message that becomes a notification, and unregistering. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read through shadowOf to see the notifications the app posted.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private ProviderServer server;

	@Before
	public void setUp() throws Exception {
		server = new ProviderServer(0).start();
		server.phone = app;
		server.addSubscriber("15550001", "secret1", "15550001", 5);
		server.addSubscriber("15550002", "secret2", "15550002", 5);
		AppConfig.login(server.provisioningUrl(), "15550001", "15550001", "secret1");
		storeAccount("15550001");
	}

	@After
	public void tearDown() {
		server.stop();
		HomeSIP.xmppService = null;
		RegistrationState.statusText = null;
	}

	private void storeAccount(String user) {
		// Deleting every profile first leaves a single stored account, so a later call replaces
		// the account instead of adding one.
		app.getContentResolver().delete(SipProfile.CONTENT_URI, null, null);
		SipProfile profile = new SipProfile();
		profile.username = user;
		profile.password = "secret";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
	}

	/** What the push service and Android do next: pending deliveries reach GCMIntentService. */
	private void settle() {
		// Main-looper work runs first, so any service start it queues is part of the delivery that
		// follows.
		shadowOf(Looper.getMainLooper()).idle();
		StartApp.deliverServiceStarts(app);
	}

	/** The phone registers for push as RegistrationState does once the SIP account is registered. */
	private String registerPhone(String user) {
		RegistrationState.registerDevice(app, user, "localhost");
		settle();
		// This id is the key of the server's pushRegistrations map.
		return GCMRegistrar.getRegistrationId(app);
	}

	/** Another phone's PushNotifyTask sends a chat message for the given account. */
	private void messageFromOtherPhone(String text, String from, String to) {
		ServerUtilities.sendMessage(app, text, from, to, AppConfig.pushUrl);
		settle();
	}

	/** The chat screen with the XMPP service online (prosody) and the contact not online. */
	@Test
	public void chatMessageToContactNotOnlineGoesToThePushServer() throws Exception {
		// A JID made unique with nanoTime lets the in-band account creation succeed on every run.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("account_jabberID", "u" + System.nanoTime() + "@localhost").putString("account_jabberPW", "secret")
				.putString("account_resource", "FlaxiTalk.0000001").putString("account_port", "5222").commit();
		Intent xmpp = new Intent("com.telvalin.xmpp.client.XMPPSERVICE").putExtra("create_account", true);
		// create() runs onCreate, and startCommand(0, 1) runs onStartCommand, which sets
		// createAccount and connectRequested and starts the connect worker.
		ServiceController<XMPPService> service = Robolectric.buildService(XMPPService.class, xmpp).create().startCommand(0, 1);
		// The intent has no data, so onBind returns the roster binder.
		HomeSIP.xmppService = new RosterServiceAdapter(XMPPRosterServiceStub.asInterface(service.get().onBind(xmpp)));
		Intent chat = new Intent(app, XMPPService.class).setData(Uri.parse("15550002@localhost")).setAction("com.telvalin.xmpp.client.XMPPSERVICE");
		// This chat intent carries a JID, so onBind returns the chat binder; registering it makes
		// ChatWindow's bindService receive it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(chat, new ComponentName(app, XMPPService.class), service.get().onBind(chat));
		// the Numpad tab's registration widget, which ChatWindow reads
		RegistrationState.statusText = new TextView(app);
		// Waits up to 150 × 100 ms = 15 s for the worker thread to log in.
		for (int i = 0; i < 150 && !HomeSIP.isConnected(); i++) {
			Thread.sleep(100);
		}

		// opened as a contact's chat row opens it
		Intent open = new Intent(app, ChatWindow.class).setData(Uri.parse("15550002@localhost")).putExtra(ChatWindow.extraUsername, "15550002");
		Activity window = Robolectric.buildActivity(ChatWindow.class, open).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) window.findViewById(R.id.Chat_UserInput)).setText("hello");
		window.findViewById(R.id.Chat_SendButton).performClick();
		// The contact is not online, so the send should reach the push server; waits up to 10 s
		// for it.
		for (int i = 0; i < 100 && server.pushed.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// onDestroy disconnects; the loop below waits up to 10 s for the connection to drop before
		// tearDown stops the server.
		service.destroy();
		for (int i = 0; i < 100 && HomeSIP.isConnected(); i++) {
			Thread.sleep(100);
		}

		// Each push is recorded as a map with Data, From and To entries.
		assertEquals("hello", server.pushed.get(0).get("Data"));
		assertEquals("15550001", server.pushed.get(0).get("From"));
		assertEquals("15550002", server.pushed.get(0).get("To"));
	}

	@Test
	public void pushedChatMessageBecomesNotificationWithTheContactsNameOpeningSplash() {
		// A stored name for the sender makes the notification title show the name rather than the
		// number.
		new ContactDatabase(app).insertContact("15550002", "Bob", "");
		String regId = registerPhone("15550001");
		// The server records which user the registration id belongs to.
		assertEquals("15550001", server.pushRegistrations.get(regId).get("UserName"));
		assertTrue(GCMRegistrar.h(app));

		messageFromOtherPhone("hello", "15550002", "15550001");

		assertEquals("15550001", server.pushed.get(0).get("To"));
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("Message from : Bob", shadowOf(n).getContentTitle());
		assertEquals("hello", shadowOf(n).getContentText());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping the notification opens Splash, not ChatWindow.
		assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void anotherAccountOnAPhoneWithARegistrationIdRegistersThatIdForTheNewUser() throws Exception {
		new RegistrationState(app); // the Numpad tab's widget
		String regId = registerPhone("15550001");
		// My Account saved another user: the push registration goes out again, through PushRegistrationTask
		storeAccount("15550002");
		// The phone keeps its registration id; only the user the server holds for it should
		// change.
		assertEquals(regId, registerPhone("15550002"));
		// The new user reaches the server from another thread, so this polls for up to 10 s.
		for (int i = 0; i < 100 && !"15550002".equals(server.pushRegistrations.get(regId).get("UserName")); i++) {
			Thread.sleep(100);
		}
		assertEquals("15550002", server.pushRegistrations.get(regId).get("UserName"));
	}

	@Test
	public void unknownSenderShowsTheNumberAndOtherAccountsPushesAreIgnored() {
		registerPhone("15550001");
		// The sender has no stored contact, so the title falls back to its number.
		messageFromOtherPhone("hi", "15559999", "15550001");
		assertEquals("Message from : 15559999", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());
		// Cleared so the check below counts only what the second push produces.
		notifications.cancelAll();

		// the phone now holds another account; its old registration still gets the first one's pushes
		storeAccount("15550002");
		// Addressed to the first account while the phone now stores the second, so no notification
		// appears.
		messageFromOtherPhone("not yours", "15559999", "15550001");
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void messageTextWithAmpersandsAndAccentsReachesThePushServerWhole() {
		// &, = and + are special in URL form encoding, and é lies outside ASCII; the text must
		// arrive unchanged.
		messageFromOtherPhone("fish & chips = 2+2 caf\u00e9", "15550002", "15550001");
		assertEquals("fish & chips = 2+2 caf\u00e9", server.pushed.get(0).get("Data"));
	}

	@Test
	public void aPushServerErrorLeavesThePhoneNotRegisteredOnIt() throws Exception {
		// Runs on its own thread because register retries after a back-off wait; the path makes
		// the server answer with an error.
		Thread register = new Thread(() -> ServerUtilities.register(app, "15550001", "", "reg-1", "0", server.url() + "/missing"));
		register.start();
		register.join(1000); // the first try failed; the retry waits its back-off
		// Interrupting cuts the back-off short, and the second join makes sure the thread has
		// ended before the assertion.
		register.interrupt();
		register.join();
		assertFalse(GCMRegistrar.h(app));
	}

	@Test
	public void unregisteringReachesThePushServer() {
		String regId = registerPhone("15550001");

		// what the push service sends when the phone's registration ends
		Intent unregistered = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", app.getPackageName());
		unregistered.setClassName(app, GCMIntentService.class.getName());
		app.startService(unregistered);
		settle();

		// The server drops the registration once the phone reports it unregistered.
		assertFalse(server.pushRegistrations.containsKey(regId));
		assertFalse(GCMRegistrar.h(app));
	}
}
