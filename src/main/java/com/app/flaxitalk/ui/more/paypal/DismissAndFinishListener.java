/*
 * Click handler for a dialog button that closes the dialog and then finishes the bill activity, so
 * the user leaves the payment screen.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.Dialog;
import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
	final PayTheBill bill;
	
	
	private final Dialog dialog;
	
	
	DismissAndFinishListener(PayTheBill bill, Dialog dialog) {
		this.bill = bill;
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		bill.finish();
		
	}
	
}
