/*
 * Background task that takes its first string argument as a file path and, back on the UI thread,
 * either opens dialog 1 with that path or shows the attachment dialog.
 */
package com.telvalin.xmpp.client.chat;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;

class FileSaveTask extends
AsyncTask<String, Integer, String> {
	
	final ChatWindow chatWindow;
	
	private boolean saveToDisk;

	public FileSaveTask(ChatWindow chatWindow, boolean saveToDisk) {
		super();
		this.chatWindow = chatWindow;
		this.saveToDisk = saveToDisk;
	}

	/**
	 * Missing params make params[0] throw; the exception is swallowed and the empty string is
	 * returned.
	 */
	protected String extractPath(String... params) {
		String path = "";
		try {
			path = params[0];
		} catch (Exception e) {
		}
		return path;

	}

	@SuppressLint("NewApi")
	protected void onFileReady(String filePath) {
		super.onPostExecute(filePath);
		// An empty path, as from missing params, shows no dialog at all.
		if (filePath.length() != 0) {
			if (saveToDisk) {
				Bundle bundle = new Bundle();
				bundle.putString("FILE_PATH", filePath);
				// The Bundle carries FILE_PATH to the activity's dialog creation for id 1.
				chatWindow.showDialog(1, bundle);
			} else {
				try {
					chatWindow.showAttachmentDialog(false, filePath);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return extractPath(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onFileReady(result);
	}

}
