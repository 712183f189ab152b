package com.telvalin.xmpp.client.chat;

import android.view.View;

import com.app.flaxitalk.ui.Splash;

import org.json.JSONObject;

class ChatFileClickListener implements View.OnClickListener {
	final ChatRowHolder holder;

	private final String json;
	private final int messageId;

	ChatFileClickListener(ChatRowHolder holder, String json, int messageId) {
		this.holder = holder;
		this.json = json;
		this.messageId = messageId;
	}

	@Override
	public void onClick(View v) {

		JSONObject obj = null;
		try {
			obj = new JSONObject(json);

			// checking whether a local file url exists
			String url = obj.getString("sdcardUrl");

			// if there is no local file, load it from the server

			if (url.length() == 0) {
				// Creating new thumbnail loading thread

				try {
					// When offline, shows a dialog and returns without loading; an exception from
					// the check is ignored and the load proceeds.
					if (!Splash
							.isNetworkAvailable(holder
									.chatWindow.getApplicationContext())) {											
						holder.chatWindow
								.showErrorDialog("Please make sure your Network Connection is ON");

						return;
					}
				} catch (Exception exc) {

				}

				ChatWindow.keepScrollPosition = true;
				new ThumbnailLoadTask(holder.chatWindow, holder.getImageView(), messageId,
						json, obj.getString("fileurl")).execute(new String[] { obj
						.getString("fileurl") });

			} else {
				// imageDialogOpen blocks further taps from starting another FileSaveTask; this
				// listener never clears it.
				if (!holder.chatWindow.imageDialogOpen) {
					holder.chatWindow.imageDialogOpen = true;

					url = obj.getString("sdcardUrl");
					
    				// Unlike ImageLoadTask, at most one rewrite applies here, with "/receive/"
    				// checked first.
    				if (url.contains("/receive/")) {
    					url = url.replace("/receive/", "/FLEXITALK_receive/");
    				}
    				
    				else if (url.contains("/sent/")) {
    					url = url.replace("/sent/", "/FLEXITALK_sent/");				    		
    				}

					FileSaveTask saveTask = new FileSaveTask(holder.chatWindow, false);					
					saveTask.execute(new String[] { url });	
				}
			}
		} catch (Exception exc) {

		}
	}
}
