/*
 * Bridges the Twitter login dialog's outcome back to the poster. A failure shows a toast, logs out
 * and finishes the activity, while a success starts the pending post.
 */
package com.app.flaxitalk.ui.more.twitter;

class PosterLoginCallback implements TwitterLoginCallback {

	final TwitterPoster poster;
	
	
	PosterLoginCallback(TwitterPoster poster) {
		this.poster = poster;
	}
	
	
	@Override
	public void onLoginFailed(String errorDetails) {
		poster.showMessage("Login Failed");
		poster.helper.logout();
		
		poster.activity.finish();
	}
	
	
	@Override
	public void onLoginSucceeded(String oauthVerifierKey) {
		// The message to post was already stored by TwitterPoster.postTweet before login began.
		poster.executePost();
	}
	
}
