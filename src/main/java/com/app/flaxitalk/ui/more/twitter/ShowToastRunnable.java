/*
 * Shows one short toast on the poster's activity, so that TwitterPoster.showMessage can be called
 * from a worker thread by posting it to the UI thread.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

	final TwitterPoster poster;
	private final String message;
	
	
	ShowToastRunnable(TwitterPoster poster, String message) {
		this.poster = poster;
		this.message = message;
	}
	
	
	@Override
	public void run() {
		Toast.makeText(poster.activity, message, Toast.LENGTH_SHORT).show();
	}

}
