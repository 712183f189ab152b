/*
 * On a long press in the call log, reads the row's contact flag and number from its text views and
 * shows a menu of delete options. Numbers not yet saved as contacts also get "Add to Contacts".
 * CallHistoryMenuListener handles the chosen option, using the captured number.
 */
package com.app.flaxitalk.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class CallLogLongClickListener implements AdapterView.OnItemLongClickListener {
    final CallLogsActivity callLogs;

    CallLogLongClickListener(CallLogsActivity logging) {
        callLogs = logging;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int arg2, long arg3) {
        String isContactSelected = ((TextView) view.findViewById(R.id.textView_remote_type)).getText().toString();
        String caller = ((TextView) view.findViewById(R.id.textView_remote_number)).getText().toString();
        CharSequence items1[] = {"Delete This Call", "Delete All Calls"};
        CharSequence items2[] = {"Delete This Call", "Delete All Calls", "Add to Contacts"};
        CharSequence items[] = null;
        // The remote-type text "no" gives three items and "yes" gives two; any other text leaves
        // items null.
        if (isContactSelected.equals("no")) {
            items = items2;
        } else if (isContactSelected.equals("yes")) {
            items = items1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(callLogs);
        builder.setTitle("Make your selection");
        builder.setItems(items, new CallHistoryMenuListener(this,caller));
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true marks the long press as handled.
        return true;
    }
}
