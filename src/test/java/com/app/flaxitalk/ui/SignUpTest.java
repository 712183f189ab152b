/*
 * Walks sign-up by SMS code against a local ProviderServer whose provisioning URL is stored under
 * "opxmllink" before each test. Splash with no account opens OTPGeneration; the country code plus
 * phone number is sent, the server records the code it issued in codesSent, an SMS_RECEIVED
 * broadcast fills OTPValidation's field, and validating stores the SIP and chat credentials and
 * opens HomeSIP. Server calls run on worker threads, so waitFor and nextStarted poll the main
 * looper for up to about ten seconds. Other tests cover refused numbers and codes, a wrong code,
 * resend, and the country picker's dial codes.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.utils.PreferenceStore;
import com.app.flaxitalk.utils.RegistrationStore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ProviderServer;

/** Sign-up by SMS code, from Splash without an account to HomeSIP. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ProviderServer server;

	@Before
	public void setUp() throws Exception {
		server = new ProviderServer(0).start();
		// commit writes synchronously, so the URL is stored before any activity reads it.
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();
		// Static, so a code left by an earlier test could otherwise fill the field.
		IncomingSms.otpCode = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Up to 200 rounds of idling the main looper and checking, 50 ms apart, so about ten seconds;
	 * the assertion fails if the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		for (int i = 0; i < 200 && !ok; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ok = done.getAsBoolean();
			Thread.sleep(ok ? 0 : 50);
		}
		assertTrue(ok);
	}

	/**
	 * The one-element array lets the lambda hand back the intent it found; the activity's own
	 * shadow is checked before the application's.
	 */
	static Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		// one started from a worker thread is kept by the application's shadow
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				|| (next[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static void clickDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
	}

	static String alertText() {
		// Returns "" when no alert dialog has been shown, so callers can compare without a null
		// check.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** An SMS-DELIVER PDU (UCS-2 text), as the phone's radio hands it on. */
	private static byte[] smsPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The count written is of digits, not bytes: five for "12345".
		pdu.write(from.length());
		pdu.write(0x81);
		// Packs two digits per byte, the second in the high nibble, and pads an odd count with
		// 0xF: "12345" becomes 0x21, 0x43, 0xF5.
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
		pdu.writeBytes(new byte[] { 0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0 });
		// UTF-16BE takes two bytes per character, and the byte written before the body is that
		// byte count.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	/** What the phone does with the stand-in's SMS: the SMS_RECEIVED broadcast (the host's part). */
	private void receiveSms(String text) {
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { smsPdu("12345", text) }).putExtra("format", "3gpp"));
		// Runs the receiver on the main looper before the test reads the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signUpFromSplashToHome() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent toGeneration = nextStarted(splash);
		assertEquals(OTPGeneration.class.getName(), toGeneration.getComponent().getClassName());
		Activity generation = Robolectric.buildActivity(OTPGeneration.class, toGeneration).setup().get();
		EditText countryCode = generation.findViewById(R.id.country_code);
		// The country code field starts at "91".
		assertEquals("91", countryCode.getText().toString());

		// the country picker: search, pick, the dial code comes back
		generation.findViewById(R.id.arrow_btn).performClick();
		Intent toPicker = shadowOf(generation).getNextStartedActivityForResult().intent;
		// Also clears the picker's start so that only later starts are read.
		shadowOf(generation).clearNextStartedActivities(); // else the picker's start stays last in the list nextStarted reads
		Activity picker = Robolectric.buildActivity(CountryListActivity.class, toPicker).setup().get();
		ListView countries = picker.findViewById(R.id.countrylist);
		((EditText) picker.findViewById(R.id.search_country)).setText("Ital");
		// The filtered list is polled until a single country remains.
		waitFor(() -> countries.getAdapter().getCount() == 1);
		assertEquals("Italy(39)", countries.getAdapter().getItem(0));
		countries.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// Feeds the finished picker's result back to OTPGeneration, which puts the dial code from
		// "Italy(39)" into the field.
		shadowOf(generation).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("39", countryCode.getText().toString());

		((EditText) generation.findViewById(R.id.otp_phnNo)).setText("3331234567");
		generation.findViewById(R.id.sendOTP_btn).performClick();
		// The server keys codes by the full number, dial code then phone number: "39" +
		// "3331234567".
		waitFor(() -> server.codesSent.containsKey("393331234567") && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok) != null);
		clickDialogOk();
		Intent toValidation = shadowOf(generation).getNextStartedActivity();
		OTPValidation validation = Robolectric.buildActivity(OTPValidation.class, toValidation).setup().get();

		// the code arrives by SMS and fills the field
		String code = server.codesSent.get("393331234567");
		receiveSms("Your verification code is " + code);
		assertEquals(code, ((EditText) validation.findViewById(R.id.enter_otp)).getText().toString());
		validation.findViewById(R.id.validateOTP_btn).performClick();
		// The start may come from a worker thread, which nextStarted also checks.
		Intent toHome = nextStarted(validation);
		assertEquals(HomeSIP.class.getName(), toHome.getComponent().getClassName());

		ProviderServer.Subscriber s = server.subscribers.get("393331234567");
		// The account is stored as id 1 with the full number as username, the server's password
		// and "sip:localhost" as registrar; the chat ID is that number at localhost.
		SipProfile profile = SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION);
		assertEquals("393331234567", profile.username);
		assertEquals(s.password, profile.password);
		assertEquals("sip:localhost", profile.registrarUri);
		assertEquals("393331234567@localhost", PreferenceManager.getDefaultSharedPreferences(app).getString("account_jabberID", null));
		assertEquals(s.password, PreferenceManager.getDefaultSharedPreferences(app).getString("account_jabberPW", null));
		// subscriber id asked for the stored user, then its caller id added
		waitFor(() -> s.callerIds.contains("393331234567"));
		assertEquals(s.subscriberId, new PreferenceStore(app).getString("SUBSCRIBERID", ""));
		// the SIP service HomeSIP starts registers the stored account
		Robolectric.buildService(SipService.class, new Intent("com.app.flaxitalk.service.SipService")).create().startCommand(0, 1);
		assertEquals("Registered", RegistrationStore.getRegistrationInfo(app, 1).status);
	}

	@Test
	public void badNumberOrCodeIsRefusedAndResendSendsANewCode() throws Exception {
		// This test starts at OTPGeneration without Splash, so it calls AppConfig.login with the
		// server's provisioning URL itself.
		AppConfig.login(server.provisioningUrl(), null, null, null);
		Activity generation = Robolectric.buildActivity(OTPGeneration.class).setup().get();
		EditText phone = generation.findViewById(R.id.otp_phnNo);
		generation.findViewById(R.id.sendOTP_btn).performClick();
		assertEquals("Please enter the Phone Number", alertText());
		// Six digits are refused and seven accepted; no code reaches the server for a refused
		// number.
		phone.setText("987654");
		generation.findViewById(R.id.sendOTP_btn).performClick();
		assertEquals("Please enter the Valid Phone Number", alertText());
		assertTrue(server.codesSent.isEmpty());
		phone.setText("9876543");
		generation.findViewById(R.id.sendOTP_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok) != null);
		clickDialogOk();
		Intent next = shadowOf(generation).getNextStartedActivity();
		// With the default "91", the full number passed on is "919876543".
		assertEquals("919876543", next.getStringExtra("complete_phNo"));
		OTPValidation validation = Robolectric.buildActivity(OTPValidation.class, next).setup().get();
		EditText field = validation.findViewById(R.id.enter_otp);
		String code = server.codesSent.get("919876543");

		// Five characters are refused before any server call.
		field.setText(code.substring(0, 5));
		validation.findViewById(R.id.validateOTP_btn).performClick();
		assertEquals("Please enter the valid OTP code", alertText());

		// A six-digit value guaranteed to differ from the issued code.
		String wrong = code.equals("111111") ? "222222" : "111111";
		field.setText(wrong);
		validation.findViewById(R.id.validateOTP_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertText().equals("Invalid verification code"));
		// The refused code clears the field, opens nothing, stores no account (id -1) and leaves
		// the issued code unchanged.
		assertEquals("", field.getText().toString());
		assertNull(shadowOf(validation).getNextStartedActivity());
		assertEquals(-1, SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION).id);
		assertEquals(code, server.codesSent.get("919876543"));

		// Cleared so the wait below sees only the code sent by resend.
		server.codesSent.clear();
		validation.findViewById(R.id.resend_btn).performClick();
		waitFor(() -> server.codesSent.containsKey("919876543") && ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok) != null);
		assertEquals("Message sent successfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
	}

	@Test
	public void aCountryWhoseNameHasParenthesesGivesItsDialCode() throws Exception {
		Activity picker = Robolectric.buildActivity(CountryListActivity.class).setup().get();
		ListView countries = picker.findViewById(R.id.countrylist);
		((EditText) picker.findViewById(R.id.search_country)).setText("Myanmar");
		waitFor(() -> countries.getAdapter().getCount() == 1);
		countries.performItemClick(null, 0, 0);
		// Even with parentheses in the country's name, the result carries just the dial code.
		assertEquals("95", shadowOf(picker).getResultIntent().getStringExtra("phcode"));
	}
}
