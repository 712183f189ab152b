// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentActivity (not served): billing.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The payment screen. It answers unpaid: it finishes with RESULT_CANCELED, as when the buyer
 * backs out. Only a test's own call of {@link #setPaymentApproved(boolean)} makes it pay; it then
 * finishes with RESULT_OK and a PaymentConfirmation. Without a configuration or a processable
 * payment it finishes with RESULT_EXTRAS_INVALID.
 */
public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = 2;
	// PayPalService.EXTRA_PAYPAL_CONFIGURATION in the SDK
	private static final String EXTRA_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	private static boolean paymentApproved;

	/** For tests only: whether the buyer approves the payments that follow. */
	public static void setPaymentApproved(boolean approved) {
		paymentApproved = approved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalConfiguration config = getIntent().getParcelableExtra(EXTRA_CONFIGURATION);
		PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
		if (config == null || payment == null || !payment.isProcessable()) {
			setResult(RESULT_EXTRAS_INVALID);
		} else if (paymentApproved) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String paymentId = "PAY-" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			Intent result = new Intent();
			result.putExtra(EXTRA_RESULT_CONFIRMATION,
					new PaymentConfirmation(config.getEnvironment(), payment, paymentId, format.format(new Date())));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
