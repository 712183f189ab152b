/*
 * Runs when the pay button is clicked. It checks the name, then that an amount was chosen, then
 * that the amount is a positive integer. Only after all three pass does it start
 * FetchPaypalAppIdTask, and only if a network is available. Each failed check shows one message
 * and stops.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.view.View;

import com.app.flaxitalk.ui.Splash;

class PayClickListener implements View.OnClickListener {
	
	final PayTheBill bill;
	
	
	PayClickListener(PayTheBill bill) {
		this.bill = bill;
	}
	
	
	@Override
	public void onClick(View v) {
		
		bill.userName = bill.nameField.getText().toString().trim();
		
		
		if (bill.userName.length() == 0)
		{
			bill.utils.showMessage("Please enter the Username", bill.context);
		}
		
		else if (bill.amount.length() == 0)
		{
			bill.utils.showMessage("Please enter the Amount ", bill.context);
		}
		
		else if(Integer.parseInt(bill.amount) <= 0) {
			
			bill.utils.showMessage("Please enter the Valid Amount ", bill.context);
			
		}
		else {
			
			if (Splash.isNetworkAvailable(bill.context)) {
				new FetchPaypalAppIdTask(bill).execute();
			} else {
				bill.utils.showMessage("Please check your internet connection is ON", bill.context);
			} 
		}
		
	}
	
}
