/*
 * Shows one phone contact's numbers, photo and star state, and can place a SIP call to a number.
 * onCreate reads the contact name and id from the intent extras or saved state and loads the app's
 * stored numbers from ContactDatabase. It then calls loadContactDetails, which queries the
 * platform phone table by contact id and binds one row per non-empty number to the list. If no
 * adapter was set, it searches the XMPP roster for aliases starting with the name, rewrites each
 * match and reloads from the contact id inside the alias. The static callPending flag is set by
 * dialNumber and cleared by onResume.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class ContactDetails extends Activity{
	String contactId;
	String contactName;

	
	String number;
	String lookupKey;
	SipProfile sipProfile;
	String displayName;
	Bundle extras;
	String starred;
	
	TextView nameView;
	ImageView favouriteView;
	ImageView contactPhoto;
	
	Bitmap photo = null;
	ListView detailsList;
	
	/**
	 * Each element is a HashMap with keys typeView, numberView and imagevisible; the adapter reads
	 * it, and only onCreate clears it, so repeated loads append.
	 */
	ArrayList detailRows = new ArrayList();
	
	/**
	 * Filled in onCreate before any load, because loadContactDetails reads it to set imagevisible.
	 */
	private ArrayList contactNumbers;
	private static ContactDatabase dbHelper;
	/**
	 * Allocated only when the contact has more than one phone row, and filled in the order rows
	 * are read; CONTACT_ID_sortedList holds each row's lookup key, not a contact id.
	 */
	private static String[] NUMBER_sortedList;
	private static String[] CONTACT_ID_sortedList;
	/**
	 * Static, so it is shared by every instance: once set, no instance dials again until some
	 * instance's onResume clears it.
	 */
	public static boolean callPending = false;
	public static boolean isCreated = false;
	PreferenceStore prefs;
    private final AdapterView.OnItemClickListener itemClickListener;

    public ContactDetails()
	{
		// Built in the constructor with a reference to this activity, so it exists before onCreate
		// attaches it to the list.
		itemClickListener = new ContactItemClickListener(this);
	}

    /**
     * Does nothing when HomeSIP.sipService is null. When place_call is true and the number has at
     * least 10 characters, it is swapped for the first stored number that contains it. For
     * example, "5551234567" becomes a stored "15551234567". Lookup errors are swallowed, and the
     * original number is then used.
     */
    final void dialNumber(String phone_number, boolean place_call)
	{
		try
		{
			if(HomeSIP.sipService!=null)
			{
				try
				{
					if ((phone_number.length() >= 10) && (place_call)) {
						ContactDatabase local_cdbhelper = new ContactDatabase(
								getApplicationContext());	
						ArrayList dbNumbers = local_cdbhelper.getContactNumbers();
						for (int x = 0; x < dbNumbers.size(); x++) {
							if (dbNumbers.get(x).toString().contains(phone_number)) {
								phone_number = dbNumbers.get(x).toString();
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				// The length checks run after the swap, so a stored number longer than 25
				// characters is refused even if the typed one was shorter.
				if(phone_number.length()==0)
				{
					// nothing to dial
				}
				else if(phone_number.length()>25)
				{
				Toast.makeText(getApplicationContext().getApplicationContext(), "Selected number is too Long", Toast.LENGTH_SHORT).show();
				}
				else if (this.callPending) {
					// a call is already being placed
				} else {
					// The flag is set before makeCall, so it stays true even if the call throws,
					// until onResume resets it.
					this.callPending = true;
					try {
						HomeSIP.sipService.makeCall(phone_number, 1, null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds one row per phone entry of the given contact id, then sets the photo and the star. The
	 * number, lookupKey, displayName and starred fields are overwritten on every row, so
	 * afterwards they hold the last row's values.
	 */
	protected void loadContactDetails(String contactid)
	{
		ContentResolver cr = getApplicationContext().getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
                    new String[]{contactid}, null);
		int tot_cnt_for_selected_contact=cursor.getCount();
		if(tot_cnt_for_selected_contact>1)
		{
			NUMBER_sortedList=new String[cursor.getCount()];
			CONTACT_ID_sortedList=new String[cursor.getCount()];
		}
		int temp=0;
		while (cursor.moveToNext()) {
		    number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		    lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
		    displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		    starred = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
		    String temptypeView = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
		    				
			// strip formatting characters from the number
			number=number.replace("-","").replace(" ","")
					.replace("+","").replace("#","")
					.replace(":","").replace(";","")
					.replace(",","").replace(".","")
					.replace("/","").replace("''","")
					.replace("@","").replace("%","")
					.replace("(","").replace(")","")
					.replace("=","").replace("*","")
					.replace("$","").replace("!","")
					.replace("{","").replace("}","");
			// The test runs after stripping, so a number made only of stripped characters, such as
			// "(--)", is skipped. Note that only a doubled single quote is removed, not a single
			// one.
			if(number.length()==0)
			{
				// skip empty numbers
			}
			else
			{
			    HashMap detailMap= new HashMap();
			    try
			    {
				    // TYPE is compared as a string; a code outside "0" to "8" becomes "Other". A
				    // null TYPE throws here and is caught below, also giving "Other".
				    if(temptypeView.equals("2"))
				    	detailMap.put("typeView","Mobile");
				    else if(temptypeView.equals("1"))
				    	detailMap.put("typeView","Home");
				    else if(temptypeView.equals("3"))
				    	detailMap.put("typeView","Work");
				    else if(temptypeView.equals("4"))
				    	detailMap.put("typeView","Work Fax");
				    else if(temptypeView.equals("5"))
				    	detailMap.put("typeView","Home Fax");
				    else if(temptypeView.equals("6"))
				    	detailMap.put("typeView","Pager");
				    else if(temptypeView.equals("7"))
				    	detailMap.put("typeView","Other");
				    else if(temptypeView.equals("8"))
				    	detailMap.put("typeView","Callback");
				    else if(temptypeView.equals("0"))
				    	detailMap.put("typeView","Custom");
				    else
				    	detailMap.put("typeView","Other");
			    }
			    catch(Exception e)
			    {
			    	detailMap.put("typeView","Other");
			    }
			    detailMap.put("numberView",number);
			    // Only a number stored as it is counts, so "1234" does not match a stored "5551234".
			    if(contactNumbers.contains(number))
			    	detailMap.put("imagevisible","true");
			    else
			    	detailMap.put("imagevisible","false");
			    detailRows.add(detailMap);
		    
		    // A new adapter is built after each added row, so the last one covers every row; a
		    // contact with no usable number leaves the adapter null, which onCreate tests.
		    ContactDetailsAdapter adapter = new ContactDetailsAdapter(this, this,
			        detailRows, R.layout.contact_details_item, 
			        new String[] {"typeView", "numberView"}, 
			        new int[] {R.id.contact_detail_type, R.id.contact_detail_number});

		    detailsList.setAdapter(adapter);
		    // temp only advances for kept numbers, so when some numbers were skipped the tail
		    // slots of the arrays stay null.
		    if(tot_cnt_for_selected_contact>1)
		    {
		    	NUMBER_sortedList[temp] = number;
		    	CONTACT_ID_sortedList[temp] = lookupKey;
		    	temp=temp+1;
		    }
			}
		}
		try
		{
			// A non-numeric contactid throws here and the catch skips both the photo and the star.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contactid));
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), contactUri);
			if (input != null) {
			    photo = BitmapFactory.decodeStream(input);
			    input.close();
			    contactPhoto.setImageBitmap(photo);
			}
			// starred comes from the last row read; the star is only ever switched on here.
			if(starred.equals("1"))
			{
				favouriteView.setBackgroundResource(android.R.drawable.star_big_on);
			}
		}catch(Exception e)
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
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_details); 
        isCreated = true;
        dbHelper = new ContactDatabase(this);
        sipProfile = SipProfile.getProfileById(this,
				1L, DBProvider.ACCOUNT_PROJECTION);
 		contactNumbers = dbHelper.getContactNumbers();
 		prefs=new PreferenceStore(getApplicationContext());
        // A fresh launch takes the name and id from the extras; a re-creation takes them from the
        // Bundle written in onSaveInstanceState.
        if (savedInstanceState == null) 
        {
            extras = getIntent().getExtras();
            if(extras == null)
            {
            	// contactId stays null here, so no details are loaded and the roster search below
            	// runs.
            	contactName= null;
            }
            else
            {
                contactName= extras.getString("contact_name");
                contactId= extras.getString("contact_id");
            }
        }
        else 
        {
        	contactName= (String) savedInstanceState.getSerializable("contact_name");
        	contactId= (String) savedInstanceState.getSerializable("contact_id"); 
        }
        contactPhoto = (ImageView)this.findViewById(R.id.contact_photo);
        nameView = (TextView)this.findViewById(R.id.contact_name);
        
        favouriteView = (ImageView)this.findViewById(R.id.cb_favourite);
        detailsList = (ListView)this.findViewById(R.id.list_contactdetails);
        nameView.setText(contactName);
        detailsList.setVerticalFadingEdgeEnabled(true);
        detailsList.setOnItemClickListener(itemClickListener);
        // Cleared once here because loadContactDetails only appends; every roster match below adds
        // its rows to the same list.
        detailRows.clear();
        if(contactId!=null)
        {
           	loadContactDetails(contactId);
        }
    	// A null adapter means no number was listed. The alias must start with the name and the
    	// literal "%24%" separator; the name's "%", "_" and backslash are escaped for LIKE.
    	if(detailsList.getAdapter()==null)
        {
        	Toast.makeText(getApplicationContext().getApplicationContext(), "Contact is Refreshed", Toast.LENGTH_LONG).show();
        	String jid,alias;
        	try
        	{
        		SQLiteDatabase db1 = RosterProvider.dbHelper.getWritableDatabase();
        		String select_commandd="SELECT jid,status_mode FROM roster where alias LIKE ? ESCAPE '\\'";
        		// For example, the name "Ann_B" becomes the pattern "Ann\_B\%24\%%", which matches
        		// aliases beginning "Ann_B%24%". A null name throws and ends up in the outer
        		// catch.
        		Cursor c = db1.rawQuery(select_commandd, new String[] { contactName.replaceAll("[\\\\%_]", "\\\\$0") + "\\%24\\%%" });
        		// Each pass reads one row; the loop ends only through the break, after the cursor
        		// is closed.
        		while(c!=null)
        		{
        			if(c.moveToNext())
            		{
            			jid = c.getString(0);
					    // Only the part of the jid before "@" is looked up, so "5551234@host"
					    // passes "5551234", and the result becomes the row's new alias.
					    alias=MainWindowContacts.lookupContactInfo(jid.trim().split("@")[0],getApplicationContext());
						ContentValues values = new ContentValues();
						values.put("jid", jid);
						values.put("alias", alias);
						prefs.putBoolean("load_ApplicationContacts_contact",true);
						// Updates the roster row through the content provider, matched on the same
						// jid.
						getContentResolver().update(RosterProvider.rosterUri, values,
								"jid = ?", new String[] { jid });
						try 
						{
							// the alias holds the name before "%24%" and the contact id after "%25%"
							nameView.setText(alias.split("%24%")[0]);
							// For example, the alias "Ann%24%x%25%42" shows "Ann" and loads
							// contact 42. A null alias, or one without "%25%", throws and is
							// ignored, leaving that row's update in place.
							loadContactDetails(alias.split("%25%")[1]);
						}
						catch(Exception e)
						{
							
						}
            		 }
            		else
            		 {
            			c.close();
            	        	 break;
            		 }
        		}
        	}
        	catch(Exception e)
        	{
        		System.out.println( "namename error : "+e.getLocalizedMessage());
        	}
        }
        favouriteView.setOnClickListener(new StarToggleListener(this));
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as Serializable, which is why onCreate casts the values back to String.
		outState.putSerializable("contact_name", contactName);
		outState.putSerializable("contact_id", contactId);
	}
	@Override
	protected void onResume() {
		super.onResume();
	// Clearing the static flag here lets a new call be placed each time any instance returns to
	// the foreground.
	callPending = false;
	}
}
