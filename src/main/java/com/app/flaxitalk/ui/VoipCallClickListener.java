package com.app.flaxitalk.ui;

import android.view.View;

class VoipCallClickListener implements View.OnClickListener {
	final Dialerpage dialer;

	VoipCallClickListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	@Override
	public void onClick(View v) {
		// The popup's VoIP option: clears the rate, marks the tabs ready and places the VoIP call
		// before closing the popup.
		Dialerpage.rateView.setText("");
		HomeSIP.tabsReady=true;
		dialer.dialNumber(null);
		dialer.popupDialog.dismiss();
	}
}
