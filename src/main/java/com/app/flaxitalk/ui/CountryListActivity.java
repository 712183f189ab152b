/*
 * Builds a sorted, searchable list of countries that have a dialing code in Splash.countryCodes.
 * Each entry is the country's display name followed by its code in parentheses. The static
 * countryCodes map is refilled from display name to ISO code, so a selected name can be mapped
 * back. Clicks, the close button and search typing are handled by listener classes given this
 * activity.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryListActivity extends Activity{

	public ArrayList countryNames = new ArrayList();
	/**
	 * Static, so ISO codes are read once when the class loads and shared by every instance.
	 */
	public static String[] isoCountries = Locale.getISOCountries();
	/**
	 * Static and shared; onCreate clears and refills it, so it reflects the last created list.
	 */
	public static Map countryCodes = new HashMap();

	private InputMethodManager inputManager;
	TextView emptyView;
	ListView countryList;
	EditText searchField;
	Button closeButton;
	
	
	
	private final AdapterView.OnItemClickListener itemClickListener = new CountryItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_list);
		emptyView=(TextView)findViewById(R.id.search_text);
		countryList=(ListView)findViewById(R.id.countrylist);
		searchField=(EditText)findViewById(R.id.search_country);
		closeButton=(Button)findViewById(R.id.close_btn);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden again in onResume, so the keyboard does not open over the list when the screen
		// appears or returns.
		inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0); 
        countryNames.clear();
        countryCodes.clear();
        Locale locale = null;
        String[] countries =isoCountries;
		int count = countries.length;
		for (int index = 0; index < count; ++index)
		{
			String countryCode = countries[index];
	 		locale = new Locale("", countryCode);
	 			// For a Locale built from an ISO code, getCountry returns that code, which is the
	 			// key looked up in Splash.countryCodes.
	 			if(Splash.countryCodes.get(locale.getCountry())==null)
	 			{
	 				// countries without a dialing code are not listed
	 			}
	 			else
	 			{
	 				String dialCode = "(" + Splash.countryCodes.get(locale.getCountry()) + ")";
 					// The same display name is the key stored in countryCodes, so a listed entry
 					// leads back to its ISO code once the parenthesised part is removed.
 					countryNames.add(locale.getDisplayCountry() + dialCode);
 					countryCodes.put(locale
 							.getDisplayCountry(), locale.getCountry());
	 			}
		}
		// Sorted by the whole string, so the order follows the display names in the device's
		// default locale.
		Collections.sort(countryNames);
		// Assigned to the field declared below onCreate; the search watcher can reach it through
		// the activity.
		adapter = new ArrayAdapter(this,
				R.layout.simple_list_item_1, countryNames);
		
		countryList.setAdapter(adapter);
		countryList.setEmptyView(emptyView);
		countryList.setOnItemClickListener(itemClickListener);
		closeButton.setOnClickListener(new ClearSearchClickListener(this));
		searchField.addTextChangedListener(new SearchTextWatcher(this));

	}
	ArrayAdapter adapter;
	
	@Override
	protected void onResume() {
		inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		super.onResume();
	}
	
}
