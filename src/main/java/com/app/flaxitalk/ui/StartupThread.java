/*
 * Background thread for Splash that verifies the account and chooses the next screen. With a
 * stored profile, it verifies and opens HomeSIP on loginStatus 5. Without one, it verifies and
 * then waits about three seconds. The finally block then decides: do nothing, post
 * RetryServerRunnable or NetworkErrorRunnable to the UI thread, or open OTPGeneration.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;

class StartupThread extends Thread {
    /**
     * Milliseconds slept so far in the no-profile wait, growing in steps of 100 up to 3000.
     */
    int waitedMs = 0;

    final Splash owner;

    StartupThread(Splash owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent;
        try {
            if (owner.sipProfile.id != -1L) {
                if (Splash.isNetworkAvailable(owner.getApplicationContext())) {
                    owner.verifyAccount();
                } else {
                    owner.showMessageDialog("Please make sure your Network Connection is ON ");
                }
                if (Splash.loginStatus == 5) {
                    // Splash still finishes even when exit was requested; only the HomeSIP launch
                    // is skipped.
                    if (!owner.exitRequested) {
                        Login.debugMode = true;
                        intent = new Intent(owner, HomeSIP.class);
                        owner.startActivity(intent);
                    }
                    owner.finish();

                }
            } else {
                if (Splash.isNetworkAvailable(owner.getApplicationContext())) {
                    owner.verifyAccount();
                } else {
                    owner.showMessageDialog("Please make sure your Network Connection is ON ");
                }
                // Thirty sleeps of 100 ms make up the 3000 ms wait. An interrupt throws out of the
                // loop and goes straight to finally.
                while (true) {
                    if (waitedMs < 3000) {
                        sleep(100);
                        waitedMs += 100;
                    } else
                        break;
                }
            }
        } catch (Exception e) {
            // navigation below runs in finally
        } finally {
            // && binds tighter than ||, so nothing further happens when exit was requested, or
            // when a stored profile logged in with status 5.
            if (owner.sipProfile.id != -1L && Splash.loginStatus == 5 || owner.exitRequested) {
            } else if (!owner.pendingFlag) {
                if (Splash.loginStatus != 5) {
                    owner.activity.runOnUiThread(new RetryServerRunnable(this));
                } else {
                    // Reached only with no stored profile, status 5 and pendingFlag false, because
                    // a stored profile with status 5 takes the empty branch above.
                    intent = new Intent(owner, OTPGeneration.class);
                    owner.startActivity(intent);
                    owner.finish();
                }
            } else {
                owner.runOnUiThread(new NetworkErrorRunnable(this));
            }
        }
    }
}
