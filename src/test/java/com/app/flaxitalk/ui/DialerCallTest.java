/*
 * Robolectric tests that drive the dial pad by clicking its key views and then follow the intent
 * the SIP service starts into InCallActivity22. From there they check the call card text, the
 * options menu toggles, the call log row, the ZRTP SAS prompt and call transfer. setUp stores an
 * account, runs the SIP service, brings up HomeSIP and only then the dial pad. Typed digits are
 * read back through Dialerpage's static number field. Tests that place a call first call
 * host.startSipService(); the refusal test skips it and gets "Please Register" instead.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.PhoneContacts;
import com.app.flaxitalk.ui.incall.InCallCard;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dial pad, a VoIP call through the SIP service, and the in-call screen. */
@RunWith(RobolectricTestRunner.class)
public class DialerCallTest {
	/**
	 * Fixture giving each test the application (app) and the SIP service controller (sip). It is
	 * built fresh in every setUp and stopped in tearDown.
	 */
	private AppHost host;
	private ActivityController<Dialerpage> dialer;
	private PreferenceStore prefs;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		prefs = new PreferenceStore(host.app);
		host.storeAccount("secret1", true);
		host.runSipService();
		host.wifi();
		// bindService for the XMPP action returns false under this shadow, so these tests run with
		// no XMPP service behind HomeSIP.
		shadowOf(host.app).declareActionUnbindable("com.telvalin.xmpp.client.XMPPSERVICE");
		// The HomeSIP controller is not kept; the activity is set up only for whatever state it
		// leaves behind before the dial pad is created.
		Robolectric.buildActivity(HomeSIP.class).setup();
		dialer = Robolectric.buildActivity(Dialerpage.class).setup();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Clicks the views in the order given. Each id must exist in the dial pad layout, otherwise
	 * findViewById returns null and the click throws.
	 */
	private void press(int... keys) {
		for (int key : keys) {
			dialer.get().findViewById(key).performClick();
		}
	}

	private String typed() {
		// numberField is reached through the class, so it is static state reflecting the most
		// recently set up Dialerpage.
		return Dialerpage.numberField.getText().toString();
	}

	/** The in-call screen the SIP service opened for the call just placed. */
	private InCallActivity22 inCallScreen() {
		// The SIP service, not the dial pad, starts the in-call screen, so the intent is taken
		// from the service's shadow. Taking it consumes it, so each later call needs its own
		// start.
		Intent opened = shadowOf(host.sip.get()).getNextStartedActivity();
		InCallActivity22 screen = Robolectric.buildActivity(InCallActivity22.class, opened).setup().get();
		AppHost.idle();
		return screen;
	}

