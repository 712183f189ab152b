/*
 * Finishes the given call-history activity whenever the view it is attached to is clicked.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;

	   BackClickListener(CallLogs_historyActivity activity){
	      this.activity = activity;
	   }

	public void onClick(View v) {
		activity.finish();
		
	}
}
