/*
 * Validates the username typed on GetPaypalAppID and, when a network is available, starts
 * GetPaypalAppIdTask. Otherwise it only shows a message and starts no request.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.view.View;

import com.app.flaxitalk.ui.Splash;

class GetAppIdClickListener implements View.OnClickListener {
	final GetPaypalAppID activity;
	
	
	
	GetAppIdClickListener(GetPaypalAppID activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The name is stored on the activity before the task starts, because GetPaypalAppIdTask
		// later forwards activity.userName.
		activity.userName = activity.nameField.getText().toString().trim();
		
		// The value is trimmed first, so a name of only spaces counts as empty.
		if (activity.userName.length() == 0)
		{
			activity.utils.showMessage("Please enter the Username", activity.context);
		}
		
		else {
			
			if (Splash.isNetworkAvailable(activity.context)) {
				new GetPaypalAppIdTask(activity).execute();
			} else {
				activity.utils.showMessage("Please check your internet connection is ON", activity.context);
			} 
		}
		
	}
	
}
