/*
 * Sends the OTP typed into OTPValidation's static field to the server for checking, and on success
 * saves the returned SIP account and opens HomeSIP. onPreExecute shows a progress dialog, and
 * requestVerify builds and sends the request off the UI thread. handleVerifyResponse then parses
 * the reply, writes the profile row, starts OtpFinishTask and closes the activity. On failure it
 * shows the server message and clears the OTP field.
 */
package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;

import org.json.JSONObject;

class VerifyOtpTask extends AsyncTask<String, Void, String> {
    final OTPValidation owner;

    VerifyOtpTask(OTPValidation owner) {
        this.owner = owner;
    }

    /**
     * Uses the same OTPREQUEST action as a resend, but with TYPE 2 and the trimmed OTP, so "
     * 123456 " is sent as "123456".
     */
    protected String requestVerify(String... Urls) {
        String phoneNumber = owner.phoneNumber;
        String jsonMessage = "request={\"LOGINUSER\":\""
                + AppConfig.apiUser + "\",\"LOGINSECRET\":\""
                + OTPValidation.sha1(AppConfig.loginSecret)
                + "\",\"SECTION\":\""
                + "OTP\",\"ACTION\":\""
                + "OTPREQUEST\",\"DATA\":{\"PIN\":\""
                + phoneNumber + "\",\"TYPE\":\""
                + "2\",\"OTP\":\""
                + OTPValidation.otpEditText.getText().toString().trim() + "\",\"PACKAGEID\":\""
                + AppConfig.packageId + "\"}}";
        // A null result skips parsing and only logs an error below.
        String result = owner.sessionHelper.sendRequest(AppConfig.apiUrl, jsonMessage);
        return result;
    }

    @Override
    protected String doInBackground(String... uri) {
        return requestVerify(uri);
    }

    @Override
    protected void onPostExecute(String result) {
        this.handleVerifyResponse(result);
    }

    protected void handleVerifyResponse(String response) {
        super.onPostExecute(response);
        if (response != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                owner.replyStatus = responseJson.getString("STATUS");
                JSONObject data = responseJson.getJSONObject("DATA");
                // MESSAGE is optional here; without it replyMessage keeps its earlier value, which the
                // failure branch then shows.
                if (data.has("MESSAGE")) {
                    owner.replyMessage = data.getString("MESSAGE");
                }

                // SIPUSER, PASSWORD and SIPPROXY are each optional. A missing key leaves the
                // owner's earlier value in place when applySettings runs.
                if (owner.replyStatus.equalsIgnoreCase("SUCCESS")) {
                    if (data.has("SIPUSER")) {
                        owner.username = data.getString("SIPUSER");
                    }
                    if (data.has("PASSWORD")) {
                        owner.password = data.getString("PASSWORD");
                    }
                    if (data.has("SIPPROXY")) {
                        owner.sipProxy = data.getString("SIPPROXY");
                    }
                    owner.applySettings();
                    // An id of -1 means the profile has no database row yet, so it is inserted.
                    // Otherwise the row with that id is updated.
                    if (owner.sipProfile.id == -1L) {
                        owner.getContentResolver().insert(SipProfile.CONTENT_URI, owner.sipProfile.getDbContentValues()); // newly create recode in database
                    } else {
                        owner.getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, owner.sipProfile.id), owner.sipProfile.getDbContentValues(), null, null); // update exisitin profile
                    }
                    // GETSUBSCRIBERID reads the stored profile's user name, so it goes out once the row is written.
                    new OtpFinishTask(owner).execute();
                    Intent i = new Intent(owner, HomeSIP.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                    // Back in HomeSIP does not return to the OTP screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    owner.startActivity(i); // If the status is success then login the user into our Home screen.
                    AppConfig.isAppClosed = false;
                    Login.debugMode = true;
                    owner.finish();
                } else {
                    // The message shown may be left over from an earlier reply if this one had no
                    // MESSAGE. Clearing the field afterwards forces a fresh entry before the next
                    // verify.
                    owner.appUtils.showMessage(owner.replyMessage,owner.context);
                    OTPValidation.otpEditText.getText().clear();
                }
            } catch (Exception e) {
                // A malformed reply, or one missing STATUS or DATA, is only printed. The screen
                // stays as it is apart from the dialog dismissal below.
                e.printStackTrace();
            }
        } else {
            Log.e("", "Couldn't get any data from the url");
        }
        // Reached on every path, including null replies and parse errors, so the progress dialog
        // does not stay open.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

    }

    protected void onPreExecute()
    {
        owner.progressDialog = ProgressDialog.show(owner, "Please wait.", "Logging in...", true);  // show the process dialog and set options
    }
}
