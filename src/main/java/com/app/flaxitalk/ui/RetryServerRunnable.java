/*
 * Posted to the UI thread by StartupThread when login did not reach status 5.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;

class RetryServerRunnable implements Runnable {
    final StartupThread owner;

    RetryServerRunnable(StartupThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a network, it shows "Server Error 3". If showAlert throws, the fallback opens
        // OTPGeneration and closes Splash. Without a network, it shows the connection message.
        if (Splash.isNetworkAvailable(owner.owner.getApplicationContext())) {
            try {
                owner.owner.showAlert("Server Error 3");
            } catch (Exception e) {
                Intent intent = new Intent(owner.owner, OTPGeneration.class);
                owner.owner.startActivity(intent);
                owner.owner.finish();
            }
        } else {
            owner.owner.showMessageDialog("Please make sure your Network Connection is ON ");
        }
    }
}
