/*
 * Long-pressing an image opens the chat window's delete dialog for that message id and image path.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final ChatRowHolder holder;

	private final int messageId;
	private final String imagePath;

	ImageLongClickListener(ChatRowHolder holder, int messageId,
			String imagePath) {
		this.holder = holder;

		this.messageId = messageId;
		this.imagePath = imagePath;
	}

	@Override
	public boolean onLongClick(View view) {
		holder.chatWindow.showDeleteDialog("" + messageId, "Image", imagePath);
		// Returning true consumes the press so no click fires after it.
		return true;
	}
}
