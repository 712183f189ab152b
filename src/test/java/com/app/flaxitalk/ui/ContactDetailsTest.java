/*
 * Opens ContactDetails1 and ContactDetails against the PhoneContacts and roster providers, with
 * one contact, Ann, whose first number belongs to an app user. Rows are built through the adapters
 * and their buttons are clicked. Each action is checked through the activity it starts, a stored
 * preference, a provider row, or a call on HomeSIP's SIP service. Ann can also be reached with
 * contact id "0" through a roster entry, which the screen then rewrites with her name and id.
 */
package com.app.flaxitalk.ui;

import static com.app.flaxitalk.ui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.ui.contacts.ContactsActivity;
import com.app.flaxitalk.ui.contacts.Host;
import com.app.flaxitalk.ui.contacts.PhoneContacts;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.data.RosterProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact details: ContactDetails1 as the Contacts tab's rows open it, ContactDetails as ContactsActivity's rows do. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PhoneContacts phone;
	/**
	 * Ann's phone contacts id, passed to the screens as contact_id.
	 */
	private String ann;

	@Before
	public void setUp() {
		// The returned provider lets the tests add contacts and numbers to it.
		phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(RosterProvider.class, RosterProvider.rosterUri.getAuthority());
		Host.registeredAccount(app);
		// The registered state is stored in preferences too, alongside the account from the
		// previous line.
		new PreferenceStore(app).putString("reg_status", "Registered");
		// Ann gets two numbers, with Android phone types 2 (mobile) and 1 (home).
		ann = phone.add("Ann", "+1 555 0001", "2", "555-0002", "1");
		// Ann's first number, in digits only, is recorded as an app user; the second number is
		// not.
		new ContactDatabase(app).insertContact("15550001", "Ann", null);
	}

	private ContactDetails1 open1(String name, String id) {
		Intent intent = new Intent(app, ContactDetails1.class).putExtra("contact_name", name).putExtra("contact_id", id);
		return Robolectric.buildActivity(ContactDetails1.class, intent).setup().get();
	}

	/**
	 * Clicks a button in a row and returns the activity the screen started in response, or null.
	 */
	private Intent click(Activity screen, View row, int id) {
		row.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void numbersWithTheirTypesChatOnlyForAppUsersInviteSmsAndCall() {
		ContactDetails1 details = open1("Ann", ann);
		View user = row(details.detailsList, 0), other = row(details.detailsList, 1);

		assertEquals(2, details.detailsList.getCount());
		// The stored number shows with the plus and spaces removed.
		assertEquals("15550001", ((TextView) user.findViewById(R.id.textView_remote)).getText().toString());
		assertEquals(R.drawable.mobile, shadowOf(((ImageView) user.findViewById(R.id.textView_remote_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.home, shadowOf(((ImageView) other.findViewById(R.id.textView_remote_image)).getDrawable()).getCreatedFromResId());
		// The app user's row drops the invite button entirely, while the other row only hides chat
		// and keeps its space.
		assertEquals(View.GONE, user.findViewById(R.id.invite_option).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.chat_option).getVisibility());
		// Chat opens on the number at the registrar's domain, localhost.
		assertEquals("15550001@localhost", click(details, user, R.id.chat_option).getDataString());
		// Invite and SMS carry the second number with its dash removed.
		assertEquals("5550002", click(details, other, R.id.invite_option).getStringExtra("phonenumber"));
		assertEquals("5550002", click(details, other, R.id.msg_option).getStringExtra("number"));

		Robolectric.buildActivity(HomeSIP.class);
		user.findViewById(R.id.call_option).performClick();
		// Calling stores the number for the dialer and closes the details screen.
		assertEquals("15550001", new PreferenceStore(app).getString("number", ""));
		assertTrue(details.isFinishing());
	}

	@Test
	public void editOpensTheEditorAndTheNumbersReloadOnReturn() {
		ContactDetails1 details = open1("Ann", ann);
		details.editView.performClick();
		// Edit hands the contact to the system editor by its contacts URI.
		Intent editor = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, editor.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann, editor.getDataString());

		phone.addNumbers(ann, "555-0003", "3");
		// A third number is added while the editor is open; returning with RESULT_OK makes the
		// list reload with it.
		shadowOf(details).receiveResult(editor, Activity.RESULT_OK, null);

		assertEquals(3, details.detailsList.getCount());
	}

	@Test
	public void anAppContactWithoutAPhoneContactIdIsFoundThroughTheRoster() {
		ContentValues entry = new ContentValues();
		entry.put("jid", "15550001@localhost");
		entry.put("alias", "15550001@localhost");
		entry.put("status_mode", 0);
		entry.put("status_message", "");
		entry.put("roster_group", "");
		// A roster entry whose alias is still the bare jid, tied to Ann through her app-user
		// number.
		app.getContentResolver().insert(RosterProvider.rosterUri, entry);

		// Id "0" gives no phone contact id, so the screen has to find Ann through the roster.
		ContactDetails1 details = open1("15550001", "0");

		assertEquals("Ann", details.nameView.getText().toString());
		assertEquals(2, details.detailsList.getCount());
		try (Cursor c = app.getContentResolver().query(RosterProvider.rosterUri, new String[] { "alias" }, null, null, null)) {
			c.moveToFirst();
			// The roster alias is rewritten to Ann's name and contact id, joined by the separators
			// shown.
			assertEquals("Ann%24%yes%25%" + ann, c.getString(0));
		}
	}

	@Test
	public void bothScreensKeepTheirContactWhenRecreated() {
		Intent intent = new Intent(app, ContactDetails1.class).putExtra("contact_name", "Ann").putExtra("contact_id", ann);
		// recreate destroys and rebuilds each screen, which must then show the contact again from
		// the same intent extras.
		ContactDetails1 details1 = Robolectric.buildActivity(ContactDetails1.class, intent).setup().recreate().get();
		ContactDetails details = Robolectric.buildActivity(ContactDetails.class, intent.setClass(app, ContactDetails.class)).setup().recreate().get();

		assertEquals(2, details1.detailsList.getCount());
		assertEquals("Ann", details.nameView.getText().toString());
		assertEquals(2, details.detailsList.getCount());
	}

	@Test
	public void theRosterFallbackMatchesTheNameNotAnotherAliasStartingWithIt() {
		ContentValues entry = new ContentValues();
		entry.put("jid", "15550009@localhost");
		// A roster alias in the rewritten form for Annabel, whose name starts with "Ann".
		entry.put("alias", "Annabel%24%yes%25%" + phone.add("Annabel", "15550009", "2"));
		entry.put("status_mode", 0);
		entry.put("status_message", "");
		entry.put("roster_group", "");
		app.getContentResolver().insert(RosterProvider.rosterUri, entry);
		Intent intent = new Intent(app, ContactDetails1.class).putExtra("contact_name", "Ann").putExtra("contact_id", "0");

		// With id "0" and name "Ann", both screens must keep Ann and not take Annabel's alias by
		// its prefix.
		assertEquals("Ann", Robolectric.buildActivity(ContactDetails1.class, intent).setup().get().nameView.getText().toString());
		ContactDetails details = Robolectric.buildActivity(ContactDetails.class, intent.setClass(app, ContactDetails.class)).setup().get();
		assertEquals("Ann", details.nameView.getText().toString());
	}

	@Test
	public void contactsActivityOpensContactDetailsWhichStarsAndCalls() throws Exception {
		Intent open = new Intent(app, ContactsActivity.class);
		// Fails unless the manifest declares the screen.
		assertNotNull("declared in the manifest", open.resolveActivityInfo(app.getPackageManager(), 0));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.section_list_view);
		assertEquals(2, list.getCount());
		// Clicking row 1 opens the details for Ann, with her phone contact id.
		list.performItemClick(row(list, 1), 1, 0);
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ann, intent.getStringExtra("contact_id"));
		ContactDetails details = Robolectric.buildActivity(ContactDetails.class, intent).setup().get();
		View user = row(details.detailsList, 0), other = row(details.detailsList, 1);

		assertEquals("Ann", details.nameView.getText().toString());
		// The type labels come from the phone types 2 and 1 set up for Ann.
		assertEquals("Mobile", ((TextView) user.findViewById(R.id.contact_detail_type)).getText().toString());
		assertEquals("Home", ((TextView) other.findViewById(R.id.contact_detail_type)).getText().toString());
		// The home number is not an app user, so its chat icon is hidden.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.iv_contact_detail_chat).getVisibility());
		details.favouriteView.performClick();
		try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "starred" }, null, null, null)) {
			c.moveToFirst();
			// Ann is the only phone contact, so the first row's starred flag is hers, set by the
			// favourite button.
			assertEquals(1, c.getInt(0));
		}
		user.findViewById(R.id.iv_contact_detail_call).performClick();
		// The call icon places one SIP call through HomeSIP's service.
		assertEquals(1, HomeSIP.sipService.getCalls().length);
	}
}
