package com.telvalin.xmpp.client;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Filters MainWindow's visible list by the search text: the recent chats by contact name or jid,
 * or the SMS threads by name or number. Case-insensitive substring match; empty text shows all.
 */
class SearchTextWatcher implements TextWatcher {

	final MainWindow window;

	SearchTextWatcher(MainWindow window) {
		this.window = window;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString().trim().toLowerCase();
		if (window.pPrefs == null) {
			return;
		}
		if (window.pPrefs.getBoolean("load_msg", true)) {
			if (window.imAdapter != null) {
				window.imAdapter.changeCursor(filterChats(query));
			}
		} else if (window.messagesList.getAdapter() != null) {
			// smsRows is the adapter's own list, so the rows are reloaded and then thinned out.
			window.loadSmsThreads();
			Iterator it = window.smsRows.iterator();
			while (it.hasNext()) {
				HashMap row = (HashMap) it.next();
				String name = ((String) row.get("nameView")).toLowerCase();
				String number = ((String) row.get("numberView")).toLowerCase();
				if (!name.contains(query) && !number.contains(query)) {
					it.remove();
				}
			}
			((BaseAdapter) window.messagesList.getAdapter()).notifyDataSetChanged();
		}
	}

	private Cursor filterChats(String query) {
		Cursor chats = window.queryRecentChats();
		if (query.length() == 0) {
			return chats;
		}
		MatrixCursor found = new MatrixCursor(chats.getColumnNames());
		while (chats.moveToNext()) {
			String jid = chats.getString(chats.getColumnIndex("jid"));
			String name = MainWindow.lookupContactName(jid.split("@")[0], window).split("%24%")[0];
			if (jid.toLowerCase().contains(query) || name.toLowerCase().contains(query)) {
				Object[] row = new Object[chats.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = chats.getString(i);
				}
				found.addRow(row);
			}
		}
		chats.close();
		return found;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
