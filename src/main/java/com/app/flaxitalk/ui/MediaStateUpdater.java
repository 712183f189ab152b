/*
 * Runnable that pushes the activity's current media state into the main call card and refreshes
 * the call bar.
 */
package com.app.flaxitalk.ui;

class MediaStateUpdater implements Runnable {

	final InCallActivity22 activity;

	MediaStateUpdater(InCallActivity22 activity) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.callCard.setMediaState(this.activity.mediaState);
		this.activity.callBar.refresh();
	}
}
