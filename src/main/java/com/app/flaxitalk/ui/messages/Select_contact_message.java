/*
 * Lets the user pick a contact from the app's own ContactDatabase rather than the device address
 * book. On a first launch flagged in preferences it hands loading to LoadContactsTask. Otherwise
 * it reads the stored rows, takes each row's second column as a name, and builds the sectioned
 * list, adapter and letter index the same way as SMS_contact_message. syncContacts fills that
 * database from a server reply, resolving each returned address to a device display name. The
 * static helpers hash, hex-encode, crop and classify strings and bitmaps.
 */
package com.app.flaxitalk.ui.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.contacts.ContactAdapter;
import com.app.flaxitalk.ui.contacts.SectionListView;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" }) 
public class Select_contact_message extends Activity {
	
	 FrameLayout listContainer;
	 EditText searchInput;
	 Button selectButton;
	 TextView balanceView,currencyView;
	 SelectContactAdapter adapter;
	 ContactAdapter sectionAdapter;
	 LinearLayout indexLayout,balanceLayout;
	 LayoutInflater inflater;
	 SipProfile profile;
	 // Rows from contactDb.getContactRows(); loadContactList reads index 1 of each as the display
	 // name.
	 ArrayList dbRows;
	 SectionListView sectionListView;
	 private int indexHeight,sectionCount;
	 private ArrayList sectionOffsetsList = new ArrayList();
	 ArrayList filteredNames ;
	 private final AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);
	 private TextWatcher searchWatcher = new SearchWatcher(this);
	 ArrayList contactEntries = new ArrayList();
	
	 String phoneNumber;
	 PreferenceStore prefs;
	 public static ArrayList contactNames;
	 private AlertDialog dialog = null;
	 ArrayList allEntries=new ArrayList();
	 // Shared across instances; onCreate replaces it each time, and syncContacts creates one if it
	 // is still null.
	 static ContactDatabase contactDb;
	@SuppressLint("DefaultLocale") 
	final void buildIndex() {
		indexLayout.removeAllViews();

		sectionOffsetsList.clear();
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

				sectionOffsetsList.add(sectionData);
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
		sectionCount = sectionOffsetsList.size();
	}

	// Maps a touch position on the index bar to the matching list section
	void scrollToSection(float yPosition) {
		// With height 600 and 4 sections each slice is 150, so y = 320 selects section 2; an index
		// past the last section is ignored.
		int sectionIndex = (int) (yPosition / ((double) indexHeight / sectionCount));
		if (sectionIndex < sectionOffsetsList.size()) {
			Object[] sectionData = (Object[]) sectionOffsetsList.get(sectionIndex);
			sectionListView.setSelectionFromTop(
					(Integer) sectionData[1], 0);
		}
	}
	public  static Bitmap circleCrop(Bitmap srcBmp, int Size)  {
	    int newSize = Math.min(Size, Size);
// Unlike the SMS_contact_message version, a drawing failure is caught, so the caller still gets
// the blank Size by Size bitmap.
Bitmap dstBmp = Bitmap.createBitmap(
        newSize, newSize, Bitmap.Config.ARGB_8888);
try {
   
	    

	    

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
} catch (Exception e) {
}

	    return dstBmp;
	}

