package com.telvalin.xmpp.client;

class ContactNameHandler extends InputHandler {
    final MainWindow window;
    private final String jid;

    ContactNameHandler(MainWindow context, String jid) {
        super(context);
        this.window = context;
        this.jid = jid;
    }

    /**
     * The typed text goes to setContactName as the name for the fixed jid.
     */
    @Override
    public void handleInput(String in) {
        window.xmppService.setContactName(jid, in);
    }
}
