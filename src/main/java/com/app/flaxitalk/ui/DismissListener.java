/*
 * Closes the dialog given at construction on any click of the view; the HomeSIP reference is only
 * stored.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final HomeSIP homeSip;
    private final Dialog dialog;

    DismissListener(HomeSIP sip, Dialog dialog) {
        homeSip=sip;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
