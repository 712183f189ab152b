// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentConfirmation (not served).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** Proof of a payment made, returned by PaymentActivity under EXTRA_RESULT_CONFIRMATION. */
public final class PaymentConfirmation implements Parcelable {

	private final String environment;
	private final PayPalPayment payment;
	private final String paymentId;
	private final String createTime;

	PaymentConfirmation(String environment, PayPalPayment payment, String paymentId, String createTime) {
		this.environment = environment;
		this.payment = payment;
		this.paymentId = paymentId;
		this.createTime = createTime;
	}

	/** {"client":{"environment"}, "response":{"id","state":"approved","create_time","intent"}, "response_type":"payment"} */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("client", new JSONObject().put("environment", environment));
			// This stub always gives the state "approved", while the SDK reports the state the
			// server returned. Its client object carries only the environment, while the SDK's
			// also names the SDK version and platform.
			json.put("response", new JSONObject().put("id", paymentId).put("state", "approved")
					.put("create_time", createTime).put("intent", payment.getPaymentIntent()));
			json.put("response_type", "payment");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeParcelable(payment, flags);
		out.writeString(paymentId);
		out.writeString(createTime);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(), in.readParcelable(PayPalPayment.class.getClassLoader()),
					in.readString(), in.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
