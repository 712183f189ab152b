/*
 * Shows the stored message thread for one phone number as a list, with a text box to send a new
 * message over SIP and a button to place a call. onCreate takes the number from the intent or the
 * saved state and keeps it in preferences. It strips punctuation from the intent's number, loads
 * that number's messages and registers a receiver for two update broadcasts. loadMessages turns
 * the database rows into display maps and day labels, then installs a DayHeaderAdapter.
 * sendMessage passes the text to the running service for account 1 and rebuilds the list, while
 * the lifecycle methods keep the static visible flag and the service's current conversation
 * matched to what is on screen.
 */
package com.app.flaxitalk.ui.messages;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentFilter;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.caller.CallerInfo;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.db.DatabaseHelper;
import com.app.flaxitalk.service.SipService2;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.contacts.DayHeaderAdapter;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MessageHistory extends ListActivity{
	
	ArrayList messages=new ArrayList();
	DatabaseHelper dbHelper;
	PreferenceStore preferences;
	ArrayList dates;
	private String sipAddress;
    private EditText mTextEditor;
    private Button mSendButton;
    private Button mCallB;
    private TextView subjectLabel;
    private TextView subjectView;
    ImageView image_home;
    /**
     * Static, so it is shared by every instance; onResume sets it back to false.
     */
    public static boolean messageNotified = false;
    private static boolean pendingSend;
    /**
     * Built with this activity; onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver receiver = new MessageHistoryReceiver(this);
    /**
     * True from onCreate and onResume until onPause.
     */
    static boolean visible = false;
	private PreferenceStore psHistory;
	private ImageView imgContact;
	private DayHeaderAdapter messageListAdapter;
	int w;
	SipService2 service;
	String contactName;
	/**
	 * Draws the whole source bitmap scaled into an a-by-a square, on a new ARGB bitmap clipped to
	 * a circle, so the corners stay transparent and a non-square photo is stretched rather than
	 * cropped.
	 */
	public static Bitmap makeCirclePersonImage( Bitmap bitmap,int a ) {

		 int width = a; 
		 int height =a;
		 
		 Bitmap newImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(newImage);
		 Path path = new Path();
		 // For a = 100 the centre is (49.5, 49.5) and the radius is 50.
		 path.addCircle(  (float)(width-1)/2, (float)(height-1)/2 , Math.min((float)width,(float)height)/2, Path.Direction.CCW);

		 canvas.clipPath(path);

		 canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(), bitmap.getHeight()), new Rect(0,0,width, height), null);

		 return newImage;
		 }
	/**
	 * The result always uses the pattern dd/MM/yyyy hh:mm:ss a, a 12-hour clock with an AM/PM
	 * marker, in the default time zone and locale.
	 */
	public static String formatTimestamp(long date,String format)
    {
    	Calendar c1 = Calendar.getInstance(); 
        c1.setTimeInMillis(date);
        
        String dm = new SimpleDateFormat(
    		"dd/MM/yyyy hh:mm:ss a").format(c1.getTime());
        
        return dm;
    }
	
	/**
	 * Returns the display name of the first contact that matches the number, or the number itself
	 * when nothing matches. If looking up PhoneLookup by reflection throws, the legacy
	 * Contacts.Phones filter URL and NAME column stay in use.
	 */
	public static String getContactName(String phoneNumber, Context context) {
	    Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
	    String[] projection = new String[] { Contacts.Phones.NAME };
   
	    try {
	    	Class<?> c =Class.forName("android.provider.ContactsContract$PhoneLookup");
	    	Field f = c.getField("CONTENT_FILTER_URI");
	    	// CONTENT_FILTER_URI is a static field, so the argument passed to get is not read.
	    	uri = (Uri) f.get(uri);
	    	projection = new String[] {
	    			ContactsContract.Data.DISPLAY_NAME
	      	      };

	    }catch(Exception e) {
	         
	    }
	    // The number is URL-encoded and appended as the last path segment, which the filter URI
	    // matches against.
	    uri = Uri.withAppendedPath(uri, Uri.encode(phoneNumber));
	    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
   
	    String contactName = phoneNumber;
	    if(cursor.moveToFirst()) {
	        contactName = cursor.getString(0);
	    }
   
	    cursor.close();
	    return contactName;
	}

	/**
	 * Returns without change when the header is null or equals the stored sipAddress by ==.
	 * Otherwise it shows the address without the sip: prefix, a known contact's display name (or
	 * else contactName from onCreate), and tells the service which conversation is open.
	 */
	private void updateContactHeader(String contactHeader, String contactPhone) {
    	// Do not reset header in case already set 
    	if (contactHeader== null || sipAddress == contactHeader) {
    		return;
    	}
    	else {
    		sipAddress = contactHeader;
    		subjectLabel.setText(sipAddress.replace("sip:", ""));
        	// Now try to retrieve display name
    		CallerInfo callerInfo = CallerInfo.fromNumber(getApplicationContext(), contactPhone);
    		if(callerInfo != null && callerInfo.contactExists) {
    			subjectView.setText(callerInfo.displayName.replace("sip:", ""));
    		}else
    		subjectView.setText(contactName);
    		service.setCurrentConversation(sipAddress);
    	}
    }
	/**
	 * Does nothing unless HomeSIP.sipService is set and account 1 exists with an id other than -1;
	 * empty text shows a toast instead of sending.
	 */
	final void sendMessage() {
		if(HomeSIP.sipService != null) {
			
			SipProfile acc =SipProfile.getProfileById(this, 1L,DBProvider.ACCOUNT_PROJECTION);
			if (acc == null || acc.id == -1) {
				return;
			}
			if(acc!=null)
            {
            	try {
                    String messageText = mTextEditor.getText().toString();
                    if (!TextUtils.isEmpty(messageText)) {
                    	 
                       // Append @domain to sip address
                       if (! sipAddress.contains("@")) {
                    	  // This changes the field itself, so "sip:555" becomes "sip:555@" plus
                    	  // the account domain, and later sends and setCurrentConversation calls
                    	  // use the full address.
                    	  sipAddress += "@" + acc.getSipDomain();
                      }
                       
                    	HomeSIP.sipService.sendMessage(messageText, sipAddress, (int) acc.id);
                    	
                    	// The list is rebuilt from the database, not appended to, and this happens
                    	// before the editor is cleared.
                    	loadMessages(phoneNumber);
                    	
                        mTextEditor.getText().clear();
                    }
                    else{
                    	Toast.makeText(getApplicationContext(), "Please enter the Message" , Toast.LENGTH_LONG).show();
                    }
                	
                } catch (android.os.RemoteException e) {
                	  System.out.println("Not able to send message :: "+e.getLocalizedMessage());
                    Log.e("ComposeMessage", "Not able to send message");
                }
                
            }
			
				
		}
		
	}
	/**
	 * Shared by each load: cleared and then refilled from the database every time loadMessages
	 * runs.
	 */
	ArrayList messageRows = new ArrayList();
	 /**
	  * Each database row is a list whose index 1 is the name or number, index 2 the time in
	  * milliseconds as text, index 3 the body and index 4 the type. Index 2 must parse as a long,
	  * or Long.valueOf throws out of this method.
	  */
	 final void loadMessages(String phnno){
		 dbHelper.open();
	    	
	    	messageRows.clear();
	    	
	    	ArrayList messagesFromDb = dbHelper.queryMessages(phnno);
	    	ArrayList calldatetoshow = new ArrayList();
	    	
	    	 // Each row adds one map to messageRows and one day label such as "dd MMMM yyyy" to
	    	 // calldatetoshow, in the same order.
	    	 for (int i = 0; i < messagesFromDb.size(); i++) {

	    		 ArrayList messageInfo = (ArrayList) messagesFromDb.get(i);
	    		
	        	 HashMap<String, String> messagesInfoMap = new HashMap<String, String>();
	        	 
	        	 String nameAtIndex = messageInfo.get(1).toString();
	        	 String dateAtIndex = messageInfo.get(2).toString();
	        	 System.out.println("date::"+dateAtIndex);
	        	 String msgAtIndex = messageInfo.get(3).toString();
	        	 String msgTypeAtIndex = messageInfo.get(4).toString();
	        	String date = dateAtIndex;
	    		 long dv = Long.valueOf(date);
	    		 String timeAtIndex = formatTimestamp(dv, "hh:mm a");
	        	 
	    		 messagesInfoMap.put("nameView", nameAtIndex);
	        	 messagesInfoMap.put("msgView", msgAtIndex);
	        	 // numberView gets the same index-1 value as nameView.
	        	 messagesInfoMap.put("numberView", messageInfo.get(1).toString());	
	        	 messagesInfoMap.put("typeView", msgTypeAtIndex);
	        	 messagesInfoMap.put("callView", "" + timeAtIndex);
	        	 
	    		 messageRows.add(messagesInfoMap); 
				 
				 Calendar c1 = Calendar.getInstance(); 
				 c1.setTimeInMillis(dv);
				 try {
					 calldatetoshow.add(new SimpleDateFormat(
	        			"dd MMMM yyyy").format(c1.getTime()));
				 } catch (Exception e) {
					 System.out.println(e);
				 }
	         }
	    	 
	    	 // All values are already copied into the maps, so the helper can be closed before the
	    	 // adapter is built.
	    	 dbHelper.close();
	        
			 // A new adapter pair is made on every load and replaces the previous list adapter.
			 MessageHistoryAdapter test = new MessageHistoryAdapter(this, calldatetoshow);
			 messageListAdapter = new DayHeaderAdapter(
						getApplicationContext(), 
						getLayoutInflater(),
						test);
			setListAdapter(messageListAdapter);
	    	
	}
	/**
	 * Finds the contact id through PhoneLookup, then decodes that contact's photo stream; returns
	 * null when no contact or no photo is found.
	 */
	public Bitmap getContactPhoto(String number) 
	{
	
	//--------------------- get contact's id from phone lookup ------------

	Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	ContentResolver contentResolverPhno = getApplicationContext().getContentResolver();
	Cursor cursor = contentResolverPhno.query(contactUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
	Bitmap photo = null;
	if(cursor.moveToFirst())
	{
	  long userId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
	  Uri uri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, userId);

	  if(uri != null)
	  {
	   InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolverPhno, uri);
	   if(input != null)
	   {
	    photo = BitmapFactory.decodeStream(input);
	    // A failure to close is ignored because the bitmap has already been decoded.
	    try { input.close(); } catch (IOException e) { }
	   }
	  }
	}
	cursor.close();
	return photo;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_activity);
        service = new SipService2(
                getApplicationContext());
        visible = true;
        w = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;        
        subjectView = (TextView) findViewById(R.id.subject);
        image_home=(ImageView) findViewById(R.id.image_home);
        subjectLabel = (TextView) findViewById(R.id.subjectLabel);
        mTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
        mSendButton = (Button) findViewById(R.id.send_button);
        mCallB = (Button) findViewById(R.id.call_msg_btn);
        dbHelper=new DatabaseHelper(getApplicationContext());
        preferences = new PreferenceStore(getApplicationContext());
        Bundle extras =getIntent().getExtras();
        imgContact=(ImageView) findViewById(R.id.image_home);
        pendingSend = false;
        psHistory = new PreferenceStore(
				getApplicationContext());
    	
    	// On first creation the number comes from the "number" extra; after recreation it comes
    	// from the saved-state key STRING_NUMBER.
    	if (savedInstanceState == null) {  
            historyExtras =getIntent().getExtras();
            if(historyExtras == null) {  
                historyNumber= null;  
            } else {  
              historyNumber= historyExtras.getString("number");  
            }
        } else {  
        	historyNumber= (String) savedInstanceState.getSerializable("STRING_NUMBER");  
        }
        dbHelper = new DatabaseHelper(getApplicationContext());
        dates=new ArrayList();
        
        // Only a real value is stored; null and the text "null" leave the earlier preference in
        // place.
        if(historyNumber == null || historyNumber.equals("null"))
        {
        	//Do nothing
        }else
        {
        	psHistory.putString("IM_history_number", historyNumber);
        }
        
        // Reading the number back means a number stored earlier is used when none arrives now,
        // with "null" as the default.
        historyNumber = psHistory.getString("IM_history_number","null");       
       
        contactName = getContactName(historyNumber, getApplicationContext());
        
        // Strip formatting characters from the number
        try {
        	// Taken again straight from the extras. For example "+1 (555) 123-4567" becomes "1 555
        	// 1234567", since spaces are kept; any exception, such as extras being null, leaves
        	// the number empty.
        	this.phoneNumber = extras.getString("number");
        	this.phoneNumber = phoneNumber.replace("(", "");
        	this.phoneNumber = phoneNumber.replace("/", "");
        	this.phoneNumber = phoneNumber.replace(")", "");
        	this.phoneNumber = phoneNumber.replace("N", "");
        	this.phoneNumber = phoneNumber.replace(".", "");
        	this.phoneNumber = phoneNumber.replace(";", "");
        	this.phoneNumber = phoneNumber.replace("-", "");
        	this.phoneNumber = phoneNumber.replace("+", "");
        } catch (Exception e) {
        	this.phoneNumber = "";
        }
        
        try {
        	// A second service instance is connected here, and any exception it throws is
        	// swallowed.
        	SipService2 s = new SipService2(
                    getApplicationContext());
        	s.connect();
        }catch(Exception e)
        {
        	
        }
       
        ListView lv = getListView();
        // Keeps the list scrolled to the newest row whenever the data changes.
        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv.setVerticalFadingEdgeEnabled(true);
        
        loadMessages(phoneNumber);
        
        mSendButton.setOnClickListener(new NewMessageClickListener(this));
       
        mCallB.setOnClickListener(new ServiceCallClickListener(this));
       
        // The receiver gets both update actions; it stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telvalin.mosippro.APP_Message_update");
        intentFilter.addAction("com.telvalin.mosippro.APP_MessageHistory_update");
        
        registerReceiver(receiver, intentFilter);
        
        // Called last, because it needs the views, the service and contactName set up above.
        updateContactHeader("sip:"+phoneNumber, "sip:"+phoneNumber);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    // Adds a single entry with item id 1 each time the menu opens.
    menu.add(Menu.NONE, 1 , 0, "Copy Message");    
}
   

