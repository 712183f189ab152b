/*
 * OK button of the exit screen. A message starting with "Please" closes the dialog and opens tab 1
 * without quitting, while any other message sets has_been_quit and disconnects.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class ExitOkListener implements View.OnClickListener {
    final Exit_app exitApp;
    private final String message;

    ExitOkListener(Exit_app exit_app, String s) {
        exitApp=exit_app;
        message = s;
    }

    @Override
    public void onClick(View arg0) {
        if (message.startsWith("Please")) {
            exitApp.disconnectDialog.dismiss();
            HomeSIP.getInstance().getTabHost().setCurrentTab(1);
        } else {
            exitApp.prefs.putBoolean("has_been_quit", true);
            exitApp.disconnect();
        }
    }
}
