/*
 * Screen shown after a completed payment. It reads the payment, tax and subtotal strings from the
 * intent extras written by SendTransactionTask. It broadcasts a balance-update action and shows a
 * dialog that cannot be cancelled and summarises the three amounts. Its OK button, handled by
 * SuccessDialogListener, is the way forward to the home tabs.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.flaxitalk.R;

public class Success extends Activity { 

	/**
	 * Each amount defaults to an empty string until onCreate reads it from the extras.
	 */
	String paymentAmount = "", taxAmount = "", subtotalAmount = "";
	@Override
	public void onBackPressed() {
		// Back finishes this screen directly, without the tab switch that the OK button performs.
		finish();
	}

	private void showDialog(String message)
	{
		try{
			final Dialog dialog = new Dialog(Success.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_singlebtn);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Because the dialog cannot be cancelled, it closes only through the OK button's
			// listener.
			dialog.setCancelable(false);
			TextView msg = (TextView) dialog.findViewById(R.id.tv_alert_title);
			Button ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
			ok.setText("OK");
			msg.setText(message);
			ok.setOnClickListener(new SuccessDialogListener(this,dialog));
			if(dialog != null)
				dialog.show();
		}catch(Exception er){}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);

		Intent i = getIntent();

		paymentAmount = i.getExtras().getString("mPAYMENTAMOUNT_output");
		taxAmount = i.getExtras().getString("mTAX_output");
		subtotalAmount = i.getExtras().getString("mSUBTOTAL_output");

		Intent balanceIntent = new Intent();
		// The broadcast carries no data. It only tells any receiver registered for this action to
		// refresh the balance.
		balanceIntent.setAction("com.app.flaxitalk.BAL_UPDATE");
		sendBroadcast(balanceIntent);

		// The message lists the subtotal as the recharge amount, then the tax, then the payment
		// amount as the total.
		showDialog("Your recharge Amount is :"+subtotalAmount+". Service TAX amount is :"+taxAmount+" Total Billing Amount :"+paymentAmount);
	}



}
