/*
 * Dismisses the dialog held in activity.d on click, ignoring any exception the dismissal throws.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;

class CancelOptionListener implements View.OnClickListener {

	final SMSHistory activity;
	CancelOptionListener(SMSHistory activity) {
	  this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v3) {
		try{
		     activity.d.dismiss();
		}catch(Exception e){
			
		}
	}

}