@Override
protected void onDestroy() {
    super.onDestroy();
// unregisterReceiver throws if the receiver is not registered, so the call is wrapped and the
// error is only printed.
try{
    if (receiver != null) {
    	
    	unregisterReceiver(receiver);
    }
}catch (Exception e)
{
	System.out.println("App destroyed Catch");
}
    
}
    
    /**
     * Stays empty when the intent carried no usable number, so lookups and loads then run with an
     * empty string.
     */
    String phoneNumber = "";
    String historyNumber;
    Bundle historyExtras;
  
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the conversation tells the service this thread is no longer on screen; any
        // error is ignored.
        visible = false;
        try{
        service.setCurrentConversation(null);
        }catch(Exception e)
        {
        	
        }
        
       
    }

	@Override
    public void onResume() {
		 Log.d("ComposeMessage", "Resume compose message act");
        super.onResume();
        
        messageNotified = false;
        visible = true;
        pendingSend = false;
        // The photo is cut to a 100-pixel circle and shown in the same view as image_home; with no
        // photo the old image stays.
        Bitmap bv = getContactPhoto(phoneNumber);
        if(!(bv==null))
        {
        bv = makeCirclePersonImage(bv,100);
        imgContact.setImageBitmap(bv);
        }
        try {
          // Announces the open conversation again after a pause, using the address set by
          // updateContactHeader.
          service.setCurrentConversation(sipAddress);
        }catch(Exception e) {
          
        }

    }
}
