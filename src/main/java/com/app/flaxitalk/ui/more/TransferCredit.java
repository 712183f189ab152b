/*
 * Screen for moving credit from the account of SIP profile 1 to another account.
 * validateAndTransfer checks both fields and starts TransferCreditTask. sendTransfer posts the
 * request over HTTP on the calling thread and keeps the reply text in message. showAlert shows
 * text in a one-button dialog, and onResume refreshes the balance header from PreferenceStore.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

@SuppressLint("NewApi")
public class TransferCredit extends Activity {

	EditText accountEditText,amountEditText;
	Context context;
	/**
	 * Both values are re-read from the fields by validateAndTransfer and again by sendTransfer.
	 */
	String accountNumber,amount;
	private SipProfile sipProfile;
	InputMethodManager inputMethodManager;
	Button transferBtn,cancelBtn;
	PreferenceStore settings;
	TextView balanceText,currencyText;
	LinearLayout balanceLayout;
	/**
	 * Holds the reply text of the last sendTransfer; it is unchanged when the response body is
	 * empty and becomes Invalid Request after any failure.
	 */
	String message ="";

	AppUtils appUtils = new AppUtils();
	
	/**
	 * Builds a one-button dialog with no title, a transparent background and no cancel on back.
	 * TransferCreditDialogListener handles OK, and errors while building it are swallowed.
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
			btn_ok.setOnClickListener(new TransferCreditDialogListener(TransferCredit.this, dialog));
			if (dialog != null)
				dialog.show();

		} catch (Exception e) {
		}
	}
	
	final void sendTransfer(){
		// Runs on the calling thread; the StrictMode policy set in onCreate lets it use the
		// network there.
		final HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(AppConfig.apiUrl);
		
		accountNumber = accountEditText.getText().toString();
		amount = amountEditText.getText().toString();
		String username = sipProfile.username;
		
		try {
			// One form field named request carries the JSON command. The amount and destination go
			// through JSONObject.quote, so both are sent as JSON strings, for example 10 as "10",
			// with quotes and backslashes escaped.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);

			// Add your data
			nameValuePairs
					.add(new BasicNameValuePair(
							"request",
							"{\"LOGINUSER\":\""
									+ AppConfig.apiUser
									+ "\",\"LOGINSECRET\":\""
									+ OTPGeneration.sha1Hex(AppConfig.loginSecret)
									+ "\",\"SECTION\":\"BALANCE\",\"ACTION\":\"PIN2PIN\",\"DATA\":{"
									+ "\"USERNAME\":\""
									+ username
									+ "\",\"AMOUNT\":"
									+ JSONObject.quote(amount)
									+ ",\"DSTUN\":"
									+ JSONObject.quote(accountNumber)
									+ "}" + "}"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			// Decodes the body as ISO-8859-1 with an 8-character buffer; each line gets a newline
			// appended, which the JSON parser skips as whitespace.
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

				// Success sets call_ended and broadcasts BAL_UPDATE before DATA is read, so a
				// success reply lacking DATA or MESSAGE still sends the broadcast but leaves
				// message as Invalid Request.
				if (jsonObject.getString("STATUS").equalsIgnoreCase("success")) {

					settings.putBoolean("call_ended", true);
					
					Intent intent = new Intent();
					intent.setAction("com.app.flaxitalk.BAL_UPDATE");
					sendBroadcast(intent);
					
				}
					
				// DATA holds JSON text that is parsed into its own object, and its MESSAGE value
				// becomes message.
				JSONObject jsonDataObject = new JSONObject(
						jsonObject.getString("DATA"));

				String serverMsg = jsonDataObject.getString("MESSAGE");

				message = serverMsg;

			}
		} catch (UnsupportedEncodingException e) {
			// This handler and the ClientProtocolException one come before IOException because
			// both are its subclasses.
			e.printStackTrace();
			message = "Invalid Request";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			message = "Invalid Request";
		} catch (IOException e) {
			e.printStackTrace();
			message = "Invalid Request";
		} catch (Exception e) {
			message = "Invalid Request";
		}
	}
	
	/**
	 * Both fields must be non-blank and free of spaces, so " 5" or "12 34" get the same prompt.
	 * Nothing else is checked, so text such as 10.50 is passed on as typed.
	 */
	protected void validateAndTransfer() {

		accountNumber = accountEditText.getText().toString();
		amount = amountEditText.getText().toString();

		if (accountNumber.trim().length() == 0|| amount.trim().length() == 0) {

			transferBtn.setEnabled(true);
			appUtils.showMessage("Please enter the required details to transfer", context);
		} else if (amount.contains(" ")|| accountNumber.contains(" ")) {
			transferBtn.setEnabled(true);
			
			appUtils.showMessage("Please enter the required details to transfer", context);
		} else {
			
			
			// Without a network only a long toast is shown and no task starts.
			if (Splash
					.isNetworkAvailable(getApplicationContext())) {
				TransferCreditTask transferCredit = new TransferCreditTask(TransferCredit.this);
				transferCredit.execute();
			} else {

				Toast.makeText(
						getApplicationContext(),
						"Please make sure your Network Connection is ON",
						Toast.LENGTH_LONG).show();
			}
			
			// The button is re-enabled as soon as execute returns, before the task completes;
			// every branch re-enables it.
			transferBtn.setEnabled(true);
		}
	}
	
	
	@Override
	  @SuppressLint("NewApi")
	  @TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	  
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.transfer_credit);
		  
		  context = this;

			// Lifts StrictMode limits for the main thread, but only on Gingerbread and later,
			// where StrictMode exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			long id = 1;
			// Account row 1 provides the USERNAME of each transfer.
			sipProfile = SipProfile.getProfileById(TransferCredit.this, id, DBProvider.ACCOUNT_PROJECTION);

			settings = new PreferenceStore(getApplicationContext());
		  
		  inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Keeps the soft keyboard hidden when the screen opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			accountEditText=(EditText)findViewById(R.id.screen_identity_editText_account);
			amountEditText = (EditText)findViewById(R.id.screen_identity_editText_amount);
			transferBtn = (Button)findViewById(R.id.screen_identity_btnpintransfer);
			cancelBtn = (Button)findViewById(R.id.screen_identity_btnpincancel);
			
			balanceText = (TextView)findViewById(R.id.bal_tv);
			currencyText = (TextView)findViewById(R.id.currency_tv);
			balanceLayout = (LinearLayout)findViewById(R.id.bal_layout);
			
			cancelBtn.setOnClickListener(new TransferCreditCloseListener(TransferCredit.this));

			transferBtn.setOnClickListener(new TransferCreditSubmitListener(TransferCredit.this));
		  
	  }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The balance header is shown only while the shared registration label reads Registered,
		// and its values are re-read from stored preferences on every resume.
		if(RegistrationState.statusText.getText().equals("Registered")){
			balanceLayout.setVisibility(View.VISIBLE);
		}else{
			balanceLayout.setVisibility(View.GONE);
		}		
		
		balanceText.setText(settings.getString("Balanceorientation",""));
		currencyText.setText(Html.fromHtml(settings.getString("Balancecurrency","")));
		
	}

}
