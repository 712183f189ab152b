package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.config.AppConfig;

import org.json.JSONObject;

/**
 * Sends the OTP request for the PIN in owner.phoneNumber and reports the server's reply on the UI
 * thread.
 */
class OtpRequestTask extends AsyncTask<String, Void, String> {
    final OTPGeneration owner;

    OtpRequestTask(OTPGeneration owner) {
        this.owner = owner;
    }

    /**
     * The varargs are ignored; the PIN always comes from owner.phoneNumber. This runs on the
     * background thread, so no views are touched here.
     */
    protected String requestOtp(String... otpValue) {
        // Sent as TYPE 1 with no OTP field; VerifyOtpTask sends TYPE 2 together with the entered
        // code.
        String jsonMessage = "request={\"LOGINUSER\":\"" + AppConfig.apiUser
                + "\",\"LOGINSECRET\":\"" + OTPGeneration.sha1Hex(AppConfig.loginSecret)
                + "\",\"SECTION\":\"OTP"
                + "\",\"ACTION\":\"OTPREQUEST"
                + "\",\"DATA\":{\"PIN\":\"" + owner.phoneNumber
                + "\",\"TYPE\":\"1"
                + "\",\"PACKAGEID\":\""
                + AppConfig.packageId + "\"}}";
        String result = owner.cryptoHelper.sendRequest(AppConfig.apiUrl, jsonMessage);
        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        return requestOtp(params);
    }

    @Override
    protected void onPostExecute(String result) {
        this.handleResponse(result);
    }

    /**
     * A null reply skips parsing but still dismisses the progress dialog below.
     */
    protected void handleResponse(String response) {
        super.onPostExecute(response);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // STATUS, DATA and MESSAGE are all required; if any is missing, the JSON exception
                // shows the raw reply text instead.
                owner.status = jsonObject.getString("STATUS");
                JSONObject data = jsonObject.getJSONObject("DATA");
                owner.replyMessage = data.getString("MESSAGE");
                // The match ignores case, so "success" counts too.
                if (owner.status.equalsIgnoreCase("SUCCESS")) {
                        owner.showMessageDialog(owner.replyMessage);
                } else {
                    owner.appUtils.showMessage(owner.replyMessage,owner.con);
                }
            } catch (Exception e) {
                e.printStackTrace();
                owner.showMessageDialog(response);
            }
        }
        // Reached after success, failure, parse errors and a null reply alike.
        if (owner.pd != null) {
            owner.pd.dismiss();
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog exists before the request starts.
     */
    protected void onPreExecute()
    {
        owner.pd = ProgressDialog.show(owner.con, "Please wait.", "Logging in...", true);  // show the process dialog and set options
    }
}
