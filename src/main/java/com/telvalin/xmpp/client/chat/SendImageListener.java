/*
 * Click listener that sends the chat window's current image: asks the media scanner to index the
 * file, stores an outgoing message row under a fresh packet id, starts an ImageUploadTask keyed by
 * that id, then closes the dialog.
 */
package com.telvalin.xmpp.client.chat;

import android.app.Dialog;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.view.View;

import com.telvalin.xmpp.client.data.ChatProvider;

import java.io.File;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

class SendImageListener implements View.OnClickListener {

	final ChatWindow chatWindow;

	private final Dialog dialog;

	SendImageListener(ChatWindow chatWindow,Dialog dialog) {
		this.chatWindow = chatWindow;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		
		try {
			File file = new File(chatWindow.imageUri.getPath());
			MediaScannerConnection.scanFile(chatWindow,
			        new String[] { file.getPath() },
			        new String[] { "image/jpeg" }, null);
		} catch (Exception e) {
		}
		// The same JSON payload is stored and handed to ImageUploadTask, which later reads its
		// media and sdcardUrl fields.
		String message = chatWindow.buildImageJson("image", chatWindow.imageUri.getPath() + "," + 1);
		Message newMessage = new Message(chatWindow.chatJid, Message.Type.chat);
		newMessage.setBody(message);
		newMessage.addExtension(new DeliveryReceiptRequest());

		ContentValues values = new ContentValues();
		values.put("from_me", 1);
		values.put("jid", chatWindow.chatJid);
		values.put("message", message);
		// Outgoing rows are stored already marked read.
		values.put("read", 1);
		values.put("date", System.currentTimeMillis());
		values.put("pid", newMessage.getPacketID());

		chatWindow.getContentResolver().insert(
				ChatProvider.chatUri, values);
		// The Smack Message itself is not sent here; its packet id only links the row to the
		// upload, whose success later sends the image through chatWindow.sendMessage.
		new ImageUploadTask(chatWindow, newMessage.getPacketID(), message).execute(new String[0]);
		dialog.dismiss();
	}
}
