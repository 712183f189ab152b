/*
 * Click handler on Settings_Tab that sets several static flags and reads a one-byte call-state
 * file. It then either clears the dial field and runs validateAndLogin, or shows a dialog asking
 * the user to end the call first. showDialog builds the custom dialog, wiring its OK and Cancel
 * buttons to DialogOkListener and DialogCancelListener. In both cases the soft keyboard is hidden
 * at the end.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.io.FileInputStream;

class LogoutClickListener implements View.OnClickListener {
    final Settings_Tab owner;

    LogoutClickListener(Settings_Tab owner) {
        this.owner = owner;
    }

    /**
     * Builds a title-less dialog from R.layout.dialog with the message as its title text. The same
     * message is passed to DialogOkListener, which uses it to decide what OK does.
     */
    private void showDialog(final String message) {
        final Dialog dialog = new Dialog(owner);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_alert_title);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_alert_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
        txtTitle.setText(message);
        btnOk.setOnClickListener(new DialogOkListener(this, message, dialog));
        btnCancel.setOnClickListener(new DialogCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Login.debugMode = true;
        owner.prefs.getBoolean("registered", false);
        HomeSIP.sipBound = true;
        int d = 0;
        try {
            FileInputStream fos = owner.openFileInput("abc.txt");
            // Only the first byte of abc.txt matters. read returns -1 for an empty file, and a
            // missing or unreadable file leaves d at 0.
            d = fos.read();
            fos.close();
        } catch (Exception e) {
            // no call state file: treat as no active call
        }
        // An id of -1 means the profile has no stored row, and in that case the deviceHit
        // preference is set before login.
        if (owner.profile.id == -1L) {
            owner.prefs.putString("deviceHit", "true");
        }

        // A value of 0 or -1 means no active call, so login proceeds. Any other byte, for example
        // 1, shows the disconnect prompt instead.
        if (d == 0 || d == -1) {
            Dialerpage.numberField.getText().clear();
            owner.validateAndLogin();
        } else {
            showDialog("Please disconnect the call first");
        }
        // Runs after either branch, so the keyboard is hidden whether login started or the prompt
        // appeared.
        if (owner.inputMethodManager != null) {
            owner.inputMethodManager.hideSoftInputFromWindow(owner.passwordEdit.getWindowToken(), 0);
        }
    }
}
