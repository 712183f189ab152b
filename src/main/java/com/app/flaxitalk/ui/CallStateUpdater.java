/*
 * Runnable that rebuilds the in-call screen from the shared session list. Under sessionLock it
 * counts live incoming and outgoing calls, notes whether any has active media, and picks an active
 * session. It then updates both call cards, the call bar and both adapters, and stores the
 * live-call total in preferences. States 1 to 4 of the active call take the wake lock and record
 * the public IP. States 0 and 6 return early, first resetting call preferences and closing the
 * screen unless already closing or the service is null. Otherwise it toggles the proximity view
 * and lock, and closes the screen when no call is live.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.utils.CallStateText;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PublicIpFetcher;

class CallStateUpdater implements Runnable {

	final InCallActivity22 activity;

	CallStateUpdater(InCallActivity22 activity) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean showProximity = false;
		int totalActiveInCalls = 0;
		int totalOutGoingCall = 0;
		int totalIncomingCall = 0;
		SipCallSession activeCall = null;

		// Same lock CallCardAdapter holds, so counts and the chosen session come from one
		// consistent list.
		synchronized (activity.sessionLock) {
			if (activity.sessions != null) {
				for (SipCallSession session : activity.sessions) {
					Logger.info("InCallActivity", "We have a call " + session.getId() + " / "
							+ session.getState() + "/" + session.getRemoteUri());
					if (!session.isTerminated()) {
						if (session.isIncoming()) {
							totalIncomingCall++;
						} else {
							totalOutGoingCall++;
						}

						if (session.isMediaActive()) {

							showProximity = true;

						}
					}
					// Every session, terminated or not, goes to selectActiveSession together with
					// the session chosen so far.
					activeCall = InCallActivity22.selectActiveSession(this.activity, session, activeCall);
				}
			}
		}

		totalActiveInCalls = totalIncomingCall + totalOutGoingCall;
		// Stored as text, e.g. one incoming and one outgoing live call store "2".
		this.activity.callPrefs.putString("totalCalls", totalActiveInCalls + "");
		// With no live call both cards get null, even if activeCall holds a terminated session.
		if ((totalOutGoingCall + totalIncomingCall) >= 1) {
			this.activity.callCard.setCallState(activeCall);
			this.activity.secondCallCard.setCallState(activeCall);
		} else {
			this.activity.callCard.setCallState(null);
			this.activity.secondCallCard.setCallState(null);
		}

		// The bar shows only while at least one incoming call is live.
		this.activity.callBar.setVisibility(totalIncomingCall > 0 ? View.VISIBLE : View.GONE);
		// One call passes maxShownCount to showCount and more than one passes 9; with zero calls
		// showCount is not called.
		if (totalActiveInCalls == 1) {
			this.activity.callBar.showCount(this.activity.callTitle, this.activity.maxShownCount, totalActiveInCalls);
		} else if (totalActiveInCalls > 1) {
			this.activity.callBar.showCount(this.activity.callTitle, 9, totalActiveInCalls);
		}

		// Reload in case of connection state
		this.activity.callAdapter.notifyDataSetChanged();
		this.activity.sessionAdapter.notifyDataSetChanged();
		if (activeCall != null) {
			Logger.info("InCallActivity", "Active call is " + activeCall.getId());
			Logger.info(
					"InCallActivity",
					"Update ui from call " + activeCall.getId() + " state "
							+ CallStateText.describeState(activeCall, this.activity));
			// States not listed here fall through to the bar and proximity updates below.
			switch (activeCall.getState()) {
			case 1:
			case 2:
			case 3:
			case 4:

				Logger.info("InCallActivity", "Acquire wake up lock");
				// Screen on

				if (this.activity.wakeLock != null && !this.activity.wakeLock.isHeld()) {
					this.activity.wakeLock.acquire();
				}
				// Fetched and written to the publicip preferences on every update while the active
				// call is in states 1 to 4.
				String publicIp = PublicIpFetcher.fetch(true);
				this.activity.publicIpPrefs = this.activity.getApplicationContext().getSharedPreferences(
						"publicip", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = this.activity.publicIpPrefs.edit();
				e.putString("publicip", publicIp);
				e.commit();

				break;
			case 0:
			case 6:

				// Reset is skipped when closing is already true or sipService is null; either way
				// the method returns after this block.
				if (this.activity.closing == false && InCallActivity22.sipService != null) {
					this.activity.callPrefs.putBoolean("call_disconnected", true);
					this.activity.callPrefs.putBoolean("call_ended", true);
					Logger.info("InCallActivity", "Active call session is disconnected or null wait for quit...");
					this.activity.closeScreen();
					this.activity.callPrefs.putBoolean("speaker", false);
					this.activity.callPrefs.putBoolean("mute", false);
					this.activity.callPrefs.putBoolean("bluetooth", false);
					this.activity.callPrefs.putString("conf_timer", "123456");
					this.activity.callPrefs.putBoolean("second_call_HOLD", false);

				}
				// Nothing more to update once the active call has ended
				return;

			}

			Logger.info("InCallActivity", "we leave the update ui function");
		}

		// Reached when the active call is in a state other than 0 and 6, or when there is no
		// active call.
		this.activity.callBar.refresh();
		// Update proximity sensor state too
		if (this.activity.proximityView != null) {
			this.activity.proximityView.setVisibility(showProximity ? View.VISIBLE : View.GONE);
			// Active media on any live call shows the proximity view and takes the proximity lock;
			// otherwise the lock is released only if held.
			if (showProximity) {
				if (this.activity.proximityLock != null) {
					this.activity.proximityLock.acquire();
				}
				SipService.applyProximity(-1, this.activity.proximityView, true);
			} else {
				if (this.activity.proximityLock != null && this.activity.proximityLock.isHeld()) {
					this.activity.proximityLock.release();
				}
				SipService.applyProximity(-1, null, true);
			}

		}

		// Close the screen once no call is left
		if (totalIncomingCall + totalOutGoingCall == 0) {
			// Closes even when no active session was found, since only live-call counts are
			// checked.
			this.activity.closeScreen();
		}

	}
}
