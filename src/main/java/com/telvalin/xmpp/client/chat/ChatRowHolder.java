package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;

import org.json.JSONObject;

/**
 * The views of one chat row (R.layout.chatrow): outgoing messages on the right, incoming on the
 * left. A text message shows its text; an image message (a JSON body with "fileurl" and
 * "sdcardUrl") shows the local image, or a placeholder to tap for download. A transfer in progress
 * is marked under the image; a failed upload retries on tap.
 */
class ChatRowHolder {

	final ChatWindow chatWindow;

	private final Context context;
	private final LinearLayout rowLayout;
	private final LinearLayout bubbleLayout;
	private final TextView dateView;
	private final TextView fromView;
	private final TextView messageView;
	private final ImageView imageView;

	ChatRowHolder(ChatWindow chatWindow, View row, Context context) {
		this.chatWindow = chatWindow;
		this.context = context;
		rowLayout = (LinearLayout) row;
		bubbleLayout = (LinearLayout) row.findViewById(R.id.chat_bubble);
		dateView = (TextView) row.findViewById(R.id.chat_date);
		fromView = (TextView) row.findViewById(R.id.chat_from);
		messageView = (TextView) row.findViewById(R.id.chat_message);
		imageView = (ImageView) row.findViewById(R.id.chat_image);
	}

	ImageView getImageView() {
		return imageView;
	}

	TextView getTextView() {
		return messageView;
	}

	/**
	 * read is the stored state: for an outgoing message 2 = delivered and 3 = failed. isLoading is
	 * "yes" while an image goes up or down and "error" after a failed upload.
	 */
	void bindRow(String date, boolean fromMe, String from, String message, int read, int messageId,
			String isLoading, String pid) {
		rowLayout.setGravity(fromMe ? Gravity.RIGHT : Gravity.LEFT);
		bubbleLayout.setBackgroundResource(fromMe ? R.drawable.item_bg_outgoing : R.drawable.item_bg);
		fromView.setText(from);
		String state = "";
		if ("yes".equals(isLoading)) {
			state = "  Loading...";
		} else if ("error".equals(isLoading)) {
			state = "  Tap to retry";
		} else if (fromMe && read == 2) {
			state = "  \u2713";
		} else if (fromMe && read == 3) {
			state = "  !";
		}
		dateView.setText(date + state);

		JSONObject image = null;
		try {
			if (message.startsWith("{")) {
				image = new JSONObject(message);
				if (!image.has("fileurl")) {
					image = null;
				}
			}
		} catch (Exception e) {
			image = null;
		}

		if (image == null) {
			messageView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			messageView.setText(message);
			messageView.setOnLongClickListener(new TextLongClickListener(this, messageId, ""));
			messageView.setOnTouchListener(new LayoutHighlightTouchListener(this, rowLayout));
			return;
		}

		String sdcardUrl = image.optString("sdcardUrl");
		messageView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		if (sdcardUrl.length() > 0) {
			chatWindow.loadImage(sdcardUrl, imageView, context);
		} else {
			imageView.setImageResource(R.drawable.ic_launcher_phone);
		}
		if ("error".equals(isLoading)) {
			imageView.setOnClickListener(new DownloadClickListener(this, isLoading, message, pid));
		} else {
			imageView.setOnClickListener(new ChatFileClickListener(this, message, messageId));
		}
		imageView.setOnLongClickListener(new ImageLongClickListener(this, messageId, sdcardUrl));
		imageView.setOnTouchListener(new LinearHighlightTouchListener(this, rowLayout));
	}
}
