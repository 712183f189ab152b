package com.app.flaxitalk.ui.more.twitter;

import android.app.Activity;
import android.net.Uri;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in by OAuth 1.0a. A token saved by an earlier sign-in connects at once; otherwise
 * login() shows the authorization page in a TwitterLoginDialog, exchanges the verifier from the
 * "twitterapp://connect" callback for an access token and saves it. The shared session is
 * {@link #twitter}.
 */
public class TwitterHelper {

	static final String CALLBACK_URL = "twitterapp://connect";

	static Twitter twitter;

	private final Activity activity;
	private final TwitterTokenStore tokenStore;
	private TwitterLoginCallback callback;
	private RequestToken requestToken;

	public TwitterHelper(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		tokenStore = new TwitterTokenStore(activity);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		AccessToken accessToken = tokenStore.load();
		if (accessToken != null) {
			twitter.setOAuthAccessToken(accessToken);
		}
	}

	public void setCallback(TwitterLoginCallback callback) {
		this.callback = callback;
	}

	public boolean isConnected() {
		return tokenStore.load() != null;
	}

	public void logout() {
		tokenStore.clear();
		twitter.setOAuthAccessToken(null);
	}

	/**
	 * The token requests go to the network, so they run on their own thread; the dialog and the
	 * callback run on the UI thread.
	 */
	public void login() {
		new Thread() {
			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String authUrl = requestToken.getAuthorizationURL();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new TwitterLoginDialog(activity, authUrl, dialogCallback, activity).show();
						}
					});
				} catch (Exception e) {
					failed(String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	private final TwitterLoginCallback dialogCallback = new TwitterLoginCallback() {
		@Override
		public void onLoginFailed(String errorDetails) {
			callback.onLoginFailed(errorDetails);
		}

		@Override
		public void onLoginSucceeded(String callbackUrl) {
			final String verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
			new Thread() {
				@Override
				public void run() {
					try {
						AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
						tokenStore.save(accessToken, accessToken.getScreenName());
						twitter.setOAuthAccessToken(accessToken);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onLoginSucceeded(verifier);
							}
						});
					} catch (Exception e) {
						failed(String.valueOf(e.getMessage()));
					}
				}
			}.start();
		}
	};

	private void failed(final String errorDetails) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onLoginFailed(errorDetails);
			}
		});
	}
}
