/*
 * Handles a click on the calling-card screen: with a network connection it starts DidListTask for
 * the activity, otherwise it shows a toast asking for the network to be turned on.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.ui.Splash;

class CallingCardClickListener implements View.OnClickListener{
	
	final CallingCardActivity activity;	
	
	CallingCardClickListener(CallingCardActivity c){
		activity = c;
	}
	@Override
	public void onClick(View view) {
		if (Splash
				.isNetworkAvailable(activity.getApplicationContext())) {
			// A new task is built on each click because an AsyncTask instance can be executed only
			// once.
			DidListTask didListTask = new DidListTask(activity);
			didListTask.execute();
		} else {

			Toast.makeText(
					activity.getApplicationContext(),
					"Please make sure your Network Connection is ON",
					Toast.LENGTH_LONG).show();
		}

	}

}
