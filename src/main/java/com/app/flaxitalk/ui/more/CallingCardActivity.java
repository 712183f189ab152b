package com.app.flaxitalk.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking a calling card and the VoIP/mobile radio rows. The card list comes from the
 * cached "callingcardList" preference, or from DidListTask when no list is cached.
 */
public class CallingCardActivity extends Activity {
	public static RadioButton voipRadio1, voipRadio2, voipRadio3,
			mobileRadio1, mobileRadio2, mobileRadio3;
	private RadioGroup voipGroup, didGroup, mobileGroup;
	TextView wifiOnText, gOnText;
	ArrayList callingCards, spinnerItems;
	Spinner cardSpinner;
	int selectedIndex;
	ImageView refreshButton;
	TextView balanceView, currencyView;
	LinearLayout balanceLayout;
	private Button submitButton, cancelButton;
	EditText accessNumberField;
	String didLabel = "", voipLabel = "", mobileLabel = "";
	boolean voipChecked = false, didChecked = false, mobileChecked = false;
	public PreferenceStore prefs ;

	String savedCallingCard, savedAccessNumber, dialingPrefix;

	// populate the calling card spinner with the available entries
	public void populateSpinner() {
		CallingCardSpinnerAdapter adapter = new CallingCardSpinnerAdapter(this,
				this, android.R.layout.simple_list_item_1, spinnerItems);

		cardSpinner.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_card);
		prefs = new PreferenceStore(this.getApplicationContext());
		refreshButton = (ImageView) findViewById(R.id.refresh_btn);
		cardSpinner = (Spinner) findViewById(R.id.did_spinner);
		voipGroup = (RadioGroup) findViewById(R.id.radio1);
		didGroup = (RadioGroup) findViewById(R.id.radio2);
		mobileGroup = (RadioGroup) findViewById(R.id.radio3);
		accessNumberField = (EditText) findViewById(R.id.screen_identity_editText_access);
		accessNumberField.setEnabled(false);
		submitButton = (Button) findViewById(R.id.screen_btnsubmit);
		cancelButton = (Button) findViewById(R.id.screen_btncancel);
		voipRadio1 = (RadioButton) findViewById(R.id.radiovoip1);
		voipRadio2 = (RadioButton) findViewById(R.id.radiovoip2);
		voipRadio3 = (RadioButton) findViewById(R.id.radiovoip3);
		mobileRadio1 = (RadioButton) findViewById(R.id.radiomobile1);
		mobileRadio2 = (RadioButton) findViewById(R.id.radiomobile2);
		mobileRadio3 = (RadioButton) findViewById(R.id.radiomobile3);
		wifiOnText = (TextView) findViewById(R.id.screen_identity_textView_wifion);
		gOnText = (TextView) findViewById(R.id.screen_identity_textView_Gon);
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		callingCards = new ArrayList();
		spinnerItems = new ArrayList();
		refreshButton.setOnClickListener(new CallingCardClickListener(this));
		// "0" means no cached list. Any other value is parsed as a JSON array of card objects.
		String cardResponse = prefs.getString("callingcardList", "0");

		if (!cardResponse.equalsIgnoreCase("0")) {
			try {
				spinnerItems.clear();
				JSONArray cardsArray = new JSONArray(cardResponse);

				for (int j = 0; j < cardsArray.length(); j++) {

					JSONObject jobj = cardsArray.getJSONObject(j);
					DidEntry cardSingleEntry = new DidEntry();
					cardSingleEntry.setDidId(jobj.getString("DIDID"));
					cardSingleEntry
							.setDidNumber(jobj.getString("DIDNUMBER"));
					cardSingleEntry
							.setDescription(jobj.getString("DESCRIPTION"));
					cardSingleEntry.setCountryName(jobj
							.getString("COUNTRYNAME"));
					cardSingleEntry.setStatus(jobj.getString("STATUS"));
					cardSingleEntry.setCreatedDate(jobj
							.getString("CREATEDDATE"));
					cardSingleEntry
							.setUpdatedDate(jobj.getString("UPDATEDDATE"));

					callingCards.add(cardSingleEntry);

				}

				// populating dropdown with available calling Cards entries.
				spinnerItems.add("-- Select --");
				// Index 0 of spinnerItems is the "-- Select --" placeholder, so spinner position p
				// matches callingCards.get(p - 1).
				int size = callingCards.size();
				for (int i = 0; i < size; i++) {

					spinnerItems
							.add(((DidEntry) callingCards.get(i)).getCountryName());

				}
				populateSpinner();
				// SpinPosition is stored as a string. Only a positive value restores a card; 0
				// keeps the placeholder.
				if (Integer.parseInt(prefs.getString("SpinPosition", "0")) > 0) {

					cardSpinner.setSelection(Integer.parseInt(prefs.getString(
							"SpinPosition", "0")));
				} else {

					cardSpinner.setSelection(0);
				}

			} catch (JSONException e) {
				// If the JSON is malformed, the spinner gets no adapter and callingCards keeps
				// only the entries parsed before the error.
				e.printStackTrace();
			}
		} else {

			// Without a cached list, the list is fetched only when the network is up. Otherwise
			// only a toast is shown and the spinner stays empty.
			if(Splash.isNetworkAvailable(this.getApplicationContext())){
				DidListTask didListTask = new DidListTask(this);
				didListTask.execute();
			}else{
				Toast.makeText(this.getApplicationContext(), "Please make sure your Network Connection is ON", Toast.LENGTH_LONG).show();
			}

			
		}

