/*
 * Robolectric tests for the Contacts tab (MainWindowContacts). Each test runs against a
 * ProviderServer on a free port, an in-memory phone contacts provider, the roster provider and an
 * XMPPService. setUp provisions and logs in alice, registers her SIP account through Host and
 * marks reg_status as Registered. startXmpp has to run before the tab is built, because the tab
 * and HomeSIP find the service through the static HomeSIP.xmppService and the shadow bind
 * registration. Refresh, roster updates and search filtering finish asynchronously, so the tests
 * poll with Host.waitFor, which advances the main looper while it waits.
 */
package com.app.flaxitalk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.flaxitalk.ui.contacts.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.ui.ContactDetails1;
import com.app.flaxitalk.ui.Dialerpage;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.connection.StatusIcon;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.service.XMPPRosterServiceStub;
import com.telvalin.xmpp.client.service.XMPPService;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ProviderServer;

/** The Contacts tab (HomeSIP's "tab3") against the provider's stand-in and prosody. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowContactsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Writes the preferences the tab reads, such as reg_status and which list is shown first.
	 */
	private final PreferenceStore prefs = new PreferenceStore(app);
	private ProviderServer server;
	/**
	 * Kept so that each test can add phone contacts after the provider exists.
	 */
	private PhoneContacts phone;
	/**
	 * Stays null unless startXmpp ran, and tearDown relies on that to decide whether a service
	 * needs destroying.
	 */
	private ServiceController<XMPPService> xmpp;
	/**
	 * A second XMPP client, logged in only by the refresh test so that a user shows up as
	 * available.
	 */
	private XMPPConnection friend;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, and provisioningUrl then carries that port to
		// AppConfig.login.
		server = new ProviderServer(0).start();
		server.addSubscriber("alice", "secret1", "15550001", 5);
		AppConfig.login(server.provisioningUrl(), "alice", "alice", "secret1");
		// Registers the provider under ContactsContract's authority, so the tab's queries reach
		// it; the returned instance is what add is called on.
		phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// Tests insert roster rows through the content resolver, and the tab watches the same
		// provider under this authority, so both see the same data.
		Robolectric.setupContentProvider(RosterProvider.class, RosterProvider.rosterUri.getAuthority());
		Host.registeredAccount(app);
		// refreshWhileNotRegisteredOnlySaysSo overwrites this with "Unregistered" to take the
		// "Please Register" branch of the refresh button.
		prefs.putString("reg_status", "Registered");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		if (friend != null) {
			friend.disconnect();
		}
		if (xmpp != null) {
			xmpp.destroy();
			// Destroying the service logs out asynchronously, so the test waits until isOnline is
			// false before the next test starts its own login.
			waitFor("logout", () -> !HomeSIP.xmppService.isOnline());
		}
	}

	/** The XMPP service with a new account (online if asked), bound as HomeSIP and the tab bind it. */
	private void startXmpp(boolean online) throws Exception {
		// The nanoTime-based JID and the create_account extra give every call a new account rather
		// than one left by an earlier run. commit() writes synchronously, so the values are in
		// place before create() runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("account_jabberID", "u" + System.nanoTime() + "@localhost").putString("account_jabberPW", "secret")
				.putString("account_resource", "FlaxiTalk.0000001").putString("account_port", "5222").commit();
		Intent intent = new Intent("com.telvalin.xmpp.client.XMPPSERVICE").putExtra("create_account", true);
		xmpp = Robolectric.buildService(XMPPService.class, intent).create();
		android.os.IBinder binder = xmpp.get().onBind(intent);
		// Without this registration, the tab's bindService for the XMPPSERVICE action would get no
		// binder in Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, XMPPService.class)
				.setAction("com.telvalin.xmpp.client.XMPPSERVICE"), new ComponentName(app, XMPPService.class), binder);
		HomeSIP.xmppService = new RosterServiceAdapter(XMPPRosterServiceStub.asInterface(binder));
		if (online) {
			// create() alone leaves the service offline; only startCommand starts the connection
			// that isOnline then reports.
			xmpp.startCommand(0, 1);
			waitFor("XMPP online", () -> HomeSIP.xmppService.isOnline());
		}
	}

	/**
	 * Returns the roster status_mode of jid, or -1 when there is no row. Because the value is a
	 * StatusIcon ordinal, 0 is valid, so callers test for >= 0 to mean "subscribed".
	 */
	private int rosterMode(String jid) {
		try (Cursor c = app.getContentResolver().query(RosterProvider.rosterUri, new String[] { "status_mode" }, "jid = ?",
				new String[] { jid }, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** The tab as the app opens it: Splash leaves it on the phone contacts. */
	private MainWindowContacts openTab() {
		// These two flags make the tab open on the phone list rather than the app list.
		prefs.putBoolean("load_phone_contact", true);
		prefs.putBoolean("load_ApplicationContacts_contact", false);
		return Robolectric.buildActivity(MainWindowContacts.class).setup().get();
	}

	private View appRow(MainWindowContacts tab, int position) {
		// Builds a fresh row from the adapter. Position 0 is a section header, so with one user
		// the count is 2 and the user sits at position 1.
		return tab.appSectionList.getAdapter().getView(position, null, tab.appSectionList);
	}

	private int iconOf(View row) {
		// getCreatedFromResId gives the drawable's resource id, which is then compared with
		// R.drawable.status_*.
		return shadowOf(((ImageView) row.findViewById(R.id.roster_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void refreshAsksAgainForEveryNumberStoresTheUsersAndShowsThemWithTheirPresence() throws Exception {
		startXmpp(true);
		// Gives an 11-digit number that is new on each run; for example, a nanoTime ending in
		// 1234567 gives "15551234567".
		String number = String.format("1555%07d", System.nanoTime() % 10000000);
		// Stored as "+1 5551234567", so the assertion on the stored number shows that the plus
		// sign and spaces are removed. Types 2 and 1 are Phone.TYPE_MOBILE and TYPE_HOME.
		phone.add("Ann", "+" + number.substring(0, 1) + " " + number.substring(1), "2");
		phone.add("Bob", "555-0003", "1");
		MainWindowContacts tab = openTab();
		ContactDatabase db = new ContactDatabase(app);
		// Opening the tab asks the server about both numbers. Neither is a subscriber yet, so both
		// stay pending and no contact number is stored.
		waitFor("numbers asked about on start", () -> db.getPendingNumbers().size() == 2);
		assertTrue(db.getContactNumbers().isEmpty());
		// Ann becomes a subscriber only after the first round, so the stored result proves that
		// refresh asks about pending numbers again.
		server.addSubscriber("ann", "pw", number, 1);
		friend = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		friend.connect();
		// The XMPP account is named after the number, which is how the roster entry gets matched
		// to Ann.
		new AccountManager(friend).createAccount(number, "secret");
		friend.login(number, "secret", "phone");

		// The IM button swaps the visible container from the phone list to the app list.
		tab.imButton.performClick();
		assertEquals(View.VISIBLE, tab.appListContainer.getVisibility());
		assertEquals(View.GONE, tab.phoneContainer.getVisibility());
		tab.refreshButton.performClick();

		waitFor("refresh done", () -> "Done contacts refreshing".equals(ShadowToast.getTextOfLatestToast()));
		// Only Ann's number is stored, as bare digits; Bob's 555-0003 is not a subscriber.
		assertEquals("[" + number + "]", db.getContactNumbers().toString());
		waitFor("the user in the app list, available", () -> tab.appSectionList.getAdapter() != null
				&& tab.appSectionList.getAdapter().getCount() == 2 && iconOf(appRow(tab, 1)) == R.drawable.status_available);
		assertEquals(number, ((TextView) appRow(tab, 1).findViewById(R.id.roster_screenname_contact)).getText().toString());
	}

	@Test
	public void appListFollowsTheRosterAndItsSearchHidesTheIndex() throws Exception {
		startXmpp(false);
		// Marks 15550009 as a known app user, so a roster entry for it belongs in the app list.
		new ContactDatabase(app).insertContact("15550009", "15550009", null);
		MainWindowContacts tab = Robolectric.buildActivity(MainWindowContacts.class).setup().get();
		// The roster is still empty here, so the app list stays hidden.
		assertEquals(View.GONE, tab.appSectionList.getVisibility());

		// A row shaped the way the XMPP service writes it. Inserting it notifies the provider's
		// observers, and that is what makes the list appear.
		ContentValues row = new ContentValues();
		row.put("jid", "15550009@localhost");
		row.put("alias", "15550009@localhost");
		row.put("status_mode", StatusIcon.away.ordinal());
		row.put("status_message", "");
		row.put("roster_group", "");
		app.getContentResolver().insert(RosterProvider.rosterUri, row);

		waitFor("the app list", () -> tab.appSectionList.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.status_away, iconOf(appRow(tab, 1)));
		// One contact makes one section, so the index has exactly one letter.
		assertEquals(1, tab.appIndexLayout.getChildCount());

		tab.searchQuery.setText("0009");
		waitFor("index hidden", () -> tab.appIndexLayout.getVisibility() == View.INVISIBLE);
		// Searching keeps the section header plus the matching row.
		assertEquals(2, tab.appSectionList.getAdapter().getCount());
	}

	@Test
	public void phoneListSearchesScrollsByLetterAndOpensTheDetails() throws Exception {
		startXmpp(false);
		for (char c = 'A'; c <= 'Z'; c++) {
			// Appending (int) c gives distinct numbers; for example, 'A' yields Ana 5550065 and
			// Aric 5550165. The 52 names plus Bob make 53 rows under 26 letter headers, which
			// gives 79.
			phone.add(c + "na", "55500" + (int) c, "2");
			phone.add(c + "ric", "55501" + (int) c, "2");
		}
		String bobId = phone.add("Bob", "5550003", "1");
		MainWindowContacts tab = openTab();
		ListView list = tab.phoneSectionList;
		assertEquals(26 + 53, list.getAdapter().getCount());
		assertEquals(26, tab.phoneIndexLayout.getChildCount());

		// Each letter gets height / 26. The point at 12.5 slots is the middle of the 13th slot,
		// index 12, which is M.
		float slot = tab.phoneIndexLayout.getHeight() / 26f;
		tab.phoneIndexLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, slot * 12.5f, 0));
		// Lets the scroll that the touch posted run before the first visible position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((String) list.getAdapter().getItem(list.getFirstVisiblePosition())).startsWith("M"));

		tab.searchQuery.setText("bo");
		// "bo" matches only Bob, leaving one header and his row.
		waitFor("filtered list", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, tab.phoneIndexLayout.getVisibility());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent details = shadowOf(tab).getNextStartedActivity();
		assertEquals(ContactDetails1.class.getName(), details.getComponent().getClassName());
		assertEquals("Bob", details.getStringExtra("contact_name"));
		// The details screen gets the provider's own id, the value that add returned.
		assertEquals(bobId, details.getStringExtra("contact_id"));

		tab.closeButton.performClick();
		// Clearing the search restores all 79 rows and shows the index again.
		waitFor("whole list", () -> list.getAdapter().getCount() == 26 + 53);
		assertEquals(View.VISIBLE, tab.phoneIndexLayout.getVisibility());
	}

	@Test
	public void addContactOpensTheEditorAndUploadsTheNewNumberOnReturn() throws Exception {
		startXmpp(false);
		MainWindowContacts tab = openTab();
		tab.addContactButton.performClick();
		Intent editor = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, editor.getAction());
		// The editor is opened as an insert on Contacts.CONTENT_URI.
		assertEquals(ContactsContract.Contacts.CONTENT_URI, editor.getData());

		// The contact is added before the result arrives, as if it had been saved in the editor.
		phone.add("Cleo", "+44 7700 900123", "2");
		server.addSubscriber("cleo", "pw", "447700900123", 1);
		// The RESULT_OK result starts the upload, which runs behind the progress dialog. The
		// number is stored stripped, so "+44 7700 900123" becomes "447700900123".
		shadowOf(tab).receiveResult(editor, Activity.RESULT_OK, null);

		assertTrue(tab.progressDialog.isShowing());
		waitFor("stored", () -> new ContactDatabase(app).getContactNumbers().contains("447700900123"));
	}

	@Test
	public void dialersAddContactResultUploadsAndSubscribesTheSameWay() throws Exception {
		startXmpp(true);
		Dialerpage dialer = Robolectric.buildActivity(Dialerpage.class).setup().get();
		Dialerpage.numberField.setText("447700900456");
		// The dialer passes its typed number to the editor as the "phone" extra.
		dialer.findViewById(R.id.screen_tab_dialer_button_video).performClick();
		Intent editor = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, editor.getAction());
		assertEquals("447700900456", editor.getStringExtra("phone"));

		phone.add("Dan", "+44 7700 900456", "2");
		server.addSubscriber("dan", "pw", "447700900456", 1);
		shadowOf(dialer).receiveResult(editor, Activity.RESULT_OK, null);

		// A roster row for the JID shows the dialer's result path also subscribes, and not only
		// uploads.
		waitFor("subscribed in the roster", () -> rosterMode("447700900456@localhost") >= 0);
		assertEquals("[447700900456]", new ContactDatabase(app).getContactNumbers().toString());
	}

	@Test
	public void refreshWhileNotRegisteredOnlySaysSo() throws Exception {
		startXmpp(false);
		prefs.putString("reg_status", "Unregistered");
		MainWindowContacts tab = Robolectric.buildActivity(MainWindowContacts.class).setup().get();

		tab.refreshButton.performClick();

		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		// Refresh stops at the toast, so the progress dialog is never created.
		assertEquals(null, tab.progressDialog);
	}
}
