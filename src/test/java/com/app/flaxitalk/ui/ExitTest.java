/*
 * Tests for leaving the app from HomeSIP (Back, menu item 4) and from Exit_app. Confirming must
 * unregister account 1, stop the XMPP service, clear notifications, send the outgoing unregister
 * broadcast and set has_been_quit. Cancelling, or trying to exit during a call, must leave all of
 * that untouched. setUp inserts a SIP profile, serves the services through StartApp, builds
 * HomeSIP and polls until account 1 reports "Registered". It then posts notification 7 so each
 * test can count what remains.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.utils.RegistrationStore;
import com.telvalin.xmpp.client.service.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.StartApp;

/** Leaving the app from HomeSIP (Back, the Exit menu item) and from Exit_app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadowed by Robolectric, so tests can count the notifications still posted.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private ActivityController<HomeSIP> home;

	/** HomeSIP as Splash opens it, with the SIP account registered and the services bound. */
	@Before
	public void setUp() throws Exception {
		SipProfile profile = new SipProfile();
		profile.username = "15550001";
		profile.password = "secret1";
		profile.registrarUri = "sip:localhost";
		// registered() reads account id 1, which this insert is expected to become in the empty
		// store.
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		StartApp.serveServices(app);
		home = Robolectric.buildActivity(HomeSIP.class).setup();
		// Polls up to 50 times with a 100 ms sleep, about five seconds, settling between tries.
		// The assert below fails setup if registration has not arrived by then.
		for (int i = 0; i < 50 && !registered(); i++) {
			Thread.sleep(100);
			settle();
		}
		assertTrue(registered());
		notifications.notify(7, new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher_phone).build());
	}

	@After
	public void tearDown() {
		home.pause().stop().destroy();
		// These static fields outlive the activity, so they are cleared to keep one test's
		// services out of the next.
		HomeSIP.sipService = null;
		HomeSIP.xmppService = null;
	}

	private void settle() {
		// Runs pending main-looper work first, then delivers queued service starts.
		shadowOf(Looper.getMainLooper()).idle();
		StartApp.deliverServiceStarts(app);
	}

	private boolean registered() {
		return "Registered".equals(RegistrationStore.getRegistrationInfo(app, 1).status);
	}

	/** The latest dialog's message, after pressing the given button of R.layout.dialog. */
	private String dialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
		if (button != 0) {
			dialog.findViewById(button).performClick();
		}
		return text;
	}

	private Intent unregisterBroadcast() {
		// Returns the first broadcast sent so far with the unregister action, or null if there is
		// none.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	/** Waits for the last step of the disconnect, which runs off the UI thread and back. */
	private void waitForFinish() throws Exception {
		// Returns silently once the five seconds are up; callers assert isFinishing themselves.
		for (int i = 0; i < 50 && !home.get().isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backThenOkUnregistersStopsTheServicesAndFinishes() throws Exception {
		home.get().onBackPressed();
		assertEquals(app.getString(R.string.disconnect_and_incoming_explaination), dialog(R.id.btn_alert_ok));
		waitForFinish();

		assertTrue(home.get().isFinishing());
		assertFalse(registered());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The unregister broadcast names HomeSIP as the outgoing activity in its extra.
		assertEquals(new ComponentName(app, HomeSIP.class), unregisterBroadcast().getParcelableExtra("outgoing_activity"));
		assertTrue(new com.app.flaxitalk.utils.PreferenceStore(app).getBoolean("has_been_quit", false));
	}

	@Test
	public void cancelOrACallInProgressLeavesEverythingRunning() throws Exception {
		home.get().onBackPressed();
		// Cancelling the first prompt must leave everything running before the call starts.
		dialog(R.id.btn_alert_cancel);
		// the SIP service marks the call in abc.txt
		HomeSIP.sipService.makeCall("5551234", 1, null);
		settle();
		// Item 4 is the Exit item. While a call is up, it and Back both answer with the same
		// refusal.
		home.get().onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals("Please disconnect the call first", dialog(R.id.btn_alert_ok));
		home.get().onBackPressed();
		assertEquals("Please disconnect the call first", dialog(R.id.btn_alert_ok));
		// The 300 ms sleep and settle give any background disconnect time to show before the
		// asserts check that none happened.
		Thread.sleep(300);
		settle();

		assertFalse(home.get().isFinishing());
		assertTrue(registered());
		assertEquals(1, shadowOf(notifications).size());
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(unregisterBroadcast());
	}

	@Test
	public void exitMenuItemAsksThenDisconnects() throws Exception {
		home.get().onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(app.getString(R.string.disconnect_and_incoming_explaination), dialog(R.id.btn_alert_ok));
		waitForFinish();

		assertTrue(home.get().isFinishing());
		assertFalse(registered());
		assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void exitAppDialogDisconnectsOrGoesBackToItsTab() throws Exception {
		// Exit_app shows its dialog once set up. Cancel keeps HomeSIP open on tab 0.
		ActivityController<Exit_app> exit = Robolectric.buildActivity(Exit_app.class).setup();
		dialog(R.id.btn_alert_cancel);
		assertFalse(home.get().isFinishing());
		assertEquals(0, home.get().getTabHost().getCurrentTab());

		// Pause and resume bring the dialog back. Here a single settle is enough for HomeSIP to
		// finish, with no waitForFinish polling.
		exit.pause().resume();
		assertEquals(app.getString(R.string.disconnect_and_incoming_explaination), dialog(R.id.btn_alert_ok));
		settle();

		assertTrue(home.get().isFinishing());
		assertFalse(registered());
		assertEquals(new ComponentName(app, HomeSIP.class), unregisterBroadcast().getParcelableExtra("outgoing_activity"));
	}
}
