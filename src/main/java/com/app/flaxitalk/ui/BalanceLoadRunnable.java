package com.app.flaxitalk.ui;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;

class BalanceLoadRunnable implements Runnable {
    final HomeSipLoader owner;

    BalanceLoadRunnable(HomeSipLoader sipLoader) {
        owner = sipLoader;
    }

    @Override
    public void run() {
        // Loads the account with id 1; AppConfig is updated only if that account exists.
        owner.homeSip.profile=SipProfile.getProfileById(owner.homeSip, 1L, DBProvider.ACCOUNT_PROJECTION);
        if (owner.homeSip.profile != null) {
            // A missing balance preference is passed as an empty string.
            AppConfig.updateAccount(owner.homeSip.prefs.getString("balance", ""), Splash.serverUrl,
                    owner.homeSip.profile.displayName, owner.homeSip.profile.username,
                    owner.homeSip.profile.password, owner.homeSip.getApplicationContext());
        }
    }
}
