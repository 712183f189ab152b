/*
 * Shows call rates with a letter index beside the list. loadRates posts a JSON RATES request for
 * the stored subscriber and appends one ShareContent per rate to rates, mapping DESTINATION,
 * PREFIX, PULSE, RATE and CURRENCY onto title, text, url, imageUrl and caption. buildSectionIndex
 * turns the first letters of the titles into index labels and records where each letter starts.
 * scrollToSection maps a vertical position on the index to one of those starts. onCreate starts
 * FetchRatesTask when the network is up, and onResume refreshes the balance row and rebuilds the
 * index.
 */
package com.app.flaxitalk.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.OTPGeneration;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rates extends Activity {

	ArrayList rates = new ArrayList();

	String query = "";
	AppUtils utils = new AppUtils();
	ListView ratesList;
	LinearLayout indexLayout;
	Context context;
	PreferenceStore prefs;
	TextView emptyView;
	RatesAdapter rateAdapter;
	TextView balanceView, currencyView;
	LinearLayout balanceLayout;
	EditText searchBox;
	/**
	 * Each element is an Object[2] holding a letter and the list position of the first rate with
	 * that letter.
	 */
	private ArrayList sectionOffsets = new ArrayList();
	private SipProfile sipProfile;
	private int sectionCount;
	/**
	 * Pixel height that touch positions are divided over; it is set either from indexLayout's
	 * measured height or from the screen-height table in buildSectionIndex.
	 */
	private int indexHeight;
	private InputMethodManager inputManager;

	private TextWatcher searchWatcher = new RatesSearchWatcher(this);

	/**
	 * The position is divided by the height of one section. With indexHeight 550 and 11 sections,
	 * each slot is 50 pixels, so 120 gives 2 and the list jumps to the third letter's first rate.
	 * Results past the last section are ignored.
	 */
	final void scrollToSection(float percentage) {
		int roughLocation = (int) (percentage / ((double) indexHeight / sectionCount));

		if (roughLocation < sectionOffsets.size()) {
			Object[] coords = (Object[]) sectionOffsets.get(roughLocation);
			int section = (Integer) coords[1];
			ratesList.setSelectionFromTop(section, 0);
		}
	}

	@SuppressLint("DefaultLocale")
	final void buildSectionIndex() {
		String currentLetter = "";

		// Clearing the views and offsets first lets onResume call this repeatedly without
		// duplicating letters.
		indexLayout.removeAllViews();

		sectionOffsets.clear();

		int currentOffset = 0;
		for (int i = 0; i < rates.size(); i++) {
			Object[] coords = new Object[2];
			// Each title must be non-empty. The upper-cased first character is the section key,
			// and a label is added only when it differs from the previous rate's, so titles out of
			// alphabetical order would repeat letters.
			String header = ((ShareContent) rates.get(i)).getTitle()
					.substring(0, 1).toUpperCase();
			if (!header.equals(currentLetter)) {
				currentLetter = header;

				coords[0] = header;
				// The rates list has no header rows, so a section starts at its first rate's
				// position. Titles A, A, B give A at 0 and B at 2.
				coords[1] = i;
				currentOffset++;
				sectionOffsets.add(coords);

				int paddingSize = 10;
				TextView textView = new TextView(this);
				textView.setTextColor(this.getResources().getColor(
						R.color.top_bar));
				textView.setText(currentLetter);
				textView.setSingleLine(true);
				textView.setHorizontallyScrolling(false);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1f);
				textView.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						this.getResources().getDimension(
								R.dimen.message_item_text_padding_top));
				param.gravity = Gravity.CENTER_HORIZONTAL;
				textView.setLayoutParams(param);
				textView.setPadding(paddingSize, 0, paddingSize, 0);

				indexLayout.addView(textView);

			}

		}

		sectionCount = sectionOffsets.size();

		// now that we know the section count, we can calculate the index height
		if (sectionOffsets.size() == 0) {
			return;
		}

		try {

			int pixelHeightOfScreen = getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels;

			// Exact screen heights of 1280, 800, 480 and 320 pixels pick a fixed index height; any
			// other height keeps the value already in indexHeight, such as one stored by
			// measureIndexHeight.
			if (pixelHeightOfScreen == 1280) {
				indexHeight = 900;
			} else if (pixelHeightOfScreen == 800) {
				indexHeight = 550;
			} else if (pixelHeightOfScreen == 480) {
				indexHeight = 290;
			} else if (pixelHeightOfScreen == 320) {
				indexHeight = 240;
			}
		} catch (Exception e) {

		}

	}

	protected void measureIndexHeight() {
		// getHeight() is 0 until indexLayout has been laid out, so this gives a usable value only
		// after layout.
		indexHeight = indexLayout.getHeight();
	}

	protected void loadRates() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);
		String domain = sipProfile.getSipDomain();
		
		String request = null;

		try {
			List nameValuePairs = new ArrayList(3);
			// The request body is built by string concatenation from the config user, the SHA-1
			// hex of the login secret and the stored SUBSCRIBERID, which is empty when none is
			// stored. It is sent as the form field "request".
			request = "{\"LOGINUSER\":\"" + AppConfig.apiUser
					+ "\",\"LOGINSECRET\":\""
					+ OTPGeneration.sha1Hex(AppConfig.loginSecret)
					+ "\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"RATES\",\"DATA\":{\"SUBSCRIBERID\":\""
					+ prefs.getString("SUBSCRIBERID", "") + "\"}}";

			nameValuePairs.add(new BasicNameValuePair("request", request));

			httpPost.setEntity(new UrlEncodedFormEntity(
					nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();

			// The reply is decoded as ISO-8859-1 and its lines are rejoined with "\n".
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String jsonResponse = sb.toString();
			if (jsonResponse != null && jsonResponse.length() > 0) {
				// A reply containing "Zero mins" anywhere is skipped without parsing, leaving
				// rates unchanged.
				if(!jsonResponse.contains("Zero mins")){
					JSONObject jsonObj = new JSONObject(jsonResponse);
				
					// STATUS, DATA, SUBSCRIBERSLIST, TOTALRECORDS and MESSAGE must all be present;
					// a missing one throws before the loop, the final catch swallows it, and no
					// rates are added. Inside the loop, a missing field stops parsing but keeps
					// the entries already added.
					String status = jsonObj.getString("STATUS");

					String data = jsonObj.getString("DATA");
					JSONObject jObj = new JSONObject(data);
					String listOfRates = jObj.getString("SUBSCRIBERSLIST");
					String total = jObj.getString("TOTALRECORDS");
					String message = jObj.getString("MESSAGE");
					JSONArray jsonAray = new JSONArray(listOfRates);
					for (int i = 0; i < jsonAray.length(); i++) {
						JSONObject jobje = jsonAray.getJSONObject(i);

						ShareContent shareContent = new ShareContent();

						shareContent.setTitle(jobje
								.getString("DESTINATION"));
						shareContent.setText(jobje.getString("PREFIX"));
						shareContent.setUrl(jobje.getString("PULSE"));
						shareContent.setImageUrl(jobje.getString("RATE"));
						shareContent.setCaption(jobje.getString("CURRENCY"));

						// Entries are appended; rates is not cleared here, so it keeps whatever it
						// already held.
						rates.add(shareContent);

					}

					ArrayList nameList = new ArrayList();

					for (int j = 0; j < rates.size(); j++) {

						nameList.add(((ShareContent) rates.get(j))
								.getTitle());

					}

				}
			}
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			
		}
		

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		context = this;
		// The thread policy permits everything on this thread, so disk or network calls made on it
		// raise no StrictMode violation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		sipProfile = SipProfile.getProfileById(this, 1,DBProvider.ACCOUNT_PROJECTION);
		prefs = new PreferenceStore(this.getApplicationContext());

		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		searchBox = (EditText) findViewById(R.id.search_query);
		ratesList = (ListView) findViewById(R.id.listview_rates);
		emptyView = (TextView) findViewById(R.id.contacts);
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		indexLayout = (LinearLayout) findViewById(R.id.list_index);
		indexLayout.setOnTouchListener(new RatesIndexTouchListener(this));
		searchBox.addTextChangedListener(searchWatcher);
		ratesList.setEmptyView(emptyView);
		
        // Offline, no request is made and only a toast is shown.
        if(Splash.isNetworkAvailable(Rates.this.getApplicationContext())){
        	
		new FetchRatesTask(this).execute();
        }else{
        	Toast.makeText(Rates.this.getApplicationContext(), "Please make sure your Network Connection is ON", Toast.LENGTH_LONG).show();
        }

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

		// A layout listener is registered on every resume, and buildSectionIndex then runs with
		// whatever rates holds at that moment.
		indexLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new RatesLayoutListener(this));

		buildSectionIndex();

		indexLayout.setOnTouchListener(new RatesIndexTouchListener(this));
	}

}
