/*
 * OK-button handler for the dialog that LogoutClickListener builds.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

class DialogOkListener implements View.OnClickListener {
    final LogoutClickListener owner;

    private final String message;
    private final Dialog dialog;

    DialogOkListener(LogoutClickListener owner, String message, Dialog dialog) {
        this.owner = owner;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The "Please disconnect the call first" prompt is only closed. Any other message marks
        // the app as quit in the Settings_Tab preferences and calls its disconnect.
        if (message.startsWith("Please")) {
            dialog.dismiss();
        } else {
            owner.owner.prefs.putBoolean("has_been_quit", true);
            owner.owner.disconnect();
        }
    }
}
