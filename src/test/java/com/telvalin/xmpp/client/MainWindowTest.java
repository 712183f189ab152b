package com.telvalin.xmpp.client;

import static com.app.flaxitalk.ui.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.SmsDatabase;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.messages.NoContactsProvider;
import com.app.flaxitalk.ui.messages.SMSHistory;
import com.app.flaxitalk.ui.messages.SMS_contact_message;
import com.app.flaxitalk.ui.messages.Select_contact_message;
import com.telvalin.xmpp.client.chat.ChatWindow;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.service.XMPPService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Messages tab (HomeSIP's "tab5", started by the intent HomeSIP gives that tab). */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainWindow window;

	/**
	 * The phone's own providers, which Robolectric lacks: contacts as PhoneLookup answers (number to
	 * name) and the gallery (MediaStore, authority "media": a picked image is the file picked).
	 */
	public static class PhoneProviders extends NoContactsProvider {
		/**
		 * Number-to-name map for phone lookups. It is static, shared by every test, and never
		 * cleared here; setUp only adds 5551001 → Alice.
		 */
		public static final Map<String, String> names = new HashMap<String, String>();
		/**
		 * The file a gallery query returns; it must be set before any query under the "media"
		 * authority, whose branch reads its path.
		 */
		public static java.io.File picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A gallery query always gets one row whose "_data" is the picked file's path.
			if (uri.getAuthority().equals("media")) {
				MatrixCursor image = new MatrixCursor(new String[] { "_data" });
				image.addRow(new Object[] { picked.getPath() });
				return image;
			}
			// Without a projection the cursor has just "_id". Only a "/phone_lookup/<number>" path
			// whose number is in names gets a row, so any other query gets an empty cursor.
			MatrixCursor found = new MatrixCursor(projection != null ? projection : new String[] { "_id" });
			String name = uri.getPath().startsWith("/phone_lookup/") ? names.get(uri.getLastPathSegment()) : null;
			if (name != null) {
				Object[] row = new Object[found.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = found.getColumnName(i).equals("_id") ? "1" : name;
				found.addRow(row);
			}
			return found;
		}
	}

	@Before
	public void setUp() {
		// Robolectric has none of these authorities, so each gets its provider class before
		// MainWindow queries it.
		Robolectric.setupContentProvider(PhoneProviders.class, "com.android.contacts");
		Robolectric.setupContentProvider(ChatProvider.class, "com.flaxitalk.xmpp.client.provider.Chats");
		Robolectric.setupContentProvider(RosterProvider.class, "com.flaxitalk.xmpp.client.provider.Roster");
		PhoneProviders.names.put("5551001", "Alice");
		new RegistrationState(app); // the Numpad tab shows it before this tab opens
		// Builds and creates the service, then registers its onBind binder for this exact intent.
		// MainWindow's bindService then connects to this instance.
		Intent bind = new Intent(app, XMPPService.class).setAction("com.telvalin.xmpp.client.XMPPSERVICE");
		XMPPService service = Robolectric.buildService(XMPPService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
		// Two incoming chats from 5551001 (unread, at 1000 and 2000) and one sent to 5552002
		// (read, at 3000) that carries an image message as JSON.
		chat("5551001@localhost", 0, "hello", 1000);
		chat("5551001@localhost", 0, "second", 2000);
		chat("5552002@localhost", 1, "{\"media\":\"image\",\"fileurl\":\"1\",\"sdcardUrl\":\"\\/x.jpg\",\"download\":\"no\"}", 3000);
	}

	private void chat(String jid, int fromMe, String message, long date) {
		ContentValues row = new ContentValues();
		row.put("jid", jid);
		row.put("from_me", fromMe);
		row.put("message", message);
		row.put("date", date);
		// "read" follows from_me, so incoming rows are unread and sent ones read, which gives
		// 5551001 an unread count of 2.
		row.put("read", fromMe);
		app.getContentResolver().insert(ChatProvider.chatUri, row);
	}

	/** A roster contact as the XMPP service stores it: available (StatusIcon 4). */
	public static void rosterContact(Context context, String jid) {
		ContentValues roster = new ContentValues();
		for (String column : new String[] { "alias", "jid" })
			roster.put(column, jid);
		// A status_mode of 4 is what makes the chat row show the status_available icon.
		roster.put("status_mode", 4);
		roster.put("status_message", "");
		roster.put("roster_group", "");
		context.getContentResolver().insert(RosterProvider.rosterUri, roster);
	}

	private void open() {
		window = Robolectric.buildActivity(MainWindow.class, new Intent(app, MainWindow.class)).setup().get();
		// Idling lets the list queries and binding callbacks posted at startup run before the test
		// reads the lists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int id, int position) {
		ListView list = window.findViewById(id);
		// Builds a fresh view for the position, so its texts reflect the adapter at the time of
		// the call.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void recentChatsShowNameLastMessageDateUnreadAndPresenceAndOpenTheChat() {
		rosterContact(app, "5551001@localhost");
		open();

		ListView chats = window.findViewById(R.id.list_im);
		// One row per jid, newest chat first: 5552002 (3000) at 0, then 5551001 (2000) at 1.
		assertEquals(2, chats.getAdapter().getCount());
		View image = row(R.id.list_im, 0);
		// There is no name for 5552002, so the bare number before "@" is shown. The JSON message
		// appears as "Image", and nothing unread means the counter is hidden.
		assertEquals("5552002", text(image, R.id.roster_screenname_contact));
		assertEquals("Image", text(image, R.id.roster_screen_message));
		assertEquals(View.GONE, image.findViewById(R.id.roster_unreadmsg_cnt).getVisibility());
		View alice = row(R.id.list_im, 1);
		// The name comes from the phone lookup for 5551001, the text and date from the latest
		// message, the count from the two unread rows.
		assertEquals("Alice", text(alice, R.id.roster_screenname_contact));
		assertEquals("second", text(alice, R.id.roster_screen_message));
		assertEquals("2", text(alice, R.id.roster_unreadmsg_cnt));
		assertEquals(ChatWindow.formatDate(2000, app), text(alice, R.id.roster_screen_date));
		assertEquals(R.drawable.status_available,
				shadowOf(((ImageView) alice.findViewById(R.id.roster_icon)).getDrawable()).getCreatedFromResId());

		// Clicking a chat opens ChatWindow with the jid as its data URI.
		chats.performItemClick(alice, 1, 0);
		Intent started = shadowOf(window).getNextStartedActivity();
		assertEquals(ChatWindow.class.getName(), started.getComponent().getClassName());
		assertEquals("5551001@localhost", started.getDataString());
	}

	@Test
	public void searchAndLongPressDeleteOneChatThenAll() {
		open();
		EditText search = window.findViewById(R.id.search_query);
		// "ali" matches only Alice, by name, since neither number contains it; clearing the search
		// brings both rows back.
		search.setText("ali");
		ListView chats = window.findViewById(R.id.list_im);
		assertEquals(1, chats.getAdapter().getCount());
		search.setText("");

		// Long-pressing Alice's row and picking option 0 removes that chat and leaves 5552002.
		chats.getOnItemLongClickListener().onItemLongClick(chats, row(R.id.list_im, 1), 1, 0);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.alert_list);
		options.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, chats.getAdapter().getCount());
		assertEquals("5552002", text(row(R.id.list_im, 0), R.id.roster_screenname_contact));

		// Option 1 on the last remaining chat empties the list, and MainWindow hides it.
		chats.getOnItemLongClickListener().onItemLongClick(chats, row(R.id.list_im, 0), 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, chats.getVisibility());
	}

	@Test
	public void smsButtonListsThreadsWhichOpenTheirHistoryAndTheChatButtonSwitchesBack() {
		SmsDatabase sms = new SmsDatabase(app);
		sms.open();
		for (String[] m : new String[][] { { "5551001", "1000", "hi Alice" }, { "5553003", "4000", "to Carol" },
				{ "5551001", "5000", "bye Alice" } }) {
			ContentValues v = new ContentValues();
			v.put("table_row_number", m[0]);
			v.put("table_row_time", m[1]);
			v.put("table_row_message", m[2]);
			// All three rows share type "6", and they form two threads: two messages with 5551001
			// and one with 5553003.
			v.put("table_row_type", "6");
			sms.insert("database_table_im", v);
		}
		sms.close();
		open();

		// The SMS button shows the thread list and hides the chat list.
		window.findViewById(R.id.btn_sms).performClick();
		ListView threads = window.findViewById(R.id.list_messages);
		assertEquals(View.VISIBLE, threads.getVisibility());
		assertEquals(View.GONE, window.findViewById(R.id.list_im).getVisibility());
		// Threads are grouped by number and sorted newest first, so Alice (latest 5000) comes
		// before 5553003 (4000). Her label shows the name, two spaces and the message count in
		// brackets, plus her newest text and date.
		assertEquals(2, threads.getAdapter().getCount());
		View alice = row(R.id.list_messages, 0);
		assertEquals("Alice  (2)", text(alice, R.id.textView_remote));
		assertEquals("bye Alice", text(alice, R.id.textView_msg));
		assertEquals(com.app.flaxitalk.ui.messages.MessageHistory.formatTimestamp(5000, ""), text(alice, R.id.textView_date));
		((EditText) window.findViewById(R.id.search_query)).setText("3003");
		assertEquals(1, threads.getAdapter().getCount());

		// Opening a thread starts SMSHistory with the thread's number in the "number" extra.
		threads.performItemClick(row(R.id.list_messages, 0), 0, 0);
		Intent started = shadowOf(window).getNextStartedActivity();
		assertEquals(SMSHistory.class.getName(), started.getComponent().getClassName());
		assertEquals("5553003", started.getStringExtra("number"));

		// The IM button switches the two lists back.
		window.findViewById(R.id.btn_im).performClick();
		assertEquals(View.VISIBLE, window.findViewById(R.id.list_im).getVisibility());
		assertEquals(View.GONE, threads.getVisibility());
	}

	/** The phone's providers, keeping each cursor they hand out. */
	public static class KeptCursors extends PhoneProviders {
		/**
		 * Every cursor handed out, kept so the test can check each was closed; it is static, so
		 * the test clears it before use.
		 */
		static final java.util.List<Cursor> given = new java.util.ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			Cursor c = super.query(uri, projection, selection, args, sort);
			given.add(c);
			return c;
		}
	}

	@Test
	public void appContactPickerRowsCloseTheirPhotoLookup() {
		// Re-registering the contacts authority with KeptCursors replaces PhoneProviders for this
		// test only.
		Robolectric.setupContentProvider(KeptCursors.class, "com.android.contacts");
		KeptCursors.given.clear();
		new ContactDatabase(app).insertContact("5551001", "Alice", null);
		Select_contact_message picker = Robolectric.buildActivity(Select_contact_message.class).setup().get();
		ListView users = picker.findViewById(R.id.section_list_view);
		users.getAdapter().getView(1, null, users); // 0 is the "A" header
		// The non-empty check makes sure building the row queried the provider at least once. Each
		// cursor it got must already be closed when getView returns.
		assertFalse(KeptCursors.given.isEmpty());
		for (Cursor c : KeptCursors.given)
			org.junit.Assert.assertTrue(c.isClosed());
	}

	@Test
	public void newMessageOpensTheAppContactPickerOrTheSmsPicker() {
		// The app's own SIP account and one app contact, Alice, whom the chat picker lists.
		SipProfile me = new SipProfile();
		me.username = "5550000";
		me.password = "secret";
		me.registrarUri = "sip:localhost";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, me.getDbContentValues());
		new ContactDatabase(app).insertContact("5551001", "Alice", null);
		open();

		// In chat mode the new-message button opens the app contact picker; picking Alice opens
		// ChatWindow for "5551001@localhost".
		window.findViewById(R.id.add_msg).performClick();
		Intent pick = shadowOf(window).getNextStartedActivity();
		assertEquals(Select_contact_message.class.getName(), pick.getComponent().getClassName());
		Select_contact_message picker = Robolectric.buildActivity(Select_contact_message.class, pick).setup().get();
		ListView users = picker.findViewById(R.id.section_list_view);
		users.performItemClick(users.getAdapter().getView(1, null, users), 1, 0); // 0 is the "A" header
		Intent chat = shadowOf(picker).getNextStartedActivity();
		assertEquals(ChatWindow.class.getName(), chat.getComponent().getClassName());
		assertEquals("5551001@localhost", chat.getDataString());

		// After switching to SMS the same button opens the SMS picker. An empty number gives the
		// "Enter number" toast and keeps the picker open, while an entered number opens SMSHistory
		// for it.
		window.findViewById(R.id.btn_sms).performClick();
		window.findViewById(R.id.add_msg).performClick();
		pick = shadowOf(window).getNextStartedActivity();
		assertEquals(SMS_contact_message.class.getName(), pick.getComponent().getClassName());
		SMS_contact_message smsPicker = Robolectric.buildActivity(SMS_contact_message.class, pick).setup().get();
		smsPicker.findViewById(R.id.btn_select_num).performClick();
		assertEquals("Enter number", ShadowToast.getTextOfLatestToast());
		assertFalse(smsPicker.isFinishing());
		((EditText) smsPicker.findViewById(R.id.et_entered_num)).setText("5553003");
		smsPicker.findViewById(R.id.btn_select_num).performClick();
		Intent history = shadowOf(smsPicker).getNextStartedActivity();
		assertEquals(SMSHistory.class.getName(), history.getComponent().getClassName());
		assertEquals("5553003", history.getStringExtra("number"));
	}
}
