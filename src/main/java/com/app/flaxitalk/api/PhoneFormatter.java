package com.app.flaxitalk.api;

import android.telephony.PhoneNumberUtils;

/**
 * Numbers out of SIP addresses: "Name <sip:123@host>" or "sip:123@host" hold the number 123.
 */
public class PhoneFormatter {

	/** The user part of a SIP address, or the text itself when it is a plain number. */
	public static String format(CharSequence address) {
		if (address == null) {
			return "";
		}
		String s = address.toString();
		if (s.indexOf('<') >= 0) {
			s = s.substring(s.indexOf('<') + 1).replace(">", "");
		}
		if (s.startsWith("sip:")) {
			s = s.substring(4);
		}
		if (s.indexOf('@') >= 0) {
			s = s.substring(0, s.indexOf('@'));
		}
		return s.trim();
	}

	/** The number of a SIP address with its separators dropped, for a contacts lookup. */
	public static String normalize(CharSequence address) {
		return PhoneNumberUtils.normalizeNumber(format(address));
	}
}
