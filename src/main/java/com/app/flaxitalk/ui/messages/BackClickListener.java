/*
 * Closes the SMSHistory screen it was built with as soon as the attached view is clicked.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SMSHistory activity;

    BackClickListener(SMSHistory activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
