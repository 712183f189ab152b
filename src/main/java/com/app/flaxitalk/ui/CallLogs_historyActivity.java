/*
 * Shows every call to or from one number, newest first, under a header with the contact's name,
 * photo and number. onCreate loads account 1, the numbers of app users and the call rows in a
 * single pass; the list is not reloaded later. onResume copies the calling-card settings into
 * static fields, so they always hold the values from the latest resume. placeCall keeps its dialog
 * in a field that CallDialogCancelListener dismisses. Each button listener is handed this
 * activity.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The calls of one number (extra STRING_NUMBER), newest first, with call (VoIP or SIM through the
 * calling card), chat (for numbers that use the app), SMS and back.
 */
public class CallLogs_historyActivity extends Activity {

	/** calling card settings for the SIM call: the card number and the access number dialled first */
	static String mobileNumber, countryCode;

	/**
	 * Keyed by the from-names given to the adapter; each row holds the same number.
	 */
	List<HashMap<String, String>> callLogs = new ArrayList<HashMap<String, String>>();
	/**
	 * Null when the starting intent lacks the STRING_NUMBER extra.
	 */
	String currentNumber;
	/** numbers of the contacts who use the app */
	ArrayList<String> callUsers;
	/**
	 * Account 1, loaded the same way the SIP service loads it.
	 */
	SipProfile sipProfile;
	PreferenceStore prefs;
	/**
	 * Only the latest dialog from placeCall; opening another replaces the one the cancel button
	 * dismisses.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_history);
		prefs = new PreferenceStore(getApplicationContext());
		sipProfile = SipProfile.getProfileById(this, 1L, DBProvider.ACCOUNT_PROJECTION);
		callUsers = new ContactDatabase(getApplicationContext()).getContactNumbers();
		currentNumber = getIntent().getStringExtra("STRING_NUMBER");

		((TextView) findViewById(R.id.contact_name)).setText(MainWindowContacts.lookupDisplayName(currentNumber, this));
		((TextView) findViewById(R.id.textView_remote_number)).setText(currentNumber);
		Bitmap photo = CallLogsActivity.getContactPhoto(this, currentNumber);
		// Without a contact photo, the layout's default image stays.
		if (photo != null) {
			((ImageView) findViewById(R.id.contact_photo)).setImageBitmap(MainWindowContacts.getCircularBitmap(photo, 100));
		}
		findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.call_option).setOnClickListener(new CallClickListener(this));
		findViewById(R.id.chat_option).setOnClickListener(new ChatClickListener(this));
		findViewById(R.id.msg_option).setOnClickListener(new SmsHistoryClickListener(this));

		// The number is bound as a selection argument rather than pasted into SQL; rows come back
		// newest first.
		Cursor cursor = getContentResolver().query(DBProvider.CALLLOG_URI, new String[] { "date", "duration", "type" },
				"number = ?", new String[] { currentNumber }, "date DESC");
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("numberView", currentNumber);
			// Incoming and missed calls get their own word; every other type, unknown ones
			// included, shows as "Outgoing".
			row.put("typeView", CallLogStore.typeName(cursor.getInt(2)));
			// The date is in milliseconds; duration is in seconds, so 75 is shown as 01:15.
			row.put("smsView", " |  " + DateUtils.formatDateTime(this, cursor.getLong(0),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) + "  " + DateUtils.formatElapsedTime(cursor.getLong(1)));
			callLogs.add(row);
		}
		cursor.close();
		((ListView) findViewById(android.R.id.list)).setAdapter(new CallHistoryAdapter(this, this, callLogs,
				R.layout.calllogs_list_item, new String[] { "numberView", "typeView", "smsView" },
				new int[] { R.id.textView_remote_number, R.id.textView_name_added, R.id.textView_duration }));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so calling-card changes made elsewhere apply when this screen
		// comes back.
		mobileNumber = prefs.getString("sCallingcard");
		countryCode = prefs.getString("sAccessNumber");
	}

	/** Asks how to call the number: VoIP, SIM through the calling card, or not at all. */
	void placeCall(String number) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup);
		// The VoIP button gets the saved reg_status, or the text "null" when none is saved, along
		// with the number.
		dialog.findViewById(R.id.btn_alert_voip).setOnClickListener(
				new CallConfirmListener(this, prefs.getString("reg_status", "null"), number));
		dialog.findViewById(R.id.btn_alert_callingcard).setOnClickListener(new SimCallListener(this, number));
		dialog.findViewById(R.id.btn_alert_cancel).setOnClickListener(new CallDialogCancelListener(this));
		dialog.show();
	}
}
