/*
 * Finishes the given contact-details activity when the view it listens to is clicked.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ContactDetails1 details;

	   CloseClickListener(ContactDetails1 details){
	      this.details = details;
	   }

	public void onClick(View v) {
		details.finish();
		
	}
}
