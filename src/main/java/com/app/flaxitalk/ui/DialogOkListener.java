package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

class DialogOkListener implements View.OnClickListener {
    final LogoutClickListener owner;

    private final String abc;
    private final Dialog dialog;

    DialogOkListener(LogoutClickListener owner, String abc, Dialog dialog) {
        this.owner = owner;
        this.abc = abc;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Text starting with "Please" is a notice and OK only closes it; other text sets
        // has_been_quit and disconnects without dismissing.
        if (abc.startsWith("Please")) {
            dialog.dismiss();
        } else {
            owner.owner.prefs.putBoolean("has_been_quit", true);
            owner.owner.disconnect();
        }
    }
}
