/*
 * Keeps the payment's progress in instance fields that each blocking server step overwrites:
 * status and message after every call, plus paypalAppId, transactionId, confirmation and the
 * returned amounts. A task must therefore read them after its own step and before the next one
 * starts. Every server step catches any exception and turns it into status FAILED with message
 * Invalid Request instead of throwing.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.OTPGeneration;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.CryptoHelper;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Online payment through PayPal for the account named in "EnteredName". Pay runs
 * FetchPaypalAppIdTask → StartPaymentTask (records the payment at the server, then opens PayPal's
 * PaymentActivity) → onActivityResult → SendTransactionTask (hands PayPal's confirmation to the
 * server) → Success. Each server step is a PAYPAL request to the API and sets status and message.
 */
public class PayTheBill extends Activity {

	static final String CURRENCY = "USD";

	/**
	 * Static, so one configuration is shared by all instances; this class sets it only when a
	 * GETAPPID reply reports success.
	 */
	static PayPalConfiguration payPalConfig;

	Context context;
	AppUtils utils = new AppUtils();
	EditText nameField;
	EditText amountField;
	String userName;
	/**
	 * Starts empty, and buildPayment parses it with BigDecimal, which throws on an empty or
	 * non-numeric string, so an amount must be set before a payment is built.
	 */
	String amount = "";
	String status = "";
	String message = "";
	String paypalAppId;
	/**
	 * Filled by recordPayment and sent back with PayPal's confirmation, so the server can match
	 * the result to the payment it recorded.
	 */
	String transactionId = "";
	PaymentConfirmation confirmation;
	String paymentAmount, taxAmount, subtotalAmount;

	/**
	 * Posts {"LOGINUSER","LOGINSECRET","SECTION":"PAYPAL","ACTION":action,"DATA":data} as the form
	 * field "request" to the API and returns the reply. Blocking.
	 */
	static JSONObject postRequest(String action, JSONObject data) throws Exception {
		JSONObject request = new JSONObject();
		request.put("LOGINUSER", AppConfig.apiUser);
		request.put("LOGINSECRET", OTPGeneration.sha1Hex(AppConfig.loginSecret));
		request.put("SECTION", "PAYPAL");
		request.put("ACTION", action);
		request.put("DATA", data);
		// A reply that is not a JSON object makes this constructor throw, and each caller reports
		// that as FAILED with Invalid Request.
		return new JSONObject(new CryptoHelper().sendRequest(AppConfig.apiUrl, "request=" + request));
	}

	/** Asks the server for the PayPal app id of the account; on success it configures PayPal. */
	void fetchPaypalAppId() {
		try {
			JSONObject reply = postRequest("GETAPPID", new JSONObject().put("USERNAME", userName));
			JSONObject data = reply.getJSONObject("DATA");
			// getJSONObject above already throws when DATA is missing, so such a reply counts as
			// failed even if it has a STATUS.
			status = reply.getString("STATUS");
			message = data.optString("MESSAGE");
			// Any other status leaves paypalAppId and payPalConfig as they were, and message holds
			// the server's text.
			if (status.equalsIgnoreCase("SUCCESS")) {
				paypalAppId = data.getString("APPID");
				payPalConfig = new PayPalConfiguration()
						.environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION).clientId(paypalAppId);
			}
		} catch (Exception e) {
			status = "FAILED";
			message = "Invalid Request";
		}
	}

	/** Records the payment about to be made; the server answers with its transaction id. */
	void recordPayment() {
		try {
			JSONObject reply = postRequest("RECORDPAYMENT",
					new JSONObject().put("USERNAME", userName).put("AMOUNT", amount));
			JSONObject data = reply.getJSONObject("DATA");
			status = reply.getString("STATUS");
			message = data.optString("MESSAGE");
			// optString gives an empty string when the reply has no TRANSACTIONID, and
			// sendTransactionDetails then sends that empty id.
			transactionId = data.optString("TRANSACTIONID");
		} catch (Exception e) {
			status = "FAILED";
			message = "Invalid Request";
		}
	}

	PayPalPayment buildPayment(String paymentIntent) {
		// For example, amount "10" becomes a payment of 10 USD; paymentIntent is passed to
		// PayPalPayment unchanged.
		return new PayPalPayment(new BigDecimal(amount), CURRENCY, "FLAXI TALK recharge", paymentIntent);
	}

	/** Hands PayPal's confirmation to the server, which credits the account and returns the amounts. */
	void sendTransactionDetails() {
		try {
			JSONObject data = new JSONObject().put("USERNAME", userName).put("AMOUNT", amount)
					.put("TRANSACTIONID", transactionId).put("CONFIRMATION", confirmation.toJSONObject());
			JSONObject reply = postRequest("TRANSACTION", data);
			JSONObject result = reply.getJSONObject("DATA");
			status = reply.getString("STATUS");
			message = result.optString("MESSAGE");
			paymentAmount = result.optString("PAYMENTAMOUNT");
			taxAmount = result.optString("TAXAMOUNT");
			subtotalAmount = result.optString("SUBTOTALAMOUNT");
		} catch (Exception e) {
			status = "FAILED";
			message = "Invalid Request";
		}
	}

	/** One-button dialog whose OK ends the payment screen. */
	void showDialog(String text) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_singlebtn);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so Back cannot dismiss it; the screen closes only through OK.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.tv_alert_title)).setText(text);
		Button ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
		ok.setText("OK");
		ok.setOnClickListener(new DismissAndFinishListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 are handled here; any other request code has been passed
		// to the superclass call above.
		if (requestCode != 1) {
			return;
		}
		if (resultCode == RESULT_OK) {
			// Kept in a field so that SendTransactionTask can reach it through this activity.
			confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			new SendTransactionTask(this).execute();
		} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
			showDialog("Invalid payment details");
		} else {
			showDialog("Payment cancelled");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_the_bill);
		context = this;
		// A missing extra leaves the field null, and setText(null) then shows an empty name box.
		paypalAppId = getIntent().getStringExtra("PAYPALAPPID_from_Server");
		userName = getIntent().getStringExtra("EnteredName");

		nameField = (EditText) findViewById(R.id.paypal_username);
		amountField = (EditText) findViewById(R.id.paypal_amount);
		nameField.setText(userName);

		// Index 0 is a placeholder; the choosable amounts sit at positions 1 to 5.
		ArrayList amounts = new ArrayList();
		amounts.add("-- Select --");
		amounts.add("5");
		amounts.add("10");
		amounts.add("20");
		amounts.add("50");
		amounts.add("100");
		Spinner amountSpinner = (Spinner) findViewById(R.id.paypal_amount_spinner);
		amountSpinner.setAdapter(new PaymentAmountAdapter(this, this, android.R.layout.simple_spinner_item, amounts));
		amountSpinner.setOnItemSelectedListener(new AmountSelectedListener(this));

		findViewById(R.id.paypal_pay).setOnClickListener(new PayClickListener(this));
	}
}
