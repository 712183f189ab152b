/*
 * Dismisses the activity's dialog on click; any exception, for instance from a null dialog, is
 * ignored.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class CallDialogCancelListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;

	   CallDialogCancelListener(CallLogs_historyActivity activity){
	      this.activity = activity;
	   }

	public void onClick(View v) {
		try {
			activity.dialog.dismiss();
		} catch (Exception ex) {
		}
		
	}
}
