package com.app.flaxitalk.ui;

/**
 * Stores the text in otpText and, when the field exists, writes it into otpEditText.
 */
class SetOtpTextRunnable implements Runnable {
    private final String text;

    final OTPValidation owner;
    
    SetOtpTextRunnable(OTPValidation owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.otpText = text;
        // The static field can be null; the text is still kept in otpText.
        if (OTPValidation.otpEditText != null) {
            OTPValidation.otpEditText.setText("" + text);
        }
    }
}
