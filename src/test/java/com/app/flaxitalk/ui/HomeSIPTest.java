/*
 * Tests for the home screen: Splash opening HomeSIP, its five tabs and their activities, the start
 * and bind of the SIP and XMPP services, the Exit menu item, the balance load, the BAL_UPDATE
 * refresh and unbinding of XMPP connections. Every test except the first declares the XMPP action
 * unbindable. The first runs a real XMPPService through a ServiceController, which tearDown must
 * wait for and destroy. host is rebuilt for each test and stopped last in tearDown.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.ui.more.MoreActivity;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.MainWindow;
import com.telvalin.xmpp.client.service.XMPPService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTabHost;

/** The home screen from the app's start, its tabs, services, menu and balance refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeSIPTest {
	private AppHost host;
	/**
	 * Set only by the first test. Otherwise it stays null and tearDown skips the XMPP shutdown.
	 */
	private ServiceController<XMPPService> xmpp;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() throws Exception {
		if (xmpp != null) {
			// the service's connect and shutdown threads use its content providers till they end
			AppHost.waitFor("XMPP connected", () -> !xmppWorking());
			xmpp.destroy();
			// destroy starts the logout, so a second wait keeps host.stop from running while a
			// shutdown thread still uses the providers.
			AppHost.waitFor("XMPP logout", () -> !xmppWorking());
		}
		host.stop();
	}

	private static boolean xmppWorking() {
		// Scans every live thread for a class whose name ends in "service.ConnectThread" or
		// "service.ShutdownThread", in any package.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().matches(".*service\\.(Connect|Shutdown)Thread")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void splashOpensHomeWithFiveTabsAndStartsAndBindsTheSipAndXmppServices() throws Exception {
		host.storeAccount("secret1", false);
		host.runSipService();
		Robolectric.buildActivity(Splash.class).setup();
		// Splash opens HomeSIP asynchronously. peek waits without consuming, so
		// getNextStartedActivity below still gets the intent.
		AppHost.waitFor("home opened", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		ActivityController<HomeSIP> home = Robolectric.buildActivity(HomeSIP.class,
				shadowOf(host.app).getNextStartedActivity()).create();

		ShadowTabHost tabs = shadowOf(home.get().getTabHost());
		// Each row holds tag, label and content activity. Tag "tab5" (Messages) comes before
		// "tab4" (More), so tags do not follow display order.
		String[][] expected = { { "tab1", "Recents", CallLogsActivity.class.getName() },
				{ "tab2", "Numpad", Dialerpage.class.getName() }, { "tab3", "Contacts", MainWindowContacts.class.getName() },
				{ "tab5", "Messages", MainWindow.class.getName() }, { "tab4", "More", MoreActivity.class.getName() } };
		for (String[] tab : expected) {
			TabHost.TabSpec spec = tabs.getSpecByTag(tab[0]);
			assertEquals(tab[1], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tabTitleText)).getText());
			assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// Home opens on index 1, the Numpad tab.
		assertEquals(1, home.get().getTabHost().getCurrentTab());

		// the XMPP service is started to create the account in-band, then connects (prosody)
		Intent xmppStart = shadowOf(host.app).getNextStartedService();
		assertTrue(xmppStart.getBooleanExtra("create_account", false));
		xmpp = Robolectric.buildService(XMPPService.class, xmppStart).create();
		// Makes bindService for this intent hand back the real service's binder.
		shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(xmppStart, xmppStart.getComponent(),
				xmpp.get().onBind(xmppStart));
		xmpp.startCommand(0, 1);
		home.start().postCreate(null).resume().visible();
		AppHost.waitFor("XMPP online", () -> HomeSIP.xmppService != null && HomeSIP.isConnected());

		assertNotNull(HomeSIP.sipService);
		// Looks only at the first started service intent that carries outgoing_activity, and
		// passes only if that intent's action is the SIP service.
		AppHost.waitFor("SIP service started", () -> {
			for (Intent started : shadowOf(host.app).getAllStartedServices()) {
				if (started.hasExtra("outgoing_activity")) {
					return "com.app.flaxitalk.service.SipService".equals(started.getAction());
				}
			}
			return false;
		});
		host.startSipService();
		assertEquals(0, HomeSIP.sipService.getCalls().length);
		RoboMenu menu = new RoboMenu(home.get());
		home.get().onCreateOptionsMenu(menu);
		// Menu item 4 is the Exit item that ExitTest selects.
		assertEquals("Exit", menu.findItem(4).getTitle());
	}

	@Test
	public void theBalanceIsLoadedAtStartAndTheDialerShowsItOnceRegistered() throws Exception {
		host.storeAccount("secret1", false);
		host.server.setBalance(host.user, 12.40);
		host.runSipService();
		shadowOf(host.app).declareActionUnbindable("com.telvalin.xmpp.client.XMPPSERVICE");
		Robolectric.buildActivity(Splash.class).setup();
		AppHost.waitFor("home opened", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Robolectric.buildActivity(HomeSIP.class, shadowOf(host.app).getNextStartedActivity()).setup();
		Robolectric.buildActivity(Dialerpage.class).setup();

		// The balance is stored as the plain string "12.40" under Balanceorientation. After
		// registration the dial pad prefixes it with "USD".
		AppHost.waitFor("balance loaded", () -> "12.40".equals(new PreferenceStore(host.app).getString("Balanceorientation", "")));
		host.startSipService();
		assertEquals("USD12.40", Dialerpage.balanceView.getText().toString());
	}

	@Test
	public void balanceUpdateReloadsTheBalanceFromTheServerForTheTabsStrip() throws Exception {
		host.storeAccount("secret1", true);
		host.runSipService();
		shadowOf(host.app).declareActionUnbindable("com.telvalin.xmpp.client.XMPPSERVICE");
		Robolectric.buildActivity(HomeSIP.class).setup();
		host.startSipService();
		Robolectric.buildActivity(Dialerpage.class).setup();
		host.server.setBalance(host.user, 3.25);

		// The new server balance of 3.25 reaches the preference only through this broadcast.
		host.app.sendBroadcast(new Intent("com.app.flaxitalk.BAL_UPDATE"));

		PreferenceStore prefs = new PreferenceStore(host.app);
		AppHost.waitFor("balance stored", () -> "3.25".equals(prefs.getString("Balanceorientation", "")));
		// MoreActivity is built after the store, so its balance and currency views read the
		// refreshed value.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("3.25", ((TextView) more.findViewById(R.id.bal_tv)).getText().toString());
		assertEquals("USD", ((TextView) more.findViewById(R.id.currency_tv)).getText().toString());
	}

	@Test
	public void theXmppConnectionsHomeBindsAreUnboundOnRestartAndAtDestroy() throws Exception {
		host.storeAccount("secret1", true);
		host.runSipService();
		shadowOf(host.app).declareActionUnbindable("com.telvalin.xmpp.client.XMPPSERVICE");
		ActivityController<HomeSIP> home = Robolectric.buildActivity(HomeSIP.class).setup();
		ServiceConnection first = home.get().xmppServiceConnection;
		new PreferenceStore(host.app).putBoolean("restart_xmpp", true); // as My Account leaves it
		home.pause().resume();
		// With restart_xmpp set, resume binds a new connection, and both the first and the second
		// must be unbound by destroy.
		ServiceConnection second = home.get().xmppServiceConnection;

		home.pause().stop().destroy();

		assertTrue(shadowOf(host.app).getUnboundServiceConnections().containsAll(Arrays.asList(first, second)));
	}
}
