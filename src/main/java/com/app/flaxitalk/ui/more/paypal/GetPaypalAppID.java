package com.app.flaxitalk.ui.more.paypal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.AppUtils;

import org.json.JSONObject;

/**
 * First screen of the online payment: the account name is entered and the server is asked for
 * its PayPal app id; on success PayTheBill opens with both.
 */
public class GetPaypalAppID extends Activity {

	Context context;
	AppUtils utils = new AppUtils();
	EditText nameField;
	String userName;
	String status = "";
	String message = "";
	String paypalAppId;

	/** Blocking; GetPaypalAppIdTask runs it off the UI thread. */
	void requestPaypalAppId() {
		try {
			JSONObject reply = PayTheBill.postRequest("GETAPPID", new JSONObject().put("USERNAME", userName));
			JSONObject data = reply.getJSONObject("DATA");
			status = reply.getString("STATUS");
			message = data.optString("MESSAGE");
			paypalAppId = data.optString("APPID");
		} catch (Exception e) {
			status = "FAILED";
			message = "Invalid Request";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_paypal_appid);
		context = this;
		nameField = (EditText) findViewById(R.id.paypal_username);
		findViewById(R.id.paypal_get_appid).setOnClickListener(new GetAppIdClickListener(this));
	}
}
