/*
 * Cancel-button handler for the dialog that LogoutClickListener builds. It dismisses that dialog
 * and has no other effect.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final LogoutClickListener owner;

    private final Dialog dialog;

    DialogCancelListener(LogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
