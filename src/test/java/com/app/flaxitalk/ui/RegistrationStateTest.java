/*
 * Checks what the dialer's registration widget shows once the SIP service reports the account's
 * state, using AppHost to run the SIP and push services against a server whose pushRegistrations
 * and subscribers maps the tests read. An accepted account shows "Registered" with the stored
 * balance, then registers the device for push and looks up and stores its subscriber id and caller
 * id. A refused account shows an error, no balance, and starts none of those lookups. Each test
 * builds a fresh host and stops it afterwards.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.flaxitalk.utils.PreferenceStore;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialer's registration widget, and the push and subscriber-id lookups that follow it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStateTest {
	private AppHost host;
	private PreferenceStore prefs;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		prefs = new PreferenceStore(host.app);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void registeredAccountShowsRegisteredThenRegistersForPushAndLooksUpItsSubscriberId() throws Exception {
		host.storeAccount("secret1", true);
		prefs.putString("Balanceorientation", "7.50"); // as the last balance refresh left it
		// The trailing space lets currency and amount join into "USD 7.50".
		prefs.putString("Balancecurrency", "USD ");
		host.runSipService();
		// Dialerpage is set up before startSipService, so its static status and balance views
		// exist when the state arrives.
		Robolectric.buildActivity(Dialerpage.class).setup();

		host.startSipService();
		assertEquals("Registered", RegistrationState.statusText.getText().toString());
		assertEquals("USD 7.50", Dialerpage.balanceView.getText().toString());

		host.runPushService();
		Map<String, String> device = host.server.pushRegistrations.values().iterator().next();
		assertEquals(host.user, device.get("UserName"));
		// Read with a default of "true", so this passes only if push registration stored "false".
		assertEquals("false", prefs.getString("deviceHit", "true"));
		String id = host.server.subscribers.get(host.user).subscriberId;
		// The lookups finish off the main thread, so both results are polled for.
		AppHost.waitFor("subscriber id", () -> id.equals(prefs.getString("SUBSCRIBERID", "")));
		AppHost.waitFor("caller id", () -> host.server.subscribers.get(host.user).callerIds.contains(host.user));
	}

	@Test
	public void refusedAccountShowsWrongUsernameOrPasswordAndRegistersNothing() {
		host.storeAccount("", false);
		host.runSipService();
		Robolectric.buildActivity(Dialerpage.class).setup();

		host.startSipService();

		assertEquals("Wrong Username or Password", RegistrationState.statusText.getText().toString());
		assertEquals("", Dialerpage.balanceView.getText().toString());
		// No started service is the push service, so push registration never began.
		for (android.content.Intent started : shadowOf(host.app).getAllStartedServices()) {
			assertTrue(started.getComponent() == null || !started.getComponent().getClassName().endsWith("GCMIntentService"));
		}
		assertNull(prefs.getString("SUBSCRIBERID"));
	}
}
