/*
 * Drives SIP text messages from the engine's arrival, through SipService's notification, into
 * MessageHistory and into MainActivity's notifications list. Setup registers an account whose
 * SipService receives the messages and opens the dialer. A shared list keeps every activity
 * controller so that teardown can pause, stop and destroy each one. HomeSIP's static service is
 * cleared afterwards so that no test sees another test's service.
 */
package com.app.flaxitalk.service;

import static com.app.flaxitalk.ui.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.MainActivity;
import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.contacts.Host;
import com.app.flaxitalk.ui.messages.MessageHistory;
import com.app.flaxitalk.ui.messages.NoContactsProvider;

import java.util.ArrayList;
import java.util.List;
import com.app.flaxitalk.ui.Dialerpage;
import com.app.flaxitalk.ui.HomeSIP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SIP text messages (MessageHistory, opened from the SIP service's notification) and the notifications list (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class SipMessagesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SipService service;
	/**
	 * Every activity opened in a test, torn down in order after it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		// Registers NoContactsProvider at the contacts authority, so the screens find no phone
		// contacts.
		Robolectric.setupContentProvider(NoContactsProvider.class, "com.android.contacts");
		service = Host.registeredAccount(app);
		// HomeSIP opens on its Numpad tab before any other screen.
		screens.add(Robolectric.buildActivity(Dialerpage.class).setup());
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		HomeSIP.sipService = null;
	}

	private void arrives(String from, String body) {
		// The engine reports the message; idling the main looper then runs the work the service
		// posted, including the notification and the screen updates, before any assertion.
		service.engine.receiveMessage(from, body);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends ListActivity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	private static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// A null convertView makes the adapter build a fresh row for the position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void messageNotificationOpensTheConversationToReadReplyAndCall() throws Exception {
		arrives("sip:15550002@localhost", "are you there?");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The notification's pending intent is unwrapped to the intent it would send, so the
		// screen opens as a tap on the notification would open it.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MessageHistory screen = open(MessageHistory.class, open);
		assertEquals("are you there?", text(row(screen, 0), R.id.textView_msg));

		((TextView) screen.findViewById(R.id.embedded_text_editor)).setText("yes");
		screen.findViewById(R.id.send_button).performClick();
		assertEquals(2, screen.getListView().getAdapter().getCount());
		View reply = row(screen, 1);
		assertEquals("yes", text(reply, R.id.textView_msg));
		// Only the horizontal part of the gravity is compared; a right-aligned row is the message
		// just sent.
		assertEquals(Gravity.RIGHT, ((LinearLayout) reply.findViewById(R.id.ll_type_top)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		// While the conversation is on screen an arriving message shows there, with no new notification.
		arrives("sip:15550002@localhost", "good");
		assertEquals(3, screen.getListView().getAdapter().getCount());
		assertEquals("good", text(row(screen, 2), R.id.textView_msg));
		// Still one notification, because the open conversation takes the message itself.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		screen.findViewById(R.id.call_msg_btn).performClick();
		// The call button dials the sender's full SIP URI through HomeSIP's service.
		assertEquals("sip:15550002@localhost", HomeSIP.sipService.getCalls()[0].getRemoteUri());
	}

	@Test
	public void emptyMessageIsNotSent() {
		MessageHistory screen = open(MessageHistory.class,
				new Intent(app, MessageHistory.class).putExtra("number", "15550002"));
		screen.findViewById(R.id.send_button).performClick();
		// An empty editor gives this toast and adds no row.
		assertEquals("Please enter the Message", ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.getListView().getAdapter().getCount());
	}

	@Test
	public void notificationsListShowsArrivedMessagesNewestFirstAndRefreshes() throws Exception {
		arrives("sip:15550002@localhost", "first");
		// The pause keeps the arrival times of the two messages apart, so their newest-first order
		// is decided.
		Thread.sleep(5);
		MainActivity list = open(MainActivity.class, new Intent(app, MainActivity.class));
		assertEquals(1, list.getListView().getAdapter().getCount());

		arrives("sip:15550003@localhost", "second");
		// The open list picks up the new message without being reopened.
		assertEquals(2, list.getListView().getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("15550003: second", text(newest, R.id.date));
		// The age of a message just received may read either as zero minutes or as now.
		assertTrue(text(newest, R.id.duration).matches(".*(0 min|now).*"));
		assertEquals("15550002: first", text(row(list, 1), R.id.date));
	}
}
