/*
 * Checks AppConfig's provisioning login and balance refresh against a ProviderServer started
 * before each test and stopped after it. The server is seeded with the subscriber alice (password
 * secret1, number 15550001, balance 7.5). Login returns a result code, and on success it leaves
 * the server's configuration in AppConfig's static fields, which the assertions read directly.
 */
package com.app.flaxitalk.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.app.flaxitalk.utils.PreferenceStore;

import stubs.server.ProviderServer;

/** AppConfig against the provider's server stand-in, called as Splash, Login and Settings call it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	private ProviderServer server;

	@Before
	public void startServer() throws Exception {
		server = new ProviderServer(0).start();
		server.addSubscriber("alice", "secret1", "15550001", 7.5);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void knownAccountProvisionsWithTheServersConfiguration() {
		server.settings.put("SIPPORT", "5070");

		// Code 5 means provisioned; the SIPPORT setting put on the server just before comes back
		// as sipPort "5070".
		assertEquals(5, AppConfig.login(server.provisioningUrl(), "alice", "alice", "secret1"));
		assertEquals("localhost", AppConfig.registrar);
		assertEquals(server.apiUrl(), AppConfig.apiUrl);
		assertEquals(server.apiUser, AppConfig.apiUser);
		assertEquals(server.apiSecret, AppConfig.loginSecret);
		assertEquals("5070", AppConfig.sipPort);
		// The seeded 7.5 is read back formatted to two decimals.
		assertEquals("7.50", AppConfig.balance);
	}

	@Test
	public void loginCodesFollowTheAccount() {
		String url = server.provisioningUrl();
		// Null credentials still give 5, so a device with no stored account is provisioned rather
		// than refused.
		assertEquals("a device without an account is provisioned (on to sign-up)", 5, AppConfig.login(url, null, null, null));
		assertEquals("wrong password: Wrong Dialer", 4, AppConfig.login(url, "alice", "alice", "guess"));
		assertEquals("unknown account: Wrong Dialer", 4, AppConfig.login(url, "bob", "bob", "secret1"));
		server.subscribers.get("alice").active = false;
		assertEquals("Inactive Dialer", 2, AppConfig.login(url, "alice", "alice", "secret1"));
		// With the server stopped the request cannot connect, and login reports that as 3.
		server.stop();
		assertEquals("Server Error 3", 3, AppConfig.login(url, "alice", "alice", "secret1"));
	}

	@Test
	public void balanceRefreshStoresTheServersNewBalance() {
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.login(server.provisioningUrl(), "alice", "alice", "secret1");
		server.setBalance("alice", 2.25);

		// The stale balance "7.50" is passed in; afterwards the preferences hold the server's new
		// 2.25 and its currency.
		AppConfig.fetchBalance("7.50", server.provisioningUrl(), "alice", "secret1", "localhost", context);

		PreferenceStore prefs = new PreferenceStore(context);
		assertEquals("2.25", prefs.getString("Balanceorientation", ""));
		assertEquals("USD", prefs.getString("Balancecurrency", ""));
	}
}
