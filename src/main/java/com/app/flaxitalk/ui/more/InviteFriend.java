/*
 * Lets the user pick phone contacts to invite. loadContacts reads every phone row from the
 * contacts provider, sorted by localized display name, and keeps rows that have a name and a
 * phone-number flag. It stores a map per row in contactEntries and the name in contactNames.
 * onCreate feeds a copy of the names through InviteListAdapter into ContactAdapter for the section
 * list, or shows the empty view when nothing was found; a text watcher on the search field handles
 * filtering. sendInvite collects the keys of selection marked true and hands them to
 * SendInviteTask.
 */
package com.app.flaxitalk.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.contacts.ContactAdapter;
import com.app.flaxitalk.ui.contacts.SectionListView;
import com.app.flaxitalk.ui.messages.WebServiceConfig;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InviteFriend extends Activity {

	ArrayList contactEntries = new ArrayList();
	ArrayList inviteEntries = new ArrayList();
	
	public ArrayList contactNames;
	ProgressDialog progressDialog;

	private WebServiceConfig messageHelper = new WebServiceConfig();
	PreferenceStore prefs;
	String contactId, contactName, contactNumber;
	/**
	 * Keys map to Boolean values; sendInvite treats a key as chosen only when its value is true.
	 */
	HashMap selection = new HashMap();
	public static EditText searchQuery;
	private AlertDialog alertDialog = null;
	SectionListView contactList;
	FrameLayout listFrame;
	TextView emptyView;
	TextView balanceView,currencyView;
	LinearLayout balanceLayout;

	ArrayList selectedNumbers;

	// adapters
	ArrayList filteredNames;
	InviteListAdapter filterAdapter;
	ContactAdapter contactAdapter;


	/**
	 * The dialog has no title and a transparent background, and it can't be cancelled by back or
	 * an outside touch. The OK button's listener gets the activity, the dialog and the message.
	 * Any exception while building it is swallowed, and then no dialog appears.
	 */
	final void showAlertDialog(String message) {
		// alert should be displayed on screen on any alert message...
		try {
			Dialog alertDialog = new Dialog(this);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.dialog_singlebtn);
			alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.setCancelable(false);
			TextView alertmsg = (TextView) alertDialog
					.findViewById(R.id.tv_alert_title);
			Button close_btn = (Button) alertDialog
					.findViewById(R.id.btn_alert_ok);
			close_btn.setText("OK");
			alertmsg.setText(message);
			close_btn.setOnClickListener(new InviteFriendDialogListener(this,alertDialog,message));
			if (alertDialog != null)
				alertDialog.show();
		} catch (Exception ex) {

		}
	}

	private TextWatcher searchWatcher = new InviteFriendSearchWatcher(this);

	/** Load the contacts list */
	@SuppressLint("NewApi")
	public void loadContacts() {
		contactEntries.clear();
		// contactNames is replaced before the query, so onCreate's size check finds a list even
		// when the query fails and the catch below swallows the error.
		contactNames = new ArrayList();
		try {

			// Querying phone rows rather than contacts means a contact with two numbers yields two
			// entries with the same name.
			Cursor cursor = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone._ID,
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
									ContactsContract.CommonDataKinds.Phone.NUMBER },
							null, null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
									+ " COLLATE LOCALIZED ASC");

			while (cursor.moveToNext()) {

				// These fields are overwritten on every row and end up holding the last row's
				// values.
				contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				contactNumber = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				// HAS_PHONE_NUMBER arrives as a string and is parsed, and only values above 0
				// pass. A non-numeric value throws and ends the loop in the catch, keeping the
				// rows read so far.
				if (Integer
						.parseInt(cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))) > 0) {
					if (null != contactName) {
						HashMap hm = new HashMap();
						hm.put("nameView", contactName);
						// "numberView" carries the row _ID, while the dialable number goes under
						// "phnumber".
						hm.put("numberView", contactId);
						hm.put("imagevisible", "true");
						hm.put("phnumber", contactNumber);
						contactEntries.add(hm);

						contactNames.add(contactName);
					}

				}

			}

			if (null != cursor)
				cursor.close();
		} catch (Exception ex) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_list);
		searchQuery = (EditText) findViewById(R.id.search_query);
		contactList = (SectionListView) findViewById(R.id.section_list_view);
		listFrame = (FrameLayout) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.contacts);
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);

		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		prefs = new PreferenceStore(this.getApplicationContext());

		loadContacts();

		// register the text watcher for auto refreshing the contact list when
		// typing the text in search edit text
		searchQuery.addTextChangedListener(searchWatcher);

		if (contactNames.size() > 0) {
			// A separate list, so changes made to the filtered names leave contactNames as the
			// full set.
			filteredNames = new ArrayList(contactNames);
			filterAdapter = new InviteListAdapter(this, filteredNames);
			contactAdapter = new ContactAdapter(this.getApplicationContext(),
					this.getLayoutInflater(), filterAdapter);
			contactList.setEmptyView(emptyView);
			// Both empty cases, no names at all or an adapter with zero rows, end the same way:
			// the list is hidden and the empty view is shown.
			if (contactAdapter.getCount() > 0) {
				contactList.setAdapter(contactAdapter);
				contactList.setVisibility(View.VISIBLE);
				listFrame.setVisibility(View.VISIBLE);

			} else {
				contactList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			contactList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// Setting the text notifies the watcher registered above, so it runs once with an empty
		// query.
		searchQuery.setText("");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// updating the balance at the top of the screen
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balanceLayout.setVisibility(View.VISIBLE);
		} else {
			balanceLayout.setVisibility(View.GONE);
		}

			
		balanceView.setText(prefs.getString("Balanceorientation", ""));

		currencyView.setText(Html.fromHtml(prefs
				.getString("Balancecurrency", "")));

	}

	public void sendInvite(View v) {
		try {
			// HashMap iteration order is unspecified, so the numbers reach SendInviteTask in no
			// fixed order. For example, {A=true, B=false, C=true} yields A and C.
			Iterator it = selection.entrySet().iterator();
			selectedNumbers = new ArrayList();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();

				String keyvalue = (String) pairs.getKey();

				// A value that isn't a Boolean throws ClassCastException, which the catch prints,
				// and no invite is sent.
				boolean checked = (Boolean) pairs.getValue();

				if (checked) {

					selectedNumbers.add(keyvalue);

				}

			}

			// With nothing selected, only a toast is shown.
			if (null != selectedNumbers && selectedNumbers.size() > 0) {
				new SendInviteTask(this,selectedNumbers).execute();
			}else{
				Toast.makeText(InviteFriend.this.getApplicationContext(),"Please select contact to send invite" ,Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			System.out.println("keyValue : " + e.getLocalizedMessage());
		}

	}

}
