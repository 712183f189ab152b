/*
 * Screen where the user enters a country code, defaulting to "91", and a phone number to request
 * an OTP. The send, cancel and arrow buttons are handled by listener classes given this activity.
 * The arrow opens CountryListActivity for a result, and onActivityResult copies the chosen
 * "phcode" into the country code field. sha1Hex and toHex turn a string into a lower-case SHA-1
 * hex digest, and showMessageDialog shows a one-button message.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.CryptoHelper;

import java.security.MessageDigest;

public class OTPGeneration extends Activity {

	Button arrow_btn, sendOTP_btn, cancel_btn;
	EditText otpPhnNo_et;
	EditText country_code;
	CryptoHelper cryptoHelper = new CryptoHelper();
	ProgressDialog pd;

	String replyMessage = "";
	String phoneNumber;
	String msg = "";
	Context con;
	AppUtils appUtils = new AppUtils();
	
	public static int getSdkVersion() {

		return Build.VERSION.SDK_INT;
	}

	public static String sha1Hex(String clearString) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 maps each char to one byte, so length() equals the byte count. Any
			// exception, such as a null input, returns null instead of a digest.
			messageDigest.update(clearString.getBytes("iso-8859-1"), 0,
					clearString.length());
			byte[] encodedPassword = messageDigest.digest();
			
			return toHex(encodedPassword);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Lower-case hex of each byte, high nibble first.
	 */
	public static String toHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < buf.length; ++i) {
			// The unsigned shift of the sign-extended byte, then the mask, gives the high nibble
			// even for negative bytes; byte 0xAF yields 10 then 15, appended as "af". The do-while
			// runs exactly twice per byte, so a SHA-1 digest becomes 40 characters.
			int half = (buf[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				strbuf.append((0 <= half) && (half <= 9) ? (char) ('0' + half)
						: (char) ('a' + (half - 10)));
				half = buf[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return strbuf.toString();
	}

	final void openCountryPicker() {

		Intent i = new Intent();
		i.setClass(this, CountryListActivity.class);
		// Request code 1; onActivityResult checks only the result code, not this value.
		startActivityForResult(i, 1);
	}

	/**
	 * Show a message dialog.
	 */

	final void showMessageDialog(String message1) {
		try {
			Dialog dialog = null;
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_singlebtn);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable, so only the OK button, handled by OtpSentDialogListener with the
			// dialog and message, responds. Any exception during setup is swallowed and no dialog
			// is shown.
			dialog.setCancelable(false);

			TextView txtTitile = (TextView) dialog
					.findViewById(R.id.tv_alert_title);

			Button btnOk = (Button) dialog.findViewById(R.id.btn_alert_ok);
			btnOk.setText("OK");
			txtTitile.setText(message1);

			btnOk.setOnClickListener(new OtpSentDialogListener(this, dialog,
					message1));

			if (dialog != null) {
				dialog.show();
			}

		}

		catch (Exception exception) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Only a non-null intent with result code 1 updates the field; anything else leaves the
		// current code in place.
		if (resultIntent != null) {
			if (resultCode == 1) {
				Bundle extras = resultIntent.getExtras();
				String phonecode1 = extras.getString("phcode");
				country_code.setText(phonecode1);

			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.otp_generation);

		con = this;
		country_code = (EditText) findViewById(R.id.country_code);
		arrow_btn = (Button) findViewById(R.id.arrow_btn);
		otpPhnNo_et = (EditText) findViewById(R.id.otp_phnNo);
		sendOTP_btn = (Button) findViewById(R.id.sendOTP_btn);
		cancel_btn = (Button) findViewById(R.id.btncancel);
		// Default country code, shown until a code is picked from the list.
		country_code.setText("91");

		arrow_btn.setOnClickListener(new CountryPickerListener(this));

		sendOTP_btn.setOnClickListener(new OtpSubmitListener(this));

		cancel_btn.setOnClickListener(new OtpCancelListener(this));

		if (getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			sendOTP_btn.setBackgroundResource(R.drawable.customshape_reg_btn);
			cancel_btn.setBackgroundResource(R.drawable.customshape_reg_cancel);
		} else {
			sendOTP_btn
					.setBackgroundResource(R.drawable.customshape_reg_btn_above10);
			cancel_btn
					.setBackgroundResource(R.drawable.customshape_cancel_btn_above10);

		}
	}
	String status = "";

}
