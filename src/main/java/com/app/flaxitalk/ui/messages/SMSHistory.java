/*
 * Shows the stored message history with one phone number, sends a new text through an HTTP API,
 * and places calls either over SIP or by dialling a calling-card access number. onCreate reads the
 * number from the intent extras, loads its rows from SmsDatabase into a date-grouped list and
 * wires the buttons, the long-press handler and a balance broadcast receiver. onResume clears the
 * static call flags, reloads the balance and calling-card values from PreferenceStore and
 * refreshes the conversation header. onPause clears the service's current conversation and
 * onResume sets it again. The static fields hold call state and calling-card details that the
 * dialogs and placeCall read when a button is pressed.
 */
package com.app.flaxitalk.ui.messages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.PhoneFormatter;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.caller.CallerInfo;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.db.SmsDatabase;
import com.app.flaxitalk.service.SipService2;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.contacts.DayHeaderAdapter;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SMSHistory extends ListActivity {


	/**
	 * voipActive is set true just before a SIP makeCall in the popup and Wi-Fi paths, so a second
	 * tap does not start another call. Within this class both flags are only set back to false, in
	 * onResume.
	 */
	public static boolean voipPending = false;
	public static boolean voipActive = false;
	/**
	 * Loaded from preferences on every onResume. A calling-card dial needs both callingCard and
	 * accessNumber to be non-null and non-empty.
	 */
	public static String callingCard, accessNumber, dialingPrefix;
	private SipService2 sipService;
	private DayHeaderAdapter messageListAdapter;
	/**
	 * Holds one HashMap per message row and is cleared at the start of every loadMessages call.
	 */
	ArrayList items = new ArrayList(); 
	private Button sendBtn; 
	private Button call_btn;
	private ImageView home_image;

	SmsDatabase smsDatabase;
	TextView heading;



	/**
	 * showPopup overwrites d each time it runs. deleteDialog stays null until the first delete
	 * request.
	 */
	Dialog d,listdialog, deleteDialog;
	/**
	 * Conversation number from the intent with spaces removed. It is used to load, send and save
	 * messages, and it falls back to "" with the defaults below when the extras are missing.
	 */
	String number = "";
	String no_type = "no";
	String make_call = "yes";
	/**
	 * Set by placeCall from ConnectivityManager just before it chooses a call route.
	 */
	boolean mobileDataConnected = false;
	boolean wifiConnected = false;

	private WebServiceConfig mwebConfig = new WebServiceConfig();
	TextView balance_txt;
	TextView currency_txt;
	LinearLayout balance_layout;
	/**
	 * Outcome of the last sendSms: the server's error text, a success or failure message, or
	 * "Invalid Request" when anything throws.
	 */
	String smsstatus = "";

	private TextView subject;
	private TextView subjecttxt;
	/**
	 * The group id last shown by updateSubject. It is compared by reference, not by equals.
	 */
	private String currentAddress = null;


	EditText meditSMS; 
	private RegistrationState accountChooser;       
	int screenSize;



	PreferenceStore prefs;

	/**
	 * Registered in onCreate for two balance actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver mbalanceUpdateReceiver = new SmsBalanceReceiver(this);

	SipProfile sipProfile;

	/**
	 * Formats in the device's default time zone and locale. For example, a timestamp at 14:05
	 * local time with "hh:mm a" gives "02:05 PM".
	 */
	public static String formatTime(long timeStamp, String dateTimeFormatString){ 
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormatString);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		return sdf.format(cal.getTime());
	}
	/**
	 * Blocking HTTP GET whose only result is smsstatus, which callers read afterwards. The URL
	 * template comes from the "smsapi" preference, or from AppConfig.smsApi when that is unset,
	 * and the user comes from account id 1.
	 */
	final void  sendSms(){

		String url = prefs.getString("smsapi", AppConfig.smsApi);
		SipProfile account1 = SipProfile.getProfileById(getApplicationContext(), 1L, DBProvider.ACCOUNT_PROJECTION);

		// The API template writes '&' as "zz" and holds placeholders for the user, the number and the text
		url = url.replace("zz", "&");
		url = url.replace("u1s1er", account1.username);
		// Strips spaces, '+', ',', '#' and '*' after trimming, so "+1 555,123#4" becomes
		// "15551234".
		url = url.replace("d1n2u3m", number.trim().replace(" ", "").replace("+", "").replace(",","").replace("#","").replace("*",""));
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+', so "hi there" is sent as "hi+there".
		url = url.replace("smstext", URLEncoder.encode(meditSMS.getText().toString()));

		try{
			// default HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpget);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();     
			// The response is read as ISO-8859-1, and every line is re-joined with a trailing
			// newline before JSON parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String jsonResponce = sb.toString();

			JSONObject jobject = new JSONObject(jsonResponce);
			// An "error" key takes precedence and its text becomes the status as it is. Otherwise
			// a "responsecode" of "0" means success, and a missing responsecode throws a
			// JSONException that ends in "Invalid Request".
			if (jobject.has("error")) {
				smsstatus = jobject.getString("error");
				return;
			} else {
				smsstatus = jobject.getString("responsecode");

				if (smsstatus.equals("0")) {

					// On success the call_ended preference is set and the message is stored before
					// the status text is replaced. A failure to store does not change the success
					// status.
					prefs.putBoolean("call_ended", true);
					saveSentMessage();
					smsstatus = "Your Message Sent Successfully";
				} else {
					smsstatus = "Failed To send Message";
				}

			}
		}

		catch(UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
			smsstatus = "Invalid Request";
		}    	  		    	
		catch(ClientProtocolException cpe)
		{
			cpe.printStackTrace();
			smsstatus = "Invalid Request";
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			smsstatus = "Invalid Request";
		}
		catch(Exception e)
		{
			// Catches any other failure, including malformed JSON, so the method always leaves
			// some status text.
			smsstatus = "Invalid Request";
		}
	}
	/**
	 * Returns early when the id is null or is the same String object as currentAddress. The header
	 * label shows the id without "sip:", and the subject shows a contact name or the formatted
	 * number.
	 */
	private void updateSubject(String currentGroupId, String number) {
		if (currentGroupId == null || currentAddress == currentGroupId) {
			return;
		}
		this.currentAddress = currentGroupId;		
		subjecttxt.setText(this.currentAddress.replace("sip:", ""));
		CallerInfo name = null;
		name = CallerInfo.fromNumber(getApplicationContext(), number);
		// When CallerInfo finds no contact, the lookup uses the formatted number.
		// lookupContactName returns its input when nothing matches, so the subject still shows the
		// number.
		if (name==null || name.contactExists != true) {
			try {
				subject.setText(lookupContactName(PhoneFormatter.format(number).replace("sip:", ""), getApplicationContext()).replace(", MoSIP", ""));	
			} catch (Exception e) {
				// Any exception from the lookup or the name formatting falls back to showing the
				// number.
				subject.setText(PhoneFormatter.format(number).replace("sip:", ""));	
			}

		} else {
			try {
				subject.setText(lookupContactName(name.phoneNumber.replace("sip:", ""), getApplicationContext()).replace(", MoSIP", ""));
			} catch (Exception e) {
				subject.setText(name.phoneNumber.replace("sip:", ""));
			}

		}

		// Tells the service which conversation is on screen. onResume calls this again with the
		// same value right after.
		sipService.setCurrentConversation(currentAddress);
	}


	/**
	 * Inserts a single row into "database_table_im" with type "6", an empty user id and the
	 * current epoch millis stored as text. Any exception is swallowed.
	 */
	private void saveSentMessage() {
		try{
			smsDatabase.open();

			ContentValues v = new ContentValues();


			v.put("table_row_number", number);
			v.put("table_row_time", ""+System.currentTimeMillis());
			v.put("table_row_message", meditSMS.getText().toString());

			v.put("table_row_type", "6");
			v.put("table_row_user_id", "");


			smsDatabase.insert("database_table_im", v);

			smsDatabase.close();
		}catch (Exception e) {
		}     
	}


	/*
	 * Popup to select between VoIP and calling card for a call to the given number
	 */
	private void showPopup(final String phoneNum) {
		// The three buttons close this dialog through the d field, so d must still refer to it
		// when a click arrives.
		d = new Dialog(this); 
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.popup);

		TextView btn_voip;
		TextView btn_calling_card;
		TextView btn_cancel;        

		btn_voip = (TextView) d.findViewById(R.id.btn_alert_voip);
		btn_calling_card = (TextView) d.findViewById(R.id.btn_alert_callingcard);
		btn_cancel = (TextView) d.findViewById(R.id.btn_alert_cancel);

		// The status is read once when the popup is built, and every click uses that snapshot.
		final String status = prefs.getString("reg_status", "null");
		btn_voip.setOnClickListener(new OnClickListener() {

			           
			public void onClick(View v) {
				// Only the "Registered" status tries a call, and only that case dismisses the
				// popup. "UnRegistered" and "InProgress" show a toast and leave the popup open,
				// and any other status does nothing.
				if (status.equals("Registered")) {				
				HomeSIP.tabsReady = true;
				if (HomeSIP.sipService == null || !status.equals("Registered")) {
					Toast.makeText(getApplicationContext(), "Please Register",  Toast.LENGTH_SHORT).show();	
				} else {	
					try {
						if (!voipActive) {
							voipActive = true;
							HomeSIP.sipBound = true;
							// If the call throws a RemoteException, the stack trace is printed and
							// voipActive stays true until the next onResume.
							HomeSIP.sipService.makeCall(phoneNum, 1, null);
						}					
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} 	
				d.dismiss();
				} if (status.equals("UnRegistered")) {	
					Toast.makeText(getApplicationContext(), "Account Unregistered, try VOIP with Mobile data/Wi-fi",  Toast.LENGTH_SHORT).show();	
					

				} if (status.equals("InProgress")) {	
					Toast.makeText(getApplicationContext(), "Account Registration in progress, try VOIP with other Data network",  Toast.LENGTH_SHORT).show();	
					

				} 
			}
		});

		btn_calling_card.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {

				if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0) {

					// With access number "18005550100" and phone "5551234", this gives
					// "+18005550100,5551234", where the comma makes the dialler pause. Uri.encode
					// percent-encodes the '+' and ','.
					String tempPhNum = "+" + accessNumber + "," + phoneNum;
					String  mobile_number = tempPhNum;


					// ACTION_CALL starts the call at once and needs the CALL_PHONE permission.
					// This branch checks for a SIM first.
					TelephonyManager t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					int simState = t.getSimState();
					// Without a SIM the call intent is not started.
					if(simState == TelephonyManager.SIM_STATE_ABSENT)
					{				
						Toast.makeText(getApplicationContext(), "Mobile Network not available", Toast.LENGTH_LONG).show();	

					}
					else
					{    
						Intent callintt = new Intent(Intent.ACTION_CALL);
						callintt.setData(Uri.parse("tel:" + Uri.encode(mobile_number.trim())));
						callintt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callintt);
					}}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
				}
				// Closes the popup after every calling-card tap, whether it dialled or only showed
				// a toast.
				d.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {

				d.dismiss();
			}
		});



		d.show();	

	}
	/*
	 * Options dialog for a message: delete or copy
	 */
	final void showOptions(final String id, final String message) {

		// Position 0 opens the delete confirmation and position 1 copies the text. Both close the
		// list first.
		final String items[] = {"Delete Message", "Copy"};
		listdialog = new Dialog(this); 
		listdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listdialog.setContentView(R.layout.dialog_list); 

		TextView heading;
		ListView alert_list;

		heading = (TextView) listdialog.findViewById(R.id.tv_alert_title);	    

		alert_list = (ListView) listdialog.findViewById(R.id.alert_list);

		heading.setText("Select Option");

		ArrayAdapter<String> itemlistadapter = new SmsListAdapter(this, getApplicationContext(), R.layout.simple_list_item, R.id.text1, items);

		alert_list.setAdapter(itemlistadapter);    

		alert_list.setOnItemClickListener(new OnItemClickListener() {	

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {

				switch (position) {
				case 0:
					listdialog.dismiss();	
					showDeleteDialog(id, message);
					break;

				case 1:
					listdialog.dismiss();
					try {
						// Uses the older android.text.ClipboardManager, and any failure to copy is
						// ignored.
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
								getSystemService(Context.CLIPBOARD_SERVICE); 
						clipboard.setText(message);	 
					}catch(Exception e) {					
					}	
					break;

				default:
					break;
				}
			}			
		});	    
		
		listdialog.show();
	}

	/**
	 * Each row from getMessages is read by index as id, number, time in epoch millis, text and
	 * type. The method builds one map per row plus a parallel list of day strings for the date
	 * headers.
	 */
	final void loadMessages(String num) {
		smsDatabase.open();
		items.clear();	
		ArrayList smsList = smsDatabase.getMessages(num);

		ArrayList dates = new ArrayList();
		for (int i = 0; i < smsList.size(); i++) {

			ArrayList outPut = (ArrayList) smsList.get(i);

			HashMap map = new HashMap();
			String date = "";

			String id = outPut.get(0).toString();

			String name = outPut.get(1).toString();
			String time = outPut.get(2).toString();
			String message = outPut.get(3).toString();
			String type = outPut.get(4).toString();

			long timeStamp = Long.parseLong(time);			
			String sTime = formatTime(timeStamp, "hh:mm a");

			// nameView is filled from the number column, so it holds the same value as numberView.
			date = name;

			map.put("nameView",date);
			map.put("msgView", message);

			map.put("numberView", outPut.get(1).toString());
			map.put("typeView", type);
			map.put("callView",  "" + sTime);
			map.put("idView", id);



			items.add(map);		


			// A day string such as "05 March 2024" is built for each row. If formatting throws,
			// that row gets no entry and dates falls out of step with items.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeStamp);
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
				dates.add(sdf.format(cal.getTime()));
			} catch(Exception g){
				System.out.println(g);
			}


		}

		smsDatabase.close();			
		// DayHeaderAdapter wraps the date adapter and replaces the list's adapter, so each reload
		// redraws the whole list.
		DateListAdapter dateAdapter = new DateListAdapter(this, dates);
		messageListAdapter = new DayHeaderAdapter(getApplicationContext(), getLayoutInflater(), dateAdapter);
		setListAdapter(messageListAdapter);		
	}
	/*
	 * Confirmation dialog for deleting a message
	 */
	final void showDeleteDialog(final String id, final String message) {

		// On the first request deleteDialog is null, so isShowing throws and the exception is
		// ignored. After that, a dialog already on screen blocks a second one.
		try {
			if (deleteDialog.isShowing()) {
				return;
			}
		} catch (Exception e) {  
		}
		try{
			deleteDialog = new Dialog(this); 
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteDialog.setContentView(R.layout.dialog);

			TextView heading;
			Button ok_btn;
			Button cancel_btn; 

			heading = (TextView) deleteDialog.findViewById(R.id.tv_alert_title);    
			ok_btn = (Button) deleteDialog.findViewById(R.id.btn_alert_ok);
			cancel_btn = (Button) deleteDialog.findViewById(R.id.btn_alert_cancel);

			try {
				int scr = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
				// On screens 320 px wide or narrower, both buttons are set to 30 pixels high.
				if (scr <=320) {
					ok_btn.setHeight(30);
					cancel_btn.setHeight(30);
				}

			} catch (Exception e) {
			}

			heading.setText("Delete Message");

			// The listener is given the message id. The cancel listener receives only the
			// activity.
			ok_btn.setOnClickListener(new DeleteClickListener(this, id));

			cancel_btn.setOnClickListener(new DismissClickListener(this));
			deleteDialog.show();

		} catch (Exception e) {


		}

	}
	/*
	 * Single-button alert showing the given text
	 */
	final void showMessageDialog( String heading_name) {
		try{
			final Dialog d = new Dialog(this); 
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.dialog_singlebtn);
			// A transparent window background lets the layout draw its own frame, and
			// setCancelable(false) stops the back key from closing the alert.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			d.setCancelable(false);

			TextView heading = null;
			Button ok_btn = null;    

			heading = (TextView) d.findViewById(R.id.tv_alert_title);    
			ok_btn = (Button) d.findViewById(R.id.btn_alert_ok);
			ok_btn.setText("OK");

			heading.setText(heading_name);

			ok_btn.setOnClickListener(new SendResultClickListener(this, d, heading_name));

			// d was just created, so this check always passes.
			if (d != null)
				d.show();

		} catch (Exception e){

		}
	}



	/**
	 * Deletes the row by id, then reloads the current number so the list no longer shows it.
	 */
	final void deleteMessage(String id) {

		smsDatabase.open();
		smsDatabase.delete(id);	
		smsDatabase.close();	  

		loadMessages(number);
	}

	/**
	 * Starts with the older Contacts filter URL and name column. Reflection swaps in
	 * ContactsContract.PhoneLookup and "display_name" when that class exists, and a failed lookup
	 * keeps the older pair. The method returns the first match's name, or the address itself when
	 * no row matches.
	 */
	public String lookupContactName(String address, Context context) {
		String retval = null;
		Uri personUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] people_ver5 = new String[] {
				Contacts.PeopleColumns.NAME
		};

		// Use ContactsContract.PhoneLookup where the platform has it
		try {
			Class<?> phoneLookup = Class.forName("android.provider.ContactsContract$PhoneLookup");
			Field field = phoneLookup.getField("CONTENT_FILTER_URI");
			// CONTENT_FILTER_URI is static, so the argument passed to Field.get is ignored.
			personUri = (Uri) field.get(personUri);
			people_ver5 = new String[]{"display_name"};
		} catch (Exception e) {
		}

		// The encoded address is appended as the last path segment, which is how both filter URIs
		// take the number.
		Uri phoneLookupUri = Uri.withAppendedPath(personUri, Uri.encode(address));

		Cursor cursor  = context.getContentResolver().query(phoneLookupUri, people_ver5, null, null, null);

		if (cursor.moveToFirst()) {
			retval = cursor.getString(0);
		} else {
			retval = address;
		}
		cursor.close();
		return retval;
	}

	/**
	 * With "radioButton3" unset, the method calls over SIP directly, and "Yes" shows the choice
	 * popup. Any other value picks by network: Wi-Fi wins over mobile data, then radioButton1 or
	 * radioButton2 chooses between "Voip" and the calling card, and with neither network the
	 * calling card is used.
	 */
	public void placeCall(final String phoneNum) {
		final String status = prefs.getString("reg_status", "null");	
		try {			
			ConnectivityManager  con = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null for a network type the device lacks. Any exception
			// here is ignored and leaves the flags at their previous values.
			mobileDataConnected = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			wifiConnected = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		} catch(Exception e){
		}

		if (prefs.getString("radioButton3") != null) {
			if (prefs.getString("radioButton3").equalsIgnoreCase("Yes")) {
				showPopup(phoneNum);
			} else {

				if (wifiConnected) {
					// If radioButton1 is unset while Wi-Fi is connected, no call is made and
					// nothing is shown.
					if (prefs.getString("radioButton1") != null) {
						if (prefs.getString("radioButton1").equalsIgnoreCase("Voip")) {
							HomeSIP.tabsReady = true;
							if (HomeSIP.sipService == null || !status.equals("Registered")) {
								Toast.makeText(getApplicationContext(), "Please Register",  Toast.LENGTH_SHORT).show();	
							} else {
								try {
									if (!voipActive) {
										voipActive = true;
										HomeSIP.sipBound = true;
										HomeSIP.sipService.makeCall(phoneNum, 1, null);
									}} catch (RemoteException e) {
										e.printStackTrace();
									}
							} 				}

						else {
							if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0) {

								String tempPhNum = "+" + accessNumber + "," + phoneNum;
								String  mobile_number = tempPhNum;


								TelephonyManager t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								int simState = t.getSimState();
								if(simState == TelephonyManager.SIM_STATE_ABSENT)
								{				
									Toast.makeText(getApplicationContext(), "Mobile Network not available", Toast.LENGTH_LONG).show();	

								}
								else
								{    
									Intent callintt = new Intent(Intent.ACTION_CALL);
									callintt.setData(Uri.parse("tel:" + Uri.encode(mobile_number.trim())));
									callintt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(callintt);
								}} else
								{
									Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
								}
						} }}
				else if (mobileDataConnected) {
					if (prefs.getString("radioButton2") != null) {
						if (prefs.getString("radioButton2").equalsIgnoreCase("Voip")) {
							HomeSIP.tabsReady = true;
							if (HomeSIP.sipService == null || !status.equals("Registered")) {
								Toast.makeText(getApplicationContext(), "Please Register",  Toast.LENGTH_SHORT).show();	
							} else {
								// Unlike the Wi-Fi route, this mobile-data route does not check or
								// set voipActive.
								try {
									HomeSIP.sipBound = true;
									HomeSIP.sipService.makeCall(phoneNum, 1, null);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} 				}
						else {
							if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0) {

								String tempPhNum = "+" + accessNumber + "," + phoneNum;
								String  mobile_number = tempPhNum;				

								// The mobile-data card route dials without checking the SIM state.
								Intent callintt = new Intent(Intent.ACTION_CALL);
								callintt.setData(Uri.parse("tel:" + Uri.encode(mobile_number.trim())));
								callintt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(callintt);

							} else
							{
								Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
							}

						} }} else {

							if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0) {

								String tempPhNum = "+" + accessNumber + "," + phoneNum;
								String  mobile_number = tempPhNum;				

								Intent callintt = new Intent(Intent.ACTION_CALL);
								callintt.setData(Uri.parse("tel:" + Uri.encode(mobile_number.trim())));
								callintt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(callintt);

							} else
							{
								Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
							}
						}	}	} 	      else
						{

							// Reached only when "radioButton3" has never been stored.
							HomeSIP.tabsReady = true;
							if (HomeSIP.sipService == null || !status.equals("Registered")) {
								Toast.makeText(getApplicationContext(), "Please Register",  Toast.LENGTH_SHORT).show();	
							} else {
								try {
									HomeSIP.sipBound = true;
									HomeSIP.sipService.makeCall(phoneNum, 1, null);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} 	
						}
	} 
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.compose_message_activity);
		sipService = new SipService2(getApplicationContext());
		prefs = new PreferenceStore(getApplicationContext());
		balance_txt = (TextView) findViewById(R.id.bal_tv);
		currency_txt = (TextView) findViewById(R.id.currency_tv);
		balance_layout = (LinearLayout) findViewById(R.id.bal_layout);

		subject = (TextView) findViewById(R.id.subject);
		subjecttxt = (TextView) findViewById(R.id.subjectLabel);

		meditSMS = (EditText) findViewById(R.id.embedded_text_editor);
		accountChooser = (RegistrationState) findViewById(R.id.accountChooserButton);
		sendBtn = (Button) findViewById(R.id.send_button);
		call_btn = (Button) findViewById(R.id.call_msg_btn);
		home_image = (ImageView) findViewById(R.id.image_home);
		smsDatabase = new SmsDatabase(getApplicationContext());	   

		screenSize = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		Bundle b = getIntent().getExtras();
		try
		{
			number = b.getString("number");
			number = number.replace(" ", "");
			no_type = b.getString("number_type");
			make_call = b.getString("makecall");

		}
		catch (Exception e) 
		{
			number = "";
			no_type = "no";
			make_call = "yes";

		}
		new PreferenceStore(getApplicationContext()); 	 	   
		ListView lv = getListView();
		// ALWAYS_SCROLL keeps the newest messages at the bottom in view whenever the data changes.
		lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);    
		lv.setVerticalFadingEdgeEnabled(true);
		loadMessages(number);
		
		lv.setOnItemLongClickListener(new MessageLongClickListener(this));
		sendBtn.setOnClickListener(new SendClickListener(this));
		
		String contactName = lookupContactName(number, getApplicationContext()).split("%24%")[0];
		
		call_btn.setOnClickListener(new DialClickListener(this));

		try
		{
			// One receiver handles both balance actions. A failure to register is ignored, and
			// onDestroy copes with that case.
			IntentFilter lBalUpdate = new IntentFilter();
			lBalUpdate.addAction("com.telvalin.mosipplus.APP_balance_update");    
			lBalUpdate.addAction("com.telvalin.mosipplus.APP_balance_update_zero");  	            
			registerReceiver(mbalanceUpdateReceiver, lBalUpdate);
		}
		catch(Exception ex)
		{

		}

		home_image.setOnClickListener(new HomeClickListener(this));

		TextView back = (TextView) findViewById(R.id.tv_back);

		back.setOnClickListener(new BackClickListener(this));    
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Adds a single item with group 0 and item id 1.
		menu.add(0, 1, 0, "Copy Message");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped.
		try
		{
			if( mbalanceUpdateReceiver != null ) unregisterReceiver(mbalanceUpdateReceiver);
		}
		catch(Exception ex)
		{
			System.out.println("App destroyed Catch");
		}	   
	}


	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the conversation while the screen is hidden, and onResume restores it.
		sipService.setCurrentConversation(null);
	}

	/*
	 * Refreshes the balance, the calling card settings and the conversation header
	 */
	
	@Override
	public void onResume() {		
		Logger.debug("ComposeMessage", "Resume compose message act");
		super.onResume();
		
		// Resetting both flags on every resume lets a VoIP call start again after coming back from
		// a call.
		voipPending = false;
		voipActive = false;

		// The balance row is shown only while the shared status label reads exactly "Registered".
		if (RegistrationState.statusText.getText().equals("Registered")) {
			balance_layout.setVisibility(View.VISIBLE);		
		} else {
			balance_layout.setVisibility(View.GONE);	  
		}

		balance_txt.setText(prefs.getString("Balanceorientation",""));  	
		// The currency preference is HTML, so symbols stored as entities are rendered.
		currency_txt.setText(Html.fromHtml(prefs.getString("Balancecurrency","")));



		callingCard = prefs.getString("sCallingcard");	   
		accessNumber = prefs.getString("sAccessNumber");
		dialingPrefix = prefs.getString("sdialingprefix");

		// Concatenation builds a new String on every resume, so the reference check in
		// updateSubject does not skip it and the header is refreshed each time.
		updateSubject("sip:" + number, "sip:" + number);
		sipService.setCurrentConversation(currentAddress);
	}
}
