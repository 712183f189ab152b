/*
 * Lets the user pick a device contact to message. loadContacts reads every contact with a phone
 * number into parallel lists of names and name/id maps. onCreate and onResume wrap the names in a
 * ContactListAdapter inside a sectioned list, and buildIndex draws a letter bar whose touches
 * scrollToSection turns into list jumps. Choosing a contact runs onContactSelected, which either
 * opens SMSHistory for its single number or shows a dialog to pick among several. The index height
 * is cached on window focus, so scrollToSection depends on focus having arrived.
 */
package com.app.flaxitalk.ui.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.contacts.ContactAdapter;
import com.app.flaxitalk.ui.contacts.SectionListView;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ResourceAsColor", "NewApi" }) 
public class SMS_contact_message extends Activity {
	
	 FrameLayout listContainer;
	 EditText numberInput;
	 Button selectButton;
	 TextView balanceView,currencyView;
	 ContactAdapter sectionAdapter;
	 ContactListAdapter adapter;
	 LinearLayout indexLayout,balanceLayout;
	
	
	 SectionListView sectionListView;
	 private int indexHeight,sectionCount;
	 // Holds one {letter, list position} pair per section, in list order; buildIndex rebuilds it
	 // and scrollToSection reads it.
	 private ArrayList sectionOffsets = new ArrayList();
	 ArrayList filteredNames ;
	 private final AdapterView.OnItemClickListener itemClickListener = new ContactClickListener(this);
	 private TextWatcher searchWatcher = new SearchTextWatcher(this);
	 // One HashMap per listed contact, with the display name under "nameView" and the contact row
	 // id under "numberView".
	 ArrayList contactEntries = new ArrayList();
	 // Filled by onContactSelected only when a contact has more than one phone number; the chooser
	 // dialog lists it.
	 static String[] selectedNumbers;
	 private static String[] selectedLookupKeys;
	 String phoneNumber,contactId,contactName,lookupKey;
	 PreferenceStore prefs;
	 public static ArrayList contactNames;
	 AlertDialog chooserDialog = null;
	// Rebuilds the letter bar from filteredNames, adding one label each time the upper-cased first
	// character changes. Each section's position is its first name's index plus the number of
	// sections before it, so Ann, Amy, Bob give A at 0 and B at 3. Every name must be non-empty,
	// since substring(0, 1) is taken.
	@SuppressLint("DefaultLocale") 
	private void buildIndex() {
		indexLayout.removeAllViews();

		sectionOffsets.clear();
		int currentOffset = 0;
		String currentLabel = "";
		for (int i = 0; i < filteredNames.size(); i++) {
			String name = (String) filteredNames.get(i);
			String firstChars = name.substring(0, 1);
			firstChars = firstChars.toUpperCase();
			if (!firstChars.equals(currentLabel)) {
				Object[] sectionData = new Object[] { firstChars,
						(i + currentOffset) };
				currentLabel = firstChars;
				currentOffset++;

				sectionOffsets.add(sectionData);
				TextView t = new TextView(this);
				int textColor = getResources().getColor(R.color.white);

				t.setTextColor(textColor);
				t.setText(firstChars);
				t.setSingleLine(true);
				t.setHorizontallyScrolling(false);
				float textSize = getResources().getDimension(
						R.dimen.message_item_text_padding_top);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				t.setLayoutParams(params);
				t.setPadding(10, 0, 10, 0);
				indexLayout.addView(t);

			}
		}
		sectionCount = sectionOffsets.size();
	}

