// Stand-in for the Facebook-like SDK's asynchronous request runner, com.social.sdk.SocialAuthenticator (not served).
package com.social.sdk;

/** Runs requests for a session; the app only creates it. */
public class SocialAuthenticator {

	public SocialAuthenticator(SocialSession session) {
	}
}
