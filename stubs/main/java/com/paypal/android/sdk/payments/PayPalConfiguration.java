// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalConfiguration (not served).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** The merchant's settings handed to PaymentActivity: environment and client id. */
public final class PayPalConfiguration implements Parcelable {

	public static final String ENVIRONMENT_PRODUCTION = "live";

	private String environment = ENVIRONMENT_PRODUCTION;
	private String clientId;

	public PayPalConfiguration() {
	}

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public String getEnvironment() {
		return environment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeString(clientId);
	}

	public static final Parcelable.Creator<PayPalConfiguration> CREATOR = new Parcelable.Creator<PayPalConfiguration>() {
		@Override
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().environment(in.readString()).clientId(in.readString());
		}

		@Override
		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
