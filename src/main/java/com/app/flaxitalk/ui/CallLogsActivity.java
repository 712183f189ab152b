package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Recents tab: the calls the SIP service logged, one row per number, newest first. A tap opens
 * the number's history, a long press deletes its calls, all calls, or adds the number to the
 * contacts.
 */
public class CallLogsActivity extends Activity {

	List<HashMap<String, String>> callLogs = new ArrayList<HashMap<String, String>>();
	CallLogStore store = new CallLogStore(this);
	/** numbers of the contacts who use the app */
	ArrayList<String> callUsers = new ArrayList<String>();
	TextView emptyView;
	ListView listView;
	private CallLogsAdapter adapter;
	/** The SIP service logs a call when it ends: the list reloads while Recents is open. */
	private final ContentObserver logObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			store.clear();
			store.reload();
			refreshList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_call_logs);
		((TextView) findViewById(R.id.textcontact)).setText("Recents");
		emptyView = (TextView) findViewById(android.R.id.empty);
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new CallLogsAdapter(this, this, callLogs, R.layout.calllogs_list_item,
				new String[] { "nameView", "numberView", "typeView", "contactView" },
				new int[] { R.id.textView_remote_name, R.id.textView_remote_number, R.id.textView_name_added,
						R.id.textView_remote_type });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CallLogsItemClickListener(this));
		listView.setOnItemLongClickListener(new CallLogLongClickListener(this));
		getContentResolver().registerContentObserver(DBProvider.CALLLOG_URI, true, logObserver);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(logObserver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		callUsers = new ContactDatabase(getApplicationContext()).getContactNumbers();
		store.clear();
		store.reload();
		refreshList();
	}

	/** Shows the rows again, or "No Call History" when there are none. */
	void refreshList() {
		adapter.notifyDataSetChanged();
		if (callLogs.size() == 0) {
			emptyView.setText("No Call History");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/** The photo of the phone contact with this number, null when none. */
	static Bitmap getContactPhoto(Context context, String number) {
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		Bitmap photo = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
				if (input != null) {
					photo = BitmapFactory.decodeStream(input);
				}
			}
			cursor.close();
		}
		return photo;
	}

	@Override
	public void onBackPressed() {
		super.getParent().onBackPressed();
	}
}
