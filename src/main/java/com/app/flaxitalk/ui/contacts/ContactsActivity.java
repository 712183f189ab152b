/*
 * Shows the phone's contacts that have a phone number as a sectioned list, with a touchable letter
 * index beside it. loadContacts reads the contacts provider into contactRows and the static
 * contactNames. onCreate copies those names into a ContactNamesAdapter wrapped by ContactAdapter
 * and rebuilds the index; onResume does the same unless the isContact flag is set.
 * ItemClickListener sets that flag before opening details, so returning from that screen skips one
 * reload and clears the flag. A touch on the index maps a vertical offset to a section start
 * through scrollToFraction.
 */
package com.app.flaxitalk.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ContactsActivity extends Activity {

	// Static, so it holds the search box of the most recently created instance.
	public static EditText searchQuery;
	SectionListView sectionListView;
	LinearLayout indexLayout;
	TextView contactsTitle;
	String contactId;
	String displayName;
	PreferenceStore prefs;
	// Pixel height of the letter index, captured when window focus changes and zero before that.
	private int indexHeight;
	private int indexCount;
	// One Object[]{letter, list position} per section, in the order the letters first appear.
	private ArrayList indexEntries = new ArrayList();
	public static ArrayList contactNames;
	ArrayList contactRows = new ArrayList();
	ArrayList names;
	private final OnItemClickListener itemClickListener = new ItemClickListener(this);
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	ContactNamesAdapter listAdapter;
	ContactAdapter contactAdapter;
	private AlertDialog dialog = null;

	/**
	 * getting all contacts from phone contacts
	 */
	@SuppressLint("NewApi")
	public void loadContacts() {

		// Both collections are reset, so a reload replaces the rows rather than appending to them;
		// contactNames gets a new list, and the copies already made from the old one are left
		// alone.
		contactRows.clear();
		contactNames = new ArrayList();
		try {

			ContentResolver cr = this.getContentResolver();
			// Sorted by display name with localized collation, so names that share a first letter
			// are adjacent; buildSectionIndex relies on that.
			Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC");

			while (c.moveToNext()) {
				contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				displayName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// Keeps only contacts with a phone number and a non-null name; each becomes a row
				// map whose numberView holds the contact id, not a phone number.
				if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0 && displayName != null) {

					HashMap hmap = new HashMap();
					hmap.put("nameView", displayName);
					hmap.put("numberView", contactId);
					contactRows.add(hmap);

					/** collect contact names for the list **/
					contactNames.add(displayName);

				}
			}

			if (c != null) {
				c.close();
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {

		// Back is forwarded to the parent activity that hosts this screen.
		getParent().onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_sidebar);
		searchQuery = (EditText) findViewById(R.id.search_query);
		sectionListView = (SectionListView) findViewById(R.id.section_list_view);
		contactsTitle = (TextView) findViewById(R.id.contacts);

		indexLayout = (LinearLayout) findViewById(R.id.list_index);
		indexLayout.setOnTouchListener(new IndexTouchListener(this));

		prefs = new PreferenceStore(getApplicationContext());

		loadContacts();
		searchQuery.addTextChangedListener(textWatcher);

		// With no contacts the list gets no adapter and the index stays empty.
		if (contactNames.size() > 0) {
			names = new ArrayList(contactNames);

			listAdapter = new ContactNamesAdapter(this, names);
			contactAdapter = new ContactAdapter(getApplicationContext(), getLayoutInflater(), listAdapter);
			sectionListView.setAdapter(contactAdapter);
			buildSectionIndex();
		}

		sectionListView.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		System.out.println("isContact :: " + prefs.getBoolean("isContact", true));
		// Reload only when the flag is false; a true flag comes from a tap in the list and is
		// cleared here, so the next resume reloads.
		if (!prefs.getBoolean("isContact", false)) {
			loadContacts();
			searchQuery.setText("");
			// Removing the watcher before adding it keeps a single registration across repeated
			// resumes.
			searchQuery.removeTextChangedListener(textWatcher);
			searchQuery.addTextChangedListener(textWatcher);

			if (contactNames.size() > 0) {
				names = new ArrayList(contactNames);

				listAdapter = new ContactNamesAdapter(this, names);
				contactAdapter = new ContactAdapter(getApplicationContext(), getLayoutInflater(), listAdapter);
				sectionListView.setAdapter(contactAdapter);
				buildSectionIndex();
			}
			new PreferenceStore(getApplicationContext()).putString("tab_num", "2");

		} else {
			prefs.putBoolean("isContact", false);

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Read here because the index has a height only after layout, and scrollToFraction divides
		// by it.
		indexHeight = indexLayout.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}

	final void scrollToFraction(float fraction) {
		// Each letter gets an equal slice of the index height: with a height of 520 and 26 letters
		// a slice is 20, so a touch at 130 gives 6.5, truncated to entry 6; positions past the
		// last entry are ignored.
		int position = (int) (fraction / ((double) indexHeight / indexCount));
		if (position < indexEntries.size()) {
			Object[] entry = (Object[]) indexEntries.get(position);
			sectionListView.setSelectionFromTop((Integer) entry[1], 0);
		}
	}

	@SuppressLint("DefaultLocale")
	private void buildSectionIndex() {
		String currentLetter = "";

		indexLayout.removeAllViews();
		indexEntries.clear();
		int indexCounter = 0;
		for (int j = 0; j < names.size(); j++) {
			Object[] entry = new Object[2];
			String content = (String) names.get(j);
			// Sections are keyed on the upper-cased first character of each name.
			String firstLetter = content.substring(0, 1).toUpperCase();

			if (!firstLetter.equals(currentLetter)) {
				currentLetter = firstLetter;

				entry[0] = firstLetter;
				// A section's target position is the index of its first name plus the number of
				// earlier sections: for Ann, Amy and Bob, A maps to 0 and B to 2 + 1 = 3.
				entry[1] = j + indexCounter;
				indexCounter++;

				indexEntries.add(entry);

				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(android.R.color.white));
				tv.setText(firstLetter);
				tv.setSingleLine(true);
				tv.setHorizontallyScrolling(false);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.message_item_text_padding_top));
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				tv.setLayoutParams(layoutParams);
				tv.setPadding(10, 0, 10, 0);
				indexLayout.addView(tv);
			}
		}
		// The number of letters, used as the slice count in scrollToFraction.
		indexCount = indexEntries.size();
	}

}
