/*
 * Screen for redeeming a recharge voucher against the account of SIP profile 1. validateVoucher
 * checks the typed code and starts RechargeTask. submitVoucher posts the code over HTTP on the
 * calling thread and stores the reply text in message. showAlert shows a one-button dialog, and
 * onResume refreshes the balance header from PreferenceStore values.
 */
package com.app.flaxitalk.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.OTPGeneration;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class RechargePin extends Activity {

	EditText voucherEditText;
	Button btnSubmit, btnCancel;
	Context context;
	String voucherCode,balance;
	private SipProfile sipProfile;
	InputMethodManager inputMethodManager;
	PreferenceStore settings;
	TextView balanceText,currencyText;
	LinearLayout balanceLayout;
	
	/**
	 * Holds the outcome text of the last submitVoucher call; it keeps its previous value when the
	 * response body is empty.
	 */
	String message = "";

	AppUtils appUtils = new AppUtils();

	/**
	 * Builds a one-button dialog with no title, a transparent background and no cancel on back,
	 * showing s. RechargePinDialogListener handles its OK button, and any exception while building
	 * it is swallowed, so no dialog appears.
	 */
	final void showAlert(String s) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_singlebtn);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCancelable(false);
			final TextView tv_alert_title = (TextView) dialog
					.findViewById(R.id.tv_alert_title);
			final Button btn_ok = (Button) dialog
					.findViewById(R.id.btn_alert_ok);
			btn_ok.setText("OK");
			tv_alert_title.setText(s);
			btn_ok.setOnClickListener(new RechargePinDialogListener(RechargePin.this, dialog));
			if (dialog != null)
				dialog.show();

		} catch (Exception e) {
		}
	}

	protected void submitVoucher() {
		// Runs on the calling thread; the permissive StrictMode policy set in onCreate allows
		// network access there.
		final HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(AppConfig.apiUrl);

		voucherCode = voucherEditText.getText().toString();
		String username=sipProfile.username;

		try {

			// A single form field named request carries the whole JSON command; the voucher goes
			// through JSONObject.quote, so any quotes or backslashes the user typed are escaped.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// Add your data
			nameValuePairs
					.add(new BasicNameValuePair(
							"request",
							"{\"LOGINUSER\":\""
									+ AppConfig.apiUser
									+ "\",\"LOGINSECRET\":\""
									+ OTPGeneration.sha1Hex(AppConfig.loginSecret)
									+ "\",\"SECTION\":\"BALANCE\",\"ACTION\":\"VOUCHER\",\"DATA\":{"
									+ "\"USERNAME\":\""
									+ username
									+ "\",\"VOUCHER\":"
									+ JSONObject.quote(voucherCode)
									+ "}" + "}"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			// The body is decoded as ISO-8859-1 and rebuilt line by line with a newline after each
			// line, which the JSON parser skips as whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			String jsonStr = sb.toString();

			if (jsonStr != null && jsonStr.length() > 0) {

				JSONObject jsonObject = new JSONObject(jsonStr);

				// On success the call_ended flag is set and BAL_UPDATE is broadcast before DATA is
				// read, so a success reply without DATA still sends the broadcast but ends with
				// Invalid Request.
				if (jsonObject.getString("STATUS").equalsIgnoreCase("success")) {

					settings.putBoolean("call_ended", true);
			  	    Intent intent = new Intent();
					intent.setAction("com.app.flaxitalk.BAL_UPDATE");
					sendBroadcast(intent);
				}
					
				// A missing STATUS, DATA or MESSAGE key throws JSONException, which the last
				// handler turns into Invalid Request.
				JSONObject jsonDataObject = new JSONObject(
						jsonObject.getString("DATA"));

				String serverMsg = jsonDataObject.getString("MESSAGE");

				message = serverMsg;
			}
		} catch (UnsupportedEncodingException e1) {
			// This handler and the ClientProtocolException one come before IOException because
			// both are its subclasses; every failure sets message to Invalid Request.
			e1.printStackTrace();
			message = "Invalid Request";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			message = "Invalid Request";
		} catch (IOException e) {
			e.printStackTrace();
			message = "Invalid Request";
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
			message = "Invalid Request";
		}
		
		
	}

	/**
	 * Input that is blank, such as "   ", fails the first check, and input with a space, such as
	 * "12 34", fails the second; both show the same prompt, and every branch re-enables btnSubmit.
	 */
	protected void validateVoucher() {

		voucherCode = voucherEditText.getText().toString();

		if (voucherCode.trim().length() == 0) {

			btnSubmit.setEnabled(true);
			appUtils.showMessage("Please enter the required voucher number ", context);
		} else if (voucherCode.contains(" ")) {
			
			btnSubmit.setEnabled(true);
			appUtils.showMessage("Please enter the required voucher number ", context);
		} else {
			
			// The button is re-enabled as soon as execute returns, not when the task finishes.
			if (Splash.isNetworkAvailable(context)) {
				RechargeTask rechargeTask = new RechargeTask(RechargePin.this);
				rechargeTask.execute();
			} else {
				appUtils.showMessage("Please check your internet connection is ON", context);
			}
					
			
			btnSubmit.setEnabled(true);
			
		}

	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargepin);

		context = this;

		// Lifts StrictMode limits for the main thread, but only on Gingerbread and later, where
		// StrictMode exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		long id = 1;
		// Account row 1 supplies the USERNAME sent with each voucher.
		sipProfile = SipProfile.getProfileById(RechargePin.this, id, DBProvider.ACCOUNT_PROJECTION);
		
		settings = new PreferenceStore(getApplicationContext());
		balance =  settings.getString("balance","");
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		voucherEditText = (EditText) findViewById(R.id.screen_identity_editText_rechargecode);
		btnSubmit = (Button) findViewById(R.id.vouchersubmit);
		btnCancel = (Button) findViewById(R.id.vouchercancel);
		
		balanceText = (TextView)findViewById(R.id.bal_tv);
		currencyText = (TextView)findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout)findViewById(R.id.bal_layout);

		btnSubmit.setOnClickListener(new RechargePinSubmitListener(RechargePin.this));
		btnCancel.setOnClickListener(new RechargePinCloseListener(RechargePin.this));

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The balance header is visible only while the shared registration label reads Registered,
		// and its values are re-read on every resume, so changes made while the screen was away
		// appear on return.
		if(RegistrationState.statusText.getText().equals("Registered"))
		{
			balanceLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			balanceLayout.setVisibility(View.GONE);
		}
			
		balanceText.setText(settings.getString("Balanceorientation",""));
		currencyText.setText(Html.fromHtml(settings.getString("Balancecurrency","")));
	}
}
