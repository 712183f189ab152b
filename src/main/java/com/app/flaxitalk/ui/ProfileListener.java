/*
 * Callback through which a SipProfile is handed to its receiver.
 */
package com.app.flaxitalk.ui;

import com.app.flaxitalk.api.SipProfile;

public interface ProfileListener {
	
	public void onProfileReceived(SipProfile profile);

}
