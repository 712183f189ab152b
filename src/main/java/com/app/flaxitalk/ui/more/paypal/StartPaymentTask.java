/*
 * Calls bill.recordPayment on a worker thread. If the status stored on the bill is SUCCESS, it
 * builds a PayPal "sale" payment and launches the PayPal SDK PaymentActivity for a result.
 * Otherwise it shows the message and clears the amount field. The outcome of the PayPal screen
 * comes back to the bill activity, not to this task.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

class StartPaymentTask extends AsyncTask<Void, Void, Void> {

	final PayTheBill bill;
	
	private ProgressDialog progressDialog;
	
	
	StartPaymentTask(PayTheBill bill) {
		this.bill = bill;
	}
	
	protected Void runRecord(Void... arg0) {
		bill.recordPayment();
		return null;
	}
	
	protected void handleResult(Void result) {
		
		try {
			progressDialog.cancel();
			
			if(bill.status.equalsIgnoreCase("SUCCESS"))
			{
				// The "sale" intent string is passed to the bill, which builds the PayPalPayment
				// from its own amount state.
				PayPalPayment thingToBuy = bill.buildPayment("sale");

				Intent intent = new Intent(bill, PaymentActivity.class);
				// The configuration and the payment are passed under the literal extra keys that
				// the SDK activity reads.
				intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayTheBill.payPalConfig);
				intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
				// Request code 1 is the value the bill's onActivityResult will receive for this
				// PayPal flow.
				bill.startActivityForResult(intent, 1);
			}
			else {
				
				bill.utils.showMessage(bill.message, bill.context);
				// Clearing the field makes the user enter an amount again after a failed step.
				bill.amountField.getText().clear();
			}
			
		} catch (Exception e) {
			
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(bill, null, "Please wait...", true, true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return runRecord();
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
		
	}

	
	

}
