package com.app.flaxitalk.ui;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final Dialerpage dialer;

	DialogCancelClickListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	@Override
	public void onClick(View v) {
		// Clears the rate, marks the tabs ready and resets the dialed number before closing the
		// popup.
		Dialerpage.rateView.setText("");
		HomeSIP.tabsReady=true;
		dialer.updateDialedNumber(null);
		dialer.popupDialog.dismiss();
	}
}
