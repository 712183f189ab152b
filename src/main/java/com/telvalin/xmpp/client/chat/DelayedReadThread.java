package com.telvalin.xmpp.client.chat;

class DelayedReadThread extends Thread {

	final ChatWindow chatWindow;

	private final int delayMillis;
	private final int messageId;

	DelayedReadThread(ChatWindow chatWindow, int delayMillis, int messageId) {
		this.chatWindow = chatWindow;
		this.delayMillis = delayMillis;
		this.messageId = messageId;
	}

	/**
	 * Sleeps on its own thread, then marks the message read. An interrupted sleep marks it early.
	 */
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (Exception e) {
		}
		chatWindow.markAsRead(messageId);
	}
}
