/*
 * Robolectric tests for paying through PayPal from More entry 3. payTen() drives the whole path:
 * an app-id lookup for "alice", PayTheBill with an amount chosen, and Pay. It then hands PayPal's
 * result back to PayTheBill. The tests check what the provider server recorded for payment "TX1"
 * and the subscriber's balance. They also check the Success screen's message, the balance-update
 * broadcast, and the return to HomeSIP's dialer tab. A last test checks the name and amount
 * prompts.
 */
package com.app.flaxitalk.ui.more.paypal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.more.MoreSetup;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Online payment from More → Online Payment, through PayPal, to the Success screen. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest extends MoreSetup {

	/**
	 * The approval flag is set statically and outlives a test, so it is reset here; each test then
	 * starts with PayPal not approving unless it says otherwise.
	 */
	@After
	public void unpaid() {
		PaymentActivity.setPaymentApproved(false);
	}

	/** Online Payment for alice: app id, then PayTheBill with 10 chosen and Pay pressed; PayPal answers. */
	private PayTheBill payTen() throws Exception {
		GetPaypalAppID id = open(GetPaypalAppID.class, 3);
		((EditText) id.findViewById(R.id.paypal_username)).setText("alice");
		id.findViewById(R.id.paypal_get_appid).performClick();
		// One-element arrays let the await lambdas store the intent they find, since a lambda can
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		// The app-id lookup answers from a background request; PayTheBill starts only after it
		// returns.
		await(() -> (next[0] = shadowOf(id).getNextStartedActivity()) != null);
		PayTheBill bill = Robolectric.buildActivity(PayTheBill.class, next[0]).setup().get();
		((Spinner) bill.findViewById(R.id.paypal_amount_spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		bill.findViewById(R.id.paypal_pay).performClick();
		await(() -> (next[0] = shadowOf(bill).getNextStartedActivity()) != null);

		// PaymentActivity is only created; its result code and intent go back to PayTheBill
		// through receiveResult, as onActivityResult would deliver them.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, next[0]).create().get();
		shadowOf(bill).receiveResult(next[0], shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		return bill;
	}

	private long balanceUpdates() {
		// Counts the BAL_UPDATE broadcasts sent so far, so a test can compare counts before and
		// after a step.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.app.flaxitalk.BAL_UPDATE".equals(i.getAction())).count();
	}

	private static String dialogText() {
		// Reads the title text of the app's alert layout in the latest dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
	}

	@Test
	public void paymentPayPalDoesNotApproveIsCancelled() throws Exception {
		// Without approval the server still records TX1 as "recorded". Alice keeps her starting
		// balance of 10 from MoreSetup.
		PayTheBill bill = payTen();

		assertEquals("Payment cancelled", dialogText());
		assertEquals("recorded", server.payments.get("TX1").get("STATE"));
		assertEquals(10.0, server.subscribers.get("alice").balance, 0.001);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		assertTrue(bill.isFinishing());
	}

	@Test
	public void approvedPaymentIsCreditedShownAndReturnsToTheDialer() throws Exception {
		// HomeSIP is created and set to tab 4 first, so the return to the dialer can be seen as a
		// switch to tab 1.
		HomeSIP home = Robolectric.buildActivity(HomeSIP.class).create().get();
		home.getTabHost().setCurrentTab(4);
		PaymentActivity.setPaymentApproved(true);
		PayTheBill bill = payTen();
		Intent[] success = new Intent[1];
		await(() -> (success[0] = shadowOf(bill).getNextStartedActivity()) != null);

		assertEquals("paid", server.payments.get("TX1").get("STATE"));
		// The 10.00 billed splits into 0.50 tax and 9.50 credit, so the balance goes from 10 to
		// 19.5.
		assertEquals(19.5, server.subscribers.get("alice").balance, 0.001);
		// Counting before Success is set up isolates the single broadcast its setup sends.
		long updates = balanceUpdates();
		Robolectric.buildActivity(Success.class, success[0]).setup();
		assertEquals("Your recharge Amount is :9.50. Service TAX amount is :0.50 Total Billing Amount :10.00", dialogText());
		assertEquals(updates + 1, balanceUpdates());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		// OK on the Success dialog puts HomeSIP back on tab 1.
		assertEquals(1, home.getTabHost().getCurrentTab());
	}

	@Test
	public void nameAndAmountAreRequired() throws Exception {
		GetPaypalAppID id = open(GetPaypalAppID.class, 3);
		// Asking for the app id with the username empty only raises an alert.
		id.findViewById(R.id.paypal_get_appid).performClick();
		assertEquals("Please enter the Username", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// PayTheBill is built directly with the "EnteredName" extra, and Pay is pressed with no
		// amount chosen; no payment may reach the server.
		PayTheBill bill = Robolectric.buildActivity(PayTheBill.class, new Intent().putExtra("EnteredName", "alice")).setup().get();
		bill.findViewById(R.id.paypal_pay).performClick();
		assertEquals("Please enter the Amount ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(server.payments.isEmpty());
	}
}
