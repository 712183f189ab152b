/*
 * Shows the registration status of the active SIP profile in a small vertical view and starts
 * follow-up work once that profile is registered. When attached to a window, it registers a
 * content observer on the account status URI and calls loadActiveAccount, which picks a profile
 * and passes it to setAccount. setAccount writes the status text and copies of it into
 * preferences, and updates the balance and rate views on Dialerpage. When the text matches the
 * registered string, it starts push registration and, if no subscriber id is stored, a
 * SubscriberIdTask. getSubscriberID and addCallerId post JSON requests to AppConfig.apiUrl and
 * store the subscriber id from the reply.
 */
package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.plugins.telephony.CallHandler;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.NetworkUtils;
import com.app.flaxitalk.utils.PreferenceStore;
import com.app.flaxitalk.utils.ProfileStore;
import com.app.flaxitalk.utils.RegistrationInfo;
import com.app.flaxitalk.utils.RegistrationStore;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrationState extends LinearLayout {
	/**
	 * Static, so each newly built instance replaces it, and setAccount on any instance writes into
	 * the text view of the instance built last.
	 */
	public static TextView statusText;
	/**
	 * Reassigned for every profile loadActiveAccount checks, so afterwards it holds the info of
	 * the last profile examined, which setAccount then shows.
	 */
	private RegistrationInfo registrationInfo;
	static AsyncTask<Void, Void, Void> registerTask;
	/**
	 * Assigned only in the constructor; registerDevice and setAccount read it statically, so at
	 * least one instance must have been built first.
	 */
	static PreferenceStore prefs;
	private SipProfile account = null;
	private Long accountId = null;
	private boolean autoSelectEnabled = true;
	private ProfileListener listener = null;
	/**
	 * Filled by getSubscriberID and sent by addCallerId; it stays an empty string until a lookup
	 * reply is parsed.
	 */
	String subscriberId = "";
	/**
	 * Created on the constructing thread, so observer callbacks that use it are posted to that
	 * thread's looper.
	 */
	private final Handler handler = new Handler();
	private AccountChangeObserver profileObserver = null;
	/**
	 * Columns for the active-profile query in loadActiveAccount; each returned row is turned into
	 * a SipProfile.
	 */
	private final static String[] projection = new String[] { "", "",
			"reg_uri", "proxy", "transport", "display_name", "wizard" };
	/**
	 * When true, loadActiveAccount matches profiles against accountId; when false, against the id
	 * of the current account.
	 */
	private boolean useStoredId = true;
	/**
	 * Field initializers run after the superclass constructor, so getContext is already set here;
	 * getSelectedAccount compares this flattened name with ProfileStore entries.
	 */
	private final ComponentName callHandlerComponent = new ComponentName(getContext(), CallHandler.class);

	
	public RegistrationState(Context context) {
		this(context, null);
	}

	public RegistrationState(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
		setFocusable(false);
		setBackgroundResource(android.R.color.transparent);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(6, 0, 6, 0);
		setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the inflated views as children, so findViewById on the next line
		// can find the text view.
		inflater.inflate(R.layout.account_chooser_button, this, true);
		statusText = (TextView) findViewById(R.id.quickaction_text);
		prefs=new PreferenceStore(context);

	
	}

	public RegistrationState(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	
	/**
	 * With no stored registration id, it calls GCMRegistrar.register with an empty sender array
	 * and returns. Otherwise, when GCMRegistrar.h is true, it runs a PushRegistrationTask with the
	 * SIP user, domain, id and the stored IMEI preference, which defaults to "0". Only the latest
	 * task is kept in the static field.
	 */
	public static void registerDevice(final Context context, final String sipUsername, final String sipDomain) {

        GCMRegistrar.a(context);
        GCMRegistrar.b(context);
        String registrationId = GCMRegistrar.getRegistrationId(context);
        System.out.println(""+registrationId);
        if (registrationId.equals("")) {
            GCMRegistrar.register(context, new String[] {});
        } else {
            if (GCMRegistrar.h(context)) {
                String imeinumber=prefs.getString("IMEI", "0");
                registerTask = new PushRegistrationTask(context, sipUsername, sipDomain, registrationId,imeinumber);
                registerTask.execute((Void) null, (Void) null, (Void) null);
            }
        }
    }
	
	/**
	 * Only profiles with active=1 whose registration info reports available are candidates. With
	 * useStoredId, the first candidate whose id equals accountId wins, or simply the first
	 * candidate when accountId is null. Without it, the candidate whose id matches the current
	 * account wins. Example: available rows with ids 3 and 5 and a null accountId give 3.
	 */
	final void loadActiveAccount() {
        SipProfile separateNetworkBased = null;
        SipProfile activeProfile = null;
		Cursor c = getContext().getContentResolver().query(SipProfile.CONTENT_URI, projection, 
		        "active=?", new String[] {"1"}, null);
		if(c != null) {
    		try {
    			if(c.getCount() > 0) {
    				if (c.moveToFirst()) {
    				    
    				    // A do-while is used because moveToFirst has already placed the cursor on
    				    // the first row.
    				    do {
    				        SipProfile acc = new SipProfile(c);
    				        registrationInfo = RegistrationStore.getRegistrationInfo(getContext(), acc.id);
    				        
    				        if(registrationInfo.available) {
    				        
        				        if(activeProfile == null) {
        				            activeProfile = acc;
        				        }
        				        
                        	    if(useStoredId) {
                        	        // Without a stored id the first available account is taken
                        	        if(accountId == null || accountId == acc.id) {
                        	            separateNetworkBased = acc;
                        	            break;
                        	        }
                        	    } else if((account != null && account.id == acc.id)) {
                        	        separateNetworkBased = acc;
                        	        break;
                        	    }
        				    }
    				    	
    					} while( c.moveToNext() );
    				}
    			}
                 
    		}catch(Exception e) {
    			// A failure while reading rows is only logged, and whatever was chosen before it
    			// is still used.
    			Logger.error("AccountChooserButton", "Error on looping over sip profiles", e);
    		}finally {
    			// Runs whether the loop breaks early, ends normally or throws.
    			c.close();
    		}
		}
        
        // No profile met the id rule, so the first available one is used; with none available,
        // null reaches setAccount.
        if(separateNetworkBased == null) {
            separateNetworkBased = activeProfile;
        }
        setAccount(separateNetworkBased);
    }
	
	/**
	 * Performs blocking network I/O, so it must run off the main thread. It reads the username of
	 * the profile with id 1 and sends a GETSUBSCRIBERID request in the SUBSCRIBER section as a
	 * form field named "request".
	 */
	final void getSubscriberID() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);
		// get  username
		SipProfile account = SipProfile.getProfileById(getContext(), 1,DBProvider.ACCOUNT_PROJECTION);
		// This lookup sits outside the try block, so a null profile throws NullPointerException to
		// the caller.
		String username = account.username;
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			String Encryptedpassword = OTPGeneration.sha1Hex(AppConfig.loginSecret);
			nameValuePair.add(new BasicNameValuePair("request","{\"LOGINUSER\":\"" + AppConfig.apiUser
					+ "\",\"LOGINSECRET\":\"" + Encryptedpassword+ "\""
					+ ",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\""+ "GETSUBSCRIBERID"+ "\","
					+ "\"DATA\":{\"USERNAME\":" + JSONObject.quote(username) + "}}"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			// The body is decoded as ISO-8859-1, and a newline is appended after each line read.
			BufferedReader logreader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line1 = null;
			while ((line1 = logreader.readLine()) != null) {
				sb.append(line1 + "\n");
			}
			is.close();
			String response = sb.toString();
			if (response != null && response.length() > 0) {
				// A body containing "No Data" anywhere is treated as having no result, and nothing
				// is stored.
				if (response.contains("No Data")) {
				} else {
					// Expects top-level STATUS and DATA fields; DATA is read as text and parsed
					// again to reach SUBSCRIBERID and MESSAGE.
					JSONObject jsonProvider = new JSONObject(response);
					String status=jsonProvider.getString("STATUS");
					String jsonddata=jsonProvider.getString("DATA");
					JSONObject jsonProviderData = new JSONObject(jsonddata);
					subscriberId = jsonProviderData.getString("SUBSCRIBERID");
					String message=jsonProviderData.getString("MESSAGE");
					// Stored before STATUS is checked, so any reply that parses overwrites the
					// saved id.
					prefs.putString("SUBSCRIBERID",subscriberId);

					if(status.equalsIgnoreCase("success")){
						// A RegistrationRefreshTask is started only when STATUS equals "success",
						// ignoring case.
						new RegistrationRefreshTask(this).execute();
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {

		}
	}


	public void addCallerId() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);
		// get  username
		SipProfile account = SipProfile.getProfileById(getContext(), 1,DBProvider.ACCOUNT_PROJECTION);
		String username = account.username;
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			String Encryptedpassword = OTPGeneration.sha1Hex(AppConfig.loginSecret);
			nameValuePair.add(new BasicNameValuePair("request","{\"LOGINUSER\":\"" + AppConfig.apiUser
					+ "\",\"LOGINSECRET\":\""+ Encryptedpassword+ "\","
					+ "\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\""
					+ "ADDCALLERID"+ "\","+ "\"DATA\":{\"SUBSCRIBERID\":"
					+ JSONObject.quote(subscriberId)
					+ ",\"CALLERID\":"
					+ JSONObject.quote(username)
					+ "}}"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			BufferedReader logreader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line1 = null;
			while ((line1 = logreader.readLine()) != null) {
				sb.append(line1 + "\n");
			}
			is.close();
			String response = sb.toString();
			if (response != null && response.length() > 0) {
				if (response.contains("No Data")) {
				} else {
					JSONObject jsonProvider = new JSONObject(response);
					String status=jsonProvider.getString("STATUS");
					if(status.equalsIgnoreCase("success")){

					}
					String jsonddata=jsonProvider.getString("DATA");
					JSONObject jsonProviderData = new JSONObject(jsonddata);
					String subscriberId = jsonProviderData.getString("SUBSCRIBERID");

					String message=jsonProviderData.getString("MESSAGE");
					prefs.putString("SUBSCRIBERID",subscriberId);

				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
	}

	
	/**
	 * Returns the current account when one is set. Otherwise it builds a placeholder profile that
	 * has only its id set. With auto-select on and a network connection, a ProfileStore key equal
	 * to the call handler name wins. Failing that, the first value in map order is used. The id is
	 * -1 when nothing matches or auto-select is off.
	 */
	public SipProfile getSelectedAccount() {
		
	    // Without a current account, one is picked automatically
	    if(account == null) {
	        SipProfile acc = new SipProfile();
	        if(autoSelectEnabled) {
		        Map<String, String> currentAlwaysAskMap = ProfileStore.getEntries(getContext());
		        boolean hasNetworkConnectivity = NetworkUtils.isConnected(getContext());
		        if(hasNetworkConnectivity) {
			        for(String k : currentAlwaysAskMap.keySet()) {
		        	    if(k.equalsIgnoreCase(callHandlerComponent.flattenToString())) {
		        	    	acc.id = ProfileStore.getAccountId(getContext(), k);
		        	    	return acc;
		        	    }
			        }
		        }
		       
		        // Take the first value, skipping the call handler when not connected
		        for(String v : currentAlwaysAskMap.values()) {
		        	// Example: when offline and the first value is the call handler name, that
		        	// value is skipped and the next one is used.
		        	if(!v.equals(callHandlerComponent.flattenToString()) || hasNetworkConnectivity) {
			        	acc.id = ProfileStore.getAccountId(getContext(), v);
				        return acc;
		        	}
		        }
	        }
	        acc.id = -1;
	        return acc;
	    }
	    return account;
	    
	}
	
	// Like other views components we attach and remove listener on lifecycle method
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The null check keeps only one observer registered across repeated attaches; detaching
		// clears it so the next attach registers again.
		if (profileObserver == null) {
			profileObserver = new AccountChangeObserver(this, handler);
			getContext().getContentResolver().registerContentObserver(SipProfile.ACCOUNT_STATUS_URI, true, profileObserver);
		}
		// Skipped in layout editors, where isInEditMode is true and no content queries should run.
		if(!isInEditMode()) {
			loadActiveAccount();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (profileObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(profileObserver);
			profileObserver = null;
		}
	}
	
	/**
	 * Set the current account and refresh the registration status shown.
	 * @param account the account to attach
	 */
	public void setAccount(SipProfile account) {
		this.account = account;

		Context context=getContext();
		PreferenceStore prefs=new PreferenceStore(context);
		// Balance text and currency are read before anything is written, and both default to an
		// empty string.
		String cre=prefs.getString("Balanceorientation","");
		String cc=prefs.getString("Balancecurrency","");

		if(this.account == null) {
			if(!isInEditMode() && !NetworkUtils.isConnected(getContext())) {
				statusText.setText(getResources().getString(R.string.acct_inactive));
				prefs.putString("reg_status",getResources().getString(R.string.acct_inactive));
			}else {
				statusText.setText(getResources().getString(R.string.gsm));
				prefs.putString("reg_status",getResources().getString(R.string.gsm));

			}
		}else {
			// Shows the status of the last profile loadActiveAccount examined; later steps may
			// override this text.
			statusText.setText(registrationInfo.status);
			prefs.putString("reg_status",registrationInfo.status);

		}
		if(registrationInfo!=null){
			// "reg_state" keeps the raw status, while "reg_status" keeps the text shown before the
			// overrides below.
			prefs.putString("reg_state",registrationInfo.status);
		}

		if(registrationInfo!=null){
			
			String value=registrationInfo.status;
			System.out.println("reg status==="+value);
			if(value!=null){
				if (value.equals("Forbidden") || value.equals("Not Found")) {
					statusText.setText("Wrong Username or Password");
				}
			}
			if (value != null && value.startsWith("Request")) {
				statusText.setText("Request Time out");
			}

		}
		// An offline check runs last among the overrides, so its message replaces any earlier
		// text. It also sets AppConfig.online false, sets Login.debugMode true and clears the rate
		// view.
		if(!Splash.isNetworkAvailable(getContext())){
			AppConfig.online=false;
			Login.debugMode=true;
            statusText.setText("Please check your internet connection");
			Dialerpage.rateView.setText("");

		}

		// The balance goes with the status just set.
		if(statusText.getText().equals("Registered")){
			if(cre != null){
				// The currency is parsed as HTML and placed before the balance figure.
				Dialerpage.balanceView.setText(Html.fromHtml(cc)+cre);
			}
		}
		
		// The comparisons below use the final text, so the order of the overrides above decides
		// which branch runs.
		if (statusText.getText().toString().equals(getContext().getString(R.string.acct_registered))) {
			HomeSIP.sipBound=true;
			// Push registration runs only while the deviceHit preference is "true", which is the
			// default when it is absent; a failure writes "true" again.
			String deviceHitValue=RegistrationState.prefs.getString("deviceHit", "true");
			if(deviceHitValue.equalsIgnoreCase("true")){
				try{
					SipProfile acc = SipProfile.getProfileById(getContext(), 1,DBProvider.ACCOUNT_PROJECTION);
					String sipUsername1 = acc.username;
					String sipDomain1 = acc.getSipDomain();
					registerDevice(getContext(), sipUsername1,sipDomain1);
					String subscriberId=RegistrationState.prefs.getString("SUBSCRIBERID", "");
					// The lookup task starts only when no subscriber id is stored, so it does not
					// repeat once an id has been saved.
					if(subscriberId.equalsIgnoreCase("")){
						new SubscriberIdTask(this).execute();
					}
				}catch (Exception e) {
					RegistrationState.prefs.putString("deviceHit", "true");
				}
			}
		} else if(statusText.getText().toString().equals("Wrong Username or Password")){
			// Wrong credentials clear both the balance and rate views.
			Dialerpage.balanceView.setText("");
			Dialerpage.rateView.setText("");
		} else if(Dialerpage.balanceView!=null){
			if (Dialerpage.balanceView.equals("")) {
				Dialerpage.balanceView.setText("");
			}else{
				Dialerpage.balanceView.setText("");
			}

		}
		// The listener is called last, after all view and preference updates, and receives the
		// account passed in, which may be null.
		if (listener != null) {
		    listener.onProfileReceived(account);
		}
		
		 
	}
	
	

}
