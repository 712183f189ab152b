/*
 * Calls only when HomeSIP.sipService exists and the passed status is exactly "Registered";
 * otherwise it asks the user to register. The dialog is dismissed on every path.
 */
package com.app.flaxitalk.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

/**
 * Confirms a call from the dialog: it dials the number through HomeSIP.sipService, then
 * dismisses the dialog.
 */
class CallConfirmListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;
	private final String status;
	private final String number;

	   CallConfirmListener(CallLogs_historyActivity activity, String status, String number){
	      this.activity = activity;
	      this.status = status;
	      this.number = number;
	   }

	public void onClick(View v) {
		
		// tabsReady becomes true on every click, whether or not a call follows.
		HomeSIP.tabsReady = true;

		if (HomeSIP.sipService == null || status.equals("Registered")==false) {
			Toast.makeText(activity.getApplicationContext(), "Please Register",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				 // sipBound is set before makeCall, so it stays true even if the remote call
				 // throws.
				 HomeSIP.sipBound = true;
				HomeSIP.sipService.makeCall(number, 1, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		activity.dialog.dismiss();
	}
}
