package com.telvalin.xmpp.client.chat;

import static com.app.flaxitalk.ui.AppHost.text;
import static com.app.flaxitalk.ui.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.MainWindow;
import com.telvalin.xmpp.client.MainWindowTest;
import com.telvalin.xmpp.client.XMPPRosterCallbackStub;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.service.XMPPService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ProviderServer;

/**
 * The chat as the app reaches it: Splash provisions against the provider's stand-in, HomeSIP starts
 * and binds the XMPP service (prosody), the chat opens by the Messages tab's intent. The contact is
 * another account on a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taking nanoTime modulo 1,000,000,000 keeps the id below ten digits and varies it between
	 * runs, so names do not collide with accounts left on the server; e.g. 123456789012345 gives
	 * 789012345.
	 */
	private final long id = System.nanoTime() % 1000000000L;
	/**
	 * User and contact are consecutive numbers, e.g. "789012345" and "789012346". The contact's
	 * JID adds the domain localhost that login() connects with.
	 */
	private final String user = "" + id, friendUser = "" + (id + 1), friendJid = friendUser + "@localhost";
	private ProviderServer server;
	private XMPPConnection friend;
	private PacketCollector inbox;
	private ServiceController<XMPPService> xmpp;
	private ActivityController<ChatWindow> controller;
	private ChatWindow chat;

	/** A client of the XMPP server; the account is made as the provider makes its users' accounts. */
	static XMPPConnection login(String name, String resource) throws Exception {
		// Connects to the server on loopback port 5222, using localhost as the XMPP service name.
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		connection.connect();
		try {
			// The exception is swallowed when the name is already registered, so login() works for
			// new and existing accounts alike; any other failure shows up at login.
			new AccountManager(connection).createAccount(name, "secret1");
		} catch (Exception exists) {
		}
		// The resource tells sessions of one account apart ("setup", "phone", "tablet"), which
		// lets the carbon test run a second session of the user next to the app's.
		connection.login(name, "secret1", resource);
		return connection;
	}

	/** Smack 3.2.1's disconnect can block on its reader until the server writes again: off the main thread. */
	static void close(XMPPConnection connection) {
		// The call returns before the connection is closed. Because the thread is a daemon, a
		// disconnect that hangs cannot keep the JVM alive.
		Thread closing = new Thread(connection::disconnect);
		closing.setDaemon(true);
		closing.start();
	}

	@Before
	public void setUp() throws Exception {
		// Tests never use a fixed address for this server: they read it back through
		// provisioningUrl() and url().
		server = new ProviderServer(0).start();
		// The password matches the one login() and the SIP profile below use.
		server.addSubscriber(user, "secret1", "15550001", 7.5);
		// Points the app's provisioning link at this server before Splash runs.
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();
		SipProfile account = new SipProfile();
		account.username = user;
		account.password = "secret1";
		account.registrarUri = "sip:localhost";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, account.getDbContentValues());
		// One login makes sure the user's XMPP account exists before the app connects. That
		// session is then closed in the background.
		close(login(user, "setup"));
		friend = login(friendUser, "phone");
		friend.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual); // not yet the user's contact: offline to them
		// The contact answers every receipt request, which the first test's "delivered" wait (read
		// = "2" and the check mark) depends on.
		DeliveryReceiptManager.getInstanceFor(friend).enableAutoReceipts();
		// The collector exists before any test sends, so no message to the contact is missed;
		// received() and nextResult() drain it.
		inbox = friend.createPacketCollector(new PacketTypeFilter(Message.class));

		Robolectric.buildActivity(Splash.class).setup();
		waitFor("HomeSIP", () -> shadowOf(app).peekNextStartedActivity() != null);
		// This pops the intent Splash started, and HomeSIP is later built with it.
		Intent home = shadowOf(app).getNextStartedActivity();
		// The host binds services: each intent the app binds gets the service's own binder.
		Intent sipIntent = new Intent("com.app.flaxitalk.service.SipService").setPackage(app.getPackageName());
		// The SIP service is created and started first, so its binder exists when it is registered
		// for binding.
		SipService sip = Robolectric.buildService(SipService.class, new Intent(sipIntent)).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sipIntent, new ComponentName(app, SipService.class), sip.onBind(sipIntent));
		Intent xmppIntent = new Intent(app, XMPPService.class).setAction("com.telvalin.xmpp.client.XMPPSERVICE");
		xmpp = Robolectric.buildService(XMPPService.class, xmppIntent).create();
		// This intent matches the XMPP binding intent but carries the contact's JID as data. It is
		// registered separately, so a bind that names the contact gets whatever binder onBind
		// returns for that intent.
		Intent chatIntent = new Intent(xmppIntent).setData(Uri.parse(friendJid));
		for (Intent i : new Intent[] { xmppIntent, chatIntent })
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, xmppIntent.getComponent(), xmpp.get().onBind(i));
		Robolectric.buildActivity(HomeSIP.class, home).setup();
		new RegistrationState(app); // the Numpad tab shows it
		// The shadow only records started services, so the XMPP service's start intent is looked
		// up here and delivered through startCommand. Only the first match is used.
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (xmppIntent.getComponent().equals(started.getComponent())) {
				xmpp.withIntent(started).startCommand(0, 1); // HomeSIP starts the SIP service too
				break;
			}
		}
		// Every test begins with the XMPP client online.
		waitFor("online", HomeSIP::isConnected);
	}

	@After
	public void tearDown() throws Exception {
		// The contact is closed first, then the service and then the server it connects to.
		close(friend);
		xmpp.destroy();
		server.stop();
	}

	/** Opens the chat with the intent the Messages tab's list gives it. */
	private void open() throws Exception {
		// The JID goes both in the data URI and in the extraUsername extra.
		Intent intent = new Intent(app, ChatWindow.class).setData(Uri.parse(friendJid)).putExtra(ChatWindow.extraUsername, friendJid);
		controller = Robolectric.buildActivity(ChatWindow.class, intent).setup();
		chat = controller.get();
		// Gives the window focus, as a shown activity would have it.
		controller.windowFocusChanged(true);
		// Tests act only after the chat has its store binding.
		waitFor("chat binder", () -> chat.chatStore != null);
	}

	/** The next message the contact receives, while the app's main thread runs. */
	private Message received() throws Exception {
		Message[] got = new Message[1];
		// pollResult yields null while nothing is queued, so the condition repeats; the
		// one-element array carries the message out of the lambda.
		waitFor("a message to the contact", () -> (got[0] = (Message) inbox.pollResult()) != null);
		return got[0];
	}

	private void send(String text) {
		((EditText) chat.findViewById(R.id.Chat_UserInput)).setText(text);
		chat.findViewById(R.id.Chat_SendButton).performClick();
	}

	/** The newest chat row that matches: {message, read, date, isloading}. */
	private String[] row(String selection) {
		// Newest row first by _id. With no match it returns four nulls instead of throwing, so a
		// waitFor condition simply stays false.
		try (Cursor c = app.getContentResolver().query(ChatProvider.chatUri,
				new String[] { "message", "read", "date", "isloading" }, selection, null, "_id DESC")) {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) } : new String[4];
		}
	}

	private View listRow(int position) {
		ListView list = chat.findViewById(android.R.id.list);
		// Builds a fresh view for the adapter's row rather than reading the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Sends a text, then checks the receipt, the push request, a delayed reply, and a carbon copy
	 * from a second session of the user.
	 */
	@Test
	public void textReachesTheContactWithReceiptAndPushRepliesCarbonsAndDelayedStampsShow() throws Exception {
		open();
		send("hello there");

		Message got = received();
		assertEquals("hello there", got.getBody());
		// Delivery shows as read "2" on the sent row and a check mark at the end of the row's date
		// text.
		waitFor("delivered", () -> "2".equals(row("from_me = 1")[1]) && chat.messageList.getAdapter().getCount() == 1
				&& text(listRow(0), R.id.chat_date).endsWith("\u2713"));
		// One push is expected per sent message, carrying the body as "Data" and the contact's
		// bare user name as "To".
		waitFor("push", () -> server.pushed.size() == 1);
		assertEquals("hello there", server.pushed.get(0).get("Data"));
		assertEquals(friendUser, server.pushed.get(0).get("To"));

		Message reply = new Message(user + "@localhost", Message.Type.chat);
		reply.setBody("sent an hour ago");
		Date stamp = new Date(System.currentTimeMillis() - 3600000);
		reply.addExtension(new DelayInformation(stamp)); // the older stamp (XEP-0091)
		friend.sendPacket(reply);
		// The reply's older stamp sorts it before the sent text, which is why listRow(0) shows it
		// below.
		waitFor("reply shown", () -> chat.messageList.getAdapter().getCount() == 2);
		String[] received = row("from_me = 0");
		assertEquals("the chat is open: read", "1", received[1]);
		// Both sides are compared in whole seconds, because the legacy delay stamp has second
		// precision.
		assertEquals(stamp.getTime() / 1000, Long.parseLong(received[2]) / 1000);
		assertEquals("sent an hour ago", text(listRow(0), R.id.chat_message));

		// A second session of the same user, resource "tablet". What it sends comes back to the
		// app as a carbon and is stored with from_me = 1, shown as the third row.
		XMPPConnection tablet = login(user, "tablet");
		Message mine = new Message(friendJid, Message.Type.chat);
		mine.setBody("from my tablet");
		tablet.sendPacket(mine);
		waitFor("carbon copy", () -> chat.messageList.getAdapter().getCount() == 3);
		assertEquals("from my tablet", row("from_me = 1")[0]);
		close(tablet);
	}

	/**
	 * Opening the Messages tab must make the client go OFFLINE and reconnect; a message then
	 * appears as the single entry in its chat list.
	 */
	@Test
	public void openingTheMessagesTabReconnectsTheClientAndAMessageReachesTheChatList() throws Exception {
		List<ConnectionState> states = new CopyOnWriteArrayList<>();
		HomeSIP.xmppService.registerCallback(new XMPPRosterCallbackStub() {
			@Override
			public void onStatusChanged(int state) {
				// The int reported is used as an ordinal of ConnectionState.
				states.add(ConnectionState.values()[state]);
			}
		});
		MainWindow tab = Robolectric.buildActivity(MainWindow.class, new Intent(app, MainWindow.class)).setup().get();
		waitFor("offline, then online again", () -> states.contains(ConnectionState.OFFLINE) && HomeSIP.isConnected());

		Message message = new Message(user + "@localhost", Message.Type.chat);
		message.setBody("after the tab");
		friend.sendPacket(message);
		ListView chats = tab.findViewById(R.id.list_im);
		waitFor("the chat in the list", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1
				&& text(chats.getAdapter().getView(0, null, chats), R.id.roster_screen_message).equals("after the tab"));
	}

	@Test
	public void emptyOrOfflineTextIsNotSentWithTheCodesToasts() throws Exception {
		open();
		send("  ");
		assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());

		HomeSIP.xmppService.disconnect();
		waitFor("offline", () -> !HomeSIP.isConnected());
		send("not now");
		assertEquals(app.getString(R.string.toast_connectfail_message_send), ShadowToast.getTextOfLatestToast());
		assertEquals("kept to send later", "not now", ((EditText) chat.findViewById(R.id.Chat_UserInput)).getText().toString());
		// nextResult waits up to one second and returns null when nothing arrives.
		assertNull(inbox.nextResult(1000));
	}

	@Test
	public void headerNamesTheContactLongPressCopiesOrDeletesTheCallGoesToTheContactAndTheDraftIsKept() throws Exception {
		Robolectric.setupContentProvider(MainWindowTest.PhoneProviders.class, "com.android.contacts");
		// The phone contacts provider maps the contact's user name to a display name. The title
		// must show that name.
		MainWindowTest.PhoneProviders.names.put(friendUser, "Bob");
		MainWindowTest.rosterContact(app, friendJid);
		open();
		TextView title = chat.findViewById(R.id.action_bar_title);
		assertEquals("Bob", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		send("copy me");
		waitFor("sent", () -> chat.messageList.getAdapter().getCount() == 1);

		// In the long-press list, item 1 copies the message; item 0 deletes it once the alert's OK
		// button is pressed.
		listRow(0).findViewById(R.id.chat_message).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 1, 0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		listRow(0).findViewById(R.id.chat_message).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		waitFor("deleted", () -> chat.messageList.getAdapter().getCount() == 0);

		chat.findViewById(R.id.Chat_CallButton).performClick(); // on mobile data the default rule is the calling card
		assertEquals("Please Enter Calling card  Details in the Callingcard page", ShadowToast.getTextOfLatestToast());
		// WiFi is made connected and the mobile network removed, so the next click takes the VoIP
		// route.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		chat.findViewById(R.id.Chat_CallButton).performClick(); // on WiFi, on a phone without a mobile radio too, it is VoIP
		// Exactly one call is expected, to a URI that contains the contact's user name.
		waitFor("call", () -> HomeSIP.sipService.getCalls().length == 1);
		assertTrue(HomeSIP.sipService.getCalls()[0].getRemoteUri().contains(friendUser));

		((EditText) chat.findViewById(R.id.Chat_UserInput)).setText("half written");
		// The activity is fully destroyed and open() builds a new one. The half-written text must
		// be restored.
		controller.pause().stop().destroy();
		open();
		assertEquals("half written", ((EditText) chat.findViewById(R.id.Chat_UserInput)).getText().toString());
	}

	@Test
	public void callWhileTheSipServiceIsNotBoundAsksToRegister() throws Exception {
		open();
		PreferenceStore prefs = new PreferenceStore(app);
		prefs.putString("reg_status", "Registered");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		HomeSIP.sipService = null; // not bound (yet) while the saved status reads Registered; each setUp binds it again
		chat.findViewById(R.id.Chat_CallButton).performClick(); // VoIP on WiFi
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion can only see a toast from the second click.
		ShadowToast.reset();
		prefs.putString("radioButton3", "Yes"); // ask VoIP or calling card each time
		chat.findViewById(R.id.Chat_CallButton).performClick();
		chat.popupDialog.findViewById(R.id.btn_alert_voip).performClick();
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		// Choosing VoIP also dismisses the popup.
		assertFalse(chat.popupDialog.isShowing());
	}

	/** Picks a photo from the gallery and sends it from the preview. */
	private void sendPhoto() throws Exception {
		Robolectric.setupContentProvider(MainWindowTest.PhoneProviders.class, "media");
		// The media provider answers the gallery pick with this file; its contents, "photo <id>",
		// are later compared with what the server stored.
		MainWindowTest.PhoneProviders.picked = new File(app.getExternalFilesDir(null), "IMG_" + id + ".jpg");
		try (FileOutputStream out = new FileOutputStream(MainWindowTest.PhoneProviders.picked)) {
			out.write(("photo " + id).getBytes());
		}
		// Item 1 of the attachment list opens the gallery, which the ACTION_PICK check confirms.
		chat.findViewById(R.id.btn_attachment).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The preview dialog appears only after the picked URI is resolved, so the test waits
		// until it has a send button.
		waitFor("preview", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnSend) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void photoThatFailsToUploadIsMarkedAndARetryUploadsAndSendsIt() throws Exception {
		PreferenceStore prefs = new PreferenceStore(app);
		// The provisioned file server address is kept so it can be put back for the retry.
		String fileServer = prefs.getString("fileserver", "");
		// Port 1 on loopback, so the upload fails.
		prefs.putString("fileserver", "http://127.0.0.1:1/files");
		open();
		sendPhoto();
		waitFor("upload failed", () -> "error".equals(row("from_me = 1")[3]));
		// The date text and the hint are separated by two spaces.
		assertEquals("Tap to retry", text(listRow(0), R.id.chat_date).split("  ")[1]);

		prefs.putString("fileserver", fileServer);
		listRow(0).findViewById(R.id.chat_image).performClick();
		Message got = received();
		JSONObject image = new JSONObject(got.getBody());
		// Strips the server's files prefix, leaving e.g. "xmpp/789012345/IMG_789012345.jpg" for id
		// 789012345.
		String stored = image.getString("fileurl").substring((server.url() + "/files/").length());
		assertEquals("xmpp/" + user + "/IMG_" + id + ".jpg", stored);
		assertEquals("photo " + id, new String(server.files.get(stored)));
		// isloading goes from "error" to "no" once the retry has been sent.
		waitFor("loaded", () -> "no".equals(row("from_me = 1")[3]));
		assertEquals(image.getString("fileurl"), new JSONObject(row("from_me = 1")[0]).getString("fileurl"));
		assertEquals("one row for the photo", 1, chat.messageList.getAdapter().getCount());
	}

	@Test
	public void galleryAnswerWithoutAPathOffersNoEarlierPhoto() throws Exception {
		open();
		sendPhoto();
		Dialog preview = ShadowDialog.getLatestDialog();
		// Opens the gallery again, picking attachment list item 1 as in sendPhoto().
		chat.findViewById(R.id.btn_attachment).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 1, 0);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gone/images/2"))); // its provider is gone: no path

		boolean[] done = new boolean[1];
		// The static AsyncTask.execute uses the serial executor, so this runnable runs only after
		// tasks queued earlier.
		AsyncTask.execute(() -> done[0] = true); // after the tasks the gallery's answer started
		waitFor("the gallery's tasks", () -> done[0]);
		// Runs whatever those tasks posted back to the main thread before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preview.isShowing());
	}

	@Test
	public void receivedPhotoDownloadsOnTapAndOpensFullSize() throws Exception {
		server.files.put("xmpp/" + friendUser + "/IMG_1.jpg", "their photo".getBytes());
		open();
		Message photo = new Message(user + "@localhost", Message.Type.chat);
		// The body is the JSON form the app uses for images: media type, server URL, local path
		// and a download flag.
		photo.setBody(new JSONObject().put("media", "image").put("fileurl", server.url() + "/files/xmpp/" + friendUser + "/IMG_1.jpg")
				.put("sdcardUrl", "/sdcard/FLEXITALK/FLEXITALK_sent/IMG_1.jpg").put("download", "no").toString());
		friend.sendPacket(photo);
		waitFor("photo row", () -> chat.messageList.getAdapter().getCount() == 1);

		listRow(0).findViewById(R.id.chat_image).performClick();
		String[] path = new String[1];
		waitFor("the row shows the downloaded file", () -> {
			// Reads the first row of the cursor behind the list, where the row's message JSON
			// holds the local path.
			Cursor shown = chat.chatAdapter.getCursor();
			shown.moveToFirst();
			path[0] = new JSONObject(shown.getString(shown.getColumnIndex("message"))).getString("sdcardUrl");
			return path[0].length() > 0;
		});
		File saved = new File(path[0]);
		// The downloaded file keeps the name from the server URL and has the server's bytes.
		assertEquals("IMG_1.jpg", saved.getName());
		assertEquals("their photo", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
		listRow(0).findViewById(R.id.chat_image).performClick();
		// The viewer is recognised by its close control; its title must read "Image".
		waitFor("viewer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_close) != null);
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertEquals("Image", ((TextView) viewer.findViewById(R.id.tv_alert_title)).getText().toString());
	}
}
