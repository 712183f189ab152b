/*
 * Runs bill.fetchPaypalAppId off the UI thread behind a progress dialog, then reads the status and
 * message that call left on the bill. On SUCCESS it chains straight into StartPaymentTask;
 * otherwise it shows the bill's message.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class FetchPaypalAppIdTask extends AsyncTask<Void, Void, Void> {

	final PayTheBill bill;
	
	private ProgressDialog progressDialog;
	
	
	
	FetchPaypalAppIdTask(PayTheBill bill) {
		this.bill = bill;
	}
	
	protected Void runRequest(Void... arg0) {
		bill.fetchPaypalAppId();
		return null;
	}
	
	protected void handleResult(Void result) {
		
		try {
			progressDialog.cancel();
			
			// The comparison ignores case, so "success" or "Success" also start the payment step.
			if(bill.status.equalsIgnoreCase("SUCCESS"))
			{
				new StartPaymentTask(bill).execute();
			}
			
			else {
				
				bill.utils.showMessage(bill.message, bill.context);
				
			}
			
		} catch (Exception e) {
			
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cancelable, so Back hides it but does not stop the
		// background call.
		progressDialog = ProgressDialog.show(bill, null, "Getting AppID Please wait...", true, true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return runRequest();
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
		
	}

}
