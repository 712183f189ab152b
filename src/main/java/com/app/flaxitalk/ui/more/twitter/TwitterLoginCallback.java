package com.app.flaxitalk.ui.more.twitter;

/**
 * Outcome of a Twitter sign-in.
 */
public interface TwitterLoginCallback {

	void onLoginFailed(String errorDetails);

	void onLoginSucceeded(String oauthVerifierKey);
}
