/*
 * Handles the three-item long-press menu on a call log entry. Item 0 deletes that number's
 * entries, item 1 deletes all history, and item 2 opens the contacts insert screen prefilled with
 * the number. After either delete, the store is reloaded and the list refreshed. Then the "No Call
 * History" label or the list is shown, depending on whether any logs remain.
 */
package com.app.flaxitalk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class CallHistoryMenuListener implements DialogInterface.OnClickListener {

	final CallLogLongClickListener host;
	private final String number;

	CallHistoryMenuListener(CallLogLongClickListener listener, String number) {
		// constructor
		super();
		// Store reference of Outer Class
		this.host = listener;

		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			this.host.callLogs.store.clear();
			this.host.callLogs.store.removeEntriesFor(this.number);
			this.host.callLogs.store.reload();
			this.host.callLogs.refreshList();
			// An empty log list swaps the list view for the empty-state label; otherwise the list
			// is shown and refreshed again.
			if ((this.host.callLogs.callLogs.size()) == 0) {

				this.host.callLogs.emptyView.setText("No Call History");
				this.host.callLogs.emptyView.setVisibility(View.VISIBLE);
				this.host.callLogs.listView.setVisibility(View.GONE);
			} else {
				this.host.callLogs.emptyView.setVisibility(View.GONE);
				this.host.callLogs.listView.setVisibility(View.VISIBLE);
				this.host.callLogs.refreshList();
			}
			break;
		case 1:
			this.host.callLogs.store.clear();
			this.host.callLogs.store.removeAll();
			this.host.callLogs.store.reload();
			this.host.callLogs.refreshList();
			if ((this.host.callLogs.callLogs.size()) == 0) {
				this.host.callLogs.emptyView.setText("No Call History");
				this.host.callLogs.emptyView.setVisibility(View.VISIBLE);
				this.host.callLogs.listView.setVisibility(View.GONE);
			} else {
				this.host.callLogs.emptyView.setVisibility(View.GONE);
				this.host.callLogs.listView.setVisibility(View.VISIBLE);
				this.host.callLogs.refreshList();
			}
			break;
		case 2:
			intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, this.number);
			// Request code 2 identifies this insert when its result comes back to the call log
			// activity.
			this.host.callLogs.startActivityForResult(intent, 2);
			break;

		default:
			break;
		}

	}
}
