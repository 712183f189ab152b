package com.telvalin.xmpp.client.chat;

class DelayedScrollThread extends Thread {

	final ChatWindow chatWindow;

	private final int delayMillis;
	private final int position;

	DelayedScrollThread(ChatWindow chatWindow, int delayMillis, int position) {
		this.chatWindow = chatWindow;
		this.delayMillis = delayMillis;
		this.position = position;
	}

	/**
	 * Sleeps on its own thread, then marks the position read. An interrupted sleep marks it early.
	 */
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (Exception e) {
		}
		chatWindow.markAsRead(position);
	}
}