// Lower-case hex encoding, high nibble first
public static String toHex(byte[] buf) {
	// Each byte adds two characters: first the high nibble, then the do-while's second pass
	// switches to the low nibble. For 0x3A this appends "3a"; for -1 the unsigned shift and mask
	// still give 15, so "ff".
	StringBuffer strbuf = new StringBuffer();

	for (byte b : buf) {
		int halfbyte = (b >>> 4) & 0x0F;
		int two_halfs = 0;
		do {
			strbuf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
					: (char) ('a' + (halfbyte - 10)));
			halfbyte = b & 0x0F;
		} while (two_halfs++ < 1);
	}
	return strbuf.toString();
}
	// Calls httpRequester with accNo, the constant 2 and the names, and expects JSON holding a
	// "DATA" array. Each array element is resolved to a device display name, falling back to the
	// element itself, and both are inserted into contactDb. A null or empty reply inserts nothing.
	// A JSON error is printed and other failures are ignored, and either one stops the loop at the
	// failing element.
	final void syncContacts(HttpRequester httpRequester, String accNo, List<String> CName) {
		try {
			long start = System.currentTimeMillis();
			String response = httpRequester.request(accNo, 2, CName);
			long end = System.currentTimeMillis();
			if (response != null && response.length() > 0) {

				JSONObject responseobject = new JSONObject(response);
				JSONArray Jsonarray = responseobject.getJSONArray("DATA");
				
				for (int i = 0; i < Jsonarray.length(); i++) {
					String contactAtSip = Jsonarray.get(i).toString();
					
					String nameStr = lookupDisplayName(contactAtSip, getApplicationContext());
					// contactDb is created here when still null, then used for this and every
					// later element.
					if (contactDb == null) {
						contactDb = new ContactDatabase(getApplicationContext());
						contactDb.insertContact(contactAtSip,
								nameStr, null);
					} else {
						contactDb.insertContact(contactAtSip,
								nameStr, null);
					}

					
				}
}

} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (Exception ex) {
			
		}
	}
	// Hashes the ISO-8859-1 bytes of code with SHA-1 and returns 40 lower-case hex characters, or
	// null on any failure such as a null input. That charset encodes each character as one byte,
	// so code.length() is the byte count.
	public static String sha1(String code) {
		String sha1 = null;
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.update(code.getBytes("iso-8859-1"), 0, code.length());
			sha1 = toHex(crypt.digest());
		} catch (Exception e) {}
		return sha1;
	}
	@SuppressLint("NewApi") 
	public void loadContactList() {
		allEntries.clear();
		contactNames = new ArrayList();
			
			
			try {
				
				
				for (Iterator iterator = dbRows.iterator(); iterator.hasNext();) {
					ArrayList row = (ArrayList) iterator.next();
					contactNames.add(row.get(1).toString());
				}
				
			} catch (Exception e) {
			}

		}
	// True when every character is a digit or one of + # * - and space, so "+1 555-0100" passes
	// and "12a" fails; an empty string also returns true.
	static boolean isPhoneNumber(String str) {
		for (int i = 0, len = str.length(); i < len; i++) {
			char ch = str.charAt(i);
			if (ch < '0' || ch > '9') {
				switch (ch) {
				case '+':
				case '#':
				case '*':
				case '-':
				case ' ':
					break;
				default:
					return false;
				}
			}
		}
		return true;
	}
	// Finds the first contact whose number matches through PhoneLookup, then opens that contact's
	// photo. Returns null when no contact matches, it has no photo or any step fails.
	public Bitmap loadContactPhoto(String number) {

		Uri phoneUri = Uri
				.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(number));
		ContentResolver cr = getContentResolver();

		Uri photoUri = null;

		try {

			Cursor cursor = cr.query(phoneUri, new String[] { ContactsContract.Data._ID },
					null, null, null);
			if (cursor == null) {
				return null;
			} else {
				if (cursor.moveToFirst()) {
					long personId = cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Data._ID));
					photoUri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, personId);
					cursor.close();
				} else {
					cursor.close();
					return null;
				}
			}
			if (photoUri == null) {
				return null;
			} else {
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(cr, photoUri);

				if (input != null) {
					Bitmap photo = BitmapFactory.decodeStream(input);
					input.close();
					return photo;
				}
			}
		} catch (Exception e) {

		}
		return null;
	}
	// Returns the display name of the first contact matching peer, or peer itself when none
	// matches.
	public String lookupDisplayName(String peer, Context context) {
		Uri lookupUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.People.NAME };
		// Use the newer PhoneLookup URI when the platform provides it
		try {
			// The field is static, so the argument to get is ignored; if the class is missing, the
			// older Contacts.Phones URI and People.NAME column stay in use.
			Field contentFilterUriField = Class.forName("android.provider.ContactsContract$PhoneLookup").getField("CONTENT_FILTER_URI");
			lookupUri = (Uri) contentFilterUriField.get(lookupUri);
			projection = new String[]{"display_name"};
		} catch (Exception e) {
		}
		
		Uri uri = Uri.withAppendedPath(lookupUri, Uri.encode(peer));
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		String result = peer.toString();

		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}
	// Refreshes the cached bar height that scrollToSection divides into section slices.
	protected void updateIndexHeight() {
		indexHeight = indexLayout.getHeight();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_msg);
		contactDb = new ContactDatabase(this);
		profile = SipProfile.getProfileById(this,1L,
				DBProvider.ACCOUNT_PROJECTION);
		balanceView = (TextView) findViewById(R.id.bal_tv);
		currencyView = (TextView) findViewById(R.id.currency_tv);
		 balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
		sectionListView = (SectionListView)findViewById(R.id.section_list_view);
		indexLayout = (LinearLayout)findViewById(R.id.list_index);
		indexLayout.setOnTouchListener(new ListTouchListener(this));
		prefs = new PreferenceStore(getApplicationContext());
		inflater=getLayoutInflater();
		// The "is_Launch" flag is cleared before the task starts, so later launches read the
		// stored rows instead.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("isLaunch", 0);
		
        if (pref.getBoolean("is_Launch", false)) {
			pref.edit().putBoolean("is_Launch", false).commit();
			
			new LoadContactsTask(this).execute(new Void[0]);
			
		}else{
			
			// dbRows must be read before loadContactList, which turns it into contactNames.
			dbRows = contactDb.getContactRows();
			listContainer = (FrameLayout)findViewById(R.id.listView);
			loadContactList();
			if (contactNames.size()>0) {
				
				filteredNames = new ArrayList<String>(contactNames);
				adapter = new SelectContactAdapter(this, filteredNames);
				sectionAdapter = new ContactAdapter(getApplicationContext(), inflater, adapter);
				if (sectionAdapter.getCount() > 0) {
					sectionListView.setAdapter(sectionAdapter);
					listContainer.setVisibility(View.VISIBLE);
					
				}else{listContainer.setVisibility(View.GONE);}
				
				buildIndex();
			
		}
		}
		sectionListView.setOnItemClickListener(itemClickListener);
		searchInput = (EditText) findViewById(R.id.et_entered_num);
		selectButton = (Button) findViewById(R.id.btn_select_num);
		searchInput.addTextChangedListener(searchWatcher);
		// This screen uses the number box only as a search field, so the select button is hidden.
		searchInput.setHint("Search");
		selectButton.setVisibility(View.GONE);
		selectButton.setOnClickListener(new SendButtonClickListener(this));
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prefs = new PreferenceStore(getApplicationContext());
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balanceLayout.setVisibility(View.VISIBLE);
		}
		else{
			balanceLayout.setVisibility(View.GONE);
		}
		balanceView.setText(prefs.getString("Balanceorientation", ""));
		currencyView.setText(Html.fromHtml(prefs.getString("Balancecurrency", "")));
		
		// A new ContactListLayoutListener is registered on every resume.
		indexLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ContactListLayoutListener(this));
		
		
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The bar height is only known after layout, so it is refreshed here for scrollToSection.
		indexHeight = indexLayout.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}
	
}
