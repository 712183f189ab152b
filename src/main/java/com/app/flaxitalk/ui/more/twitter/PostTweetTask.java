/*
 * Posts poster.message to Twitter on a worker thread behind a progress dialog that cannot be
 * cancelled. It turns the outcome into a result string, shows that string as a toast, and finishes
 * the host activity whether the post succeeded or failed.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class PostTweetTask extends AsyncTask<String, Void, String> {

	final TwitterPoster poster;
	
	
	ProgressDialog progressDialog;
	
	
	PostTweetTask(TwitterPoster poster) {
		this.poster = poster;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		// The task returns "success" as its sentinel value. Any other string is the failure text
		// shown to the user.
		String message = "";
		try {
			
			// The execute parameter is ignored, and the message is read from the poster instead.
			poster.publishStatus(poster.message, TwitterHelper.twitter);
			message = "success";
		}
		catch (Exception e) {
			
				// Failures whose exception text contains "duplicate" get their own message, and
				// all other failures are logged and share a generic one.
				if(e.getMessage().toString().contains("duplicate"))
				{
					message = "Posting Failed because of Duplicate message...";
				}
				else
				{
					e.printStackTrace();
					message = "Posting Failed ";
				}

			
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		if (result != null && result.equals("success")) {
			poster.showMessage("Posted Successfully");
		}
		else {
			poster.showMessage(result);
		}
		// The activity is finished after every post attempt, so the screen closes once the result
		// toast is shown.
		poster.activity.finish();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(poster.activity);
		progressDialog.setMessage("Posting Twitt...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
