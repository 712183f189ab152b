/*
 * Click handler for the OTP result dialog. It always dismisses the dialog, and only for "Message
 * sent successfully" (any case) opens OTPValidation.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class OtpSentDialogListener implements View.OnClickListener {
	
	final OTPGeneration activity;
	private final Dialog dialog;
	private final String message;
	
	OtpSentDialogListener(OTPGeneration otp,Dialog dialog,String message) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = otp;
		this.dialog = dialog;
		this.message = message;
	}
	@Override
	public void onClick(View _views) {
		this.dialog.dismiss();
		if(this.message.equalsIgnoreCase("Message sent successfully" ) )
		{
			Intent i = new Intent( this.activity,OTPValidation.class );
			// Passes the combined code-plus-number built in OtpSubmitListener, then finishes this
			// screen so back skips it.
			i.putExtra("complete_phNo",this.activity.phoneNumber);
			this.activity.startActivity( i );
			this.activity.finish();
		}
	}

}
