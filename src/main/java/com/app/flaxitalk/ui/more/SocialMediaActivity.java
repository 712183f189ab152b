/*
 * Screen that shares an invite through a social session and shows the account number and balance.
 * loginToFacebook restores a saved token and expiry. If the session reports them valid it opens
 * the invite dialog; otherwise it starts authorization, whose result comes back through
 * onActivityResult. The other two buttons hand their work to their own listeners.
 */
package com.app.flaxitalk.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.social.sdk.SocialAuthenticator;
import com.social.sdk.SocialSession;
import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;

import java.text.SimpleDateFormat;

public class SocialMediaActivity extends Activity {

	Button facebookBtn, twitterBtn, inviteBtn;
	SocialSession session;
	SocialAuthenticator authenticator;
	SharedPreferences preferences;
	Context context;
	TextView balanceText, currencyText, accountNumberText;
	LinearLayout balanceLayout;
	private PreferenceStore settings;
	SimpleDateFormat dateFormat;

	AppUtils appUtils = new AppUtils();
	
	String inviteMessage = " Hi I'm using ExampleCall.It offers amazing user experience. I would like to invite you to try ExampleCall and feel the experience.";


	@SuppressLint("NewApi")
	final void loginToFacebook() {
		// Lifts StrictMode limits for the main thread before the session is used.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		session = new SocialSession("YOUR_FACEBOOK_APP_ID");
		authenticator = new SocialAuthenticator(session);

		// get saved token
		preferences = getPreferences(MODE_PRIVATE);
		// getPreferences returns this activity's own preferences file; the defaults null and 0
		// mark missing values, and each value is applied to the session only when present.
		String access_token = preferences.getString("access_token", null);
		long expires = preferences.getLong("access_expires", 0);

		// deal with tokens
		if (access_token != null) {
			session.setAccessToken(access_token);
		}
		if (expires != 0) {
			session.setAccessExpires(expires);
		}

		// With a valid session the invite dialog opens at once; otherwise authorize asks for the
		// email permission and SocialMediaSessionListener handles the outcome.
		if (session.isSessionValid()) {
			// start session
			shareInvite(inviteMessage);
		} else {
			// login
			session.authorize(this, new String[] { "email" },
					new SocialMediaSessionListener(SocialMediaActivity.this));
		}
	}

	/**
	 * Builds the post fields and opens the stream.publish dialog, with SocialMediaLoginListener
	 * passed as its listener. The session field is assigned only in loginToFacebook, so that
	 * method must run first.
	 */
	final void shareInvite(String inviteMessage) {
		Bundle params = new Bundle();
		params.putString("message", "review fhj df fg fg fgj fg ");
		params.putString("name", "ExampleCall");
		params.putString("caption", "ExampleCall app");
		// the stored invite text is posted, not the argument
		params.putString("description", this.inviteMessage);
		params.putString("link", "www.examplecall.example");

		session.dialog(SocialMediaActivity.this, "stream.publish",
				params, new SocialMediaLoginListener(SocialMediaActivity.this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Hands the authorization result to the session, then finish closes the screen for every
		// request code and result.
		session.authorizeCallback(requestCode, resultCode, data);

		finish();

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.socialmedia);

		context = this;

		// Account row 1 supplies the number shown in the header.
		long id = 1;
		SipProfile sipProfile = SipProfile.getProfileById(context, id, DBProvider.ACCOUNT_PROJECTION);

		facebookBtn = (Button) findViewById(R.id.facebook_btn);
		twitterBtn = (Button) findViewById(R.id.twitter_btn);
		inviteBtn = (Button) findViewById(R.id.invite_btn);

		balanceText = (TextView) findViewById(R.id.bal_tv);
		currencyText = (TextView) findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		accountNumberText = (TextView) findViewById(R.id.acount_number);

		accountNumberText.setText(sipProfile.username);

		settings = new PreferenceStore(getApplicationContext());
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Each button's listener receives this activity so that it can call back into it.
		facebookBtn.setOnClickListener(new SocialMediaNetworkClickListener(this));
		
		twitterBtn.setOnClickListener(new TwitterInviteClickListener(
				SocialMediaActivity.this));

		inviteBtn.setOnClickListener(new InviteFriendClickListener(
				SocialMediaActivity.this));
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Balance header visibility and values are refreshed on each resume, in the same way as on
		// the recharge and transfer screens.
		if(RegistrationState.statusText.getText().equals("Registered")){
			balanceLayout.setVisibility(View.VISIBLE);
		}else{
			balanceLayout.setVisibility(View.GONE);
		}		
		
		balanceText.setText(settings.getString("Balanceorientation",""));
		currencyText.setText(Html.fromHtml(settings.getString("Balancecurrency","")));
		
	}
}
