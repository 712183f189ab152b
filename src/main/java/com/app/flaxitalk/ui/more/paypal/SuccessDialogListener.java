/*
 * OK-button handler for the Success dialog. It closes the dialog, switches the home tab host to
 * the tab at index 1, and then finishes Success.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.Dialog;
import android.view.View;

import com.app.flaxitalk.ui.HomeSIP;

class SuccessDialogListener implements View.OnClickListener {
	final Success success;
	
	
	private final Dialog dialog;
	
	
	SuccessDialogListener(Success success, Dialog dialog) {
		this.success = success;
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		// HomeSIP.getInstance() must already hold an instance here, or this call fails.
		HomeSIP.getInstance().getTabHost().setCurrentTab(1);
		
		success.finish();
		
	}
	
}
