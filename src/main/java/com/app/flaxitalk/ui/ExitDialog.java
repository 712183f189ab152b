/*
 * Makes the back key act like cancel: instead of the default behaviour, it closes Exit_app's
 * disconnect dialog and returns the home tab host to its saved tab.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.content.Context;

class ExitDialog extends Dialog {
    final Exit_app exitApp;

    ExitDialog(Exit_app exit_app, Context context) {
        super(context);
        exitApp = exit_app;
    }

    @Override
    public void onBackPressed() {
        try {
            exitApp.disconnectDialog.dismiss();
        } catch(Exception e) {}
        HomeSIP.getInstance().getTabHost().setCurrentTab(exitApp.tabNumber);
    }
}
