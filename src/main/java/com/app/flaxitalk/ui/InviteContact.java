/*
 * Lets the user send an invite text to one phone number, given by the "phonenumber" intent extra,
 * while showing the stored account balance. The send and cancel buttons are handled by listener
 * objects that receive this activity. sendSms fills a stored URL template, makes an HTTP GET,
 * reads a JSON reply and leaves a user-facing status text in result. showMessageDialog shows such
 * a text in a one-button dialog.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.messages.WebServiceConfig;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class InviteContact extends Activity {

	EditText msg, number;
	Button send, cancel;
	AppUtils appUtils = new AppUtils();
	PreferenceStore prefStore;
	TextView balance_amt, balance_curr;
	LinearLayout balance_ll;
	private WebServiceConfig coreMessageService = new WebServiceConfig();
	String phNo;
	String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_edit);
		msg = (EditText) findViewById(R.id.edt_msg);
		number = (EditText) findViewById(R.id.edt_num);
		send = (Button) findViewById(R.id.btn_send);
		cancel = (Button) findViewById(R.id.img_back);
		balance_amt = (TextView) findViewById(R.id.bal_tv);

		balance_curr = (TextView) findViewById(R.id.currency_tv);

		balance_ll = (LinearLayout) findViewById(R.id.bal_layout);
		prefStore = new PreferenceStore(this.getApplicationContext());
		Bundle extras = getIntent().getExtras();

		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with the "phonenumber" extra or onCreate throws here.
		phNo = extras.getString("phonenumber");
		number.setText(phNo);

		cancel.setOnClickListener(new InviteCancelListener(this));

		send.setOnClickListener(new InviteSendListener(this));

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, so a balance changed elsewhere shows when the
		// user returns. The currency goes through Html.fromHtml so markup stored with it renders
		// as text.
		PreferenceStore prefStore = new PreferenceStore(
				this.getApplicationContext());

		balance_amt.setText(prefStore.getString("Balanceorientation",
				""));
		balance_curr.setText(Html.fromHtml(prefStore
				.getString("Balancecurrency", "")));

	}

	final void sendSms() {
		String sms_api = prefStore.getString("smsapi", AppConfig.smsApi);
		SipProfile account = SipProfile.getProfileById(getApplicationContext(), 1L,
				DBProvider.ACCOUNT_PROJECTION);
		// Fill the placeholders of the SMS API URL template
		sms_api = sms_api.replace("zz", "&");
		sms_api = sms_api.replace("u1s1er", account.username);
		// Strips spaces, plus, comma, hash and star but keeps other characters; for example " +91
		// 98-765 " becomes "9198-765".
		String digits = phNo.trim();
		digits = digits.replace(" ", "");
		digits = digits.replace("+", "");
		digits = digits.replace(",", "");
		digits = digits.replace("#", "");
		digits = digits.replace("*", "");
		sms_api = sms_api.replace("d1n2u3m", digits);
		sms_api = sms_api.replace("smstext", URLEncoder.encode(message));
		StringBuilder builder = new StringBuilder();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(sms_api);
			HttpResponse response = client.execute(httpGet);
			InputStream content = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					content, "iso-8859-1"), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			content.close();
			String string = builder.toString();
			// An "error" key takes priority. Otherwise only responsecode "0" counts as success and
			// also sets the "call_ended" flag, and any other code gives the failure text. A reply
			// that is not JSON, or has no responsecode, throws and lands in the catch-all below.
			JSONObject response1 = new JSONObject(string);
			if (response1.has("error")) {
				result = response1.getString("error");

			} else {
				result = response1.getString("responsecode");
				if (result.equals("0")) {
					prefStore.putBoolean("call_ended", true);
					result = "Your Message Sent Successfully";
				} else {
					result = "Failed To send Message";
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "Invalid Request";

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "Invalid Request";

		} catch (IOException e) {
			e.printStackTrace();
			result = "Invalid Request";

		} catch (Exception e) {
			// Every failure leaves the same "Invalid Request" text in result; only this last
			// branch skips printing the stack trace.
			result = "Invalid Request";

		}

	}

	final void showMessageDialog(String message1) {
		// Any exception while building the dialog is swallowed, so no dialog appears and the
		// caller is not told.
		try {
			Dialog dialog = null;
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_singlebtn);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable, so the back key and outside taps do not dismiss it;
			// BalanceDialogListener receives the dialog and the message for the OK button.
			dialog.setCancelable(false);

			TextView txtTitile = (TextView) dialog
					.findViewById(R.id.tv_alert_title);

			Button btnOk = (Button) dialog.findViewById(R.id.btn_alert_ok);
			btnOk.setText("OK");
			txtTitile.setText(message1);

			btnOk.setOnClickListener(new BalanceDialogListener(this, dialog,
					message1));

			if (dialog != null) {
				dialog.show();
			}

		}

		catch (Exception exception) {
		}

	}
	
	/**
	 * sendSms URL-encodes this text into the template; the one-argument URLEncoder.encode uses the
	 * platform default charset.
	 */
	String message;

}
