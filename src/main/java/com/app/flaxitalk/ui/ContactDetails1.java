/*
 * Shows a contact's phone entries, with a circular photo and the account balance, in the same
 * layout as the other contact screen. onCreate reads the name and id from the extras or saved
 * state and loads the stored app numbers. It then calls loadContactDetails, which rebuilds the
 * list from the platform phone table on every call. If nothing was listed, roster rows whose alias
 * starts with the name, or with the name followed by "@", are rewritten and used to reload.
 * onResume shows the balance from preferences, and a result for request code 1 reloads the
 * details.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.data.RosterProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactDetails1 extends Activity{
	
	ImageView photoView;
	ImageView editView;
	Bitmap photo = null;
	public static boolean callPending = false;
	public static boolean isCreated = false;
	
	String contactId;
	String contactName;
    String number;
	String lookupKey;
	SipProfile sipProfile;
	String displayName;
	Bundle extras;
	String starred;
	
	Button backButton;
	TextView balanceView,currencyView;
	LinearLayout balanceLayout;
	TextView nameView;
	ListView detailsList;
	
	/**
	 * Like lookupKeys, this is only allocated when the contact has more than one phone row, and is
	 * indexed by kept numbers only.
	 */
	private static String[] phoneNumbers;
	private static String[] lookupKeys;
	private static ContactDatabase dbHelper;
	ArrayList detailRows = new ArrayList();
	/**
	 * Numbers held by the app's ContactDatabase; a row is flagged imagevisible only when its
	 * stripped number is in this list exactly.
	 */
	private ArrayList dbNumbers;
	private final AdapterView.OnItemClickListener itemClickListener;
    ListAdapter adapter;
    PreferenceStore prefs;
    HashMap detailMap;

    public ContactDetails1()
	{
		// Created in the constructor, so the listener exists before onCreate attaches it to the
		// list.
		itemClickListener = new ContactSelectListener(this);
	}	
	
	/**
	 * Returns a new square bitmap, radius pixels wide and high, with the source scaled to fill it
	 * and clipped to a circle. For 300 the centre is at 149.5 and the circle radius is 150. The
	 * source aspect ratio is not kept. Drawing errors, such as a null source, are swallowed and
	 * the output is returned as drawn so far. A radius of zero or less throws from createBitmap,
	 * outside the try.
	 */
	public static Bitmap cropToCircle(Bitmap bitmap, int radius) 
	{
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		try
		{
			Canvas canvas = new Canvas(output);

			float mBorderRadius = (radius - 1.0f) / 2.0f;

			final Path clip = new Path();

			clip.addCircle(mBorderRadius, mBorderRadius, Math.min(radius, radius) / 2.0f, Path.Direction.CCW);

			canvas.clipPath(clip);
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, radius, radius), null);
		}
		catch(Exception e)
		{
		}
		return output;
	}

	protected void loadContactDetails(String contactid)
	{
		// Clearing first means each call replaces the list, so reloads from onActivityResult or
		// the roster loop do not pile up rows.
		detailRows.clear();
		ContentResolver cr = getApplicationContext().getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
                    new String[]{contactid}, null);

		int tot_cnt_for_selected_contact=cursor.getCount();
		if(tot_cnt_for_selected_contact>1)
		{
			phoneNumbers=new String[cursor.getCount()];
			lookupKeys=new String[cursor.getCount()];
		}
		int temp=0;
		
		while (cursor.moveToNext()) 
		{
			HashMap detailMap = new HashMap();
			number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
			displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			starred = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
		
			try 
			{
				// The raw TYPE code is stored, for example "2", not a label. If reading it throws,
				// the row has no typeView key.
				detailMap.put("typeView", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
			} 
			catch (Exception e) {}
			
			// strip formatting characters from the number
			number=number.replace("-","").replace(" ","").replace("+","").replace("#","").replace(":","").replace(";","")
					.replace(",","").replace(".","").replace("/","").replace("''","").replace("@","").replace("%","")
					.replace("(","").replace(")","").replace("=","").replace("*","").replace("$","")
					.replace("!","").replace("{","").replace("}","");
			if(number.length()==0)
			{
				// skip empty numbers
			}
			else
			{
				detailMap.put("numberView",number);
				// Only a number stored as it is counts, so "1234" does not match a stored "5551234".
				if(dbNumbers.contains(number))
					detailMap.put("imagevisible","true");
				else
					detailMap.put("imagevisible","false");
				// Every row starts with TAG_isclicked set to "false".
				detailMap.put("TAG_isclicked","false");
				detailRows.add(detailMap);
				// Overrides the name passed in the intent with the contact's display name, once
				// per kept row.
				nameView.setText(displayName);
				// Only typeView is bound to textView_remote by the mapping; the adapter is rebuilt
				// after each row, so the last one holds every row.
				adapter =new ContactDetails1Adapter(this, this,
				detailRows, R.layout.contactdetails_listitem, 
				new String[] {"typeView"}, 
				new int[] {R.id.textView_remote});

				detailsList.setAdapter(adapter);
				// temp counts kept numbers only, so skipped empty numbers leave null slots at the
				// end of both arrays.
				if(tot_cnt_for_selected_contact>1)
				{
					phoneNumbers[temp] = number;
					lookupKeys[temp] = lookupKey;
					temp=temp+1;	    	
				}
			}
		}
		
		try
		{
			// A non-numeric contactid throws here, and the photo is skipped.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contactid));
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), contactUri);
			if (input != null) 
			{
				photo = BitmapFactory.decodeStream(input);
				input.close();
				// The decoded photo is cropped to a 300-pixel circle. If decodeStream returns
				// null, cropToCircle returns its blank output.
				Bitmap old_photo=cropToCircle(photo, 300);
				photoView.setImageBitmap(old_photo);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		cursor.close();
	}
	
	@Override
    public void onBackPressed() {
           super.onBackPressed();
           finish();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before this call, as the platform requires.
        setContentView(R.layout.contact_details); 
        
        isCreated = true;    
        
        dbHelper = new ContactDatabase(this);		
        sipProfile = SipProfile.getProfileById(this,1L, DBProvider.ACCOUNT_PROJECTION);
 		dbNumbers = dbHelper.getContactNumbers();
        prefs=new PreferenceStore(getApplicationContext());
        backButton = (Button) findViewById(R.id.img_back);
        // The listener gets this activity; what it does on click is defined in that class.
        backButton.setOnClickListener(new CloseClickListener(this));
 		
        if (savedInstanceState == null) 
        {
            extras = getIntent().getExtras();
            
            if(extras == null)
            	contactName= null;
            
            else 
            {
                contactName = extras.getString("contact_name");
                contactId = extras.getString("contact_id");
            }
        }
        
        else 
        {
        	contactName = (String) savedInstanceState.getSerializable("contact_name");
        	contactId = (String) savedInstanceState.getSerializable("contact_id"); 
        }
        
        
        editView = (ImageView)this.findViewById(R.id.contact_edit);
        photoView = (ImageView)this.findViewById(R.id.contact_photo);
        nameView = (TextView)this.findViewById(R.id.contact_name);
        balanceView = (TextView)findViewById(R.id.bal_tv);
        currencyView = (TextView)findViewById(R.id.currency_tv);
        balanceLayout = (LinearLayout)findViewById(R.id.bal_layout);
        detailsList = (ListView)this.findViewById(R.id.list_contactdetails);
        nameView.setText(contactName);
        detailsList.setOnItemClickListener(itemClickListener);
        detailsList.setVerticalFadingEdgeEnabled(true);
       
        
        
        detailRows.clear();
        if(contactId!=null)
        {
           	loadContactDetails(contactId);
        }
        
    	// A null adapter means loadContactDetails never kept a number, either because there was no
    	// id or because the contact had no usable number.
    	if(detailsList.getAdapter()==null)
        {
        	Toast.makeText(getApplicationContext().getApplicationContext(), "Contact is Refreshed", Toast.LENGTH_LONG).show();
        	String jid,alias;
        	
        	try
        	{
        		SQLiteDatabase db = RosterProvider.dbHelper.getWritableDatabase();
        		String select_commandd="SELECT jid,status_mode FROM roster where alias LIKE ? ESCAPE '\\' OR alias LIKE ? ESCAPE '\\'";
        		// The alias starts with the name, as "<name>%24%..." written below or as the jid
        		// "<number>@..." that the roster subscription adds; the name's "%", "_" and backslash are escaped.
        		String name = contactName.replaceAll("[\\\\%_]", "\\\\$0");
        		// For example, the name "555" gives the patterns "555\%24\%%" and "555@%", so both
        		// "555%24%..." and "555@host" aliases match.
        		Cursor c = db.rawQuery(select_commandd, new String[] { name + "\\%24\\%%", name + "@%" });
        		if(c!=null)
        		{
        			while(c.moveToNext())
            		{
            			jid = c.getString(0);
					    // The part of the jid before "@" is looked up, and the result replaces the
					    // alias in the roster row.
					    alias=MainWindowContacts.lookupContactInfo(jid.trim().split("@")[0],getApplicationContext());
						ContentValues values = new ContentValues();
						values.put("jid", jid);
						values.put("alias", alias);
						prefs.putBoolean("load_ApplicationContacts_contact",true);
						getContentResolver().update(RosterProvider.rosterUri, values,"jid = ?", new String[] { jid });
						try 
						{
							// the alias holds the name before "%24%" and the contact id after "%25%"
							nameView.setText(alias.split("%24%")[0]);
							// Each successful match calls loadContactDetails, which clears the
							// rows first, so the list ends showing the last alias that got this
							// far. Aliases that fail to split are skipped silently.
							loadContactDetails(alias.split("%25%")[1]);
						}
						catch(Exception e)
						{
							
						}
            		 }
        			// Closed after every row has been read; an exception inside the loop skips
        			// this and goes to the outer catch.
        			c.close();
        		}
        		
        	}
        	catch(Exception e)
        	{
        		System.out.println( "namename error : "+e.getLocalizedMessage());
        	}
        }
        editView.setOnClickListener(new EditButtonClickListener(this));
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("contact_name", contactName);
		outState.putSerializable("contact_id", contactId);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on each resume, before the balance values below are read from it.
		prefs=new PreferenceStore(getApplicationContext());
		// The balance block is shown only when that status text reads exactly "Registered".
		if(RegistrationState.statusText.getText().equals("Registered"))
			balanceLayout.setVisibility(View.VISIBLE);
		else
			balanceLayout.setVisibility(View.GONE);
		balanceView.setText(prefs.getString("Balanceorientation", "")); 
		// The stored currency is parsed as HTML, so entities or markup in it are rendered.
		currencyView.setText(Html.fromHtml(prefs.getString("Balancecurrency", "")));
		callPending = false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Request code 1 sets the load_contacts preference and reloads the current contact,
		// replacing the list.
		case 1:
			prefs.putBoolean("load_contacts", true);
			loadContactDetails(contactId);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
