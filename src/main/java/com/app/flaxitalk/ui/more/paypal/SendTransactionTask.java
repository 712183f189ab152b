/*
 * Calls bill.sendTransactionDetails on a worker thread behind a progress dialog, then branches on
 * the status it left on the bill. On SUCCESS it opens Success with the payment, tax and subtotal
 * amounts and finishes the bill. On any other status it shows the bill's message in a dialog.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

class SendTransactionTask extends AsyncTask<Void, Void, Void> {

	final PayTheBill bill;
	
	
	private ProgressDialog progressDialog;
	
	
	SendTransactionTask(PayTheBill bill) {
		this.bill = bill;
	}
	
	
	
	
	protected Void runSend(Void... arg0) {

		bill.sendTransactionDetails();

		return null;
	}
	
	protected void handleResult(Void result) {
		
		if(bill.status.equalsIgnoreCase("SUCCESS"))
		{
			Intent i = new Intent(bill.getApplicationContext(), Success.class);
			// These three extra keys are the ones Success reads in onCreate.
			i.putExtra("mPAYMENTAMOUNT_output", bill.paymentAmount);
			i.putExtra("mTAX_output", bill.taxAmount);
			i.putExtra("mSUBTOTAL_output", bill.subtotalAmount);
			bill.startActivity(i);
			// The bill is finished so that going back from Success does not return to the payment
			// form.
			bill.finish();
		}
		else {
			bill.showDialog(bill.message);
		}
		try {
			
			// The progress dialog is cancelled only after the result has been handled, and any
			// error while cancelling is ignored.
			progressDialog.cancel();
		} catch (Exception e) {
			
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(bill, null, "Please wait updating...", true, true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return runSend();
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
		
	}
}
