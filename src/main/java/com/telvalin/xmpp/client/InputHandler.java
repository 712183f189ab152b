/*
 * Base for actions that consume text typed into an input dialog.
 */
package com.telvalin.xmpp.client;

abstract class InputHandler  {
    final MainWindow window;

    InputHandler(MainWindow context) {
        this.window = context;
    }

    public abstract void handleInput(String in);
}
