/*
 * Keeps the in-call screen in step with the SIP service through three broadcasts. A call change
 * reloads the session list, a media change stores a new media state, and a SAS broadcast shows a
 * ZRTP dialog. Changes to sessions and mediaState are made under the activity's sessionLock. Each
 * screen refresh is posted to the UI thread rather than run in the receiver.
 */
package com.app.flaxitalk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.app.flaxitalk.api.MediaState;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.utils.Logger;

class CallStateReceiver extends BroadcastReceiver {
    final InCallActivity22 activity;

    CallStateReceiver(InCallActivity22 activity2) {
        activity=activity2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared exactly, and any other action is ignored.
        if (action.equals("com.app.flaxitalk.service.CALL_CHANGED")) {
            // With no bound service, a call change is dropped and the screen keeps its previous
            // session list.
            if (InCallActivity22.sipService != null) {
                try {
                    // The call list is replaced under sessionLock, and the UI refresh is posted while
                    // still holding it.
                    synchronized(activity.sessionLock) {
                        activity.sessions = InCallActivity22.sipService.getCalls();
                        activity.runOnUiThread(new CallStateUpdater(activity));
                    }
                } catch (RemoteException e) {
                    Logger.error("InCallActivity", "Not able to retrieve calls");
                }
            }
        } else if (action.equals("com.app.flaxitalk.service.MEDIA_CHANGED")) {
            if (InCallActivity22.sipService != null) {
                try {
                    // The remote call is made before taking the lock, so the lock is held only for
                    // the compare and store.
                    MediaState uiState = InCallActivity22.sipService.getCurrentMediaState();
                    Logger.debug("InCallActivity", "Media update ...." + uiState.audioState);
                    synchronized(activity.sessionLock) {
                        // Only a state that differs from the stored one is saved and redrawn, so a
                        // repeated identical broadcast causes no refresh.
                        if (!uiState.equals(activity.mediaState)) {
                            activity.mediaState = uiState;
                            activity.runOnUiThread(new MediaStateUpdater(activity));
                        }
                    }
                } catch (RemoteException e1) {
                    Logger.info("InCallActivity", "Can't get the media state ", e1);
                }
            }
        } else if (action.equals("com.app.flaxitalk.service.SHOW_SAS")) {
            // This branch does not use the service; the call and the SAS string come straight from
            // the intent's call_info and EXTRA_SUBJECT extras.
            SipCallSession currentCall = intent.getParcelableExtra("call_info");
            String sas = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            activity.runOnUiThread(new ZrtpDialogHandler(activity, currentCall, sas));
        }
    }
}
