package com.app.flaxitalk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and takes the verification code out of the
 * SMS: the first run of at least six digits, the shortest code OTPValidation accepts. The code is
 * kept for an OTPValidation screen opened later and written into an open one.
 */
public class IncomingSms extends BroadcastReceiver {

	public static String otpCode;

	private static final Pattern CODE = Pattern.compile("\\d{6,}");

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			Matcher m = CODE.matcher(sms.getMessageBody());
			if (m.find()) {
				otpCode = m.group();
				if (OTPValidation.otpEditText != null) {
					OTPValidation.otpEditText.setText(otpCode);
				}
				return;
			}
		}
	}
}
