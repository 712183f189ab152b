/*
 * Restarts an upload when a row whose type is "error" is tapped and its JSON holds a non-empty
 * sdcardUrl, after first checking that the network is up.
 */
package com.telvalin.xmpp.client.chat;

import android.net.Uri;
import android.view.View;

import com.app.flaxitalk.ui.Splash;

import org.json.JSONObject;

class DownloadClickListener implements View.OnClickListener {
	final ChatRowHolder holder;

	private final String type;
	private final String json;
	private final String fileUrl;

	DownloadClickListener(ChatRowHolder holder,
			String type,
			String json,
			String fileUrl) {
		
		this.holder = holder;

		this.type = type;
		this.json = json;
		this.fileUrl = fileUrl;
	}

	@Override
	public void onClick(View v) {

		boolean isError = type.equals("error");
		JSONObject obj = null;
		// Any JSON error, such as a missing sdcardUrl key, is swallowed by the catch below, so the
		// tap then does nothing.
		try {
			if (isError) {
				obj = new JSONObject(json);
				String url = obj.getString("sdcardUrl");

				// An empty sdcardUrl means there is no local file, so nothing is uploaded.
				if (url.length() != 0) {
					// Checking for internet connection availability
					if (!Splash
							.isNetworkAvailable(holder.chatWindow.getApplicationContext())) {						
						holder.chatWindow
								.showErrorDialog("Please make sure your Network Connection is ON");
					} else {

						holder.chatWindow.imageUri = Uri.parse(url);
						new ImageUploadTask(holder.chatWindow, fileUrl, json)
								.execute(new String[0]);
					}
				}
			}
		} catch (Exception exc) {

		}
	}
}
