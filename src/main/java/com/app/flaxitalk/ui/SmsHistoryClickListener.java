/*
 * Opens SMSHistory with the call-history screen's currentNumber under the "number" extra; the
 * number is read when clicked, not when the listener is built.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;

import com.app.flaxitalk.ui.messages.SMSHistory;

class SmsHistoryClickListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;

	   SmsHistoryClickListener(CallLogs_historyActivity activity){
	      this.activity = activity;
	   }

	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), SMSHistory.class);
		intent.putExtra("number", activity.currentNumber);
		activity.startActivity(intent);
		
	}
}
