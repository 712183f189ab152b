/*
 * Runnable that, when run, shows a dialog asking the user to confirm the ZRTP SAS string, and also
 * acts as that dialog's button listener. The positive button asks the SIP service to confirm ZRTP
 * for the session given at construction. The negative button only dismisses.
 */
package com.app.flaxitalk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.RemoteException;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.utils.Logger;

class ZrtpDialogHandler implements DialogInterface.OnClickListener, Runnable {

	final InCallActivity22 activity;
	private SipCallSession session;
	private String sas;

	public ZrtpDialogHandler(InCallActivity22 activity, SipCallSession session, String sas) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = activity;
		this.session = session;
		this.sas = sas;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Logger.info("InCallActivity", "ZRTP confirmed");
			// With no service, a positive click makes no service call and skips the dismiss.
			if (InCallActivity22.sipService != null) {
				try {
					InCallActivity22.sipService.confirmZrtp(this.session.getId());

				} catch (RemoteException e) {
					// A remote failure is logged and the dialog is still dismissed below.
					Logger.error("InCallActivity", "Error while calling service", e);
				}

				dialog.dismiss();
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}

	}

	@Override
	public void run() {
		// Builds and shows a dialog on the activity, so run must execute on the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		Resources r = this.activity.getResources();
		builder.setTitle("ZRTP supported by remote party");
		builder.setMessage("Do you confirm the SAS : " + this.sas);
		builder.setPositiveButton(r.getString(R.string.yes), this);
		builder.setNegativeButton(r.getString(R.string.no), this);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
