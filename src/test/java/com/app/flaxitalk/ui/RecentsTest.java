/*
 * Drives the recents list (CallLogsActivity) and one number's history screen
 * (CallLogs_historyActivity) with a real SipService, bound the way HomeSIP binds it, so each log
 * entry comes from an actual makeCall and hangup. setUp registers a contacts provider that knows
 * only ALICE, stores one SIP account, saves BOB in the app's own ContactDatabase and sets
 * "reg_status" to "Registered". The static HomeSIP.sipService it obtains is shared by every helper
 * and is cleared in tearDown. The tests then read rows through AppHost's row and text helpers, and
 * read the intents, dialogs and toasts they cause through Robolectric shadows.
 */
package com.app.flaxitalk.ui;

import static com.app.flaxitalk.ui.AppHost.idle;
import static com.app.flaxitalk.ui.AppHost.row;
import static com.app.flaxitalk.ui.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceInterface;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.ui.messages.NoContactsProvider;
import com.app.flaxitalk.ui.messages.SMSHistory;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.chat.ChatWindow;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recents (HomeSIP's first tab) and one number's history, with calls through the app's SIP service. */
@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

	/**
	 * ALICE is known only to the phone's contacts provider below and BOB only to ContactDatabase,
	 * so their rows take the two different naming paths.
	 */
	static final String ALICE = "5551111", BOB = "5552222";

	/** The phone's contacts (the host's part): Alice, with a photo. */
	public static class PhoneContacts extends NoContactsProvider {
		/**
		 * Answers two kinds of query: a path ending in "/photo" gets one row holding PNG bytes,
		 * and a URI whose last segment is ALICE gets one contact row; anything else gets an empty
		 * cursor, so BOB is never a phone contact.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().endsWith("/photo")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// The 8x8 bitmap is blank; only its presence matters, since the recents test
				// checks that ALICE's row image holds a bitmap.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				cursor.addRow(new Object[] { png.toByteArray() });
			} else if (uri.getLastPathSegment().equals(ALICE)) {
				// Fills every requested column: "_id" gets 7L and all others the name, so
				// whichever projection the lookup asks for, its name column reads "Alice".
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals("_id") ? (Object) 7L : "Alice";
				}
				cursor.addRow(row);
			}
			return cursor;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private SipServiceInterface sip;

	@Before
	public void setUp() {
		// Registered under the contacts authority before any activity is built, so every contact
		// and photo lookup reaches PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		SipProfile profile = new SipProfile();
		profile.username = "1001";
		profile.password = "secret";
		profile.registrarUri = "sip:localhost";
		// historyRefusesWhatTheCodeChecks reads this account back as id 1 to call its own
		// username.
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		// Because BOB is saved here but not in the phone's contacts, his recents row shows the app
		// user's icon with an empty name.
		new ContactDatabase(app).insertContact(BOB, "Bob", null);
		// HomeSIP starts the service and binds it through its own connection
		Intent intent = new Intent("com.app.flaxitalk.service.SipService");
		// create followed by startCommand(0, 1) runs the service's start path, as when HomeSIP
		// starts it.
		SipService service = Robolectric.buildService(SipService.class, intent).create().startCommand(0, 1).get();
		// onServiceConnected with the service's own binder sets HomeSIP.sipService, which the next
		// line reads.
		new HomeServiceConnection(null).onServiceConnected(null, service.onBind(intent));
		sip = HomeSIP.sipService;
		// The history screen checks this value before a VoIP call; "UnRegistered" makes it refuse
		// with "Please Register".
		new PreferenceStore(app).putString("reg_status", "Registered");
	}

	@After
	public void tearDown() {
		// A static field, so without this the service would carry over into the next test.
		HomeSIP.sipService = null;
	}

	/** The call is hung up once connected. */
	private void hangUp() throws Exception {
		// The first idle runs queued main-looper work so getCalls()[0] exists; the second lets the
		// ended call be processed and written to the log.
		idle();
		sip.hangup(sip.getCalls()[0].getId());
		idle();
	}

	private void call(String number) throws Exception {
		sip.makeCall(number, 1, null);
		hangUp();
		// Keeps successive calls' log times apart, so the newest-first order between them is
		// defined.
		Thread.sleep(5);
	}

	@Test
	public void recentsListsLoggedCallsNewestFirstAndReloadsWhenACallEnds() throws Exception {
		// setup runs create, start and resume; with no logged calls yet, the empty view is shown.
		CallLogsActivity recents = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
		assertEquals(View.VISIBLE, recents.emptyView.getVisibility());
		assertEquals("No Call History", recents.emptyView.getText().toString());

		// Three calls on two numbers give two rows, so entries for one number are grouped, and
		// ALICE's row comes first because her last call is newest; the already open list picks
		// them up without being rebuilt.
		call(ALICE);
		call(BOB);
		call(ALICE);
		assertEquals(View.VISIBLE, recents.listView.getVisibility());
		assertEquals(2, recents.listView.getAdapter().getCount());
		View alice = row(recents.listView, 0), bob = row(recents.listView, 1);
		assertEquals("Alice", text(alice, R.id.textView_remote_name));
		assertEquals(ALICE, text(alice, R.id.textView_remote_number));
		assertEquals("Outgoing", text(alice, R.id.textView_name_added));
		assertNotNull(((BitmapDrawable) ((ImageView) alice.findViewById(R.id.textView_remote_image)).getDrawable()).getBitmap());
		assertEquals(View.GONE, alice.findViewById(R.id.appicon_img).getVisibility());
		// BOB has no phone contact: empty name, no photo bitmap, and the app-user icon shown.
		assertEquals("", text(bob, R.id.textView_remote_name));
		assertNull(((BitmapDrawable) ((ImageView) bob.findViewById(R.id.textView_remote_image)).getDrawable()).getBitmap());
		assertEquals("the app user's icon", View.VISIBLE, bob.findViewById(R.id.appicon_img).getVisibility());
	}

	@Test
	public void tapOpensTheHistoryAndLongPressDeletesOrAddsTheContact() throws Exception {
		// Called BOB then ALICE, so ALICE is row 0 and BOB row 1.
		call(BOB);
		call(ALICE);
		CallLogsActivity recents = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
		ListView list = recents.listView;
		// Invokes the click listener directly; the started intent carries the row's number and
		// call type as extras.
		list.getOnItemClickListener().onItemClick(list, row(list, 1), 1, 1);
		Intent history = shadowOf(recents).getNextStartedActivity();
		assertEquals(CallLogs_historyActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(BOB, history.getStringExtra("STRING_NUMBER"));
		assertEquals("Outgoing", history.getStringExtra("STRING_CALLTYPE"));

		// BOB is no phone contact, so his long-press menu has a third item that starts the
		// contacts insert screen, for a result, with his number filled in.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Add to Contacts", menu.getItems()[2]);
		menu.clickOnItem(2);
		Intent insert = shadowOf(recents).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(BOB, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		// ALICE's menu has only two items; item 0 removes her row, leaving BOB's as the only one.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("a saved contact offers no Add to Contacts", 2, menu.getItems().length);
		menu.clickOnItem(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(BOB, text(row(list, 0), R.id.textView_remote_number));

		// Item 1 on the last row empties the list, and the screen switches back to its empty view.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("No Call History", recents.emptyView.getText().toString());
	}

	/**
	 * Builds a fresh screen each time, so a new instance reloads the logged calls, as the count
	 * check after the VoIP call relies on.
	 */
	private CallLogs_historyActivity history(String number) {
		return Robolectric.buildActivity(CallLogs_historyActivity.class,
				new Intent(app, CallLogs_historyActivity.class).putExtra("STRING_NUMBER", number)).setup().get();
	}

	/** Call, then pick the popup's option. */
	private static void callOption(CallLogs_historyActivity history, int option) {
		// The option is looked up in the latest dialog, so it must be the popup this click just
		// opened.
		history.findViewById(R.id.call_option).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	@Test
	public void historyCallsByVoipOrCallingCardAndOpensChatAndSms() throws Exception {
		call(BOB);
		PreferenceStore prefs = new PreferenceStore(app);
		// Both calling-card values must be set; without them the calling-card option only shows a
		// toast.
		prefs.putString("sCallingcard", "5559999");
		prefs.putString("sAccessNumber", "44");
		CallLogs_historyActivity history = history(BOB);
		assertEquals("Bob has no phone contact: his number is the title", BOB, text(history.getWindow().getDecorView(), R.id.contact_name));
		assertEquals(1, ((ListView) history.findViewById(android.R.id.list)).getAdapter().getCount());

		callOption(history, R.id.btn_alert_voip);
		idle();
		assertEquals(BOB, sip.getCalls()[0].getPhoneNumber());
		assertTrue(sip.getCalls()[0].isActive());
		hangUp();
		// A newly built history shows the VoIP call just made as a second entry.
		assertEquals(2, ((ListView) history(BOB).findViewById(android.R.id.list)).getAdapter().getCount());

		callOption(history, R.id.btn_alert_callingcard);
		Intent sim = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, sim.getAction());
		// The dialled string is the access number with "+" in front, a comma, then the number,
		// e.g. "+44,5552222".
		assertEquals("+44," + BOB, sim.getData().getSchemeSpecificPart());

		history.findViewById(R.id.chat_option).performClick();
		Intent chat = shadowOf(history).getNextStartedActivity();
		assertEquals(ChatWindow.class.getName(), chat.getComponent().getClassName());
		assertEquals(BOB + "@localhost", chat.getDataString());

		history.findViewById(R.id.msg_option).performClick();
		Intent sms = shadowOf(history).getNextStartedActivity();
		assertEquals(SMSHistory.class.getName(), sms.getComponent().getClassName());
		assertEquals(BOB, sms.getStringExtra("number"));

		history.findViewById(R.id.img_back).performClick();
		assertTrue(history.isFinishing());
	}

	@Test
	public void historyRefusesWhatTheCodeChecks() throws Exception {
		// ALICE is a phone contact, so her name is the title, but she is not an app user, so chat
		// is refused with a toast.
		CallLogs_historyActivity history = history(ALICE);
		assertEquals("Alice", text(history.getWindow().getDecorView(), R.id.contact_name));
		history.findViewById(R.id.chat_option).performClick();
		assertEquals("Not a talkwave call user", ShadowToast.getTextOfLatestToast());

		// No calling-card values are stored in this test, so that option is refused.
		callOption(history, R.id.btn_alert_callingcard);
		assertEquals("Please Enter Mobile Details in the Callingcard page", ShadowToast.getTextOfLatestToast());

		// With the stored state no longer "Registered", VoIP is refused and no call is placed.
		new PreferenceStore(app).putString("reg_status", "UnRegistered");
		callOption(history, R.id.btn_alert_voip);
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sip.getCalls().length);

		// Calling the account's own username is refused on the first click, before any option
		// popup.
		history(SipProfile.getProfileById(app, 1L, DBProvider.ACCOUNT_PROJECTION).username)
				.findViewById(R.id.call_option).performClick();
		assertEquals("Call not allowed to the Registered  User", ShadowToast.getTextOfLatestToast());
	}
}
