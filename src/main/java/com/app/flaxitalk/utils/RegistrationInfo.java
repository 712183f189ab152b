package com.app.flaxitalk.utils;

/**
 * The registration state of one SIP account.
 */
public class RegistrationInfo {
	/** true while the SIP service has the account up */
	public boolean available;
	/** status text, e.g. "Registered", "Forbidden", "Request Timeout" */
	public String status;
}
