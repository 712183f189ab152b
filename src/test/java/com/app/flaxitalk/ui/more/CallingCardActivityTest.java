/*
 * Robolectric tests for the calling-card screen reached from More entry 1, using the provider
 * server and account set up by MoreSetup. The first test loads two DIDs, picks one, chooses a rule
 * and submits. It then checks what the page stored in PreferenceStore for the dialer. It also
 * checks that a second visit rebuilds the list and the selection after the server's DIDs are gone.
 * The second test checks that a rule with no card chosen is refused.
 */
package com.app.flaxitalk.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The calling-card page (More → Settings): DID list, access number and call rules. */
@RunWith(RobolectricTestRunner.class)
public class CallingCardActivityTest extends MoreSetup {

	@Test
	public void pickedCardAndRulesAreSavedForTheDialerAndTheListIsCached() throws Exception {
		server.addDid("+4930123456", "Berlin", "Germany");
		server.addDid("+442071234567", "London", "United Kingdom");
		PreferenceStore prefs = new PreferenceStore(app);
		prefs.putString("sdialingprefix", "00");
		CallingCardActivity page = open(CallingCardActivity.class, 1);
		Spinner cards = (Spinner) page.findViewById(R.id.did_spinner);
		// The DID list arrives from a background request, so await keeps idling the main looper.
		// The count of 3 is the two DIDs plus one more entry.
		await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);

		// Position 2 yields the London DID, the second one added, as the access-number check
		// shows. Idling the looper lets the selection listener fill the access field before it is
		// read.
		cards.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("+442071234567", ((EditText) page.findViewById(R.id.screen_identity_editText_access)).getText().toString());
		// This radio button is the rule that the save below stores as "DID" under "radioButton1".
		page.findViewById(R.id.radiomobile1).performClick();
		page.findViewById(R.id.screen_btnsubmit).performClick();

		// Submitting with a card and a rule both chosen saves and closes the page.
		assertTrue(page.isFinishing());
		assertEquals("United Kingdom", prefs.getString("sCallingcard"));
		assertEquals("+442071234567", prefs.getString("sAccessNumber"));
		assertEquals("DID", prefs.getString("radioButton1"));
		// The prefix stored before the page opened must survive the save untouched.
		assertEquals("the saved prefix is kept", "00", prefs.getString("sdialingprefix"));

		// With the server's DIDs cleared, the second page can only show entries kept from the
		// first visit. So a single idle is enough here and no await is needed.
		server.dids.clear();
		CallingCardActivity again = open(CallingCardActivity.class, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((Spinner) again.findViewById(R.id.did_spinner)).getAdapter().getCount());
		// The pick saved earlier (position 2) is selected again.
		assertEquals(2, ((Spinner) again.findViewById(R.id.did_spinner)).getSelectedItemPosition());
	}

	@Test
	public void aRuleWithoutACardIsRefused() throws Exception {
		server.addDid("+4930123456", "Berlin", "Germany");
		CallingCardActivity page = open(CallingCardActivity.class, 1);
		Spinner cards = (Spinner) page.findViewById(R.id.did_spinner);
		// Two entries here: the single DID plus the extra one, and the spinner stays on its
		// default.
		await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);

		// Choosing the DID rule while no card has been picked must give a toast and leave the page
		// open.
		page.findViewById(R.id.radiomobile1).performClick();
		page.findViewById(R.id.screen_btnsubmit).performClick();

		assertEquals("Please Configure DID Details", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
