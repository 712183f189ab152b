/*
 * Posts a status to Twitter for an activity. postTweet stores the message and registers a login
 * callback on the TwitterHelper. If the helper is already connected it posts at once; otherwise it
 * starts login, and PosterLoginCallback posts once login succeeds. The posting itself runs in
 * PostTweetTask, which calls back into publishStatus and showMessage.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.app.Activity;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterPoster {
	/**
	 * A single callback instance is created per poster and is registered on the helper in
	 * postTweet.
	 */
	private final TwitterLoginCallback callback = new PosterLoginCallback(this);

	final TwitterHelper helper;
	
	final Activity activity;
	/**
	 * The message is kept on the poster because login finishes asynchronously before PostTweetTask
	 * reads it.
	 */
	String message;
	
	
	public TwitterPoster(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		helper = new TwitterHelper(this.activity, consumerKey, consumerSecret);
	}
	
	void showMessage(String message) {
		activity.runOnUiThread(new ShowToastRunnable(this, message));
	}

	public void publishStatus(String status, Twitter twitter) throws TwitterException {
		// Update status
		try {
			twitter.updateStatus(new StatusUpdate(status));

		}
		catch (TwitterException e) {
			// This runs on PostTweetTask's worker thread, which can't show a toast itself.
			showMessage("Ooopss..!!! Failed to update on Twitter.");
			// The exception is rethrown after the toast so that PostTweetTask can still build its
			// own failure result.
			throw e;}
	}

	final void executePost() {
		new PostTweetTask(this).execute(message);
	}
	
	public void postTweet(String message, Activity activity) {
		this.message = message;
		
		// The callback must be set before login, or the login outcome would have nowhere to go.
		helper.setCallback(callback);
		
		if (helper.isConnected()) {
			executePost();
		} else {
			// When login is needed, the post waits until PosterLoginCallback.onLoginSucceeded
			// calls executePost.
			helper.login();
		}
	}
}
