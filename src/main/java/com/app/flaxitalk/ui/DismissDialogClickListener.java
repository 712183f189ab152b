/*
 * Closes the dialog whenever any of its buttons is pressed; the held activity plays no part in the
 * click.
 */
package com.app.flaxitalk.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final InCallActivity22 activity;

    DismissDialogClickListener(InCallActivity22 activity2) {
        activity=activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
