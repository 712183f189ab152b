/*
 * Shows two contact lists and lets the user switch between them. The phone list holds device
 * address-book contacts that have a phone number. The application list holds the numbers stored in
 * ContactDatabase that also appear as jids in the XMPP roster table. onCreate registers observers
 * on the device contacts and the roster, prepares the XMPP service intent and connection, binds
 * the views and starts UploadContactsTask. onResume chooses a mode from preferences, loads the
 * rows, builds the section adapter and fills the alphabetical index bar, whose touch position is
 * mapped to a list row through listHeight and sectionCount. onPause undoes the service binding and
 * callback registration that onResume sets up, and static helpers resolve phone numbers against
 * the device contacts provider.
 */
package com.app.flaxitalk.ui.contacts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.PreferenceStore;
import com.errors.reporting.CrashReporter;
import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.XMPPApplication;
import com.telvalin.xmpp.client.XMPPRosterCallbackStub;
import com.telvalin.xmpp.client.chat.ChatWindow;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.connection.StatusIcon;
import com.telvalin.xmpp.client.data.AppSettings;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.service.XMPPService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainWindowContacts extends Activity {

    /**
     * Static, so it is shared by every instance of this activity. bindViews replaces it with a new
     * instance on each call, and syncContactsFromServer creates one only if it is still null.
     */
    static ContactDatabase contactsDb;
    /**
     * Set false in onCreate and onResume before an upload task is started, and set true in
     * onActivityResult when request code 1 finds the account registered.
     */
    static boolean syncPending;

    /**
     * Encodes the string as ISO-8859-1, which gives one byte per character, so string.length()
     * matches the byte count fed to the digest. Returns 40 lowercase hex characters. Any
     * exception, including one from a null input, is swallowed and null is returned.
     */
    public static String sha1Hex(String string) {
        String rc = null;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(string.getBytes("iso-8859-1"), 0, string.length());
            byte[] result = sha1.digest();
            rc = toHex(result);
        } catch (Exception e) {
        }
        return rc;
    }

    /**
     * True only if every character is a digit or one of + * # - and space. For example "+1
     * 555-0100" passes and "12a" fails. An empty string returns true because the loop never runs.
     */
    static boolean isPhoneNumber(String num) {
        int len = num.length();
        for (int i = 0; i < len; i++) {
            if ((num.charAt(i) < '0' || num.charAt(i) > '9')
                    && num.charAt(i) != '+' && num.charAt(i) != '*'
                    && num.charAt(i) != '#' && num.charAt(i) != '-'
                    && num.charAt(i) != ' ')
                return false;
        }
        return true;
    }

    /**
     * Draws the whole source bitmap scaled into a pixels×pixels square, clipped to a circle, so a
     * non-square source is stretched. For pixels = 100 the centre is at (49.5, 49.5) and the
     * radius is 50. An exception during drawing is swallowed and the target is returned as far as
     * it was drawn. createBitmap sits outside the try, so a non-positive size throws to the
     * caller.
     */
    static public Bitmap getCircularBitmap(Bitmap bitmap, int pixels) {
        int targetWidth = pixels;
        int targetHeight = pixels;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(targetBitmap);
            Path path = new Path();
            path.addCircle(((float) targetWidth - 1) / 2,
                    ((float) targetHeight - 1) / 2,
                    (Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
                    Path.Direction.CCW);
            canvas.clipPath(path);
            Bitmap sourceBitmap = bitmap;
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap
                    .getWidth(), sourceBitmap.getHeight()), new Rect(0, 0,
                    targetWidth, targetHeight), null);
        } catch (Exception e) {
        }
        return targetBitmap;
    }

    /**
     * Writes two characters per byte, high nibble first. The inner loop runs exactly twice: first
     * with the high nibble, then with i reset to the low nibble. Masking with 0xf handles negative
     * bytes, so -1 becomes "ff" and 0x3F becomes "3f". An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        StringBuffer n = new StringBuffer();
        for (byte b : bytes) {
            int i = (b >> 4) & 0xf;
            int cnt = 0;
            while (true) {
                char c;
                if (i >= 0 && i <= 9) {
                    c = (char) (i + '0');
                } else {
                    c = (char) (i - 10 + 'a');
                }
                n.append(c);
                i = b & 0xf;
                if (++cnt >= 2) {
                    break;
                }
            }
        }
        return n.toString();
    }

    /**
     * SQL condition that keeps only roster rows whose status_mode is not the ordinal of
     * StatusIcon.offline.
     */
    private static final String offlineFilter = "status_mode"
            + " != " + StatusIcon.offline.ordinal();
    /**
     * Correlated subquery that counts non-offline roster rows in the same roster_group as the
     * outer row, which must be aliased main_result.
     */
    private static final String memberCountSql = "SELECT COUNT() FROM roster inner_query WHERE inner_query."
            + "roster_group"
            + " = main_result."
            + "roster_group"
            + " AND inner_query." + offlineFilter;
    private static final String[] groupColumns = { "_id", "roster_group" };
    /**
     * The third column yields an "online/total" string per group, such as "3/7", under the alias
     * members.
     */
    private static final String[] groupProjection = {
            "_id",
            "roster_group",
            "(" + memberCountSql + ") || '/' || (SELECT COUNT() FROM roster "
                    + "inner_query WHERE inner_query."
                    + "roster_group" + " = main_result."
                    + "roster_group" + ") AS "
                    + "members" };

    /**
     * Paired by position with groupViewIds: roster_group fills R.id.groupname and members fills
     * R.id.members.
     */
    private static final String[] groupFromColumns = { "roster_group", "members" };
    private static final int[] groupViewIds = { R.id.groupname, R.id.members };
    /**
     * Projection used by loadRosterEntries. jid and alias are read by name, so their order here
     * does not matter.
     */
    private static final String[] rosterColumns = { "_id",
            "jid", "alias",
            "status_mode", "status_message" };
    AppSettings settings;
    /**
     * Snapshot of the stored contact numbers taken in bindViews.
     */
    ArrayList pendingContactIds;
    LinearLayout balanceLayout;
    private Intent serviceIntent;
    TextView smsButton;
    TextView imButton;
    ProgressBar progressBar;
    /**
     * Pixel height of the index bar, used as the divisor in selectPhoneSection and
     * selectAppSection. It is written by measureIndexHeight and by the screen-height table in both
     * index builders.
     */
    private int listHeight;
    ImageButton refreshButton;
    /**
     * Shared by both index bars, so whichever of buildPhoneIndex or buildAppIndex ran last decides
     * the touch mapping.
     */
    private int sectionCount;
    RosterServiceAdapter xmppService;
    private ServiceConnection serviceConnection;
    XMPPRosterCallbackStub connectionListener;
    private String startupRegistrar;
    PreferenceStore appPrefs;
    ContactsAdapter phoneContactsAdapter;
    ApplicationContactsAdapter appContactsAdapter;
    ContactAdapter phoneSectionAdapter;
    ContactAdapter appSectionAdapter;
    SectionListView phoneSectionList;
    SectionListView appSectionList;
    /**
     * Copy of appNumberList that backs the application adapter and buildAppIndex.
     */
    ArrayList appNames;
    /**
     * Copy of phoneNameList that backs the phone adapter and buildPhoneIndex.
     */
    ArrayList phoneNames;
    Context activityContext;
    SipProfile sipProfile;
    FrameLayout phoneContainer;
    FrameLayout appContainer;
    FrameLayout phoneListContainer;
    FrameLayout appListContainer;
    public ProgressDialog progressDialog;
    LinearLayout phoneIndexLayout, appIndexLayout;
    TextView balanceText, currencyText;
    Button closeButton;
    ImageView addContactButton;
    PreferenceStore prefs;
    /**
     * Static but assigned in bindViews, so it refers to the views of the instance that bound most
     * recently.
     */
    public static EditText searchQuery;
    /**
     * Scratch values overwritten for each row while loadPhoneContacts walks the cursor.
     */
    String currentContactId;
    String currentDisplayName;
    public ArrayList phoneNameList;
    public ArrayList appNumberList;
    String currentNumber;
    Handler handler = new Handler();
    /**
     * Registered on RosterProvider.rosterUri in onCreate and unregistered in onDestroy.
     */
    private ContentObserver contactsObserver = new RosterObserver(this);
    private ContentObserver phoneContactsObserver;
    /**
     * Keys are group names and values are Boolean. saveExpandedStates persists each entry as
     * "expanded_<group>".
     */
    private HashMap expandedStates = new HashMap();
    AppUtils utils = new AppUtils();
    /**
     * Chooses which index layout measureIndexHeight measures. onResume sets it true in the
     * application branch.
     */
    boolean applicationMode = false;

    ArrayList pendingEntries = new ArrayList();
    /**
     * Each entry is Object[]{first letter, Integer list position}, in the order the letters first
     * appear in phoneNames.
     */
    private ArrayList phoneSectionIndex = new ArrayList();
    private ArrayList appSectionIndex = new ArrayList();
    /**
     * Device contact ids that match numbers in contactsDb. loadPhoneContacts uses them to set the
     * imagevisible flag on each row.
     */
    ArrayList contactIds = new ArrayList();
    /**
     * One HashMap per listed device contact, parallel to phoneNameList.
     */
    ArrayList phoneContactRows = new ArrayList();
    /**
     * One HashMap per matched roster row, parallel to appNumberList.
     */
    ArrayList appContactRows = new ArrayList();
    ArrayList unsavedNumbers = new ArrayList();

    private final AdapterView.OnItemClickListener phoneItemClickListener = new PhoneItemClickListener(
            this);

    private final AdapterView.OnItemClickListener appItemClickListener = new AppItemClickListener(
            this);

    /**
     * Counts non-offline rows across the whole roster, with no group condition.
     */
    final String rosterCountSql = "SELECT COUNT() FROM roster inner_query WHERE inner_query."
            + offlineFilter;
    final String countAllSql = "SELECT COUNT() FROM roster";

    /**
     * Projection for a single summary row that has an empty group name and an "online/total" count
     * over the entire roster.
     */
    final String[] countProjection = new String[] { "_id",
            "'' AS roster_group",
            "(" + rosterCountSql + ") || '/' || (SELECT COUNT() FROM roster) AS "
                    + "members" };

    TextWatcher searchWatcher = new ContactsSearchWatcher(this);

    // Maps a touch position on the index bar to the matching phone list section
    private void selectPhoneSection(float y) {
        // Divides the bar height evenly among sections. With listHeight 550 and 11 sections each
        // letter gets 50 px, so y = 120 gives index 2, the third letter. An index past the end of
        // the list is ignored.
        int i = (int) (y / ((double) listHeight / sectionCount));
        if (i < phoneSectionIndex.size()) {
            // entry[1] was computed by buildPhoneIndex and already counts header rows, so it is
            // passed straight to setSelectionFromTop to put that row at the top.
            Object[] entry = (Object[]) phoneSectionIndex.get(i);
            this.phoneSectionList.setSelectionFromTop(
                    ((Integer) entry[1]).intValue(), 0);
        }
    }

    /**
     * Sends params to uri and expects a JSON object whose "DATA" array holds phone numbers. Each
     * number is stored in contactsDb under the display name found in the device contacts, or under
     * the number itself when there is no match. A null or empty response changes nothing. JSON
     * errors are printed and other exceptions are swallowed, so any numbers inserted before a
     * failure stay stored.
     */
    private void syncContactsFromServer(HttpRequester httpRequester,
            String uri, List params) {

        try {
            String response = httpRequester.request(uri, 2, params);

            if (response != null && response.length() > 0) {

                JSONObject jsonObj = new JSONObject(response);
                JSONArray jsonArray = jsonObj.getJSONArray("DATA");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String number = jsonArray.get(i).toString();
                    String name = lookupDisplayName(number,
                            getApplicationContext());

                    // Creates the shared database if this runs before bindViews has set it.
                    if (contactsDb == null) {
                        contactsDb = new ContactDatabase(getApplicationContext());
                        contactsDb.insertContact(number, name, null);
                    } else {
                        contactsDb.insertContact(number, name, null);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Static forwarders that let other code in this package call the private methods of a given
     * activity instance.
     */
    static void selectPhoneSection(MainWindowContacts activity, float y) {
        activity.selectPhoneSection(y);
    }

    static void syncContactsFromServer(MainWindowContacts activity,
            HttpRequester httpRequester, String uri, List params) {
        activity.syncContactsFromServer(httpRequester, uri, params);
    }

    static void onConnectionStateChanged(MainWindowContacts activity, ConnectionState state) {
        activity.onConnectionStateChanged(state);
    }

    static void saveShowOffline(MainWindowContacts activity, boolean show) {
        activity.saveShowOffline(show);
    }

    static boolean hasRosterEntry(MainWindowContacts activity,
            ContentResolver resolver, String jid) {
        return activity.hasRosterEntry(resolver, jid);
    }

    static void selectAppSection(MainWindowContacts activity, float y) {
        activity.selectAppSection(y);
    }

    // Result format: "<name>%24%yes%25%<contactId>" or "<number>%24%no%25%0"
    public static String lookupContactInfo(String number, Context context) {
        // Any exception, such as a null cursor or a provider failure, produces the not-found form
        // built in the catch below.
        String ret = "";
        try {
            String name = "name";
            Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
            String[] projection = new String[] { name };
            String cid = "_id";

            // Uses ContactsContract.PhoneLookup when the platform has it, found by reflection, and
            // switches to its display_name and _id columns. If the class or field is missing, the
            // legacy Contacts.Phones filter URL with the "name" column stays in place.
            try {
                Class<?> c = Class
                        .forName("android.provider.ContactsContract$PhoneLookup");
                Field mTestField = c.getField("CONTENT_FILTER_URI");
                // CONTENT_FILTER_URI is a static field, so the object passed to Field.get is
                // ignored.
                uri = (Uri) mTestField.get(uri);
                name = "display_name";
                projection = new String[] { name, cid };
            } catch (Exception e) {
            }
            // Uri.encode keeps characters such as + or # in the number from breaking the path
            // segment.
            uri = Uri.withAppendedPath(uri, Uri.encode(number));
            // Query uri
            ContentResolver cr = context.getContentResolver();
            String sortOrder = null;
            Cursor cursor = cr.query(uri, projection, null, null, sortOrder);
            String contactName;
            // Only the first match is used. For example, a match named "Ann" with id 42 gives
            // "Ann%24%yes%25%42", and no match for "5550100" gives "5550100%24%no%25%0".
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
                contactName += "%24%yes";

                cid = cursor.getString(cursor.getColumnIndexOrThrow(cid));
                contactName += "%25%" + cid;
            } else {
                contactName = number;
                contactName += "%24%no";
                contactName += "%25%0";
            }
            ret = contactName;
            cursor.close();
        } catch (Exception e) {
            String contatName = number;
            contatName += "%24%no";
            contatName += "%25%0";
            ret = contatName;
        }
        return ret;
    }

    /**
     * Runs the same lookup as lookupContactInfo but returns only the first column's name, or the
     * number unchanged when there is no match. It has no catch, so a failed query throws to the
     * caller; syncContactsFromServer catches it.
     */
    public static String lookupDisplayName(String number, Context context) {

        // Result display string
        String contactName = "";

        String name = "name";
        Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
        String[] projection = new String[] { name };

        try {
            Class<?> c = Class
                    .forName("android.provider.ContactsContract$PhoneLookup");
            Field mTestField = c.getField("CONTENT_FILTER_URI");
            uri = (Uri) mTestField.get(uri);
            name = "display_name";
            projection = new String[] { name };
        } catch (Exception e) {
        }

        uri = Uri.withAppendedPath(uri, Uri.encode(number));
        // Query uri
        ContentResolver cr = context.getContentResolver();
        String sortOrder = null;

        Cursor cursor = cr.query(uri, projection, null, null, sortOrder);

        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        } else {
            contactName = number;
        }
        cursor.close();
        return contactName;
    }

    // Maps a touch position on the index bar to the matching application list section
    private void selectAppSection(float y) {
        // Same mapping as selectPhoneSection, applied to the application list and its index
        // entries.
        int i = (int) (y / ((double) listHeight / sectionCount));
        if (i < appSectionIndex.size()) {
            Object[] entry = (Object[]) appSectionIndex.get(i);
            this.appSectionList.setSelectionFromTop(
                    ((Integer) entry[1]).intValue(), 0);
        }
    }

    /**
     * Every listed state simply breaks, so the only effects are the log line and the call to
     * refreshConnection.
     */
    private void onConnectionStateChanged(ConnectionState state) {
        Log.d("XMPP.MainWindow", "updateConnectionState: " + state);
        refreshConnection();
        switch (state) {
        case ONLINE:
        case CONNECTING:
        case DISCONNECTING:
        case DISCONNECTED:
        case RECONNECT_DELAYED:
        case RECONNECT_NETWORK:
        case OFFLINE:
            break;
        }
    }

    /**
     * The jid is passed as the intent data URI. The message extra is added only when it is
     * non-null.
     */
    private void openChat(String jabberID, String username, String message) {
        Intent chatIntent = new Intent(MainWindowContacts.this, ChatWindow.class);
        chatIntent.setData(android.net.Uri.parse(jabberID));
        chatIntent.putExtra(ChatWindow.extraUsername, username);

        if (message != null)
            chatIntent.putExtra(ChatWindow.extraMessage, message);

        startActivity(chatIntent);
    }

    /**
     * False while no service adapter is held, and false whenever the service reports that it is
     * not online.
     */
    final boolean isXmppReady() {
        return (this.xmppService != null) && this.xmppService.isOnline();
    }

    /**
     * Reads the whole roster into {jid, name} pairs and then compares only the jid, ignoring case.
     * An empty roster returns false, and duplicates do not change the result.
     */
    private boolean hasRosterEntry(ContentResolver resolver,
            String jid) {
        String[] projection = new String[] { "_id", "jid", "alias",
                "status_mode", "status_message" };
        List entries = new ArrayList();

        Cursor cursor = resolver.query(RosterProvider.rosterUri,
                projection, null, null, "alias");

        int jidIdx = cursor.getColumnIndex("jid");
        int nameIdx = cursor.getColumnIndex("alias");
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String entryJid = cursor.getString(jidIdx);
            String entryName = cursor.getString(nameIdx);
            if ((entryName == null) || (entryName.length() == 0)) {
                entryName = entryJid;
            }
            String[] strs = { entryJid, entryName };
            entries.add(strs);
            cursor.moveToNext();
        }
        cursor.close();

        boolean isAdd = false;

        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            String[] strs = (String[]) iterator.next();
            if (jid.equalsIgnoreCase(strs[0])) {
                isAdd = true;
            }
        }
        return isAdd;
    }

    private void refreshConnection() {
    }

    /**
     * Only builds the intent and the connection object; binding happens later in bindXmppService.
     * It must run before onResume because bindService uses both fields.
     */
    private void startXmppService() {
        Log.i("XMPP.MainWindow", "called startXMPPService()");
        serviceIntent = new Intent(MainWindowContacts.this,
                XMPPService.class);
        serviceIntent.setAction("com.telvalin.xmpp.client.XMPPSERVICE");

        serviceConnection = new XmppServiceConnection(this);
    }

    /**
     * unbindService throws IllegalArgumentException when nothing is bound, for example when
     * onPause runs without a successful bind. That case is only logged.
     */
    private void unbindXmppService() {
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Log.e("XMPP.MainWindow", "Service wasn't bound!");
        }
    }

    @TargetApi(11)
    private void saveShowOffline(boolean show) {
        // Uses commit, so the value is written synchronously before the method returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("showOffline", show).commit();
    }

    private void bindXmppService() {
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void onUiRefresh() {
    }

    /**
     * onPause passes this listener to unregisterCallback.
     */
    private void initConnectionListener() {
        connectionListener = new XmppConnectionListener(this);
    }

    /**
     * Treats a stored username shorter than 3 characters as a first start. It applies defaults
     * from both preference resources without overwriting existing values and turns "connstartup"
     * off.
     */
    private void checkFirstStartup() {
        Log.i("XMPP.MainWindow",
                "showFirstStartUpDialogIfPrefsEmpty, JID: " + settings.username);

        if (settings.username.length() < 3) {
            PreferenceManager.setDefaultValues(this, R.layout.mainprefs, false);
            PreferenceManager.setDefaultValues(this, R.layout.accountprefs,
                    false);
            PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("connstartup", false)
                    .commit();
        }
    }

    private void reportCrashIfAny() {
        // The crash reporter is installed only when crash reports are enabled in the settings.
        if (settings.crashReportsEnabled)
            CrashReporter.install(this, "http://crash.example/xmpp-crash/");
    }

    /**
     * Finds which stored numbers exist in the roster by building an OR chain of jid clauses and
     * querying the roster table directly. Each row yields numberView, contactIdView and smsView,
     * which holds the status_mode column. The visible text is also appended to appNumberList,
     * keeping it parallel to appContactRows.
     */
    final void loadAppContacts() {

        ArrayList contactNumbers = contactsDb.getContactNumbers();
        appNumberList = new ArrayList();
        String str = "";
        StringBuilder builder;

        if (appPrefs == null)
            appPrefs = new PreferenceStore(getApplicationContext());
        // The default registrar is the part of AppConfig.registrar before the first ':', so
        // "host:port" gives "host".
        String registrar = this.appPrefs.getString("registrarIp",
                AppConfig.registrar.split(":")[0]);

        for (int i = 0; i < contactNumbers.size(); i++) {
            builder = new StringBuilder();
            builder.append(str);
            // sqlEscapeString quotes each jid. For numbers "111" and "222" the clause becomes "jid
            // = '111@<registrar>' OR jid = '222@<registrar>' OR ".
            builder.append("jid").append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(
                            (String) contactNumbers.get(i) + "@" + registrar))
                    .append(" OR ");
            str = builder.toString();
        }

        // Drop the trailing "OR"
        if (contactNumbers.size() > 0) {
            // trim drops the final space, and substring then cuts using the untrimmed length minus
            // 3. For example "jid = 'a' OR " (13 characters) becomes "jid = 'a' ", and the later
            // trim removes the leftover space.
            str = str.trim().substring(0, str.length() - 3);
        }

        // When there are no stored numbers the query is skipped. appNumberList is then empty, and
        // appContactRows keeps its previous rows.
        if (str.length() != 0) {
            android.database.sqlite.SQLiteDatabase db = RosterProvider.dbHelper
                    .getWritableDatabase();

            str = "SELECT _id,jid,alias,status_mode,status_message from roster where "
                    + str.trim() + " ORDER BY alias ASC";

            Cursor cursor = db.rawQuery(str, null);
            cursor.moveToFirst();
            appContactRows.clear();

            if (!cursor.isAfterLast()) {
                do {
                    HashMap map = new HashMap();
                    // The alias may carry the lookupContactInfo format. For "Ann%24%yes%25%42" the
                    // row shows "Ann" with contact id "42". An alias without markers on jid
                    // "111@host" shows "111" with id "0".
                    str = cursor.getString(2).toString();
                    map.put("numberView", str.contains("%24%") ? str
                            .split("%24%")[0] : cursor.getString(1).split(
                            "@")[0]);
                    map.put("contactIdView",
                            str.contains("%25%") ? str.split("%25%")[1] : "0");
                    map.put("smsView", cursor.getString(3));
                    appNumberList.add(str.contains("%24%") ? str.split("%24%")[0]
                            : cursor.getString(1).split("@")[0]);
                    appContactRows.add(map);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    @SuppressLint("DefaultLocale")
    final void buildPhoneIndex() {
        this.phoneIndexLayout.removeAllViews();
        this.phoneSectionIndex.clear();

        String previousString = "";
        int section = 0;
        int count = 0;
        while (section < phoneNames.size()) {
            Object[] sectionEntry = new Object[2];
            String alpha = ((String) phoneNames.get(section)).substring(0, 1)
                    .toUpperCase();
            if (!alpha.equals(previousString)) {
                sectionEntry[0] = alpha;
                sectionEntry[1] = Integer.valueOf(section + count);
                count++;

                this.phoneSectionIndex.add(sectionEntry);
                TextView letterView = new TextView(this);
                letterView.setTextColor(getResources().getColor(
                        android.R.color.white));
                letterView.setText(alpha);
                letterView.setSingleLine(true);
                letterView.setHorizontallyScrolling(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0F);
                float dimension = getResources().getDimension(
                        R.dimen.message_item_text_padding_top);
                letterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dimension);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                letterView.setLayoutParams(layoutParams);
                letterView.setPadding(10, 0, 10, 0);
                previousString = alpha;
                this.phoneIndexLayout.addView(letterView);
            }
            section++;
        }
        // Records the number of letters for the touch mapping in selectPhoneSection.
        this.sectionCount = this.phoneSectionIndex.size();

        if (this.phoneSectionIndex.size() == 0) {
            return;
        }

        try {
            Context ctx = getApplicationContext();
            Resources resource = ctx.getResources();
            DisplayMetrics metrics = resource.getDisplayMetrics();
            // Only these four screen heights set a fixed bar height: 1280→900, 800→550, 480→290
            // and 320→240. Any other height keeps the previous listHeight.
            int heightPixels = metrics.heightPixels;
            if (heightPixels == 1280)
                this.listHeight = 900;
            else if (heightPixels == 800)
                this.listHeight = 550;
            else if (heightPixels == 480)
                this.listHeight = 290;
            else if (heightPixels == 320)
                this.listHeight = 240;
            return;
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Same letter-index construction as buildPhoneIndex, applied to appNames and appIndexLayout.
     * It overwrites the shared sectionCount and listHeight.
     */
    final void buildAppIndex() {

        this.appIndexLayout.removeAllViews();
        this.appSectionIndex.clear();

        String previousString = "";
        int section = 0;
        int count = 0;
        while (section < appNames.size()) {
            Object[] sectionEntry = new Object[2];
            String alpha = ((String) appNames.get(section)).substring(0, 1)
                    .toUpperCase();
            if (!alpha.equals(previousString)) {
                sectionEntry[0] = alpha;
                sectionEntry[1] = Integer.valueOf(section + count);
                count++;

                this.appSectionIndex.add(sectionEntry);
                TextView letterView = new TextView(this);
                letterView.setTextColor(getResources().getColor(
                        android.R.color.white));
                letterView.setText(alpha);
                letterView.setSingleLine(true);
                letterView.setHorizontallyScrolling(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0F);
                float dimension = getResources().getDimension(
                        R.dimen.message_item_text_padding_top);
                letterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dimension);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                letterView.setLayoutParams(layoutParams);
                letterView.setPadding(10, 0, 10, 0);
                previousString = alpha;
                this.appIndexLayout.addView(letterView);
            }
            section++;
        }
        this.sectionCount = this.appSectionIndex.size();

        if (this.appSectionIndex.size() == 0) {
            return;
        }

        try {
            Context ctx = getApplicationContext();
            Resources resource = ctx.getResources();
            DisplayMetrics metrics = resource.getDisplayMetrics();
            int heightPixels = metrics.heightPixels;
            if (heightPixels == 1280)
                this.listHeight = 900;
            else if (heightPixels == 800)
                this.listHeight = 550;
            else if (heightPixels == 480)
                this.listHeight = 290;
            else if (heightPixels == 320)
                this.listHeight = 240;
            return;
        } catch (Exception e) {
            return;
        }

    }

    /**
     * setContentView must come first, or every findViewById here returns null. Each call opens a
     * new ContactDatabase into the static field and snapshots its numbers. onResume relies on
     * every field assigned here.
     */
    void bindViews() {
        setContentView(R.layout.contactsmain);
        balanceText = (TextView) findViewById(R.id.bal_tv);
        currencyText = (TextView) findViewById(R.id.currency_tv);
        balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);
        closeButton = (Button) findViewById(R.id.close_btn);
        addContactButton = (ImageView) findViewById(R.id.img_add_contact);
        searchQuery = ((EditText) findViewById(R.id.search_query));
        phoneContainer = ((FrameLayout) findViewById(R.id.fl_phone_contacts));
        appContainer = ((FrameLayout) findViewById(R.id.fl_application_contacts));
        phoneSectionList = ((SectionListView) findViewById(R.id.section_list_view));
        appSectionList = ((SectionListView) findViewById(R.id.section_list_view_applicationContacts));

        phoneIndexLayout = (LinearLayout) findViewById(R.id.list_index);
        appIndexLayout = (LinearLayout) findViewById(R.id.list_index_applicationContacts);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        refreshButton = (ImageButton) findViewById(R.id.contactrefreshid);

        contactIds.clear();
        phoneListContainer = ((FrameLayout) findViewById(R.id.listView));
        appListContainer = ((FrameLayout) findViewById(R.id.frameLayout_applicationContacts));
        prefs = new PreferenceStore(getApplicationContext());
        contactsDb = new ContactDatabase(this);
        activityContext = this;

        pendingContactIds = contactsDb.getContactNumbers();

        // The search box and its clear button share the watcher created at field initialisation.
        closeButton.setOnClickListener(new ClearSearchClickListener(this));
        searchQuery.addTextChangedListener(this.searchWatcher);

        addContactButton.setOnClickListener(new AddContactClickListener(this));

        this.refreshButton.setOnClickListener(new RegisterClickListener(this));

        this.imButton = ((TextView) findViewById(R.id.btn_im));
        this.smsButton = ((TextView) findViewById(R.id.btn_sms));

        this.phoneSectionList.setOnItemClickListener(this.phoneItemClickListener);
        this.appSectionList.setOnItemClickListener(this.appItemClickListener);

        // imButton switches to application contacts and smsButton to phone contacts. onResume
        // disables whichever button matches the mode already shown.
        this.imButton.setOnClickListener(new AppContactsClickListener(this));
        this.smsButton.setOnClickListener(new PhoneContactsClickListener(this));
    }

    protected void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The jid argument is not used. Only the connection state decides the result, and a toast is
     * shown when the service is offline.
     */
    boolean ensureAuthenticated(String jid) {
        if (isXmppReady()) {
            return true;
        } else {
            showToast(R.string.Global_authenticate_first);
            return false;
        }
    }

    protected void measureIndexHeight() {
        // getHeight returns 0 before the first layout pass, so this gives a usable value only once
        // the layout is done.
        this.listHeight = (applicationMode ? appIndexLayout : phoneIndexLayout).getHeight();
    }

    /**
     * Looks up the device contact for one number and appends the first match's column 0, which is
     * the _id with the PhoneLookup projection, to contactIds. Two numbers belonging to one contact
     * add the same id twice. Failures are printed and add nothing.
     */
    public void loadContactId(String phone_number) {

        try {
            String name = "name";
            Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
            String[] projection = new String[] { name };
            String cid = "_id";

            try {
                Class<?> c = Class
                        .forName("android.provider.ContactsContract$PhoneLookup");
                Field mTestField = c.getField("CONTENT_FILTER_URI");
                uri = (Uri) mTestField.get(uri);
                projection = new String[] { cid };

            } catch (Exception e) {
            }
            uri = Uri
                    .withAppendedPath(uri, Uri.encode(phone_number));
            // Query uri
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                String contactId = cursor.getString(0);
                contactIds.add(contactId);
            }
            cursor.close();

        } catch (Exception e) {
            System.out.println("contactId : " + e.getLocalizedMessage());
        }
    }

    /**
     * A non-numeric id leaves uri null, and the method returns null. It also returns null when the
     * contact has no photo stream or when decoding throws.
     */
    public Bitmap loadContactPhoto(String contactId) {

        ContentResolver contentResolver = getContentResolver();
        Bitmap bm = null;
        Uri uri = null;
        try {
            long contactId_long = Long.parseLong(contactId);
            uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId_long);
        } catch (Exception e) {

        }
        try {

            if (uri != null) {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        contentResolver, uri);

                if (input != null) {
                    bm = BitmapFactory.decodeStream(input);
                    input.close();
                }
            }
        } catch (Exception e) {

        }

        return bm;
    }

    public void handleSendAction() {

        Intent relaunchIntent = this.getIntent();
        String action = relaunchIntent.getAction();

        // A share launch shows the "choose contact" prompt as a toast and as the title.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            showToast(R.string.chooseContact);
            this.setTitle(R.string.chooseContact);
        }
    }

    /**
     * Acts only on ACTION_SENDTO with data whose host is "jabber", and takes the first path
     * segment as the jid. For example a path "/a@b" gives jid "a@b". A roster match, compared
     * ignoring case, opens the chat and finishes. With no match, the activity finishes only when
     * the service is not online.
     */
    public void handleJabberIntent() {
        Intent relaunchIntent = this.getIntent();
        String action = relaunchIntent.getAction();
        Uri data = relaunchIntent.getData();

        if (action == null || !action.equals(Intent.ACTION_SENDTO)
                || data == null || !data.getHost().equals("jabber")) {
            return;
        }

        String jid = data.getPathSegments().get(0);
        Log.d("XMPP.MainWindow", "handleJabberIntent: " + jid);

        // Check for the item and start it
        List<String[]> rosterEntries = this.loadRosterEntries();

        for (String[] rosterEntry : rosterEntries) {
            if (jid.equalsIgnoreCase(rosterEntry[0])) {
                openChat(rosterEntry[0], rosterEntry[1], null);
                finish();
                return;
            }
        }

        if (!ensureAuthenticated(jid)) {
            finish();
        }
    }

    /**
     * Writes every tracked group as a boolean "expanded_<group>" and commits once at the end.
     * onPause calls it.
     */
    public void saveExpandedStates() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        Iterator iterator = expandedStates.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String group = (String) entry.getKey();
            boolean expanded = (Boolean) entry.getValue();
            editor.putBoolean("expanded_" + group, expanded);
        }
        editor.commit();
    }

    /**
     * Returns {jid, name} pairs sorted by alias. name falls back to the jid when the alias is null
     * or empty.
     */
    public List loadRosterEntries() {

        List rosterEntries = new ArrayList();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(RosterProvider.rosterUri,
                rosterColumns, null, null, "alias");
        int jidIdx = cursor.getColumnIndex("jid");
        int nameIdx = cursor
                .getColumnIndex("alias");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String jid = cursor.getString(jidIdx);
            String name = cursor.getString(nameIdx);

            if (name == null || name.length() == 0) {
                name = jid;
            }

            String[] rosterEntry = { jid, name };
            rosterEntries.add(rosterEntry);
            cursor.moveToNext();
        }
        cursor.close();
        return rosterEntries;
    }

    @SuppressLint("NewApi")
    public void loadPhoneContacts() {
        this.phoneContactRows.clear();
        ArrayList contactNumbers = contactsDb.getContactNumbers();
        contactIds.clear();
        for (String number : (ArrayList<String>) contactNumbers)
            loadContactId(number);
        this.phoneNameList = new ArrayList();
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[] { "_id", "display_name",
                    "has_phone_number" };
            String sortOrder = "display_name COLLATE LOCALIZED ASC";

            cursor = cr
                    .query(uri,
                            projection,
                            null,
                            null,
                            sortOrder);
            while (cursor.moveToNext()) {
                this.currentContactId = cursor.getString(cursor
                        .getColumnIndex("_id"));
                this.currentDisplayName = cursor.getString(cursor
                        .getColumnIndex("display_name"));
                // has_phone_number is read as a string and parsed, and a value of 0 or less skips
                // the contact.
                if (((Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("has_phone_number"))) <= 0) || (this.currentDisplayName == null)))
                    continue;
                HashMap hashMap = new HashMap();
                hashMap.put("nameView", this.currentDisplayName);

                hashMap.put("numberView", this.currentContactId);
                // imagevisible is the string "true" or "false", not a Boolean.
                if (contactIds.contains(this.currentContactId))
                    hashMap.put("imagevisible", "true");
                else
                    hashMap.put("imagevisible", "false");
                this.phoneContactRows.add(hashMap);
                this.phoneNameList.add(this.currentDisplayName);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Case 1 has no break, so after the registered check it falls into default and
        // super.onActivityResult also runs.
        switch (requestCode) {
        case 1:
            try {
                String status = prefs.getString("reg_status", "null");
                if (status.equals("Registered")) {
                    // Marks a sync as requested before starting the upload task.
                    MainWindowContacts.syncPending = true;
                    System.out.println("on activity result");
                    new UploadContactsTask(this).execute(new Void[0]);
                }
            } catch (Exception e) {
            }
        default:
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Hands Back to the parent activity. getParent() returns null when this activity is not
        // embedded in one.
        super.getParent().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("XMPP.MainWindow", "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // settings and the theme are loaded before super.onCreate, so setTheme applies before any
        // view is inflated.
        Log.i("XMPP.MainWindow", getString(R.string.build_version));
        settings = XMPPApplication.getSettings(this);
        // Stores the username at creation time; onResume compares against it to detect an account
        // change.
        startupRegistrar = settings.username;
        setTheme(settings.getThemeResId());
        super.onCreate(savedInstanceState);
        reportCrashIfAny();
        this.sipProfile = SipProfile.getProfileById(this, 1, DBProvider.ACCOUNT_PROJECTION);
        checkFirstStartup();

        // registering content observer
        phoneContactsObserver = new ContactsChangeObserver(this);
        // notifyForDescendants is true, so changes under any contact URI trigger the observer. It
        // is registered on the application context's resolver, and onDestroy unregisters it
        // through the same resolver.
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(
                        android.provider.ContactsContract.Contacts.CONTENT_URI,
                        true, phoneContactsObserver);

        // registering roster content observer
        getContentResolver().registerContentObserver(
                RosterProvider.rosterUri, true, this.contactsObserver);

        // The service intent, its connection and the callback listener must exist before onResume
        // binds and registers them.
        startXmppService();
        initConnectionListener();
        bindViews();
        afterLayout();
        // Clears the sync flag before the first upload task starts.
        MainWindowContacts.syncPending = false;
        new UploadContactsTask(this).execute(new Void[0]);
    }

    private void afterLayout() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(this.contactsObserver);
        // The null check covers the case where onCreate failed before the observer was created.
        if (phoneContactsObserver != null) {
            getApplicationContext()
                    .getContentResolver()
                    .unregisterContentObserver(phoneContactsObserver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls in handleSendAction and
        // handleJabberIntent see the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // xmppService is null when the service was never connected, so the callback is
        // unregistered only if it exists.
        if (this.xmppService != null) {
            this.xmppService.unregisterCallback(this.connectionListener);
        }
        // Undoes the SSL manager binding made in onResume, then unbinds the service and persists
        // the expanded group states.
        XMPPApplication.getInstance(this).sslManager
                .unbindDisplayActivity(this);
        unbindXmppService();
        saveExpandedStates();
    }

    @Override
    protected void onResume() {
        boolean load_phone_Contact;

        super.onResume();
        // A different username than at creation restarts HomeSIP with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes this activity.
        if (!settings.username.equals(this.startupRegistrar)) {
            Intent localIntent = new Intent().setClass(this, HomeSIP.class);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(localIntent);
            finish();
        }

        appPrefs = new PreferenceStore(getApplicationContext());

        // The balance row is visible only while the shared registration status text reads
        // "Registered".
        if (RegistrationState.statusText.getText().equals("Registered")) {
            this.balanceLayout.setVisibility(View.VISIBLE);
        } else {
            this.balanceLayout.setVisibility(View.GONE);
        }

        this.balanceText.setText(this.appPrefs.getString("Balanceorientation",
                ""));
        this.currencyText.setText(Html.fromHtml(this.appPrefs.getString(
                "Balancecurrency", "")));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ViewTreeObserver viewTreeObserver = this.phoneIndexLayout
                .getViewTreeObserver();
        // A new global layout listener is added on each resume.
        viewTreeObserver
                .addOnGlobalLayoutListener(new ContactsLayoutListener(this));
        refreshConnection();
        bindXmppService();
        XMPPApplication.getInstance(this).sslManager
                .bindDisplayActivity(this);

        handleSendAction();

        // Both mode flags default to true, and the application flag is checked first. The phone
        // list is shown only when the application flag is false and the phone flag is true.
        load_phone_Contact = this.appPrefs.getBoolean("load_phone_contact",
                true);

        boolean load_ApplicationContacts_Contact = this.appPrefs.getBoolean(
                "load_ApplicationContacts_contact", true);

        if (load_ApplicationContacts_Contact) {
            this.appListContainer.setVisibility(View.VISIBLE);
            this.appSectionList.setVisibility(View.VISIBLE);

            this.phoneContainer.setVisibility(View.GONE);
            this.phoneListContainer.setVisibility(View.GONE);
            this.appContainer.setVisibility(View.VISIBLE);
            this.applicationMode = true;
            // Contacts are loaded only when reg_status is "Registered". Otherwise the container is
            // shown with whatever adapter it already had. Any exception returns at once, skipping
            // the search reset and the button styling below.
            try {
                String status = prefs.getString("reg_status", "null");
                if (status.equals("Registered")) {
                    MainWindowContacts.syncPending = false;
                    loadAppContacts();
                    this.appIndexLayout
                            .setOnTouchListener(new AppListTouchListener(this));
                    if (appNumberList.size() > 0) {
                        // Copied so the adapter and the index builder work on one list even if
                        // loadAppContacts replaces appNumberList.
                        appNames = new ArrayList(appNumberList);
                        appContactsAdapter = new ApplicationContactsAdapter(
                                this, appNames);
                        appSectionAdapter = new ContactAdapter(
                                getApplicationContext(), getLayoutInflater(),
                                appContactsAdapter);
                        // An adapter with no items hides the list and the index bar and clears the
                        // letters.
                        if (appSectionAdapter.getCount() > 0) {
                            appSectionList.setAdapter(appSectionAdapter);
                            appSectionList.setVisibility(View.VISIBLE);
                            appIndexLayout.setVisibility(View.VISIBLE);
                        } else {
                            appSectionList.setVisibility(View.GONE);
                            appIndexLayout.setVisibility(View.GONE);
                            appIndexLayout.removeAllViews();
                        }
                        // Rebuilt after the adapter changes, so sectionCount and listHeight match
                        // the letters now shown.
                        buildAppIndex();
                        this.appIndexLayout
                                .setOnTouchListener(new AppListTouchListener(
                                        this));
                    } else {
                        this.appSectionList.setVisibility(View.GONE);
                        this.appIndexLayout.setVisibility(View.GONE);
                        this.appIndexLayout.removeAllViews();
                    }
                }
            } catch (Exception e) {
                return;
            }
            this.searchQuery.setText("");
            // The application button is disabled as the current mode, and the phone button stays
            // enabled for switching.
            this.imButton.setClickable(false);
            this.smsButton.setClickable(true);
            this.smsButton
                    .setBackgroundResource(R.drawable.btncolor_pink);
            this.imButton.setBackgroundResource(R.drawable.btncolor_blue);

            return;

        } else if (load_phone_Contact) {
            this.smsButton.setClickable(false);
            this.imButton.setClickable(true);
            this.imButton.setBackgroundResource(R.drawable.btncolor_pink);
            this.smsButton.setBackgroundResource(R.drawable.btncolor_blue);
            this.appSectionList.setVisibility(View.GONE);
            this.appListContainer.setVisibility(View.GONE);
            this.phoneContainer.setVisibility(View.VISIBLE);
            this.appContainer.setVisibility(View.GONE);

            // The touch listener is set both before and after the index is built.
            loadPhoneContacts();
            this.phoneIndexLayout
                    .setOnTouchListener(new PhoneListTouchListener(this));
            boolean isContact = prefs.getBoolean("isContact", false);
            String status = prefs.getString("reg_status", "null");
            // The upload task starts here only when the "isContact" flag is false and the account
            // is registered.
            if ((!isContact) && status.equals("Registered")) {
                MainWindowContacts.syncPending = false;
                new UploadContactsTask(this).execute(new Void[0]);
            }
            // With no listable contacts, the list, its container and the index bar are all hidden.
            if (phoneNameList.size() > 0) {
                phoneNames = new ArrayList(phoneNameList);
                phoneContactsAdapter = new ContactsAdapter(this, phoneNames);
                phoneSectionAdapter = new ContactAdapter(
                        getApplicationContext(), getLayoutInflater(),
                        phoneContactsAdapter);
                if (this.phoneSectionAdapter.getCount() > 0) {
                    this.phoneSectionList.setAdapter(phoneSectionAdapter);
                    this.phoneSectionList.setVisibility(View.VISIBLE);
                    this.phoneListContainer.setVisibility(View.VISIBLE);
                    this.phoneIndexLayout.setVisibility(View.VISIBLE);
                } else {
                    this.phoneSectionList.setVisibility(View.GONE);
                    this.phoneListContainer.setVisibility(View.GONE);
                    this.phoneIndexLayout.setVisibility(View.GONE);
                    this.phoneIndexLayout.removeAllViews();
                }
                buildPhoneIndex();
                this.phoneIndexLayout
                        .setOnTouchListener(new PhoneListTouchListener(this));
            } else {
                this.phoneSectionList.setVisibility(View.GONE);
                this.phoneListContainer.setVisibility(View.GONE);
                this.phoneIndexLayout.setVisibility(View.GONE);
                this.phoneIndexLayout.removeAllViews();
            }
            this.searchQuery.setText("");
            return;
        }

        // Reached only when both mode flags are false. It re-enables the phone flag so the next
        // resume shows the phone list.
        appPrefs.putBoolean("load_phone_contact", true);

    }
}
