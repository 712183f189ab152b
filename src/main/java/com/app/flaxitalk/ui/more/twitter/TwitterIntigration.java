/*
 * Activity that tweets the text passed to it in the "tweet_msg" extra. On create it reads the
 * extras and checks for a connected network. It then hands the text to a new TwitterPoster, which
 * either posts it directly or runs the login flow first. Any exception while reading the extras is
 * shown as a "View problem" toast.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.app.flaxitalk.R;

public class TwitterIntigration extends Activity {

	public final String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	public final String consumerSecret  = "YOUR_TWITTER_CONSUMER_SECRET";

	String displayTitle;

	private void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void postTweet(String message){

		if(isNetworkAvailable())
		{
			// A new poster is built for each call, so it loads its own connection state through
			// its TwitterHelper.
			TwitterPoster poster = new TwitterPoster(this,consumerKey, consumerSecret);
			poster.postTweet(message,this);
		}
		else
		{
			showToast("No Network Connection Available !!!");
		}
	}

	public boolean isNetworkAvailable() {

		boolean status = false;
		ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conman != null) {
			// The result is true as soon as any listed network reports CONNECTED. If the service
			// or the list is null, the result stays false.
			NetworkInfo[] networkInfo = conman.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int networkCount = 0; networkCount < networkInfo.length; networkCount++) {
					if (networkInfo[networkCount].getState() == NetworkInfo.State.CONNECTED ) {
						status = true;
						break;
					}
				}
			}
		}
		return status;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		try
		{
			// Calling toString on the extra throws when the key is missing, and the catch below
			// reports that as a toast.
			String tweetMessage = getIntent().getExtras().get("tweet_msg").toString();
			displayTitle = getIntent().getStringExtra("Display_title");
			postTweet(tweetMessage);
		}
		catch(Exception e)
		{
			showToast("View problem");
		}
	}
}
