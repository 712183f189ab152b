/*
 * Dial pad screen that collects a number from keypad buttons or the contact picker. It places that
 * number either as a SIP call through HomeSIP.sipService or as a calling-card phone call built
 * from the stored access number. placeCall picks the route from the stored radioButton1/2/3
 * preferences and from whether Wi-Fi or mobile data is connected, and it calls dialNumber for the
 * SIP route. Many views and call settings sit in static fields, so other classes read and write
 * them, and onCreate must run first because it binds those views and creates prefs. onResume
 * reloads the calling-card settings, clears callPending and consumes any number handed over
 * through the "number" preference.
 */
package com.app.flaxitalk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.CallLogDb;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.utils.CallStats;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Dialerpage extends Activity {
    /**
     * Static and bound in onCreate, so any code that reads it before then sees null.
     */
    public static EditText numberField;
    public static RegistrationState registrationState;

    public static boolean dialInProgress = false;
    /**
     * Blocks a second makeCall while one is being placed; dialNumber sets it, and it is cleared in
     * onResume or when the stripped number is empty.
     */
    public static boolean callPending = false;
    /**
     * Calling-card settings reloaded from preferences on every onResume; the calling-card route in
     * placeCall needs callingCard and accessNumber to be non-empty.
     */
    public static String callingCard;
    public static String accessNumber;
    public static String dialingPrefix;
    /**
     * One listener instance serves every keypad button; each button passes its own code to it in
     * onCreate.
     */
    private final View.OnClickListener keypadClickListener = new DialerKeyClickListener(
            this);
    private final View.OnLongClickListener keypadLongClickListener = new DialerKeyLongClickListener(
            this);
    String lastNumber;
    String currentRate;
    CallLogDb callLogDb;
    private InputMethodManager inputMethodManager;
    boolean needsRefresh;

    public static TextView balanceView;
    public static TextView rateView;
    public static TextView headerView,footerView;

    public static  String   selectedNumber;
    private      SharedPreferences sharedPrefs;
    boolean mobileConnected = false;
    boolean wifiConnected = false;

    ArrayList<String> pendingItems = new ArrayList<String>();
    SipProfile sipProfile;
    Dialog popupDialog;
    /**
     * Static and created lazily by loadContacts on the first contact it stores, so it outlives
     * this activity instance.
     */
    static ContactDatabase contactDb;
    public static String balanceAmount;
    PreferenceStore prefs;
    /**
     * Holds the JSON text of the contact loadContacts handled most recently; it is set before each
     * ContactSubscribeTask is started.
     */
    public String lastContactData = "";

    /**
     * Hashes the string's ISO-8859-1 bytes with SHA-1 and returns 40 lowercase hex characters via
     * toHex; returns null if any step throws.
     */
    public static String sha1Hex (String toHash){
        String hash = null;
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("iso-8859-1");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            hash = toHex(bytes);
        } catch (Exception e) {}
        return hash;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The inner loop reads bits
     * 4–7 and then shifts the byte left by four, so the second pass reads the former low nibble:
     * 0x3C gives '3', then (byte)0xC0 >> 4 masked to 0x0C gives 'c', so the result is "3c".
     */
    public static String toHex(byte[] bytes) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuffer buf = new StringBuffer();
        for (byte aByte : bytes) {
            for (int j = 0; j < 2; j++) {
                // The mask drops the sign bits that >> copies in for negative bytes.
                buf.append(hexDigits[(aByte >> 4) & 0x0f]);
                aByte <<= 4;
            }
        }
        return buf.toString();
    }

    boolean rateLoaded;

    /**
     * Places a SIP call to the number in the field and does nothing when HomeSIP.sipService is
     * null. The bundle goes to makeCall unchanged; placeCall passes null.
     */
    void dialNumber(Bundle b) {
        if (HomeSIP.sipService != null) {
            // Strips spaces, plus signs, commas, '#' and '*' so only the digits reach the call:
            // "+44 20,#*" becomes "4420".
            final String remote_uri = numberField.getText().toString().trim().replace( " ", "" ).replace( "+", "" ).replace(",","" ).replace( "#", "").replace("*", "");
            if (remote_uri.length() == 0) {
                callPending = false;
                Toast.makeText(getApplicationContext(), "Please Enter Valid Number", 1000).show();
            }


            if (TextUtils.isEmpty(remote_uri)) {
                return;
            }
            // The field is cleared before the registration check, so the typed number is gone even
            // when the "Please Register" toast follows.
            numberField.getText().clear();
            // Registration is read from the status label's text, so the check passes only when
            // RegistrationState shows exactly "Registered".
            if ((RegistrationState.statusText.getText().equals("Registered"))) {
                try {
                    // callPending stays true after the call is placed, so further presses are
                    // ignored until onResume resets it.
                    if(!callPending)
                    {
                        callPending=true;
                        HomeSIP.sipBound=true;
                        // The call key recalls it when pressed with an empty field.
                        prefs.putString("LastCall", remote_uri);

                        // Place the call
                        HomeSIP.sipService.makeCall(remote_uri, 1, b);
                    }
                } catch (RemoteException e) {
                    Logger.error("DialerFragment", "Service can't be called to make the call");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static final int PICK_CONTACT = 0;
    String foundRate;

    /**
     * Requests the contact list from URL with params and stores each element of the response's
     * DATA array in contactDb, paired with the display name MainWindowContacts resolves for it
     * (empty if that lookup throws). For every element it also starts a ContactSubscribeTask after
     * setting lastContactData to that element. A null or empty response does nothing; JSON errors
     * print a stack trace, other exceptions are dropped, and elements stored before a failure stay
     * stored.
     */
    final void loadContacts(HttpRequester m, String URL, List params) {
        try{
            String resp = m.request(URL, 2, params);
            if (resp!= null && resp.length()>0) {
                JSONObject userJSONObject = new JSONObject(resp);
                JSONArray jsonarray1 = userJSONObject.getJSONArray("DATA");
                for (int p=0; p<jsonarray1.length(); p++){
                    String jsonData = jsonarray1.get(p).toString();
                    String name = "";
                    try{
                        name = MainWindowContacts.lookupDisplayName(jsonData, getApplicationContext());
                    }catch (Exception e) {}
                    // The database is created for the first element only; that element is inserted
                    // before its task starts, later ones after.
                    if(contactDb==null){
                        contactDb = new ContactDatabase(getApplicationContext());
                        contactDb.insertContact(jsonData,name, null);
                        lastContactData = jsonData;
                        ContactSubscribeTask task = new ContactSubscribeTask(this);
                        task.execute();
                    }
                    else{
                        lastContactData = jsonData;
                        ContactSubscribeTask task = new ContactSubscribeTask(this);
                        task.execute();
                        contactDb.insertContact(jsonData,name, null);
                    }
                }
            }
        }catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the contact picker result; code 2 triggers a contact resync.
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    String phoneNo = "";
                    Uri contactData = data.getData();
                    // For each row of the picked contact that has a phone number, phoneNo ends as
                    // the last number the phone query returns. phoneNo is declared outside the
                    // loop, so a row without a number keeps the previous value, which is the empty
                    // string on the first row.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Boolean.parseBoolean(hasNumber.equalsIgnoreCase("1") ? "true" : "false")) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
                            while (phones.moveToNext()) {
                                phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phones.close();
                        }
                        // Removes '+', brackets, slashes, 'N', commas, dots, '*', ';', '#' and '-'
                        // but keeps spaces: "+1 (555) 123-4567" becomes "1 555 1234567".
                        numberField.setText(phoneNo.replace("+", "").replace("(", "").replace("/", "").replace(")", "").replace("N", "").replace(",", "").replace(".", "").replace("*","").replace(";", "").replace("#", "").replace("-", ""));
                        numberField.setFocusable(true);
                        numberField.setSelection(numberField.getText().length());
                    }
                }
                break;
            case 2:
                try{
                    // Sync starts only when the stored registration status is "Registered"; any
                    // exception here is dropped.
                    if (prefs.getString("reg_status", "null").equals("Registered")) {
                        needsRefresh=false;
                        System.out.println("on Activityresult in dialerpage ");
                        ContactSyncTask sync = new ContactSyncTask(this);
                        sync.execute();


                    }
                }catch(Exception e) {

                }

        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the parent activity, so this screen expects to be hosted inside one.
        super.getParent().onBackPressed();
    }

    /**
     * Resets the stored "totalCalls" count to "0" when the SIP service reports no calls or its
     * first call is not active. Later entries in the array are not checked, and nothing changes
     * when the service is null.
     */
    private void updateCallCount(CallStats stats) {
        if(HomeSIP.sipService!=null) {
            try {
                SipCallSession[] listCall = HomeSIP.sipService.getCalls();
                if(listCall.length > 0){
                    if(listCall[0].isActive() == false){
                        stats.putString("totalCalls", "0");
                    }
                }else{
                    stats.putString("totalCalls", "0");
                }
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * Builds a dialog with a VoIP choice and a calling-card choice; placeCall shows it when
     * radioButton3 is "Yes".
     */
    private void showCallOptionsPopup() {
        popupDialog = new Dialog(Dialerpage.this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup);

        TextView btn_alert_voip = (TextView) popupDialog.findViewById(R.id.btn_alert_voip);
        TextView btn_alert_callingcard = (TextView) popupDialog.findViewById(R.id.btn_alert_callingcard);


        btn_alert_voip.setOnClickListener(new VoipCallClickListener(Dialerpage.this));
        btn_alert_callingcard.setOnClickListener(new CallingCardClickListener(Dialerpage.this));
        popupDialog.show();
    }

    /**
     * Inserts dtmf at the cursor while the field holds at most 24 characters, so a single digit
     * can bring it to 25. The cursor moves forward by one whatever the length of dtmf: with "123"
     * and the cursor at 1, inserting "9" gives "1923" with the cursor at 2.
     */
    final void insertDigits(final String dtmf) {
        if (numberField.getText().toString().length() <= 24 && (dtmf.length() > 0)) {
            int digitPos = numberField.getSelectionStart();
            final StringBuffer sb = new StringBuffer(numberField.getText()
                    .toString());
            sb.insert(digitPos, dtmf);
            numberField.setText(sb.toString());
            // Update the character position.
            numberField.setSelection(digitPos + 1);
        }
    }

    /**
     * Whether the string holds only digits and the characters + * # - and space.
     */
    static boolean isDialable(String string) {
        // An empty string has no characters to reject and so returns true.
        for (int i = 0, size = string.length(); i < size; i++) {
            if (!((string.charAt(i) >= '0' && string.charAt(i) <= '9')
                    || string.charAt(i) == '+' || string.charAt(i) == '*' || string
                    .charAt(i) == '#')
                    && string.charAt(i) != '-' && string.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden; digits come from the keypad buttons instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.aa_dialer);

        // These views go into static fields, so code outside this class can update the balance,
        // header and footer.
        balanceView=(TextView)findViewById(R.id.balance);
        footerView=(TextView)findViewById(R.id.footer);
        headerView=(TextView)findViewById(R.id.AppHeader);

        rateView = (TextView)findViewById(R.id.text_rate);



        sipProfile = SipProfile.getProfileById(getApplicationContext(), 1L, 	DBProvider.ACCOUNT_PROJECTION);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        callLogDb = new CallLogDb(this);

        // sharedPrefs is reassigned at once, so header and footer are both read from and written
        // to the "footerkey" file.
        sharedPrefs = getApplicationContext().getSharedPreferences("headerkey", 0);

        sharedPrefs = getApplicationContext().getSharedPreferences("footerkey", 0);



        // A non-empty header or footer from AppConfig replaces the stored one; otherwise the last
        // stored text is shown, or empty text if none was ever stored.
        if ((AppConfig.headerText.length() != 0) && !(AppConfig.headerText.equals(null))) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("header", AppConfig.headerText);
            editor.commit();
        }

        if ((AppConfig.footerText.length() != 0) && !(AppConfig.footerText.equals(null))) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("footer", AppConfig.footerText);
            editor.commit();
        }
        headerView.setText (sharedPrefs.getString("header", "").trim());

        footerView.setText(sharedPrefs.getString("footer", "").trim());

        prefs = new PreferenceStore(this);
        balanceAmount= prefs.getString("balance", "");

        // The number field takes no focus from touch, so DialerTouchListener handles touches and
        // no keyboard opens from them.
        registrationState = (RegistrationState)findViewById(R.id.accountChooserButton);
        numberField = (EditText) findViewById(R.id.screen_tab_dialer_editText_number);
        numberField.setFocusable(false);
        numberField.setFocusableInTouchMode(false);
        numberField.setOnTouchListener(new DialerTouchListener(this));
        numberField.addTextChangedListener(new DialerTextWatcher(this));

        // Text size is 35 by default and smaller on screens exactly 320 or 240 pixels wide, where
        // the rate label shrinks as well; any other width keeps the defaults.
        float textSize = 35.0f;
        try{
            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            int dpheight = metrics.heightPixels;
            int dpwidth = metrics.widthPixels;
            if(dpwidth == 320){
                textSize = 30.0f;
                rateView.setTextSize(12.0f);
            }else if(dpwidth == 240){
                textSize = 24;
                rateView.setTextSize(10.0f);
            }
        }catch(Exception e){

        }
        // Codes 0 to 9 match the digits, and 10 and 11 match the star and sharp keys.
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_0, "0", "", 0, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_1, "1", "", 1, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_2, "2", "ABC", 2, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_3, "3", "DEF", 3, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_4, "4", "GHI", 4, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_5, "5", "JKL", 5, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_6, "6", "MNO", 6, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_7, "7", "PQRS", 7, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_8, "8", "TUV", 8, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_9, "9", "WXYZ", 9, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_star, "*", "", 10, keypadClickListener, textSize);
        DialerButtons.setupDialerTextButtonFromActivity(this, R.id.screen_tab_dialer_button_sharp, "#", "", 11, keypadClickListener, textSize);

        // The call, add-contact and delete buttons use codes 13, 14 and 15; only delete also has a
        // long-click handler.
        DialerButtons.setupDialerButton(this, R.id.screen_tab_dialer_button_audio, R.drawable.sel_keypad_image_call, 13, keypadClickListener);
        DialerButtons.setupDialerButton(this, R.id.screen_tab_dialer_button_video, R.drawable.sel_keypad_add_contact, 14, keypadClickListener);
        DialerButtons.setupDialerButtonLongClick(this, R.id.screen_tab_dialer_button_del, R.drawable.sel_keypad_clear, 15, keypadClickListener, keypadLongClickListener);
    }


    /**
     * Chooses how to dial the number in the field. With radioButton3 set to "Yes" the user picks
     * through the popup; otherwise Wi-Fi uses radioButton1, mobile data uses radioButton2, and
     * with no connection the calling card is the only route. "Voip" sends the call through
     * dialNumber; any other value dials "+" + accessNumber + "," + number with ACTION_CALL. When
     * radioButton3 is unset, the call goes over SIP if any data connection exists.
     */
    public void placeCall(){
        try{
            Context mContext = getApplicationContext();;
            mContext=getApplicationContext();
            ConnectivityManager connManager = (ConnectivityManager)mContext .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A device without a mobile radio has no mobile NetworkInfo, so it counts as not
            // connected. If the Wi-Fi lookup throws, wifiConnected keeps its previous value.
            mobileConnected = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            wifiConnected = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        }catch(Exception e) {

        }

        if(prefs.getString("radioButton3")!=null)
        {
            if(prefs.getString("radioButton3").equalsIgnoreCase("Yes")){
                showCallOptionsPopup();
            }
            else {
                // Wi-Fi wins when both connections are up; if radioButton1 is unset, nothing
                // happens on Wi-Fi.
                if(wifiConnected)//WiFi
                {
                    if (prefs.getString("radioButton1")!= null) {
                        if(prefs.getString("radioButton1").equalsIgnoreCase("Voip"))
                        {
                            // The VoIP route on Wi-Fi also checks Splash.isNetworkAvailable; the
                            // mobile-data route below does not.
                            boolean flag = Splash.isNetworkAvailable(getApplicationContext());
                            if(flag){
                                HomeSIP.tabsReady = true;
                                dialNumber(null);
                            }else{
                                Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0)
                            {
                                final String number = numberField.getText().toString();
                                // The comma makes the dialer pause after the access number before
                                // sending the typed digits, which are used as typed, without the
                                // stripping dialNumber does. For access number 18005551234 and
                                // number 4420, the URI carries "+18005551234,4420", with
                                // Uri.encode turning '+' and ',' into %2B and %2C.
                                String toSip = "+" + accessNumber + "," + number;

                                final TelephonyManager tm  = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                // Only this Wi-Fi branch checks for a SIM before dialing the
                                // calling-card number.
                                if(tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT){
                                    final Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + Uri.encode(toSip.trim())));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                }else{
                                    Toast.makeText(getApplicationContext(), "Mobile Network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
                else if(mobileConnected)
                {
                    // Same choice as on Wi-Fi, read from radioButton2.
                    if (prefs.getString("radioButton2")!= null) {
                        if(prefs.getString("radioButton2").equalsIgnoreCase("Voip"))
                        {
                            HomeSIP.tabsReady = true;
                            dialNumber(null);
                        }
                        else
                        {
                            if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0)
                            {
                                final String number = numberField.getText().toString();
                                String toSip = "+" + accessNumber + "," + number;

                                final Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + Uri.encode(toSip.trim())));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                else
                {
                    // With neither connection up, the calling card is used whatever radioButton1
                    // and radioButton2 hold.
                    if (callingCard != null && callingCard.length() > 0 && accessNumber != null && accessNumber.length() > 0)
                    {
                        final String number = numberField.getText().toString();
                        String toSip = "+" + accessNumber + "," + number;

                        final Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Uri.encode(toSip.trim())));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
        else
        {
            // No data connection: nothing is dialed, and only the calling-card hint is shown.
            if (!mobileConnected && !wifiConnected)//No Data Connection
            {
                Toast.makeText(getApplicationContext(), "Please Enter Calling card Details in the Callingcard page", Toast.LENGTH_SHORT).show();
            }
            else
            {
                HomeSIP.tabsReady = true;
                dialNumber(null);
            }
        }
    }


    @Override
    public void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();


        // The rate label is cleared when the field is empty.
        if((numberField.getText()).toString().trim().length()==0)
        {
            rateView.setText("");
        }
        // Without a network, the status label, AppConfig.balance and both value labels are
        // cleared.
        boolean flag = Splash.isNetworkAvailable(getApplicationContext());
        if(!flag){
            RegistrationState.statusText.setText("Please check your internet connection");
            AppConfig.balance= "";
            balanceView.setText("");
            rateView.setText("");
        }
        // Reloaded each time so changes made on the calling-card page apply to the next placeCall.
        callingCard = prefs.getString("sCallingcard");
        accessNumber = prefs.getString("sAccessNumber");
        dialingPrefix=prefs.getString("sdialingprefix");
        // Reset here so a call left pending by dialNumber does not block the next one.
        callPending = false;
        // The else branch runs when the label is not "Registered" or HomeSIP.sipStarted is true,
        // and it clears balance and rate.
        if(RegistrationState.statusText.getText().equals("Registered") && !HomeSIP.sipStarted){
            boolean call_ended = prefs.getBoolean("call_ended", false);
            // call_ended is cleared before broadcasting, so one ended call triggers one refresh.
            if(call_ended) {
                prefs.putBoolean("call_ended", false);
                // A call, SMS or recharge changed the balance: HomeSIP loads it again.
                sendBroadcast(new Intent("com.app.flaxitalk.BAL_UPDATE"));
            }
        }
        else{
            balanceView.setText("");
            rateView.setText("");
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
        }
        // This local store shadows the prefs field for the rest of the method.
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        String number = prefs.getString("number", "null");

        // Another screen can hand over a number through the "number" key, where the string "null"
        // means none. The number is shown with brackets, slashes, 'N', dots, ';' and '-' removed,
        // then the key is reset to "null" so it is used only once.
        if (!number.equals("null")) {
            numberField.setText(number.replace("(", "").replace("/", "").replace(")", "").replace("N", "").replace(".", "").replace(";", "").replace("-", ""));
            numberField.setSelection(numberField.getText().toString().length());
            prefs.putString("number", "null");

        }
        // Exit_app reads "tab_num" when it resumes.
        prefs.putString("tab_num", "1");
        CallStats stats = new CallStats(getApplicationContext());
        updateCallCount(stats);
    }
}
