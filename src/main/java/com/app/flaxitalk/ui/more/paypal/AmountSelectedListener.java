/*
 * Copies the spinner's chosen entry into the bill's amount string. Position 0 is treated as no
 * choice and stores an empty string, which PayClickListener then rejects as a missing amount.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.view.View;
import android.widget.AdapterView;

class AmountSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final PayTheBill bill;
	
	AmountSelectedListener(PayTheBill bill) {
		this.bill = bill;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		if (pos == 0) {
			// The first entry means no amount is chosen
			bill.amount = "";
		} else if (pos > 0) {
			
			// The cast assumes the adapter holds strings, as PaymentAmountAdapter does.
			bill.amount = (String) parent.getItemAtPosition(pos);
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
}
