/*
 * Robolectric tests of the SMSHistory conversation screen, opened with a "number" extra. setUp
 * provisions alice on a ProviderServer, logs in through AppConfig, copies the SMS API template
 * into preferences, registers the SIP account through Host, and opens Dialerpage first. Every
 * screen's controller is kept in screens, and tearDown pauses, stops and destroys each one before
 * stopping the server and clearing the static HomeSIP.sipService. Sending runs off the main
 * thread, so send polls the looper for the result dialog. Stored history is seeded directly
 * through SmsDatabase.
 */
package com.app.flaxitalk.ui.messages;

import static com.app.flaxitalk.ui.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.SmsDatabase;
import com.app.flaxitalk.ui.Dialerpage;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.ui.contacts.Host;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ProviderServer;

/** The SMS conversation, opened as the SMS pickers and thread lists open it (extra "number"). */
@RunWith(RobolectricTestRunner.class)
public class SMSHistoryTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PreferenceStore prefs = new PreferenceStore(app);
	private ProviderServer server;
	/**
	 * Every ActivityController opened is listed here, so tearDown can take each one down.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// Answers every contacts query with an empty cursor.
		Robolectric.setupContentProvider(NoContactsProvider.class, "com.android.contacts");
		server = new ProviderServer(0).start();
		// The 1.00 balance set here becomes the 0.95 asserted after one message is sent.
		server.addSubscriber("alice", "secret1", "15550001", 1.00);
		// Signed in as Login does it: provisioned, the SMS API template kept, account 1 stored and
		// registered by the SIP service that HomeSIP binds.
		Splash.serverUrl = server.provisioningUrl(); // what Splash reads from the opxmllink preference
		AppConfig.login(Splash.serverUrl, "alice", "alice", "secret1");
		// The SMS screen reads the API template from the smsapi preference.
		prefs.putString("smsapi", AppConfig.smsApi);
		Host.registeredAccount(app);
		// HomeSIP opens on its Numpad tab before any other screen.
		screens.add(Robolectric.buildActivity(Dialerpage.class).setup());
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		server.stop();
		// sipService is static, so a test's binding would otherwise carry over into the next test.
		HomeSIP.sipService = null;
	}

	private SMSHistory open(String number) {
		ActivityController<SMSHistory> c = Robolectric.buildActivity(SMSHistory.class,
				new Intent(app, SMSHistory.class).putExtra("number", number)).setup();
		screens.add(c);
		return c.get();
	}

	/** Types and sends, then waits for the result dialog (the one with a title) and returns its title. */
	private String send(SMSHistory sms, String text) throws Exception {
		// The dialog shown before sending is remembered, so only a newly shown dialog counts as
		// the result.
		Dialog before = ShadowDialog.getLatestDialog();
		((TextView) sms.findViewById(R.id.embedded_text_editor)).setText(text);
		sms.findViewById(R.id.send_button).performClick();
		// Polls up to 100 times at 50 ms intervals, about five seconds. It returns null when no
		// result dialog appears, which then fails the caller's assertEquals.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// Dialogs without tv_alert_title are skipped, so only the titled result dialog is
			// read.
			if (d != before && d != null && d.findViewById(R.id.tv_alert_title) != null) {
				return ((TextView) d.findViewById(R.id.tv_alert_title)).getText().toString();
			}
			Thread.sleep(50);
		}
		return null;
	}

	private View row(SMSHistory sms, int position) {
		ListView list = sms.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void sentMessageGoesThroughTheSmsApiIsStoredOnceAndTheBalanceRefreshes() throws Exception {
		// The number is opened with formatting, and the assertion that the server got "15550002"
		// shows that the plus sign and spaces are removed before sending.
		SMSHistory sms = open("+1 555 0002");

		assertEquals("Your Message Sent Successfully", send(sms, "hello there"));
		assertEquals(1, server.smsSent.size());
		assertEquals("15550002", server.smsSent.get(0).get("to"));
		assertEquals("hello there", server.smsSent.get(0).get("text"));
		assertEquals("alice", server.smsSent.get(0).get("user"));
		// The balance shown on screen is refreshed after the send.
		assertEquals("0.95", ((TextView) sms.findViewById(R.id.bal_tv)).getText().toString());

		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_alert_ok).performClick();
		// Pressing OK on the result dialog closes the screen.
		assertTrue(sms.isFinishing());
		SMSHistory again = open("+15550002");
		// Reopening with a differently formatted "+15550002" shows exactly one row, so the message
		// was stored once, under the normalised number.
		assertEquals(1, again.getListView().getAdapter().getCount());
		View row = row(again, 0);
		assertEquals("hello there", text(row, R.id.textView_msg));
		// Right alignment marks a message alice sent.
		assertEquals(Gravity.RIGHT, ((LinearLayout) row.findViewById(R.id.ll_type_top)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Test
	public void emptyOrRefusedMessagesAreNotStored() throws Exception {
		SMSHistory sms = open("15550002");
		((TextView) sms.findViewById(R.id.embedded_text_editor)).setText("  ");
		// A message of only spaces never reaches the server; the screen shows a toast instead.
		sms.findViewById(R.id.send_button).performClick();
		assertEquals("Please enter the Message", ShadowToast.getTextOfLatestToast());

		// With 0.01 of credit, the server refuses the message. Nothing is then recorded in
		// smsSent, and nothing is stored for the number.
		server.setBalance("alice", 0.01);
		assertEquals("Failed To send Message", send(sms, "no credit"));
		assertTrue(server.smsSent.isEmpty());
		SmsDatabase db = new SmsDatabase(app);
		db.open();
		assertTrue(db.getMessages("15550002").isEmpty());
		db.close();
	}

	@Test
	public void historyHasDateHeadersAndRowsCanBeCopiedOrDeleted() {
		SmsDatabase db = new SmsDatabase(app);
		db.open();
		// The two times are 50 and 51 years of 86400000 ms days after the epoch, so they fall on
		// different days and the second row gets a date header.
		db.insert("database_table_im", sms("15550002", 86400000L * 365 * 50, "first day", "1"));
		db.insert("database_table_im", sms("15550002", 86400000L * 365 * 51, "next year", "6"));
		db.close();
		SMSHistory sms = open("15550002");
		ListView list = sms.getListView();
		View first = row(sms, 0);
		// The row of type "1" is laid out to the left.
		assertEquals(Gravity.LEFT, ((LinearLayout) first.findViewById(R.id.ll_type_top)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The date header is the row's first child, formatted with SMSHistory.formatTime as "dd
		// MMMM yyyy".
		TextView nextDay = (TextView) ((LinearLayout) row(sms, 1)).getChildAt(0);
		assertEquals(View.VISIBLE, nextDay.getVisibility());
		assertEquals(SMSHistory.formatTime(86400000L * 365 * 51, "dd MMMM yyyy"), nextDay.getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 1, 1);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("first day", clip.getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		assertEquals(1, sms.getListView().getAdapter().getCount());
		assertEquals("next year", text(row(sms, 0), R.id.textView_msg));
	}

	/**
	 * Builds a row in SmsDatabase's column names, with the time stored as a string of
	 * milliseconds.
	 */
	private static android.content.ContentValues sms(String number, long time, String text, String type) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("table_row_number", number);
		v.put("table_row_time", Long.toString(time));
		v.put("table_row_message", text);
		v.put("table_row_type", type);
		return v;
	}

	@Test
	public void callFollowsTheCallingCardPreferences() throws Exception {
		SMSHistory own = open("alice");
		own.findViewById(R.id.call_msg_btn).performClick();
		// Calling the logged-in user's own name is refused with a toast.
		assertEquals("Call not allowed to the Registered  User", ShadowToast.getTextOfLatestToast());

		SMSHistory sms = open("15550002");
		sms.findViewById(R.id.call_msg_btn).performClick();
		// With no calling-type preferences set, the call goes through the bound SIP service to the
		// number at the registrar's host.
		assertEquals("sip:15550002@localhost", HomeSIP.sipService.getCalls()[0].getRemoteUri());

		// With radioButton3 set to "Yes", pressing call shows a choice dialog, and its
		// calling-card button dials the access number, a comma, and then the number.
		prefs.putString("radioButton3", "Yes");
		prefs.putString("sCallingcard", "4321");
		prefs.putString("sAccessNumber", "18005550100");
		sms = open("15550002");
		sms.findViewById(R.id.call_msg_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_callingcard).performClick();
		Intent call = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel URI arrives encoded, so %2B and %2C are turned back into + and , before
		// comparing.
		assertEquals("tel:+18005550100,15550002", call.getData().toString().replace("%2B", "+").replace("%2C", ","));
	}

	@Test
	public void voipWithoutABoundServiceAsksToRegisterOnEveryRoute() {
		// With no SIP service bound, every VoIP route must end in "Please Register", even though
		// reg_status says Registered.
		HomeSIP.sipService = null;
		prefs.putString("reg_status", "Registered");
		SMSHistory sms = open("15550002");
		sms.findViewById(R.id.call_msg_btn).performClick(); // no call-type preference
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts between clicks makes sure that each assertion reads the toast from
		// its own click.
		ShadowToast.reset();
		prefs.putString("radioButton3", "No");
		prefs.putString("radioButton2", "Voip"); // mobile data, Robolectric's default network
		sms.findViewById(R.id.call_msg_btn).performClick();
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		prefs.putString("radioButton1", "Voip");
		// Connecting Wi-Fi makes the Wi-Fi preference, radioButton1, the one that applies on this
		// click.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		sms.findViewById(R.id.call_msg_btn).performClick();
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		prefs.putString("radioButton3", "Yes");
		sms.findViewById(R.id.call_msg_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_voip).performClick();
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
	}
}
