/*
 * Cancels the exit screen: it closes the disconnect dialog, ignoring any failure, and returns the
 * home tab host to the tab Exit_app saved.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
    final Exit_app exitApp;

    ExitCancelListener(Exit_app exit_app) {
        exitApp=exit_app;
    }

    @Override
    public void onClick(View v) {
        try {
            exitApp.disconnectDialog.dismiss();
        } catch(Exception e) {}
        HomeSIP.getInstance().getTabHost().setCurrentTab(exitApp.tabNumber);
    }
}
