/*
 * Dialog-button handler for Splash that closes the splash activity.
 */
package com.app.flaxitalk.ui;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
    private final String message;
    final Splash owner;

    DialogFinishListener(Splash owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both branches call finish, so the message test does not change the outcome and the
        // splash activity ends whatever the text.
        if (message.endsWith("team") || message.startsWith("Server")) {
            owner.finish();
        } else {
            owner.finish();
        }
    }
}
