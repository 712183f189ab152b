/*
 * Opens the call-history screen for a tapped call-log row. It reads the number and call type from
 * the row's own text views, not from the adapter, stores the number in preferences and passes both
 * values as extras.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.PreferenceStore;

class CallLogsItemClickListener implements AdapterView.OnItemClickListener {
	final CallLogsActivity activity;

	CallLogsItemClickListener(CallLogsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		TextView txt_callLogName = (TextView) arg1
				.findViewById(R.id.textView_remote_number);
		 String fullName =
		 txt_callLogName.getText().toString().trim();		
		TextView txt_callType_Image = (TextView) arg1
				.findViewById(R.id.textView_name_added);
		 String call_type = txt_callType_Image.getText().toString().trim();
		 // The number is saved under "call_history_number" as well as sent as the STRING_NUMBER
		 // extra, so it can still be read from preferences after the intent is handled.
		 PreferenceStore prefStore = new PreferenceStore(activity.getApplicationContext());
		 prefStore.putString("call_history_number", fullName);
		 Intent history=new Intent(activity,
					CallLogs_historyActivity.class);
			history.putExtra("STRING_NUMBER",fullName);
			history.putExtra("STRING_CALLTYPE",call_type);
			activity.startActivity(history);
	}
}