		// listener for the calling card selected in the dropdown
		cardSpinner
				.setOnItemSelectedListener(new CallingCardSpinnerListener(this));

		// cancel button
		cancelButton.setOnClickListener(new CallingCardCloseListener(this));

		// submit button with listener on onclick of submit button
		submitButton.setOnClickListener(new CallingCardSaveListener(this));
		// On first run each row key is written once, so later launches restore from prefs. The
		// defaults are row 1 "Voip", row 2 "DID" and row 3 "No".
		if (prefs.getString("radioButton1") == null) {
			voipRadio1.setChecked(true);
			prefs.putString("radioButton1", "Voip");
		}
		if (prefs.getString("radioButton2") == null) {
			mobileRadio2.setChecked(true);
			prefs.putString("radioButton2", "DID");
		}
		if (prefs.getString("radioButton3") == null) {
			mobileRadio3.setChecked(true);
			prefs.putString("radioButton3", "No");
		}
		// Row 3 at "No" shows rows 1 and 2 and their labels. Any other value checks voipRadio3 and
		// hides them.
		if (null != prefs.getString("radioButton3")) {
			if (mobileRadio3.isChecked()
					|| prefs.getString("radioButton3").equals("No")) {
				mobileRadio3.setChecked(true);
				voipRadio2.setVisibility(View.VISIBLE);
				voipRadio1.setVisibility(View.VISIBLE);
				mobileRadio2.setVisibility(View.VISIBLE);
				mobileRadio1.setVisibility(View.VISIBLE);
				wifiOnText.setVisibility(View.VISIBLE);
				gOnText.setVisibility(View.VISIBLE);
			} else {
				voipRadio3.setChecked(true);
				voipRadio2.setVisibility(View.GONE);
				voipRadio1.setVisibility(View.GONE);
				mobileRadio2.setVisibility(View.GONE);
				mobileRadio1.setVisibility(View.GONE);
				wifiOnText.setVisibility(View.GONE);
				gOnText.setVisibility(View.GONE);
			}
		}
		// Only the exact value "Voip" selects the VoIP button. Any other value, such as the row 2
		// default "DID", selects the mobile button.
		if (null != prefs.getString("radioButton1")) {
			if (voipRadio1.isChecked()
					|| prefs.getString("radioButton1").equals("Voip"))
				voipRadio1.setChecked(true);
			else
				mobileRadio1.setChecked(true);
		}
		if (null != prefs.getString("radioButton2")) {
			if (voipRadio2.isChecked()
					|| prefs.getString("radioButton2").equals("Voip"))
				voipRadio2.setChecked(true);
			else
				mobileRadio2.setChecked(true);
		}

		// This runs after the spinner listener is attached. Again, only a positive SpinPosition
		// moves the selection.
		if (prefs.getString("sCallingcard", savedCallingCard) != null) {
			if (Integer.parseInt(prefs.getString("SpinPosition", "0")) > 0) {
				cardSpinner.setSelection(Integer.parseInt(prefs.getString("SpinPosition", "0")));
			}
		} else {

			cardSpinner.setSelection(0);
		}
		
		// The field is disabled, so its text comes only from the stored "sAccessNumber". When none
		// is stored, a hint is shown instead.
		if (prefs.getString("sAccessNumber", savedAccessNumber) != null) {
			accessNumberField.setText(prefs.getString("sAccessNumber",
					savedAccessNumber));
		} else {

			accessNumberField.setHint("Access No");
		}

		prefs.getString("sdialingprefix", dialingPrefix);

		// will get triggered when changing the first row option of mobile or
		// wifi
		voipGroup
				.setOnCheckedChangeListener(new CallingCardRadioOneListener(this));
		// will get triggered when changing the second row option of mobile or
		// wifi
		didGroup.setOnCheckedChangeListener(new CallingCardRadioTwoListener(this));
		/*
		 * will get triggered when changing the third row option of mobile or
		 * wifi
		 */
		mobileGroup
				.setOnCheckedChangeListener(new CallingCardRadioThreeListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// balance updating.
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balanceLayout.setVisibility(View.VISIBLE);
		} else {
			balanceLayout.setVisibility(View.GONE);
		}

		// The currency text is parsed as HTML before display.
		balanceView.setText(prefs.getString("Balanceorientation", ""));

		currencyView.setText(Html.fromHtml(prefs
				.getString("Balancecurrency", "")));

	}

}
