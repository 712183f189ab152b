/*
 * Tests InviteContact opened with a phonenumber extra against a local ProviderServer whose
 * subscriber alice holds a balance of 1.00. A successful send records an SMS on the server, lowers
 * the shown balance, sets call_ended and closes the screen. A blank number gets an alert. A send
 * the server fails keeps the screen open and records nothing.
 */
package com.app.flaxitalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.contacts.Host;
import com.app.flaxitalk.utils.PreferenceStore;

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

/** InviteContact as ContactDetails1 opens it for a number that does not use the app. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ProviderServer server;
	private InviteContact invite;

	@Before
	public void setUp() throws Exception {
		server = new ProviderServer(0).start();
		server.addSubscriber("alice", "secret1", "15550001", 1.00);
		AppConfig.login(server.provisioningUrl(), "alice", "alice", "secret1");
		Host.registeredAccount(app);
		Intent intent = new Intent(app, InviteContact.class).putExtra("phonenumber", "5550002");
		invite = Robolectric.buildActivity(InviteContact.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Sends and waits for the result dialog; returns its text. */
	private String send(String message) throws Exception {
		invite.msg.setText(message);
		invite.send.performClick();
		Host.waitFor("the result", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
	}

	@Test
	public void theInviteGoesOutThroughTheSmsApiAndSuccessRefreshesTheBalanceAndCloses() throws Exception {
		assertEquals("5550002", invite.number.getText().toString());

		assertEquals("Your Message Sent Successfully", send("Join me on FlaxiTalk"));

		// The server records each SMS as a map whose "to" and "text" keys must match the number
		// and the message.
		assertEquals("5550002", server.smsSent.get(0).get("to"));
		assertEquals("Join me on FlaxiTalk", server.smsSent.get(0).get("text"));
		Dialog result = ShadowDialog.getLatestDialog();
		result.findViewById(R.id.btn_alert_ok).performClick();
		// After the one message, the shown balance drops from the 1.00 set up to 0.95.
		assertEquals("0.95", invite.balance_amt.getText().toString());
		assertTrue(new PreferenceStore(app).getBoolean("call_ended", false));
		assertTrue(invite.isFinishing());
	}

	@Test
	public void anEmptyNumberIsRefusedAndAFailedSendKeepsTheScreen() throws Exception {
		// A single space counts as an empty number.
		invite.number.setText(" ");
		invite.msg.setText("Join me");
		invite.send.performClick();
		assertEquals("Please enter the credentials", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		invite.number.setText("5550002");
		// With a zero balance the send fails, and nothing is recorded.
		server.setBalance("alice", 0);
		assertEquals("Failed To send Message", send("Join me"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		assertTrue(server.smsSent.isEmpty());
		assertFalse(invite.isFinishing());
	}
}
