/*
 * Binds chat messages from a cursor into list rows. getView reads one row's columns, then either
 * inflates a chatrow view with a ChatRowHolder in its tag or reuses a recycled one. It queues
 * unread incoming messages to be marked read and passes the values to the holder. getItem returns
 * a date header instead of the row.
 */
package com.telvalin.xmpp.client.chat;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.app.flaxitalk.R;

class ChatCursorAdapter extends SimpleCursorAdapter {

	final ChatWindow chatWindow;

	ChatCursorAdapter(ChatWindow chatWindow,
			Cursor cur, String[] from, int[] to, 
			String jid, String nickname) {
		
		super(chatWindow, android.R.layout.simple_list_item_1, 
				cur, from, to);
		
		this.chatWindow = chatWindow;
		
		this.ownName = nickname;
		this.ownJid = jid;
	}
	
	@Override
	public Object getItem(int position) {
		Cursor cur = getCursor();
		cur.moveToPosition(position);
		long d = cur.getLong(cur.getColumnIndex("date"));
		String datestr = ChatWindow.formatDate(d , chatWindow
				.getApplicationContext());
		// Keeps only the text before the first space; if the formatted date has no space, the
		// whole string is returned.
		String header = datestr.split(" ")[0];
		return header;
	}
	
	String ownName;
	String ownJid;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cur = getCursor();
		cur.moveToPosition(position);
		long date = cur.getLong(cur.getColumnIndex("date"));
		int messageId = cur.getInt(cur.getColumnIndex("_id"));
		String datestr = ChatWindow.formatDate(date, chatWindow
				.getApplicationContext());
		String message = cur.getString(cur.getColumnIndex("message"));
		boolean fromMe = cur.getInt(cur.getColumnIndex("from_me")) == 1;
		String from = cur.getString(cur.getColumnIndex("jid"));
		int read = cur.getInt(cur.getColumnIndex("read"));
		String isLoading = cur.getString(cur.getColumnIndex("isloading"));
		String result = cur.getString(cur.getColumnIndex("pid"));
		ChatRowHolder holder = null;
		// A recycled view already carries its holder in the tag, so inflation and holder creation
		// happen only for new views.
		if (convertView == null) {
			LayoutInflater inflater = chatWindow.getLayoutInflater();
			convertView = inflater.inflate(R.layout.chatrow, null);
			holder = new ChatRowHolder(chatWindow, convertView, chatWindow);
			convertView.setTag(holder);
		} else {
			holder = (ChatRowHolder) convertView.getTag();
		}

		// getView runs on every rebind, so the same unread message can reach markAsReadLater many
		// times while it stays unread.
		if (!fromMe && read == 0) {
			// Unread incoming message: start the worker after 2 seconds
			chatWindow.markAsReadLater(messageId, 2000);
		}

		// The sender shown is ownName when the row's jid matches ownJid, otherwise the raw jid.
		holder.bindRow(datestr, fromMe, from.equals(ownJid) ? ownName : from,
				message, read, messageId, isLoading, result);

		return convertView;
	}

	
}