	// Maps a touch position on the index bar to the matching list section
	void scrollToSection(float yPosition) {
		// Each section gets an equal slice of the bar: with height 500 and 10 sections, y = 230
		// gives 230 / 50 = 4.6, so section 4. While indexHeight is still 0, any positive y gives
		// an infinite quotient that casts to Integer.MAX_VALUE, so the check below skips the
		// scroll.
		int sectionIndex = (int) (yPosition / ((double) indexHeight / sectionCount));
		if (sectionIndex < sectionOffsets.size()) {
			Object[] sectionData = (Object[]) sectionOffsets.get(sectionIndex);
			sectionListView.setSelectionFromTop(
					(Integer) sectionData[1], 0);
		}
	}
	// Returns a new Size by Size bitmap that holds the whole source scaled into the square and
	// clipped to a circle, without keeping the source's aspect ratio. For Size 300 the circle is
	// centred at 149.5 with radius 150.
	public  static Bitmap circleCrop(Bitmap srcBmp, int Size)  {
	    int newSize = Math.min(Size, Size);

	   

	    Bitmap dstBmp = Bitmap.createBitmap(
	            newSize, newSize, Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(dstBmp);
	    Path path = new Path();   
	    path.addCircle(
	            ( (float) (newSize - 1) / 2),
	            ((float) (newSize - 1) / 2),
	            (Math.min(newSize, newSize) / 2.0f),
	            Path.Direction.CCW);
	    canvas.clipPath(path);


	    canvas.drawBitmap(
	            srcBmp, 
	            new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight()),
	            new Rect(0, 0, newSize, newSize), 
	            null);


	    return dstBmp;
	}
	// Replaces contactEntries and contactNames with all contacts that have both a phone number and
	// a name, sorted by display name in the locale's order. Both lists grow together, so index i
	// in one matches index i in the other. Any exception stops the loop and keeps whatever was
	// read so far.
	@SuppressLint("NewApi") 
	public void loadContacts() {
		contactEntries.clear();
		contactNames = new ArrayList();
		try {
			Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null,
					null,
					null,
					"display_name COLLATE LOCALIZED ASC");
			
			
			while (cur.moveToNext()) {
				// contactId and contactName are activity fields, so after the loop they hold the
				// last row read.
				contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
				 contactName = cur
						.getString(cur
								.getColumnIndex(Contacts.DISPLAY_NAME));
				
				
				
				
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0 && contactName != null) {
						HashMap entryHashMap = new HashMap();
		                entryHashMap.put("nameView", contactName);
		                entryHashMap.put("numberView", contactId);
		                contactEntries.add(entryHashMap);
						contactNames.add(contactName);
					}
				
			}
			if (cur != null) {
				cur.close();
			}

		} catch (Exception e) {
		}

	}
	// Returns the contact's stored photo, or null when the id is not an integer, the contact has
	// no photo or reading fails.
	public Bitmap loadContactPhoto(String id) {
	    try {
	        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Integer.parseInt(id));
	        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), uri);
	 
	        if (input != null) {
	            Bitmap photo = BitmapFactory.decodeStream(input);
	            input.close();
	            return photo;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	// Reads every phone row of the given contact. With several numbers it fills the static
	// selectedNumbers and selectedLookupKeys arrays and shows a single-choice dialog. With exactly
	// one it opens SMSHistory with that number and closes this screen, unless the number is longer
	// than 25 characters.
	protected void onContactSelected(String contactId, View list) {
		int i = 0;
		final Cursor phone = getApplicationContext().getContentResolver().query(Phone.CONTENT_URI,
			    null,
			    Phone.CONTACT_ID +" = ?",
			    new String[] {contactId},
			    null);
		
		if (phone.getCount()>1 ) {
			selectedNumbers = new String[phone.getCount()];
			selectedLookupKeys = new String[phone.getCount()];
		}

		// Each row overwrites phoneNumber, lookupKey and contactName, so with a single row they
		// hold that row's values.
		while (phone.moveToNext()) {

			 phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
			 lookupKey = phone.getString(phone
					.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
			 contactName= phone
					.getString(phone
							.getColumnIndex(Contacts.DISPLAY_NAME));
			String type = phone.getString(phone.getColumnIndex(Phone.TYPE));
			
			if (phone.getCount()>1) {
				selectedNumbers[i] = phoneNumber;
				selectedLookupKeys[i] = lookupKey;
				
				i++;
			}

		       
		}

		if (phone.getCount()>1) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select one Contact");
			// No item is preselected (-1); ContactChooserListener handles the pick, and the dialog
			// is kept in chooserDialog.
			builder.setSingleChoiceItems(selectedNumbers, -1,
					new ContactChooserListener(this));
			
			chooserDialog = builder.create();
			chooserDialog.show(); 
			
			

		}

		else {
			if (phoneNumber.length()<=25) {
				
			
				Intent intent = new Intent(getApplicationContext(),SMSHistory.class);
				intent.putExtra("number", phoneNumber);
				startActivity(intent);
			
				this.finish();
		
			}else{
				
				Toast.makeText(getApplicationContext().getApplicationContext(),"Selected number is too Long",Toast.LENGTH_SHORT).show();
			}
		}
		phone.close();
	}

	// Views are looked up before contacts load so the adapter and index have their targets. The
	// list, adapter and index are built only when at least one contact was found; the click
	// listener and search watcher are attached either way.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_msg);
	
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		
		sectionListView = (SectionListView)findViewById(R.id.section_list_view);
		indexLayout = (LinearLayout)findViewById(R.id.list_index);
		indexLayout.setOnTouchListener(new IndexTouchListener(this));
		prefs = new PreferenceStore(getApplicationContext());
		
		listContainer = (FrameLayout)findViewById(R.id.listView);
		loadContacts();
		if (contactNames.size()>0) {
			
			// filteredNames is a copy, so changes to the adapter's list leave contactNames as it
			// is.
			filteredNames = new ArrayList<String>(contactNames);
			adapter = new ContactListAdapter(this, filteredNames);
			sectionAdapter = new ContactAdapter(getApplicationContext(), getLayoutInflater(), adapter);
			if (sectionAdapter.getCount() > 0) {
				sectionListView.setAdapter(sectionAdapter);
				listContainer.setVisibility(View.VISIBLE);
				
			}else{listContainer.setVisibility(View.GONE);}
			
			buildIndex();
		
	}
		sectionListView.setOnItemClickListener(itemClickListener);
		numberInput = (EditText) findViewById(R.id.et_entered_num);
		selectButton = (Button) findViewById(R.id.btn_select_num);
		numberInput.addTextChangedListener(searchWatcher);
		
		selectButton.setOnClickListener(new SelectButtonListener(this));
		
	}

	// Hides the soft keyboard and shows the balance only when the shared registration status reads
	// "Registered". It reloads the contact list unless the "isContact" flag is set.
	@Override
	protected void onResume() {
		super.onResume();
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balanceLayout.setVisibility(View.VISIBLE);
		}
		else{
			balanceLayout.setVisibility(View.GONE);
		}
		
		balanceView.setText(prefs.getString("Balanceorientation", ""));
		currencyView.setText(Html.fromHtml(prefs.getString("Balancecurrency", "")));
		if (!prefs.getBoolean("isContact", false)) {
			
			
			loadContacts();
			numberInput.setText("");
			numberInput.addTextChangedListener(searchWatcher);
	
			if (contactNames.size()>0) {
				
				
				filteredNames = new ArrayList<String>(contactNames);
				adapter = new ContactListAdapter(this, filteredNames);
				sectionAdapter = new ContactAdapter(getApplicationContext(), getLayoutInflater(), adapter);
				if (sectionAdapter.getCount() > 0) {
					sectionListView.setAdapter(sectionAdapter);
					listContainer.setVisibility(View.VISIBLE);
					
				}else{listContainer.setVisibility(View.GONE);}
				
				buildIndex();
			
		}
		}
		else{
			// The flag skips just one reload: it is cleared here so the next resume reloads again.
			prefs.putBoolean("isContact", false);
		}
		
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The bar has no height until it is laid out, so the value is refreshed whenever window
		// focus changes.
		indexHeight = indexLayout.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}
	
}
