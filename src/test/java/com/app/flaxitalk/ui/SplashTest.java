/*
 * Checks which screen Splash opens against a local ProviderServer holding one subscriber: no
 * stored account leads to OTPGeneration, while a stored account is provisioned (API URL, registrar
 * and timers written) and leads to HomeSIP. An unreachable server gives a warning dialog instead.
 * startSplash builds Splash and polls the main looper until an activity is started or a dialog
 * shows, so each test reads its outcome from that return value and the stored state.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.ProviderServer;

/** The app starts from Splash, provisions against the provider's server and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ProviderServer server;

	@Before
	public void setUp() throws Exception {
		server = new ProviderServer(0).start();
		// Matches the credentials storeAccount inserts in the tests that store an account.
		server.addSubscriber("alice", "secret1", "15550001", 7.5);
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void storeAccount(String user, String password) {
		SipProfile profile = new SipProfile();
		profile.username = user;
		profile.password = password;
		// No registrar is set here; provisioning fills it in, as
		// storedAccountProvisionsAndOpensHome checks.
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
	}

	/** Starts Splash and waits, within ten seconds, for the screen it opens next. */
	private Intent startSplash() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 100 rounds 100 ms apart; returns null when a dialog showed with no activity started, or
		// on timeout.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null || ShadowDialog.getLatestDialog() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void newInstallGoesToSignUp() throws Exception {
		Intent next = startSplash();
		assertEquals(OTPGeneration.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedAccountProvisionsAndOpensHome() throws Exception {
		storeAccount("alice", "secret1");
		Intent next = startSplash();
		assertEquals(HomeSIP.class.getName(), next.getComponent().getClassName());
		PreferenceStore prefs = new PreferenceStore(app);
		assertEquals(server.apiUrl(), prefs.getString("api_url", ""));
		assertEquals("localhost", prefs.getString("registrarIp", ""));
		assertEquals("sip:localhost", SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION).registrarUri);
	}

	@Test
	public void unreachableServerShowsTheServerErrorDialog() throws Exception {
		storeAccount("alice", "secret1");
		// Stopped before Splash runs, so provisioning fails and the error dialog appears.
		server.stop();
		assertEquals(null, startSplash());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertNotNull(message);
		assertEquals("Server Error 3", message.getText().toString());
		assertEquals(app.getString(R.string.warning), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void newInstallOnAWifiOnlyPhoneGoesToSignUp() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network and Wi-Fi connected; sign-up is still reached.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent next = startSplash();
		assertEquals(OTPGeneration.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedAccountWithNoTimersInTheConfigTakesTheDefaults() throws Exception {
		// Empty timer values in the server's config leave the stored registration timeout at 1800.
		server.settings.put("REREGINTERVAL", "");
		server.settings.put("KEEPALIVEPERIOD", "");
		server.settings.put("RETRYINTERVAL", "");
		storeAccount("alice", "secret1");
		startSplash();
		SipProfile profile = SipProfile.getProfileById(app, 1, DBProvider.ACCOUNT_PROJECTION);
		assertEquals("sip:localhost", profile.registrarUri);
		assertEquals(1800, profile.registrationTimeout);
	}
}
