/*
 * Runs SipService as HomeSIP starts and binds it, then checks registration, an outgoing call and
 * an arriving message. The checks look at what the service leaves behind: the registration store,
 * recorded broadcasts, the call log and the message databases. Each test first stores account 1
 * and then gets the service's interface through its binder.
 */
package com.app.flaxitalk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceInterface;
import com.app.flaxitalk.api.SipServiceStub;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.db.DatabaseHelper;
import com.app.flaxitalk.db.MessageLogDatabase;
import com.app.flaxitalk.utils.RegistrationStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SipService service;
	private SipServiceInterface sip;

	/** Stores account 1, then starts and binds the service as HomeSIP does. */
	private void start(String password) {
		SipProfile profile = new SipProfile();
		profile.username = "1001";
		profile.password = password;
		profile.registrarUri = "sip:127.0.0.1";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		Intent intent = new Intent("com.app.flaxitalk.service.SipService");
		// startCommand delivers the start request, which is what makes the service register
		// account 1.
		service = Robolectric.buildService(SipService.class, intent).create().startCommand(0, 1).get();
		// Wraps the binder in the same interface that the app's clients use.
		sip = SipServiceStub.asInterface(service.onBind(intent));
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		// Robolectric records every broadcast the application sends; only those with the given
		// action are kept, in sending order.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void completeAccountRegisters() {
		start("secret");
		assertEquals("Registered", RegistrationStore.getRegistrationInfo(app, 1).status);
	}

	@Test
	public void accountWithoutPasswordIsRefused() {
		start("");
		// An empty password is refused with Forbidden instead of registering.
		assertEquals("Forbidden", RegistrationStore.getRegistrationInfo(app, 1).status);
	}

	@Test
	public void callGoesCallingConfirmedAndIsLoggedWhenHungUp() throws Exception {
		start("secret");
		// Placing a call on account 1 starts the in-call screen from the service itself.
		sip.makeCall("5551234", 1, null);
		assertEquals("com.app.flaxitalk.ui.InCallActivity22",
				shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		// Idling after each step lets the state change posted by that step be broadcast before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
		sip.hangup(sip.getCalls()[0].getId());
		shadowOf(Looper.getMainLooper()).idle();

		List<Integer> states = new ArrayList<Integer>();
		for (Intent i : broadcasts("com.app.flaxitalk.service.CALL_CHANGED")) {
			states.add(((SipCallSession) i.getParcelableExtra("call_info")).getState());
		}
		// Exactly three state changes are broadcast, in this order, the last one after hangup.
		assertEquals(List.of(1, 5, 6), states);
		assertFalse(sip.getCalls()[0].isActive());
		// Hanging up writes one call-log row holding the dialled number.
		Cursor log = app.getContentResolver().query(DBProvider.CALLLOG_URI, null, null, null, null);
		assertEquals(1, log.getCount());
		log.moveToFirst();
		assertEquals("5551234", log.getString(log.getColumnIndex("number")));
		log.close();
	}

	@Test
	public void arrivingMessageIsStoredAndBroadcast() {
		start("secret");
		// The sender arrives as a full SIP URI that includes the host.
		service.engine.receiveMessage("sip:5550000@127.0.0.1", "hello");
		shadowOf(Looper.getMainLooper()).idle();

		DatabaseHelper messages = new DatabaseHelper(app);
		messages.open();
		// The message is stored under the bare number, without scheme or host.
		ArrayList<ArrayList<String>> rows = messages.queryMessages("5550000");
		messages.close();
		assertEquals("hello", rows.get(0).get(3));
		MessageLogDatabase log = new MessageLogDatabase(app);
		log.open();
		assertEquals(1, log.getMessages().size());
		log.close();
		// The update broadcast's sender keeps the scheme but drops the host.
		assertEquals("sip:5550000",
				broadcasts("com.telvalin.mosippro.APP_Message_update").get(0).getStringExtra("sender"));
		assertEquals(1, broadcasts("com.telvalin.mosippro.MSG_RECEIVED").size());
	}
}
