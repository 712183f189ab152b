/*
 * Checks how the dialer's call key routes a number by the calling-card preferences and the
 * network, and when it shows the rate for the number being typed. Each test builds a fresh
 * AppHost, whose server has a 44 rate of 0.02, and stops it afterwards. The dialer opens in one of
 * two ways: provisioned and registered, or after Splash has fetched the rates, with registration
 * started later. Calls through the access number show up as ACTION_CALL intents started by the
 * app. VoIP calls show up as the in-call screen started by the SIP service.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.flaxitalk.R;
import com.app.flaxitalk.db.CallLogDb;
import com.app.flaxitalk.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calling-card preferences route the call key; the dialled number's rate. */
@RunWith(RobolectricTestRunner.class)
public class CallingCardRateTest {
	private AppHost host;
	private ActivityController<Dialerpage> dialer;
	private PreferenceStore prefs;

	@Before
	public void setUp() throws Exception {
		// A fresh host per test gives each test its own server, subscriber and rate.
		host = new AppHost();
		prefs = new PreferenceStore(host.app);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void press(int... keys) {
		for (int key : keys) {
			dialer.get().findViewById(key).performClick();
		}
	}

	/** The calling card as the calling-card screen saves it, and its VoIP / calling-card choices. */
	private void callingCard(String accessNumber, String popup, String onMobileData) {
		prefs.putString("sCallingcard", "1234");
		prefs.putString("sAccessNumber", accessNumber);
		prefs.putString("radioButton1", "Voip");
		prefs.putString("radioButton2", onMobileData);
		prefs.putString("radioButton3", popup);
		// The dialer is paused and resumed after saving, so the new values are in place before the
		// next key press.
		dialer.pause().resume();
	}

	private void openDialer() {
		host.storeAccount("secret1", true);
		host.runSipService();
		// Binding to the XMPP service is declared to fail, so HomeSIP gets no XMPP connection.
		shadowOf(host.app).declareActionUnbindable("com.telvalin.xmpp.client.XMPPSERVICE");
		Robolectric.buildActivity(HomeSIP.class).setup();
		dialer = Robolectric.buildActivity(Dialerpage.class).setup();
		// Registration is delivered only after HomeSIP and the dialer are both up.
		host.startSipService();
	}

	/** Splash downloads the rates, then the dialer opens (not yet registered). */
	private void openDialerWithRates() throws Exception {
		host.storeAccount("secret1", false);
		host.runSipService();
		Robolectric.buildActivity(Splash.class).setup();
		// Polls until the downloaded 44 rate answers for 445, running the main looper meanwhile,
		// up to the host's timeout.
		AppHost.waitFor("rates", () -> new CallLogDb(host.app).findRate("445") != null);
		dialer = Robolectric.buildActivity(Dialerpage.class).setup();
	}

	private String dialledByPhone() {
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number the phone dials is the call URI's part after the scheme.
		return call.getData().getSchemeSpecificPart();
	}

	@Test
	public void callingCardPreferencesChooseTheAccessNumberCallOrThePopup() {
		openDialer();

		// on mobile data the calling card is chosen: the phone dials the access number, then the number
		callingCard("18005550100", "No", "DID");
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_5, R.id.screen_tab_dialer_button_audio);
		// After 4 and 5 are typed on mobile data, the phone dials the access number with a plus,
		// then a comma, then the typed 45.
		assertEquals("+18005550100,45", dialledByPhone());

		// the popup offers both
		callingCard("18005550100", "Yes", "DID");
		press(R.id.screen_tab_dialer_button_audio);
		Dialog popup = ShadowDialog.getLatestDialog();
		// Choosing the calling card in the popup dials the same string as without the popup; the
		// voip button instead starts the in-call screen from the service.
		popup.findViewById(R.id.btn_alert_callingcard).performClick();
		assertEquals("+18005550100,45", dialledByPhone());
		press(R.id.screen_tab_dialer_button_audio);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_voip).performClick();
		assertNotNull(shadowOf(host.sip.get()).getNextStartedActivity()); // the in-call screen

		// without an access number there is no calling-card call
		callingCard("", "No", "DID");
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_audio);
		// With an empty access number, the call key shows this toast and starts nothing.
		assertEquals("Please Enter Calling card  Details in the Callingcard page", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void onWifiWithoutAMobileRadioTheVoipChoiceCallsOverVoip() throws Exception {
		host.wifi();
		// Wi-Fi is connected and there is no mobile network, so the VoIP choice wins over the
		// calling-card setting and the call goes to the SIP service.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		openDialer();

		callingCard("18005550100", "No", "DID");
		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_5, R.id.screen_tab_dialer_button_audio);
		assertEquals(1, HomeSIP.sipService.getCalls().length);
	}

	@Test
	public void aNumberWithoutARateTypedAfterOneWithARateShowsNoRate() throws Exception {
		openDialerWithRates();
		host.startSipService();

		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4);
		// "44" matches the 44 rate.
		assertEquals("0.02", Dialerpage.rateView.getText().toString());
		// The cursor moves to the start, so the next digit makes "344"; no rate matches that, and
		// the rate field empties.
		Dialerpage.numberField.setSelection(0);
		press(R.id.screen_tab_dialer_button_3);
		assertEquals("344", Dialerpage.numberField.getText().toString());
		assertEquals("", Dialerpage.rateView.getText().toString());
	}

	@Test
	public void dialledNumbersRateFromTheRatesSplashDownloadsShowsWhileRegistered() throws Exception {
		openDialerWithRates();

		press(R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4);
		// Before registration, no rate is shown even for a matching number.
		assertEquals("", Dialerpage.rateView.getText().toString());

		host.startSipService();
		press(R.id.screen_tab_dialer_button_5);
		assertEquals("0.02", Dialerpage.rateView.getText().toString());
		// After a long press on delete, the 33 typed next has no matching rate, so the rate field
		// is empty again.
		dialer.get().findViewById(R.id.screen_tab_dialer_button_del).performLongClick();
		press(R.id.screen_tab_dialer_button_3, R.id.screen_tab_dialer_button_3);
		assertEquals("", Dialerpage.rateView.getText().toString());
	}
}
