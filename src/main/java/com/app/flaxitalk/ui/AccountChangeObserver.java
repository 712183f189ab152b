/*
 * Relays content-change notifications to its RegistrationState owner, logging each one and then
 * asking the owner to reload the active account on the thread of the given handler.
 */
package com.app.flaxitalk.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.app.flaxitalk.utils.Logger;

class AccountChangeObserver extends ContentObserver {
    final RegistrationState owner;

    public AccountChangeObserver(RegistrationState owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.debug("AccountChooserButton", "Accounts status.onChange( " + selfChange + ")");
        owner.loadActiveAccount();
    }
}
