/*
 * Asks the server to send the OTP again for OTPValidation.phoneNumber. onPreExecute shows a
 * progress dialog, and the request is built and sent off the UI thread. handleResendResponse then
 * stores STATUS and DATA.MESSAGE on the owner, shows the message and dismisses the dialog.
 */
package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.config.AppConfig;

import org.json.JSONObject;

public class ResendOtpTask extends AsyncTask<String, Void, String> {
    final OTPValidation owner;

    public ResendOtpTask(OTPValidation owner) {
        this.owner = owner;
    }

    /**
     * The varargs are ignored because all inputs come from the owner and AppConfig. The body is a
     * "request=" form field holding JSON built by concatenation, with TYPE 1 and the login secret
     * passed through OTPValidation.sha1.
     */
    protected String requestResend(String... Urls) {
        String phone = owner.phoneNumber;
        String jsonMessage = "request={\"LOGINUSER\":\""
                + AppConfig.apiUser + "\",\"LOGINSECRET\":\""
                + OTPValidation.sha1(AppConfig.loginSecret)
                + "\",\"SECTION\":\""
                + "OTP\",\"ACTION\":\"OTPREQUEST\",\"DATA\":{\"PIN\":\""
                + phone + "\",\"TYPE\":\"1\",\"PACKAGEID\":\"" + AppConfig.packageId + "\"}}";
        String result = owner.sessionHelper.sendRequest(AppConfig.apiUrl, jsonMessage);
        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        return requestResend(params);
    }

    @Override
    protected void onPostExecute(String result) {
        this.handleResendResponse(result);
    }

    protected void handleResendResponse(String response) {
        super.onPostExecute(response);
        if (response != null) {
            try {
                // A reply that is not JSON, or that lacks STATUS, DATA or MESSAGE, throws and is
                // only printed. The progress dialog is still dismissed below.
                JSONObject jsonobj = new JSONObject(response);
                owner.replyStatus = jsonobj.getString("STATUS");
                JSONObject dataObject = jsonobj.getJSONObject("DATA");
                owner.replyMessage = dataObject.getString("MESSAGE");
                // The status is compared ignoring case, so "success" also opens the alert dialog.
                // Any other status shows the message through appUtils.
                if (owner.replyStatus.equalsIgnoreCase("SUCCESS")) {
                    owner.showAlertDialog(owner.replyMessage);
                } else {
                    owner.appUtils.showMessage(owner.replyMessage,owner.context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also runs for a null reply, so every path that reaches here closes the dialog from
        // onPreExecute.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

    }

    protected void onPreExecute()
    {
        owner.progressDialog = ProgressDialog.show(owner, "Please wait.", "Logging in...", true);  // show the process dialog and set options
    }
}
