/*
 * Closes the confirm dialog. Unless its message starts with "Please", it then quits the app, but
 * only when no call is recorded as active, and otherwise shows an alert to end the call first.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

import java.io.FileInputStream;

class ConfirmExitListener implements View.OnClickListener {
    final HomeSIP homeSip;
    private final Dialog dialog;
    private final String message;

    ConfirmExitListener(HomeSIP sip, Dialog dialog, String s) {
        homeSip = sip;
        this.dialog = dialog;
        message =s;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // For a "Please" message, closing the dialog is the whole action.
        if (!message.startsWith("Please")) {
        	// a non-zero first byte in abc.txt means a call is still active
        	int abc=0;
    		// A missing or unreadable file leaves abc at 0, and an empty file makes read return
    		// -1, so both count as no call.
    		try {
    			FileInputStream fIn = homeSip.openFileInput("abc.txt");
    			abc=fIn.read();
    			fIn.close();
    		} catch(Exception e) {}
    		if(abc!=0 && abc!=-1) {
    			homeSip.showAlert("Please disconnect the call first");
    		} else {	
	            // has_been_quit is saved before the SIP disconnect begins.
	            homeSip.pref.putBoolean("has_been_quit", true);
	            homeSip.disconnectSip();
    		}
        }
    }
}
