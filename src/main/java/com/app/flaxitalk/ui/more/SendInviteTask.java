package com.app.flaxitalk.ui.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sends the invite SMS to each selected number through the provider's SMS API template (the same
 * request as InviteContact), then shows the outcome. The progress dialog stays up under the
 * result dialog, whose OK closes both.
 */
class SendInviteTask extends AsyncTask<Void, Void, String> {

	static final String INVITE_TEXT = "Hi I would like to invite you to try FLAXI TALK and feel the experience.";

	final InviteFriend friend;
	private final ArrayList numbers;

	SendInviteTask(InviteFriend friend, ArrayList selectedNumbers) {
		this.friend = friend;
		this.numbers = selectedNumbers;
	}

	@Override
	protected void onPreExecute() {
		friend.progressDialog = ProgressDialog.show(friend, null, "Sending Message Please wait...", true, false);
	}

	@Override
	protected String doInBackground(Void... params) {
		String template = friend.prefs.getString("smsapi", AppConfig.smsApi);
		SipProfile account = SipProfile.getProfileById(friend, 1L, DBProvider.ACCOUNT_PROJECTION);
		for (int i = 0; i < numbers.size(); i++) {
			String result = send(template, account.username, (String) numbers.get(i));
			if (!result.equals("Your Message Sent Successfully")) {
				return result;
			}
		}
		friend.prefs.putBoolean("call_ended", true);
		return "Your Message Sent Successfully";
	}

	/**
	 * Fills the template ("zz" → "&", "u1s1er" → user, "d1n2u3m" → number, "smstext" → the
	 * URL-encoded text) and sends it as a GET; responsecode "0" is success.
	 */
	private String send(String template, String username, String number) {
		String digits = number.trim().replace(" ", "").replace("+", "").replace(",", "")
				.replace("#", "").replace("*", "").replace("-", "");
		String url = template.replace("zz", "&").replace("u1s1er", username)
				.replace("d1n2u3m", digits).replace("smstext", URLEncoder.encode(INVITE_TEXT));
		try {
			JSONObject json = new JSONObject(new HttpRequester().request(url, 1, null));
			if (json.has("error")) {
				return json.getString("error");
			}
			return json.getString("responsecode").equals("0") ? "Your Message Sent Successfully"
					: "Failed To send Message";
		} catch (Exception e) {
			return "Invalid Request";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		friend.showAlertDialog(result);
	}
}
