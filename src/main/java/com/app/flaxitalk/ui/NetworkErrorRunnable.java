/*
 * Posted to the UI thread by StartupThread to show the Splash message dialog with a network error
 * ending in "Support team".
 */
package com.app.flaxitalk.ui;

class NetworkErrorRunnable implements Runnable {
    final StartupThread owner;

    NetworkErrorRunnable(StartupThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showMessageDialog("Please make sure that your network is connected, if the problem persists contact the Support team");
    }
}
