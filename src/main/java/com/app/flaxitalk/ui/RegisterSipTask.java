package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;

/**
 * Registers the account off the UI thread, then on the UI thread either saves the profile or shows
 * an error chosen by loginStatus.
 */
class RegisterSipTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;

    final Settings_Tab owner;

    RegisterSipTask(Settings_Tab owner) {
        this.owner = owner;
    }

    protected Void registerAccount(Void... params) {
        try {
            Splash.stage = 11;
            // The result is kept in the static Settings_Tab.loginStatus; on an exception the
            // previous value stays and onPostExecute acts on it.
            Settings_Tab.loginStatus = AppConfig.login(Splash.serverUrl, owner.impi, owner.userName, owner.password);
        } catch (Exception e) {
            System.out.println("Exception in Reading the Contacts");
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return registerAccount(params);
    }

    // can use UI thread here
    @Override
    protected void onPostExecute(final Void j) {
        // Only 5 saves the profile, re-enables submit and returns home.
        if (Settings_Tab.loginStatus == 5) {
            // return to main screen
            System.out.println("username before set profile ==" + owner.userName);
            owner.applyProfile();
            if (owner.profile.id == -1L) {
                owner.getContentResolver().insert(SipProfile.CONTENT_URI, owner.profile.getDbContentValues()); // newly create recode in database
            } else {
                owner.getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, owner.profile.id), owner.profile.getDbContentValues(), null, null); // update exisitin profile
            }
            owner.submitButton.setEnabled(true);
            owner.returnToHome();
            progressDialog.dismiss();
            progressDialog.dismiss();
        } else if (Settings_Tab.active && Settings_Tab.loginStatus != 111) {
            String alertmsg = "";
            if (Settings_Tab.loginStatus == 2) {
                alertmsg = "Inactive Dialer";
            } else {

                alertmsg = "Wrong Dialer";
            }
            // This overrides the "Wrong Dialer" set just above, so every value except 2 and 3
            // shows "Wrong Dialer".
            if (Settings_Tab.loginStatus == 3) {

                alertmsg = "Server Error 3";

            }

            owner.submitButton.setEnabled(true);
            owner.appUtils.showMessage(alertmsg,owner.context);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // dialog may already be gone
            }

        }
    }

    @Override
    protected void onPreExecute() {

        ConnectivityManager cm = (ConnectivityManager) owner.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isDataConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        // Disabled until onPostExecute re-enables it, so a second registration cannot start while
        // this one runs.
        owner.submitButton.setEnabled(false);
        AppConfig.statusMessage = "";
        // Profile 1 is reloaded on each run; its id later chooses between insert (-1) and update.
        owner.profile = SipProfile.getProfileById(owner, 1L, DBProvider.ACCOUNT_PROJECTION); // Read the current logged in Account from the database
        // The dialog is cancelable: Back closes it while registration keeps running.
        progressDialog = ProgressDialog.show(owner, null, "Registering ...", true, true); // activate the progressDialog
    }
}
