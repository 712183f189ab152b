/*
 * Runnable bound to a Splash that does nothing when run.
 */
package com.app.flaxitalk.ui;

class NoOpRunnable implements Runnable {
    final Splash owner;

    NoOpRunnable(Splash owner) {
        this.owner = owner;
    }

    @Override
    public void run(){
        // Nothing!
    }
}
