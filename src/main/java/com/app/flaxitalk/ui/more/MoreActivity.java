/*
 * Shows the "More" menu: seven labels with icons go into a MoreMenuAdapter on a list whose item
 * clicks go to MoreItemClickListener. onResume shows the balance row only while the registration
 * status reads "Registered", and fills balance and currency from preferences. Back presses are
 * forwarded to the parent activity.
 */
package com.app.flaxitalk.ui.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;

public class MoreActivity extends Activity {
	
	Context context;
	/**
	 * menuItems and menuIcons are parallel by index, so any entry added, removed or moved must
	 * change both arrays together.
	 */
	String[] menuItems = {"My Account","Settings","Voucher Recharge","Online Payment","Balance Transfer","Rates", "Email Feedback"};
	Integer[] menuIcons = {R.drawable.my_account,R.drawable.setting_more_page, R.drawable.voucher_recharge_more, R.drawable.online_payment,
			R.drawable.balance_transfer_more, R.drawable.rates_more_page, R.drawable.email_feedback_more};
	// UI controls
	ListView menuList;
	TextView balanceView, currencyView;
	LinearLayout balanceLayout;
	
	SipProfile sipProfile;
	AppUtils utils = new AppUtils();
	public PreferenceStore prefs ;
	
	@Override
	public void onBackPressed() {
	    // Back is forwarded to the parent activity, so this screen must run embedded in one;
	    // getParent() is used without a null check.
	    super.getParent().onBackPressed();
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		context=this;
		menuList = (ListView) findViewById(R.id.list_more);
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		MoreMenuAdapter adapter = new MoreMenuAdapter(this,this, menuItems, menuIcons);
		menuList.setAdapter(adapter);
		// prefs is created here in onCreate, before onResume reads the balance values from it.
		prefs = new PreferenceStore(this.getApplicationContext());
		menuList.setOnItemClickListener(new MoreItemClickListener(this));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// updating the balance at the top of the screen
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balanceLayout.setVisibility(View.VISIBLE);
		} else {
			balanceLayout.setVisibility(View.GONE);
		}

		
		balanceView.setText(prefs.getString("Balanceorientation", ""));

		currencyView.setText(Html.fromHtml(prefs
				.getString("Balancecurrency", "")));

	}




}
