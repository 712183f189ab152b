/*
 * Calls activity.requestPaypalAppId on a worker thread behind a progress dialog. It then branches
 * on the status that call stored. On SUCCESS it opens PayTheBill and passes the fetched app id and
 * the entered name. On any other status it shows the server message as a toast.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class GetPaypalAppIdTask extends AsyncTask<Void, Void, Void> {
	final GetPaypalAppID activity;
	
	
	
	private ProgressDialog progressDialog;
	
	
	GetPaypalAppIdTask(GetPaypalAppID activity) {
		this.activity = activity;
	}
	
	protected Void runRequest(Void... arg0) {
		activity.requestPaypalAppId();
		return null;
	}
	
	protected void handleResult(Void result) {
		try {
			// The dialog is cancelled before the next screen starts, so it does not stay over the
			// activity being left.
			progressDialog.cancel();
			
			if(activity.status.equalsIgnoreCase("SUCCESS"))
			{
				Intent intent = new Intent(activity.getApplicationContext(), PayTheBill.class);
				
				// PayTheBill receives the id and the name through these two extra keys, so both
				// sides must use the same strings.
				intent.putExtra("PAYPALAPPID_from_Server", activity.paypalAppId);
				
				intent.putExtra("EnteredName", activity.userName);
				activity.startActivity(intent);
			}
			
			else {
				
				Toast.makeText(activity.getApplicationContext(), activity.message, 1000).show();
			}
		
		} catch (Exception e) {}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, null, "Getting AppID Please wait...", true, true);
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
