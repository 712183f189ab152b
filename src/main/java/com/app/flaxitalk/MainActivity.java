/*
 * Shows the stored message log as a list of sender names with relative times. The list reloads
 * whenever a message-received broadcast reaches the MessageReceiver registered in onCreate. In
 * onDestroy the receiver is unregistered and any pending task is cancelled.
 */
package com.app.flaxitalk;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.flaxitalk.db.MessageLogDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ListActivity {

	private BroadcastReceiver receiver = new MessageReceiver(this);

	AsyncTask currentTask;
	MessageLogDatabase logDatabase;

	/**
	 * Rebuilds the list from scratch: entries is cleared first so repeated reloads don't duplicate
	 * rows. Each row's second column is the name and its third an epoch-millisecond string; a row
	 * three minutes old becomes something like 3 minutes ago.
	 */
	final void loadNotifications() {

		logDatabase = new MessageLogDatabase(getApplicationContext());

		entries.clear();
		logDatabase.open();
		ArrayList<ArrayList<String>> messageLogList = logDatabase.getMessages();

		for (int i = 0; i < messageLogList.size(); i++) {

			ArrayList<String> logEntry = messageLogList.get(i);
			HashMap<String, String> displayEntry = new HashMap<String, String>();
			
			CharSequence recentMsgDate = DateUtils.getRelativeTimeSpanString(Long.parseLong(logEntry.get(2).toString()), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH);
			
			displayEntry.put("nameView", logEntry.get(1).toString());
			displayEntry.put("dateView", recentMsgDate+"");
			displayEntry.put("typeView", Integer.toString(android.R.drawable.stat_notify_chat));
			entries.add(displayEntry);
		}

		// Only nameView and dateView are bound, into the date and duration views; typeView is
		// stored but not shown.
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),entries, R.layout.call_log_list_item_new, new String[]{ "nameView", "dateView"}, new int[] { R.id.date, R.id.duration});
		setListAdapter(adapter);
		
		logDatabase.close();
	}

	ArrayList entries = new ArrayList();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_call_logs);
		
		TextView headertTextView = (TextView) findViewById(R.id.textcontact);
		headertTextView.setText("Notifications");
	

		loadNotifications();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvalin.mosippro.MSG_RECEIVED");
		registerReceiver(receiver, intentFilter);

	}

	protected void onDestroy() {
		if (this.currentTask != null)
			this.currentTask.cancel(true);

		// Unregistering throws if the receiver was never registered, so the failure is caught and
		// logged instead.
		try {
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
			System.out.println("Activity destroyed Catch");
		}

		super.onDestroy();

	}

}
