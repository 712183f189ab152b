/*
 * Tests Login and the Settings_Tab account screen against a local ProviderServer with subscriber
 * alice. setUp writes the server's provisioning URL into the "opxmllink" preferences before any
 * activity reads it. The cases are: a stale stored password taking Splash through the support
 * dialog to Login and then home; each refusal dialog; re-registration from the account screen; no
 * network; and a Wi-Fi-only phone. Waiting, the latest alert and the next started activity come
 * from SignUpTest's helpers.
 */
package com.app.flaxitalk.ui;

import static com.app.flaxitalk.ui.SignUpTest.alertText;
import static com.app.flaxitalk.ui.SignUpTest.nextStarted;
import static com.app.flaxitalk.ui.SignUpTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceStub;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.utils.RegistrationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ProviderServer;

/** Login with user name and password, and the account screen that re-registers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ProviderServer server;

	@Before
	public void setUp() throws Exception {
		server = new ProviderServer(0).start();
		server.addSubscriber("alice", "secret1", "15550001", 5);
		// commit writes synchronously, so the URL is in place before Splash or Login run.
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
		// One test sets this static field, and clearing it keeps the binder from leaking into
		// later tests.
		HomeSIP.sipService = null;
	}

	/** Account 1 as an earlier sign-up or login left it. */
	private void storeAccount(String password) {
		SipProfile p = new SipProfile();
		p.username = p.displayName = "alice";
		p.password = password;
		p.registrarUri = "sip:localhost";
		p.accountUri = "15550001<sip:alice@localhost>";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, p.getDbContentValues());
	}

	private static String stored(Application app) {
		// The password stored for account 1.
		return SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION).password;
	}

	/** A phone without a mobile data radio, on Wi-Fi when wifi is true (Robolectric's default is mobile data only). */
	private void noMobileRadio(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry removes mobile data. With wifi, a connected Wi-Fi network is added in its
		// place.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		if (wifi) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
	}

	@Test
	public void refusedAccountLeadsThroughSupportDialogToLoginAndHome() throws Exception {
		// A password the server does not accept, so Splash shows the support dialog.
		storeAccount("oldpass");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog support = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) support.findViewById(R.id.tv_alert_title)).getText().toString().endsWith("Support team"));
		support.findViewById(R.id.btn_alert_ok).performClick();
		Intent toLogin = nextStarted(splash);
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

		Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		// Login is prefilled with the stored user name.
		assertEquals("alice", ((EditText) login.findViewById(R.id.screen_identity_editText_impi)).getText().toString());
		login.passwordField.setText("secret1");
		login.submit.performClick();
		Intent toHome = nextStarted(login);
		assertEquals(HomeSIP.class.getName(), toHome.getComponent().getClassName());
		assertEquals("secret1", stored(app));
	}

	@Test
	public void loginRefusalsShowTheirDialogs() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText user = login.findViewById(R.id.screen_identity_editText_impi);
		user.setText("al ice");
		// The filter rejects the whole edit containing a space rather than just the space, leaving
		// the field empty and producing the credentials alert below.
		assertEquals("the user name takes letters and digits only", "", user.getText().toString());
		login.passwordField.setText("secret1");
		login.submit.performClick();
		assertEquals("Please enter the credentials", alertText());

		CheckBox show = login.findViewById(R.id.screen_identity_checkBox_showPassword);
		show.setChecked(true);
		assertFalse(login.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);
		show.setChecked(false);
		assertTrue(login.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);

		user.setText("alice");
		login.passwordField.setText("guess");
		login.submit.performClick();
		waitFor(() -> "Wrong Dialer".equals(alertText()));
		// After a refusal the submit button is enabled again, so the next tries can click it.
		assertTrue(login.submit.isEnabled());

		server.subscribers.get("alice").active = false;
		login.passwordField.setText("secret1");
		login.submit.performClick();
		waitFor(() -> "Inactive Dialer".equals(alertText()));

		server.stop();
		login.submit.performClick();
		// With the server stopped, the error dialog appears, and id -1 shows no account 1 was
		// stored.
		waitFor(() -> "Server Error 3".equals(alertText()));
		assertEquals(-1, SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION).id);

		login.findViewById(R.id.new_user).performClick();
		assertEquals(OTPGeneration.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void accountScreenStoresAndReRegisters() throws Exception {
		// An empty stored password makes the SIP service's registration of account 1 end as
		// "Forbidden".
		storeAccount("");
		Intent sip = new Intent("com.app.flaxitalk.service.SipService");
		// The service is started and bound by hand, and its binder goes into HomeSIP's static
		// field.
		SipService service = Robolectric.buildService(SipService.class, sip).create().startCommand(0, 1).get();
		HomeSIP.sipService = SipServiceStub.asInterface(service.onBind(sip));
		assertEquals("Forbidden", RegistrationStore.getRegistrationInfo(app, 1).status);
		Robolectric.buildActivity(Dialerpage.class).setup();

		Settings_Tab settings = Robolectric.buildActivity(Settings_Tab.class).setup().get();
		settings.submitButton.performClick();
		assertEquals("Please enter the credentials", alertText());
		settings.passwordEdit.setText("guess");
		settings.submitButton.performClick();
		waitFor(() -> "Wrong Dialer".equals(alertText()));
		// A wrong password leaves the stored empty password in place.
		assertEquals("", stored(app));

		settings.passwordEdit.setText("secret1");
		settings.submitButton.performClick();
		Intent toHome = nextStarted(settings);
		assertEquals(HomeSIP.class.getName(), toHome.getComponent().getClassName());
		assertEquals("secret1", stored(app));
		assertEquals("Registered", RegistrationStore.getRegistrationInfo(app, 1).status);
		// Success also stores the account's Jabber ID, alice@localhost, in the default
		// preferences.
		assertEquals("alice@localhost", PreferenceManager.getDefaultSharedPreferences(app).getString("account_jabberID", null));
	}

	@Test
	public void loginWithNoNetworkSaysSoAndStoresNothing() throws Exception {
		noMobileRadio(false);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a registration, were it started, ends at once
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.screen_identity_editText_impi)).setText("alice");
		login.passwordField.setText("secret1");
		login.submit.performClick();
		// Idling delivers the toast posted on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please make sure your Network Connection is ON", ShadowToast.getTextOfLatestToast());
		// The no-network path stores no account 1.
		assertEquals(-1, SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION).id);
	}

	@Test
	public void accountScreenOnAWifiPhoneWithoutMobileDataRegisters() throws Exception {
		storeAccount("");
		Robolectric.buildActivity(Dialerpage.class).setup();
		noMobileRadio(true);
		Settings_Tab settings = Robolectric.buildActivity(Settings_Tab.class).setup().get();
		settings.passwordEdit.setText("secret1");
		settings.submitButton.performClick();
		assertEquals(HomeSIP.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertEquals("secret1", stored(app));
	}
}
