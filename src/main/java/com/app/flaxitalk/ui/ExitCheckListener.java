/*
 * Quit handler that reads the first byte of abc.txt, then either alerts the user to end the call
 * first or records has_been_quit and disconnects SIP.
 */
package com.app.flaxitalk.ui;

import android.view.View;

import java.io.FileInputStream;

class ExitCheckListener implements View.OnClickListener {
    final HomeSIP homeSip;

    ExitCheckListener(HomeSIP sip) {
        homeSip=sip;
    }

    @Override
    public void onClick(View v) {
    	// a non-zero first byte in abc.txt means a call is still active
    	int abc=0;
		// A missing file, or an empty one for which read returns -1, counts as no active call.
		try {
			FileInputStream fIn = homeSip.openFileInput("abc.txt");
			abc=fIn.read();
			fIn.close();
		} catch(Exception e) {}
		if(abc!=0 && abc!=-1) {
			homeSip.showAlert("Please disconnect the call first");
		} else {
			homeSip.pref.putBoolean("has_been_quit", true);
            homeSip.disconnectSip();
		}
    }
}
