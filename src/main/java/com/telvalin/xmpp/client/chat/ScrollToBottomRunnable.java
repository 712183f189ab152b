package com.telvalin.xmpp.client.chat;

class ScrollToBottomRunnable implements Runnable
{
    final ChatWindow window;

    ScrollToBottomRunnable(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void run()
    {
        // Select the last row so it will scroll into view...
        try
        {
            // An empty adapter gives index -1. Any exception here is silently ignored.
            window.messageList.setSelection(window.chatAdapter.getCount() - 1);
        }
        catch (Exception e)
        {
        }
    }
}
