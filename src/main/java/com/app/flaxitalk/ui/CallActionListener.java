/*
 * Handles a pick in a list dialog of calls: the tapped index selects a session from the list, and
 * the current session is transferred to it through the SIP service before the dialog closes.
 */
package com.app.flaxitalk.ui;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.utils.Logger;

import java.util.ArrayList;

class CallActionListener implements DialogInterface.OnClickListener {
    final InCallActivity22 activity;
    private final SipCallSession session;
    private final ArrayList list;

    CallActionListener(InCallActivity22 activity, SipCallSession session, ArrayList list) {
        this.activity=activity;
        this.session = session;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (InCallActivity22.sipService != null) {
            try {
                // which is the tapped row, so list must hold SipCallSession objects in the same
                // order as the dialog's items.
                InCallActivity22.sipService.transferCall(session.getId(), ((SipCallSession) list.get(which)).getId(), 1);
            } catch (RemoteException e) {
                Logger.info("InCallActivity", "Was not able to call service method", e);
            }
        }
        // Reached on every path, so the dialog closes even when the service is unbound or the
        // transfer fails.
        dialog.dismiss();
    }
}
