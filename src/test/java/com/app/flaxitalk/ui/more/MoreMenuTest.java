/*
 * Checks that each More entry, by list position, starts the expected screen, and that entry 0
 * shows MoreSetup's account "alice". Entry 6 sends a chooser wrapping a mailto intent addressed to
 * the "email" preference.
 */
package com.app.flaxitalk.ui.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.Settings_Tab;
import com.app.flaxitalk.ui.more.paypal.GetPaypalAppID;
import com.app.flaxitalk.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each More entry opens its screen; Email Feedback writes to the provisioned address. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest extends MoreSetup {

	@Test
	public void entriesOpenTheirScreens() {
		// Positions 0 to 5 of the More list, in order; other tests open screens by these same
		// positions.
		Class<?>[] screens = { Settings_Tab.class, CallingCardActivity.class, RechargePin.class, GetPaypalAppID.class,
				TransferCredit.class, Rates.class };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i].getName(), tapMore(i).getComponent().getClassName());

		Settings_Tab account = open(Settings_Tab.class, 0);
		assertEquals("My Account shows account 1", "alice",
				((EditText) account.findViewById(R.id.screen_identity_editText_impi)).getText().toString());

		// The address must be stored before entry 6 is tapped, since the tap builds the mailto
		// from it.
		new PreferenceStore(app).putString("email", "support@localhost");
		Intent chooser = tapMore(6);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@localhost", mail.getDataString());
	}
}
