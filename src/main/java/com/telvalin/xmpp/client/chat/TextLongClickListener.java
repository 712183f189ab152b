/*
 * Long-pressing a row offers text options when its text view is visible; otherwise it treats the
 * row as an image and opens the delete dialog with the image path.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class TextLongClickListener implements View.OnLongClickListener {
	final ChatRowHolder holder;

	private final int messageId;
	private final String imagePath;

	TextLongClickListener(ChatRowHolder holder, int messageId,
			String imagePath) {
		this.holder = holder;

		this.messageId = messageId;
		this.imagePath = imagePath;
	}

	@Override
	public boolean onLongClick(View view) {
		if (holder.getTextView().getVisibility() == View.VISIBLE) {
			holder.chatWindow
					.showMessageOptions(holder.getTextView().getText()
							.toString(), "" + messageId, "text");
		}
		else {
			holder.chatWindow.showDeleteDialog("" + messageId, "Image",
					imagePath);
		}
		// True consumes the long press.
		return true;
	}
}
