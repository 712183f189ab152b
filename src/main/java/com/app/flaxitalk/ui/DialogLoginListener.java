/*
 * Dialog-button handler for Splash that dismisses the dialog. Depending on the message text, it
 * then either opens Login before finishing or just finishes.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DialogLoginListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String message;
    final Splash owner;

    DialogLoginListener(Splash owner, Dialog dialog, String message) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A message ending in "team" or starting with "Server" routes to Login. Examples are the
        // network-error text ending in "Support team" and "Server Error 3".
        if (message.endsWith("team") || message.startsWith("Server")) {
            owner.startActivity(new Intent(owner, Login.class));
            owner.finish();
        } else {
            owner.finish();
        }
    }
}
