package com.app.flaxitalk.utils;

import android.content.Context;

import com.app.flaxitalk.api.SipCallSession;

/**
 * Names of the SIP call states 0 to 6, for the log.
 */
public class CallStateText {
	private static final String[] STATES = { "NULL", "CALLING", "INCOMING", "EARLY",
			"CONNECTING", "CONFIRMED", "DISCONNECTED" };

	public static String describeState(SipCallSession call, Context context) {
		int state = call.getState();
		if (state >= 0 && state < STATES.length) {
			return STATES[state];
		}
		return "UNKNOWN(" + state + ")";
	}
}
