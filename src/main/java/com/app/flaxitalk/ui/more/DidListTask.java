/*
 * Fetches the calling-card DID list in the background and fills CallingCardActivity's spinner with
 * it. onPreExecute shows a cancellable progress dialog. doInBackground posts a JSON request to
 * AppConfig.apiUrl, parses the reply into DidEntry objects in activity.callingCards, and caches
 * the raw and list forms in prefs. onPostExecute then rebuilds spinnerItems from those entries and
 * calls populateSpinner. callingCards is written on the worker thread and read on the UI thread
 * only after that work has returned.
 */
package com.app.flaxitalk.ui.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.OTPGeneration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class DidListTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	final CallingCardActivity activity;

	DidListTask(CallingCardActivity activity1) {
		activity = activity1;
	}
	
	protected Void fetchDidList(Void... params) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);  
		try {
			// The request is a single form field named request whose value is a JSON string. The
			// login secret is sent after passing through OTPGeneration.sha1Hex.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("request",
					"{\"LOGINUSER\":\""+AppConfig.apiUser+"\"," +
							"\"LOGINSECRET\":\""+OTPGeneration.sha1Hex(AppConfig.loginSecret)+"\"," +
							"\"SECTION\":\"DID\"," +
							"\"ACTION\":\"CALLINGCARDDIDLIST\"," +
							"\"DATA\":{}}"
			));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			InputStream content = client.execute(httpPost).getEntity().getContent();
			// The reply is decoded as ISO-8859-1 and rebuilt line by line with a newline after
			// each line. JSONObject parsing ignores that added whitespace.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content, "iso-8859-1"), 8);
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			content.close();
			String json = builder.toString();
			JSONObject jsonObject = new JSONObject(json);
			// STATUS, TOTALRECORDS and MESSAGE are read but their values are not used. getString
			// throws when a key is absent, so a reply lacking any of them ends parsing at that
			// point.
			jsonObject.getString("STATUS");
			String data = jsonObject.getString("DATA");
			JSONObject obj = new JSONObject(data);
			String resultlisting=obj.getString("RESULTLISTING");
			activity.prefs.putString("callingcardList", resultlisting.toString());
			obj.getString("TOTALRECORDS");
			obj.getString("MESSAGE");
			JSONArray jarray = new JSONArray(resultlisting);
			// The list is cleared only once the reply has parsed this far, so a request that fails
			// earlier leaves the previous entries in place.
			activity.callingCards.clear();
			for(int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				DidEntry entry = new DidEntry();
				entry.setDidId(object.getString("DIDID"));
				entry.setDidNumber(object.getString("DIDNUMBER"));
				entry.setDescription(object.getString("DESCRIPTION"));
				entry.setCountryName(object.getString("COUNTRYNAME"));
				entry.setStatus(object.getString("STATUS"));
				entry.setCreatedDate(object.getString("CREATEDDATE"));
				entry.setUpdatedDate(object.getString("UPDATEDDATE"));
				activity.callingCards.add(entry);
			} 
			activity.prefs.putString("did_list", activity.callingCards.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return null;
	}

	protected void onDidListLoaded(Void result) {
		// Any exception in this block is swallowed, and the steps after it, including
		// populateSpinner, are then skipped.
		try {
			activity.spinnerItems.clear();
			progressDialog.cancel();
			String countryname = null;
			// The placeholder goes first so that spinner row n maps to callingCards entry n-1, as
			// CallingCardSpinnerListener expects.
			activity.spinnerItems.add("-- Select --");
			for (int i = 0; i < activity.callingCards.size(); i++) {
				countryname = ((DidEntry) activity.callingCards.get(i)).getCountryName();
				activity.spinnerItems.add(countryname);
			}
			activity.prefs.putString("countrynamelist", activity.spinnerItems.toString());
			activity.populateSpinner();
		} catch (Exception e) {
		}
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// This delegates to fetchDidList, which always returns null. Results travel through
		// activity.callingCards instead.
		return fetchDidList(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDidListLoaded(result);
	}
	
	protected void onPreExecute() {
		// The dialog is indeterminate and cancellable, but dismissing it does not cancel the task.
		progressDialog = ProgressDialog.show(activity,
				null,"Getting data please wait...", true, true);
		super.onPreExecute();
	}
}
