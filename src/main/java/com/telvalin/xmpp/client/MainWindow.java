/*
 * Main screen that switches between a chat list and an SMS thread list. On each resume, the
 * "load_msg" preference picks the tab. The chat tab is built from the chats and roster databases:
 * maps of last message, date, unread count and presence per jid feed a RosterCursorAdapter. The
 * SMS tab turns SmsDatabase threads into rows for a ContactAvatarAdapter. The XMPP service is
 * bound in onResume and unbound in onPause. Content observers on the roster and chat URIs are
 * registered in onCreate and removed in onDestroy.
 */
package com.telvalin.xmpp.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.text.method.SingleLineTransformationMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.SmsDatabase;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.messages.MessageHistory;
import com.app.flaxitalk.utils.PreferenceStore;
import com.errors.reporting.CrashReporter;
import com.telvalin.xmpp.client.chat.ChatWindow;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.connection.StatusIcon;
import com.telvalin.xmpp.client.data.AppSettings;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.service.XMPPService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainWindow extends FragmentActivity {

	/**
	 * Set outside the shown code once the service connection reports in; isConnected treats null
	 * as offline.
	 */
	RosterServiceAdapter xmppService;
	private Intent serviceIntent;
	private ServiceConnection serviceConnection;
	XMPPRosterCallbackStub statusCallback;
	AppSettings settings;
	/**
	 * Username captured in onCreate; onResume compares against it to notice an account switch.
	 */
	private String initialUsername;

	protected void showToast(int pResourceId) {
		Toast.makeText(this, pResourceId, Toast.LENGTH_SHORT).show();
	}

	TextView smsButton, imButton;
	ImageView addMessageButton;

	EditText searchQuery;

	ListView imList, messagesList;
	SimpleCursorAdapter imAdapter;
	SmsDatabase dbHelper;
	Handler  handler = new Handler();
	private ContentObserver rosterObserver = new RosterObserver(this);

	private ContentObserver chatObserver = new RosterContentObserver(this);
	/**
	 * Maps a group name to its Boolean expanded flag; saveExpandedState persists each entry.
	 */
	private HashMap expandedGroups = new HashMap();	
	/**
	 * True while the chat list is shown, false while the SMS list is shown; onResume sets it.
	 */
	boolean imMode = true;

	/**
	 * One map per SMS thread, keyed by the view names that loadSmsThreads passes to the adapter.
	 */
	ArrayList<HashMap<String, String>> smsRows = new ArrayList<HashMap<String, String>>();
		boolean pendingLoad = false;

	
	private void resetState() {
	}


	/**
	 * Must run before onResume, since bindXmppService and unbindXmppService both use the intent
	 * and connection built here.
	 */
	private void initServiceIntent() {
		serviceIntent = new Intent(this, XMPPService.class);
		serviceIntent.setAction("com.telvalin.xmpp.client.XMPPSERVICE");
		
		serviceConnection = new RosterServiceConnection(this);
	}

	private void unbindXmppService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound, so
			// catching it lets onPause unbind without tracking the bound state.
			unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	private void bindXmppService() {
		// BIND_AUTO_CREATE starts the service if it is not already running, so binding alone
		// brings the XMPP connection up.
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void onServiceReady() {
	}


	private void initStatusCallback() {
		statusCallback = new RosterCallbackHandler(this);
	}

	private void reportCrashIfAny() {
		// Depends on settings, so onCreate calls it only after settings are loaded.
		if (settings.crashReportsEnabled)
			CrashReporter.install(this, "http://crash-reports.example/xmpp-crash/");
	}

	/**
	 * Draws source scaled into a size-by-size ARGB bitmap, clipped to an inscribed circle; the
	 * source's aspect ratio is not kept.
	 */
	public static Bitmap getCircularBitmap(Bitmap source, int size)
	{
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		// clip to a circle filling the square output
		Path path = new Path();
		// For size 100 the centre is (49.5, 49.5) and the radius 50, so the circle touches all
		// four edges.
		path.addCircle((size - 1.0F) / 2.0F, (size - 1.0F) / 2.0F,
				Math.min((float) size, (float) size) / 2.0F, Path.Direction.CCW);
		canvas.clipPath(path);
		
		canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
				new Rect(0, 0, size, size), null);
		return output;
	}

	/**
	 * Returns the contact name (or the number itself) followed by "%24%yes"
	 * or "%24%no", depending on whether a matching contact was found.
	 */
	public static java.lang.String lookupContactName(
			java.lang.String phoneNumber, android.content.Context context)

	{
		// Tries the newer PhoneLookup URI through reflection and falls back to the older Phones
		// URI and "name" column when that lookup throws; any failure in the query yields the
		// number with the "no" marker.
		java.lang.String number = phoneNumber;
		try {
			// configure the provider URI & columns according to OS version
			android.net.Uri lookupUri = android.provider.Contacts.Phones.CONTENT_FILTER_URL;
			java.lang.String nameCol = "name";
			try {
				java.lang.Class<?> c = java.lang.Class
						.forName("android.provider.ContactsContract$PhoneLookup");
				java.lang.reflect.Field f = c.getField("CONTENT_FILTER_URI");
				lookupUri = (android.net.Uri) f.get(lookupUri);
				nameCol = "display_name";
			} catch (java.lang.Exception e) {
			}

			// lookup names using the above parameters
			android.net.Uri uri = android.net.Uri.withAppendedPath(lookupUri,
					android.net.Uri.encode(number));
			android.database.Cursor c = context.getContentResolver().query(uri,
					new java.lang.String[] { nameCol }, null, null, null);
			java.lang.String result;
			// Only the first matching row is used, so a number shared by several contacts gets the
			// first name the provider returns.
			if (c.moveToFirst())
				result = c.getString(0) + "%24%yes";
			else
				result = number + "%24%no";
			c.close();
			return result;
		} catch (java.lang.Exception e) {
			return number + "%24%no";
		}
	}

	void handleConnectionState(ConnectionState pConnectionState) {
		resetState();
		
	}
	/**
	 * In SQLite, bare columns next to MAX(date) take their values from the row holding that
	 * maximum, so each jid yields its newest message, ordered newest conversation first.
	 */
	final Cursor queryRecentChats()
	{
		SQLiteDatabase database = ChatProvider.dbHelper.getWritableDatabase();
		 
		Cursor cursor = database.rawQuery("SELECT _id,jid,message, MAX(date),read from chats GROUP BY jid ORDER BY date DESC", null);
		return cursor;
	}
	 
	
	final boolean isConnected() {
		// Both a bound service and an online report are required.
		return xmppService != null && xmppService.isOnline();
	}

	final void openChatWindow(String rosterScreenNameContact, String rosterScreenName, String message) {
	Intent localIntent = new Intent(MainWindow.this,
				 ChatWindow.class);
		 // The jid travels as the intent's data URI; the message extra is added only when
		 // non-null.
		 localIntent.setData(Uri.parse((rosterScreenNameContact)));
		 localIntent.putExtra(ChatWindow.extraUsername, rosterScreenName);
		 if (!(message == null)) {
		 localIntent.putExtra(ChatWindow.extraMessage, message);
		 }
		 startActivity(localIntent);
	}

	private String getRosterValue(long rawViewID, String returnColumn) {
		return "";
	}

	/**
	 * Distinguishes contact rows from group header rows of an expandable list.
	 */
	private boolean isChildPosition(long packedPosition) {
		  int positionType = ExpandableListView.getPackedPositionType(packedPosition);
		  if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		  {
			return true;
		  }else{
			return false;
		  }
		 
		
	}
	private boolean onRosterMenuItem(MenuItem item)
	{
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		// Contact rows offer open-chat and delete; group rows offer rename. Any other item returns
		// false so the framework can keep looking for a handler.
		if (isChildPosition(info.packedPosition))
		{
			String rosterScreenNameContact = this.getRosterValue(info.packedPosition, "jid");
			String rosterScreenName = this.getRosterValue(info.packedPosition, "alias");
			
			switch (item.getItemId())
			{
				case R.id.roster_contextmenu_contact_open_chat:
					this.openChatWindow(rosterScreenNameContact, rosterScreenName, null);
					return true;
				case R.id.roster_contextmenu_contact_delete:
					this.confirmDeleteChats(rosterScreenNameContact, rosterScreenName);
					return true;
			}
		}else{
			int itemId = item.getItemId();
			String group = this.getRosterValue(info.packedPosition, "roster_group");
			
			switch (itemId)
			{
				case R.id.roster_contextmenu_group_rename:
					// Renaming a group needs a live connection, so when offline a toast is shown
					// and the item still counts as handled.
					if (!this.isConnected()){
						this.showToast(R.string.Global_authenticate_first);
						return true;
					}
					this.showRenameGroupDialog(group);
					return true;
			}
		}
		
		return false;
	}

	/**
	 * Offers two delete choices in a titleless dialog; ContactActionListener receives the number,
	 * the action and the dialog so it can act and then dismiss it.
	 */
	final void showMessageOptions(final String number, final String action){
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list);
		TextView tv = (TextView)dialog.findViewById(R.id.tv_alert_title);
		ListView lv = (ListView)dialog.findViewById(R.id.alert_list);
		tv.setText("Make your Selection");
		
		String[] values = new String[]{"Delete this Message", "Delete All Messages"};

		lv.setAdapter(new SeparatorAdapter(this, getApplicationContext(), R.layout.simple_list_item, R.id.text1, values));
		lv.setOnItemClickListener(new ContactActionListener(this, action, number, dialog));
		dialog.show();
	}

	/**
	 * A roster row counts as online whenever its stored status_mode differs from the ordinal of
	 * the offline status.
	 */
	private static final String offlineFilter = "status_mode != " + StatusIcon.offline.ordinal();


	/**
	 * Correlated subquery: counts online rows whose group equals the group of the outer row
	 * aliased main_result.
	 */
	private static final String onlineMemberCountQuery =
		"SELECT COUNT() FROM roster inner_query WHERE inner_query."
		+ "roster_group = main_result.roster_group"
		+ " AND inner_query." + offlineFilter;


	private static final String[] groupColumns =
	{
		"_id",
		"roster_group",
	};

	/**
	 * The members column reads "online/total" for the row's group, e.g. "3/10" when three of ten
	 * members are not offline.
	 */
	private static final String[] groupProjection =
	{
		"_id",
		"roster_group",
		"(" + onlineMemberCountQuery + ") || '/' || "+
			"(SELECT COUNT() FROM roster inner_query WHERE "
			+ "inner_query.roster_group = "
			+ "main_result.roster_group) AS members"
	};

	/**
	 * Paired by position with groupTo: group name to R.id.groupname, members text to R.id.members.
	 */
	private static final String[] groupFrom =
	{
		"roster_group",
		"members",
	};

	private static final int[] groupTo =
	{
		R.id.groupname,
		R.id.members,
	};

	/**
	 * Each map is keyed by jid and refilled by one of the load methods; onResume passes all four
	 * to the roster adapter.
	 */
	HashMap  unreadCounts = new HashMap  (), lastMessages = new HashMap(), lastDates =  new HashMap(), presenceStatus = new HashMap();
	final void loadUnreadCounts()
	{
		String[] pCountColumns = new String[]
			{
				"jid", 
				"count(*)"
			};

			// the selection closes the WHERE clause early to append a GROUP BY
			Cursor cursor = this.getContentResolver().query(ChatProvider.chatUri,
				pCountColumns,
				"from_me = 0 AND read = 0) GROUP BY (jid",
				null,			
				null);
				// Cleared before reading, so jids with no unread incoming messages end up with no
				// entry at all.
				unreadCounts.clear();
				
			if(cursor != null){
				while (cursor.moveToNext()){
					// Value is the count of incoming (from_me = 0) unread messages for that jid.
					unreadCounts.put(cursor.getString(0), cursor.getInt(1));
				}
				cursor.close();
			}
	}

	final void loadChatSummaries()
	{
			
			SQLiteDatabase database = ChatProvider.dbHelper.getWritableDatabase();
			// Uses the same MAX(date) bare-column behaviour, so the message stored is the newest
			// one per jid; the ORDER BY does not matter once the rows go into hash maps.
			Cursor cursor = database.rawQuery("SELECT jid, message, MAX(date) FROM chats GROUP BY (jid) ORDER BY _id ASC" , null);
		lastMessages.clear(); lastDates.clear();
		if(cursor != null){
			while (cursor.moveToNext()){
				String jid = cursor.getString(0);
				lastMessages.put(jid, cursor.getString(1)); lastDates.put(jid, cursor.getString(2));
			}
			cursor.close();
		}
	}

	final void loadRosterStatus()
	{	
			SQLiteDatabase database = RosterProvider.dbHelper.getWritableDatabase();
			Cursor cursor = database.rawQuery("SELECT jid,status_mode FROM roster", null);
			presenceStatus.clear();
			if(cursor != null){
				while (cursor.moveToNext()){
					String jid = cursor.getString(0);
					// Stores status_mode as a string keyed by jid.
					presenceStatus.put(jid, cursor.getString(1));
				}
				cursor.close();
			}
	}

	void deleteChatsForJid(String jid)
	{
			// Deletes every chat row for one jid.
			this.getContentResolver().delete(ChatProvider.chatUri, "jid = ?", new String[]{jid});
	}

	void clearAllChats()
	{
			this.getContentResolver().delete(ChatProvider.chatUri, null, null);
	}

	/**
	 * Same online/total counting as the group projection, but across the whole roster with an
	 * empty group name.
	 */
	final String countQueryWithFilter = "SELECT COUNT() FROM roster inner_query WHERE inner_query." + offlineFilter;
	final String countQuery = "SELECT COUNT() FROM roster";
	final String[] countColumns = new String[]
		{
			"_id",
			"'' AS roster_group",
			"(" + countQueryWithFilter + ") || '/' || (" + countQuery + ") AS members",
		};
	
	
	final void loadSmsThreads() {
		// The database is opened before reading and closed after the loop.
		dbHelper.open();
		smsRows.clear();
	    ArrayList allTitles = dbHelper.getThreads();
		   for(int x =0 ; x < allTitles.size(); x++){
	            ArrayList<String> datdat = (ArrayList<String>) allTitles.get(x);
	            HashMap<String, String> temp = new HashMap<String, String>();

	            // Each thread row holds the number at index 1, epoch seconds at 2, the last
	            // message at 3 and the message count at 4.
	            String number = datdat.get(1).toString(),
	            	dateStr = datdat.get(2).toString(), message = datdat.get(3).toString(), count = datdat.get(4).toString(),
	            		date ="";
	           
						try {
							// A date that fails to parse leaves an empty date string rather than
							// dropping the row.
							long unixSeconds = Long.parseLong(dateStr);	                           
							System.out.println("date from DB====" + dateStr);
	                        date = MessageHistory.formatTimestamp(unixSeconds, "dd/MM/yy hh:mm:ss");

	                        System.out.println("date from modified====" + date);

						} catch (Exception e) {
							date = "";
						}

	                    String contact = lookupContactName(number, getApplicationContext());
	                    // lookupContactName always appends the marker, so the split gives a name
	                    // and a "yes"/"no" flag; e.g. a contact named Bob with count 3 shows "Bob
	                    // (3)".
	                    String[] parts = contact.split("%24%");
	            		String name = parts[0];
	            		String nameAdded = parts[1];

	            		temp.put("nameView", name +"  ("+count+")");
	            		temp.put("msgView", message);
	            		temp.put("numberView", datdat.get(1).toString());
	            		temp.put("typeView", nameAdded);
	            		temp.put("countView", count);
	            		temp.put("callView", "All");
	            		temp.put("dateView", date);
	            		
	            smsRows.add(temp);
	   }
	   dbHelper.close();
		   
		    // "typeView" is mapped twice: to the type text view and to the call-type image.
		    ContactAvatarAdapter adapter = new ContactAvatarAdapter(this,getApplicationContext(),
		    		smsRows, R.layout.messageslist_item,
				new String[] {"nameView","msgView", "numberView", "typeView", "callView", "typeView", "dateView" },
				new int[] { R.id.textView_remote, R.id.textView_msg, R.id.textView_remote_number, R.id.textView_remote_type, R.id.textView_name_added, R.id.image_calltype, R.id.textView_date} );
		    
		   
		   messagesList.setAdapter(adapter);
}

	void initViews(){

		setContentView(R.layout.main);
		
 		// Created here but opened and closed only inside loadSmsThreads.
 		dbHelper = new SmsDatabase(getApplicationContext());

		messagesList = (ListView) findViewById(R.id.list_messages);
		imList = (ListView) findViewById(R.id.list_im);
				
		addMessageButton = (ImageView)findViewById(R.id.add_msg);
		imButton = (TextView)findViewById(R.id.btn_im);
		smsButton = (TextView)findViewById(R.id.btn_sms);
		
		balanceText = (TextView)findViewById(R.id.bal_tv);
		currencyText = (TextView)findViewById(R.id.currency_tv);
		balanceLayout = (LinearLayout)findViewById(R.id.bal_layout);
		
		
		searchQuery = (EditText)findViewById(R.id.search_query);

		searchQuery.addTextChangedListener(new SearchTextWatcher(this));
		
		imList.setOnItemClickListener(new RosterItemClickListener(this));
		imList.setOnItemLongClickListener(new RosterItemLongClickListener(this));
		messagesList.setOnItemClickListener(new SmsHistoryClickListener(this));		
		messagesList.setOnItemLongClickListener(new SmsItemLongClickListener(this));		

		imButton.setOnClickListener(new ShowContactsTabListener(this));
		smsButton.setOnClickListener(new ShowMessagesTabListener(this));
		addMessageButton.setOnClickListener(new NewMessageClickListener(this));
	}

	/**
	 * OK hands the EditText and handler to InputDialogClickListener; Cancel only dismisses the
	 * dialog.
	 */
	void showEditTextDialog(int titleId, CharSequence message, String initialValue, InputHandler handler)
	{
			LayoutInflater pInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pView = pInflater.inflate(R.layout.edittext_dialog, (ViewGroup) findViewById(R.id.layout_root));
		
			TextView pTextView = (TextView) pView.findViewById(R.id.text);
			pTextView.setText(message);
			
			EditText pEditText = (EditText) pView.findViewById(R.id.editText);
			pEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			pEditText.setText(initialValue);
		
			new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setView(pView)
				.setPositiveButton(android.R.string.ok, new InputDialogClickListener(this, pEditText, handler))
				.setNegativeButton(android.R.string.cancel, null)
				.create()
			.show();
	}


	void confirmDeleteChats(String jid, String userName)
	{
			// Yes hands the jid to ConfirmClickListener; userName is not shown in the dialog.
			new AlertDialog.Builder(this)
				.setTitle(R.string.deleteChatHistory_title)
				.setMessage("Are you sure, you want to delete Chat")
				.setPositiveButton(android.R.string.yes, new ConfirmClickListener(this, jid))
				.setNegativeButton(android.R.string.no, null)
				.create()
			.show();
	}

	public void handleSendIntent()
	{
		String action = this.getIntent().getAction();
		// Only ACTION_SEND intents change the title and show a prompt to pick a contact.
		if ( action == null || ! action.equals(Intent.ACTION_SEND))
		{
			return;
		}
		
		this.showToast(R.string.chooseContact);
		this.setTitle(R.string.chooseContact);
	}

	void showRenameGroupDialog(final String group) {
		this.showEditTextDialog(R.string.RenameGroup_title,
				this.getString(R.string.RenameGroup_summ, group), group,
				new ContactNameHandler(this, group));
	}

	/**
	 * Starts from the launcher phone drawable and replaces it only when the number matches a
	 * contact that has a photo stream.
	 */
	public Bitmap getContactPhoto(String number) {
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
	              Uri.encode(number));
	    Context context  = getApplicationContext();
	    ContentResolver cr = context.getContentResolver(); 
	    Cursor cursor = cr.query(uri, new String[]{"_id"}, null, null, null); 
	    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_phone); 
	    if (cursor.moveToFirst()) {
	       long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
	        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	        if (contactUri != null)
	        {
	        	InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,contactUri);
	        	if (input != null)
	        	{
	        		bm = BitmapFactory.decodeStream(input);
	        		try {
	        			input.close();
	        		} catch (IOException e) {
	        		}
	        	}
	        }
	    }        
	    cursor.close();
	    return bm;
	}

	public void handleSendToIntent()
	{
		Intent intent = this.getIntent();
		String action = intent.getAction();
		Uri chatUri = intent.getData();
		
		// Acts only on ACTION_SENDTO with a data URI whose host is "jabber"; the first path
		// segment is taken as the jid.
		if (action != null && action.equals(Intent.ACTION_SENDTO) && chatUri != null && chatUri.getHost().equals("jabber"))
		{
			String jid = chatUri.getPathSegments().get(0);
			for (String[] groupMember : (List<String[]>) getContactList())
			{
				// Matching ignores case; on a match the chat opens and this activity finishes, and
				// otherwise nothing happens.
				if (jid.equalsIgnoreCase(groupMember[0]))
				{
					this.openChatWindow(groupMember[0], groupMember[1], null);
					this.finish();
					return;
				}
			}
			return;
		}
	}

	public void onHookReady()
	{
	}

	public void saveExpandedState()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		
		for (Map.Entry<String, Boolean> entry : ((Set<Map.Entry<String, Boolean>>)this.expandedGroups.entrySet()))
		{
			// Each group is saved under "expanded_" plus its name.
			editor.putBoolean("expanded_" + entry.getKey(), entry.getValue());
		}
		
		editor.commit();
	}

	private static final String[] rosterColumns =
	{
		"_id",
		"jid",
		"alias",
		"status_mode",
		"status_message",
	};
	
	
	/**
	 * Returns {jid, alias} string pairs sorted by alias; an empty or null alias falls back to the
	 * jid.
	 */
	public List getContactList()
	{
		List contactList = new ArrayList();
		
		Cursor cursor = this.getContentResolver().query(RosterProvider.rosterUri, rosterColumns,
				null, null,
				"alias");
		
		int idxJid = cursor.getColumnIndex("jid");
		int idxAlias = cursor.getColumnIndex("alias");
		
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast())
		{
			String jid = cursor.getString(idxJid);
			String alias = cursor.getString(idxAlias);
			
			if ((alias == null) || (alias.length() == 0))
			{
				alias = jid;
			}
			
			contactList.add(new String[] { jid, alias });
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return contactList;
	}
	
	@Override
	public void onBackPressed() {
		super.getParent().onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return this.onRosterMenuItem(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// Settings must be read first because the theme comes from them, and setTheme has to run
		// before super.onCreate for the theme to apply.
		settings = XMPPApplication.getSettings(this);
		initialUsername = settings.username;
		setTheme(settings.getThemeResId());

		super.onCreate(savedInstanceState);
		
		reportCrashIfAny();
		
		// Registered with descendants included; onDestroy unregisters both observers.
		this.getContentResolver().registerContentObserver(RosterProvider.rosterUri, true, this.rosterObserver);
		this.getContentResolver().registerContentObserver(ChatProvider.chatUri, true, this.chatObserver);
		
		
		initServiceIntent();
		initStatusCallback();
		// Views are created here, so onResume can rely on the lists, buttons and balance fields
		// being set.
		initViews();
		onServiceReady();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		String group = null;
		
		ExpandableListView.ExpandableListContextMenuInfo info = null;
		
		try
		{
			// Menus from non-expandable lists carry another info type; the cast then fails and no
			// menu is built.
			info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
		}
		catch(ClassCastException e)
		{
			return;
		}
		
		if (this.isChildPosition(info.packedPosition))
		{
			this.getMenuInflater().inflate(R.menu.roster_item_contextmenu, menu);
			group = String.format("%s (%s)", this.getRosterValue(info.packedPosition, "alias"), this.getRosterValue(info.packedPosition, "jid"));
		}
		else
		{
			group = this.getRosterValue(info.packedPosition, "roster_group");
			// A group row with an empty name gets no context menu.
			if (group.equals(""))
			{
				return;
			}
			
			this.getMenuInflater().inflate(R.menu.roster_group_contextmenu, menu);
		}
		
		// The header keeps only the text before the first "@".
		menu.setHeaderTitle(this.getString(R.string.roster_contextmenu_title, group.split("@")[0]));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		getContentResolver().unregisterContentObserver(rosterObserver);
		getContentResolver().unregisterContentObserver(chatObserver);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Replacing the stored intent lets the onResume handlers see the newest intent.
		this.setIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (this.xmppService != null)
		{
			// The callback is removed before unbinding, while the service reference is still
			// usable.
			this.xmppService.unregisterCallback(this.statusCallback);
		}
		
		XMPPApplication.getInstance(this).sslManager.unbindDisplayActivity(this);
		
		this.unbindXmppService();
		this.saveExpandedState();
	}

	PreferenceStore pPrefs;
    TextView balanceText;
    TextView currencyText;
    LinearLayout balanceLayout;
    
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// On an account switch the home screen is started with CLEAR_TOP and this activity
		// finishes; the rest of the method still runs for this pass.
		if (! this.settings.username.equals(this.initialUsername))
		{
			Intent homeIntent = new Intent(this, HomeSIP.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(homeIntent);
			this.finish();
		}
		
		pPrefs=new PreferenceStore(getApplicationContext());


		// The balance row is visible only while the registration status text reads exactly
		// "Registered".
		if(RegistrationState.statusText.getText().equals("Registered")){
		balanceLayout.setVisibility(View.VISIBLE);
		}
		else{
			balanceLayout.setVisibility(View.GONE);

		}
		balanceText.setText(pPrefs.getString("Balanceorientation", ""));
		currencyText.setText(Html.fromHtml(pPrefs.getString("Balancecurrency", "")));
		
		try{
			AppConfig.sessionToken="";
		}catch (Exception e) {
		}
		
		resetState();
		
		// Binding here pairs with the unbind in onPause.
		this.bindXmppService();
		XMPPApplication.getInstance(this).sslManager.bindDisplayActivity(this);
		
		this.handleSendIntent();
		
	pPrefs=new PreferenceStore(getApplicationContext());
	// "load_msg" (default true) selects the chat view. "load_sms" is consulted only when it is
	// false. imMode records which list is active.
	if(pPrefs.getBoolean("load_msg", true)){
		imMode = true;
		imList.setVisibility(View.VISIBLE);
		messagesList.setVisibility(View.GONE);
		addMessageButton.setBackgroundResource(R.drawable.contacts_normal);
		this.loadRosterStatus();
		this.loadChatSummaries();
		this.loadUnreadCounts();
		Cursor cursor = this.queryRecentChats();
		String[] from = new String[]{"jid",  "message"};
		int[] to = new int[]{R.id.roster_screenname_contact, R.id.roster_screenname};
		// Maps are reloaded before the adapter is built, so it sees the current unread counts,
		// last messages and presence.
		if(this.imAdapter != null) this.imAdapter.changeCursor(null); // closes an earlier resume's cursor
		this.imAdapter = new RosterCursorAdapter(this, R.layout.mainchild_row, cursor, from, to, this.lastMessages, this.lastDates, this.unreadCounts, this.presenceStatus);
		
		imList.setVisibility(View.VISIBLE);
		imList.setAdapter(this.imAdapter);
		// An empty adapter hides the list entirely.
		if(this.imAdapter.getCount() == 0){ 		
			imList.setVisibility(View.GONE);
		}

		imButton.setClickable(false);
		smsButton.setClickable(true);
		imButton.setBackgroundResource(R.drawable.btncolor_blue);
		smsButton.setBackgroundResource(R.drawable.btncolor_pink);
		
	}else if(pPrefs.getBoolean("load_sms", true)){
		imMode = false;
		smsButton.setClickable(false);
		imButton.setClickable(true);
		smsButton.setBackgroundResource(R.drawable.btncolor_blue);

		imButton.setBackgroundResource(R.drawable.btncolor_pink);
		imList.setVisibility(View.GONE);
		messagesList.setVisibility(View.VISIBLE);
		addMessageButton.setBackgroundResource(R.drawable.message_icon);

		this.loadSmsThreads();
		// loadSmsThreads has just set the adapter, so it is never null here; zero threads hides
		// the list.
		if(messagesList.getAdapter().getCount() == 0){
			messagesList.setVisibility(View.GONE);
			}
		}
	else{
		// When both flags are false, this resets the chat flag so the next resume shows the chat
		// tab.
		pPrefs.putBoolean("load_msg", true);
	}
		

	}

	}
