package com.app.flaxitalk.ui.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.RegistrationState;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ProviderServer;

/**
 * What the More screens find inside HomeSIP: the provider's server provisioned (AppConfig.login as
 * Splash does it), account 1 stored for "alice", the dialer's registration widget showing
 * "Registered". Screens are reached by tapping their More entry.
 */
public abstract class MoreSetup {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ProviderServer server;

	@Before
	public void provision() throws Exception {
		server = new ProviderServer(0).start();
		server.addSubscriber("alice", "secret1", "15550001", 10);
		server.addSubscriber("bob", "secret2", "15550002", 1);
		AppConfig.login(server.provisioningUrl(), "alice", "alice", "secret1");
		SipProfile profile = new SipProfile();
		profile.username = "alice";
		profile.password = "secret1";
		profile.registrarUri = "sip:localhost";
		profile.accountUri = "15550001<sip:alice@localhost>";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		new RegistrationState(app);
		RegistrationState.statusText.setText("Registered");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Taps entry {@code position} of the More tab and returns the intent it starts. */
	protected Intent tapMore(int position) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(app, MoreActivity.class)).setup().get();
		ListView list = (ListView) more.findViewById(com.app.flaxitalk.R.id.list_more);
		list.performItemClick(null, position, position);
		return shadowOf(more).getNextStartedActivity();
	}

	/** Starts the screen of More entry {@code position} by the intent the entry sends. */
	protected <T extends Activity> T open(Class<T> screen, int position) {
		return Robolectric.buildActivity(screen, tapMore(position)).setup().get();
	}

	/** Runs the main looper until the condition holds (background tasks answer), at most 5 s. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}
}
