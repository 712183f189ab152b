/*
 * Click handler for a dialog button that empties the static OTP field on OTPValidation and then
 * dismisses the dialog it was built with.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

class ClearOtpDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    
    final OTPValidation owner;

    ClearOtpDialogListener(OTPValidation owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
		OTPValidation.otpEditText.getText().clear();
		dialog.dismiss();
	}
}
