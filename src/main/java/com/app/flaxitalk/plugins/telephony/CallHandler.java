package com.app.flaxitalk.plugins.telephony;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.app.flaxitalk.utils.ProfileStore;

/**
 * The call handler for calls placed through the phone's network connection: ProfileStore keys
 * its account by this component's flattened name (RegistrationState). Asked by an ordered
 * broadcast, it answers that account's id.
 */
public class CallHandler extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long accountId = ProfileStore.getAccountId(context,
				new ComponentName(context, CallHandler.class).flattenToString());
		setResult(Activity.RESULT_OK, Long.toString(accountId), null);
	}
}
