package com.app.flaxitalk.ui;

/**
 * Last step of HomeSIP's disconnect, run on its own thread: UnregisterRunnable asks the SIP
 * service to unregister and closes HomeSIP, on the UI thread.
 */
class UnregisterPoster implements Runnable {
	final HomeSIP host;

	UnregisterPoster(HomeSIP host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.runOnUiThread(new UnregisterRunnable(this));
	}
}
