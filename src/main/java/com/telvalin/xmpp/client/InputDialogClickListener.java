/*
 * Reads the dialog's text field when a button is pressed and passes non-empty text to the given
 * InputHandler.
 */
package com.telvalin.xmpp.client;

import android.content.DialogInterface;
import android.widget.EditText;

class InputDialogClickListener implements DialogInterface.OnClickListener {
    final MainWindow window;
    private final EditText input;
    private final InputHandler handler;

    InputDialogClickListener(MainWindow context, EditText input, InputHandler handler) {
        this.window = context;
        this.input = input;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final String in = input.getText().toString();
        // Empty text is dropped silently, but whitespace-only text still goes through because only
        // the length is checked.
        if (in.length() == 0) {
            return;
        }
        handler.handleInput(in);
    }
}
