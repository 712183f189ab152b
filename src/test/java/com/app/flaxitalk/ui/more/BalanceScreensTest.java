/*
 * Robolectric tests of the rates list, voucher recharge and credit transfer screens. They use the
 * app, server, open and await members they inherit from MoreSetup. submit fills the given fields,
 * presses a button, waits for a new titled result dialog, returns its text and dismisses it with
 * OK. Input rejected before any request is shown in an AlertDialog instead, and balanceUpdates
 * counts the BAL_UPDATE broadcasts, which shows that only successful requests announce a new
 * balance.
 */
package com.app.flaxitalk.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rates list, voucher recharge and balance transfer against the provider's server. */
@RunWith(RobolectricTestRunner.class)
public class BalanceScreensTest extends MoreSetup {

	/** Types into the fields, presses the button and returns the one-button dialog's text (then OK). */
	private String submit(Activity screen, int button, int[] fields, String... values) throws Exception {
		// values[i] goes into fields[i], so the two must line up by index.
		for (int i = 0; i < fields.length; i++)
			((EditText) screen.findViewById(fields[i])).setText(values[i]);
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(button).performClick();
		// Waits for a dialog other than the one already shown that also has a title, which is the
		// server's answer.
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
		Dialog answer = ShadowDialog.getLatestDialog();
		String text = ((TextView) answer.findViewById(R.id.tv_alert_title)).getText().toString();
		answer.findViewById(R.id.btn_alert_ok).performClick();
		return text;
	}

	private int balanceUpdates() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			n += "com.app.flaxitalk.BAL_UPDATE".equals(i.getAction()) ? 1 : 0;
		return n;
	}

	@Test
	public void ratesAreListedByNameWithIndexAndSearch() throws Exception {
		server.addRate("India", "91", "0.01");
		server.addRate("Germany", "49", "0.02");
		server.addRate("Austria", "43", "0.035");
		server.addRate("Indonesia", "62", "0.02");
		// K through Z are 16 letters with two names each, which gives 32 rates. Together with the
		// four above, that makes 36 rows.
		for (char c = 'K'; c <= 'Z'; c++) {
			server.addRate(c + "ia", "7", "0.1");
			server.addRate(c + "ova", "7", "0.1");
		}

		Rates rates = open(Rates.class, 5);
		ListView list = (ListView) rates.findViewById(R.id.listview_rates);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 36);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Austria", ((TextView) first.findViewById(R.id.tv_country)).getText().toString());
		assertEquals("43", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
		// The rate is shown with four decimals, so 0.035 appears as "$ 0.0350".
		assertEquals("$ 0.0350", ((TextView) first.findViewById(R.id.tv_rates)).getText().toString());
		LinearLayout index = (LinearLayout) rates.findViewById(R.id.list_index);
		assertEquals("A", ((TextView) index.getChildAt(0)).getText().toString());
		assertEquals(19, index.getChildCount());
		// The point at 3.5 slots is the middle of the fourth slot, K. The rows before K are
		// Austria, Germany, India and Indonesia, so K's first rate is at position 4.
		float kSection = index.getHeight() * 3.5f / 19;
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, kSection, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("K's first rate", 4, list.getFirstVisiblePosition());

		((EditText) rates.findViewById(R.id.search_query)).setText("ind");
		// "ind" matches India and Indonesia, and the index is hidden while a search is active.
		await(() -> list.getAdapter().getCount() == 2 && index.getVisibility() == View.INVISIBLE);
		assertEquals("Indonesia", ((ShareContent) list.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void voucherRechargesOnceAndMalformedCodesAreNotSent() throws Exception {
		server.vouchers.put("7001", 5.0);
		server.vouchers.put("70 01", 3.0);
		RechargePin pin = open(RechargePin.class, 2);
		int[] code = { R.id.screen_identity_editText_rechargecode };

		// A recharge of 5.00 gives 15.00, so the account starts at 10.00.
		assertEquals("Recharged 5.00, balance 15.00", submit(pin, R.id.vouchersubmit, code, "7001"));
		assertEquals(1, balanceUpdates());
		// The same code is refused the second time, so each voucher works only once.
		assertEquals("Invalid voucher", submit(pin, R.id.vouchersubmit, code, "7001"));

		// A code containing a space, or a blank code, is rejected in an AlertDialog before
		// anything is sent. The server's "70 01" voucher therefore stays unused, and the balance
		// and broadcast count do not change.
		for (String wrong : new String[] { "70 01", "  " }) {
			((EditText) pin.findViewById(code[0])).setText(wrong);
			pin.findViewById(R.id.vouchersubmit).performClick();
			assertEquals("Please enter the required voucher number ",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertEquals(15.0, server.subscribers.get("alice").balance, 0.001);
		assertEquals(1, balanceUpdates());
	}

	@Test
	public void transferMovesCreditWithinTheBalanceToAKnownAccount() throws Exception {
		TransferCredit transfer = open(TransferCredit.class, 4);
		int[] fields = { R.id.screen_identity_editText_account, R.id.screen_identity_editText_amount };
		int send = R.id.screen_identity_btnpintransfer;

		// Moving 4.00 from alice's 10.00 leaves her 6.00, and bob ends at 5.00.
		assertEquals("Transferred 4.00 to bob", submit(transfer, send, fields, "bob", "4"));
		assertEquals(1, balanceUpdates());
		// 7 is more than the 6.00 left, so the transfer is refused and neither balance changes.
		assertEquals("Insufficient balance", submit(transfer, send, fields, "bob", "7"));
		assertEquals("Invalid account", submit(transfer, send, fields, "carol", "1"));
		assertEquals(6.0, server.subscribers.get("alice").balance, 0.001);
		assertEquals(5.0, server.subscribers.get("bob").balance, 0.001);

		((EditText) transfer.findViewById(fields[0])).setText("");
		transfer.findViewById(send).performClick();
		assertEquals("Please enter the required details to transfer",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