	/**
	 * Adds the text of each direct TextView child followed by '|' and ignores other views. An
	 * empty TextView still adds its separator, so the children "445", "CONFIRMED", "" and "End
	 * call" give "445|CONFIRMED||End call|".
	 */
	private String cardText(InCallActivity22 screen) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < screen.callCard.getChildCount(); i++) {
			View child = screen.callCard.getChildAt(i);
			if (child instanceof TextView) {
				text.append(((TextView) child).getText()).append('|');
			}
		}
		return text.toString();
	}

	@Test
	public void keysTypeDeleteAndClearAndAddContactOpensTheContactsEditor() {
		// 4, * and 5 give "4*5". A click on del drops the last character ("4*"), and a long click
		// on del clears the field.
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_star, R.id.screen_tab_dialer_button_5);
		assertEquals("4*5", typed());
		press(R.id.screen_tab_dialer_button_del);
		assertEquals("4*", typed());
		dialer.get().findViewById(R.id.screen_tab_dialer_button_del).performLongClick();
		assertEquals("", typed());

		// With an empty field this key only toasts. Once "7" is typed, it starts an ACTION_INSERT
		// intent carrying the number in the "phone" extra.
		press(R.id.screen_tab_dialer_button_video);
		assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
		press(R.id.screen_tab_dialer_button_7);
		press(R.id.screen_tab_dialer_button_video);
		Intent editor = shadowOf(dialer.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, editor.getAction());
		assertEquals("7", editor.getStringExtra("phone"));
	}

	@Test
	public void callKeyPlacesAVoipCallThatTheInCallScreenShowsControlsAndEnds() throws Exception {
		host.startSipService();
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_5);
		press(R.id.screen_tab_dialer_button_audio);
		// Placing the call empties the number field.
		assertEquals("", typed());

		InCallActivity22 screen = inCallScreen();
		assertEquals("445|CONFIRMED||End call|", cardText(screen));
		assertEquals(View.VISIBLE, screen.proximityView.getVisibility());
		// RoboMenu stands in for the framework menu, so the screen's own callbacks fill it and the
		// test selects items by id.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(1));
		screen.onOptionsItemSelected(menu.findItem(2));
		AppHost.idle();
		// Together, items 1 and 2 turn the empty status line into "Muted Speaker".
		assertEquals("445|CONFIRMED|Muted Speaker|End call|", cardText(screen));
		// Item 3 stays hidden until the ACL_CONNECTED broadcast reaches the screen. Choosing it
		// then adds "Bluetooth" to the status line.
		assertFalse(menu.findItem(3).isVisible());
		host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		AppHost.idle();
		assertTrue(menu.findItem(3).isVisible());
		screen.onOptionsItemSelected(menu.findItem(3));
		AppHost.idle();
		assertEquals("445|CONFIRMED|Muted Speaker Bluetooth|End call|", cardText(screen));

		// The end control is taken as the card's last child, so it must stay last in the layout.
		screen.callCard.getChildAt(screen.callCard.getChildCount() - 1).performClick(); // "End call"
		AppHost.idle();
		assertTrue(screen.isFinishing());
		// The first call-log row must hold the number just dialled.
		try (Cursor log = host.app.getContentResolver().query(DBProvider.CALLLOG_URI, new String[] { "number" }, null, null, null)) {
			assertTrue(log.moveToFirst());
			assertEquals("445", log.getString(0));
		}

		// back on the dial pad: the balance is reloaded, and the call key recalls the number
		dialer.pause().resume();
		boolean reload = false;
		// Every broadcast sent so far is scanned and the result is ORed, so the reload is found
		// wherever it sits in the list.
		for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
			reload |= "com.app.flaxitalk.BAL_UPDATE".equals(sent.getAction());
		}
		assertTrue(reload);
		// With an empty field, the call key refills the last number instead of dialling.
		press(R.id.screen_tab_dialer_button_audio);
		assertEquals("445", typed());
	}

	@Test
	public void eachCallCardShowsItsOwnCallersPhoto() throws Exception {
		// Contact queries on the contacts authority now reach PhoneContacts. add returns the new
		// contact's id as a string, which is used in the update's selection.
		PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a 1x1 bitmap as PNG to serve as Ann's stored photo.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues photo = new ContentValues();
		photo.put("photo", png.toByteArray());
		host.app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, photo, "_id = ?", new String[] { phone.add("Ann", "445", "2") });
		host.startSipService();
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_5);
		press(R.id.screen_tab_dialer_button_audio);
		InCallActivity22 screen = inCallScreen();
		dialer.pause().resume();
		// A second call, to 46, gives the adapter two cards: position 0 for Ann, position 1 for a
		// number with no contact.
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_6, R.id.screen_tab_dialer_button_audio);
		AppHost.idle();

		InCallCard ann = (InCallCard) screen.callAdapter.getView(0, null, null), other = (InCallCard) screen.callAdapter.getView(1, null, null);
		// Binds position 0 again into its own card, the way a recycled view would be reused. Ann's
		// photo must survive this, while the other card has no drawable.
		screen.callAdapter.getView(0, ann, null);
		assertNotNull(ann.avatar.getDrawable());
		assertNull(other.avatar.getDrawable());
	}

	@Test
	public void callKeyRefusesWhileNotRegisteredAndWithNothingToDial() {
		// Runs without startSipService: an empty field with no earlier call recalls nothing and
		// starts no in-call screen.
		press(R.id.screen_tab_dialer_button_audio);
		assertEquals("", typed());
		assertNull(shadowOf(host.sip.get()).getNextStartedActivity());

		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4);
		press(R.id.screen_tab_dialer_button_audio);
		assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.sip.get()).getNextStartedActivity());
	}

	@Test
	public void confirmedZrtpSasIsNotAskedAgainAndTransferJoinsTheTwoCalls() throws Exception {
		host.startSipService();
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_5);
		press(R.id.screen_tab_dialer_button_audio);
		InCallActivity22 screen = inCallScreen();
		// The first call raises the SAS prompt. Its positive button confirms it.
		AlertDialog sas = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(sas).getMessage().toString().startsWith("Do you confirm the SAS : "));
		sas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		screen.callCard.getChildAt(screen.callCard.getChildCount() - 1).performClick();
		AppHost.idle();

		dialer.pause().resume();
		press(R.id.screen_tab_dialer_button_audio, R.id.screen_tab_dialer_button_audio); // last number, call
		screen = inCallScreen();
		// After confirmation, calling the same number again shows no new dialog, so the latest
		// dialog is still the same object.
		assertEquals(sas, ShadowAlertDialog.getLatestAlertDialog());

		dialer.pause().resume();
		// A second call, to 46, gives the transfer list a target.
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_6, R.id.screen_tab_dialer_button_audio);
		AppHost.idle();
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu runs after onCreateOptionsMenu, as the framework would, before item
		// 4 is chosen.
		screen.onPrepareOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(4));
		AlertDialog transfer = ShadowAlertDialog.getLatestAlertDialog();
		// The transfer dialog lists the other call's number first. Clicking it joins the calls.
		assertEquals("46", transfer.getListView().getAdapter().getItem(0).toString());
		shadowOf(transfer).clickOnItem(0);
		AppHost.idle();

		// After the transfer, totalCalls reads "0" and the in-call screen finishes.
		assertEquals("0", prefs.getString("totalCalls", ""));
		assertTrue(screen.isFinishing());
	}
}
