/*
 * Sends form-encoded POST requests to the push server to register a device, unregister it, or
 * relay a chat message. register and sendMessage share a retry scheme of up to five attempts with
 * exponential backoff. All three go through postRequest, which builds the body, sends it and
 * returns the response text or throws IOException. The GCMRegistrar registered-on-server flag is
 * set after a successful registration and cleared after a successful unregistration.
 */
package com.app.flaxitalk;

import android.content.Context;
import android.util.Log;

import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.utils.PreferenceStore;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities {

    /**
     * Shared source of jitter for the initial backoff of both retry loops.
     */
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     *
     * @param context application's context.
     * @param SipNo user name of the SIP account
     * @param c not used
     * @param registrationId GCM registration id
     * @param Imei IMEI of the device
     * @param pushUrl address of the push server
     */
    public static void register(final Context context, final String SipNo,final String c,final String registrationId, final String Imei, String pushUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("", "pwdety");
		params.put("", "");
		params.put("UserName", SipNo);
		params.put("UniqueId", registrationId);
		params.put("PlatformType", "android");
		params.put("IMEI", Imei);
		
		// Backoff starts at 2000 to 2999 ms and doubles after each failed attempt. Starting at
		// 2500, the sleeps are 2500, 5000, 10000 and 20000 ms, and the fifth failure ends the loop
		// without sleeping.
		long backoff = 2000 + random.nextInt(1000);
		for (int i = 1; i <= 5; i++) {
			Log.d("ServerUtilities", "Attempt #" + i + " to register");
			try {
				
				String resp = postRequest(pushUrl, params);
				GCMRegistrar.setRegisteredOnServer(context, true);
				PreferenceStore ps = new PreferenceStore(context);
				
				try {
					JSONObject jsonObject = new JSONObject(resp);
					// A status other than 1 stores deviceHit as true, and a status of 1 stores
					// false. An unparseable response leaves the preference unchanged, and the
					// attempt still counts as successful.
					if (!(jsonObject.getString("status").equals("1"))) {
						ps.putString("deviceHit", "true");
					} else {						
						ps.putString("deviceHit", "false");
					}
				} catch (Exception e) {
					
				}				
				break;
			} catch (IOException e) {
				Log.e("ServerUtilities", "Failed to register on attempt " + i + ":"+ e);
				if (i == 5) {
					break;
				}
				// An interrupt during the wait restores the thread's interrupt flag and abandons
				// the remaining attempts.
				try {
					Log.d("ServerUtilities", "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d("ServerUtilities", "Thread interrupted: abort remaining retries!");
					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;
			}
		}
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String registrationId) {
        final String serverUrl = AppConfig.pushUrl + "/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", registrationId);
        
        // The registered-on-server flag is cleared only when the POST succeeds; a failed request
        // is not retried and leaves the flag as it was.
        try {
            postRequest(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            
        }
    }
    
    /**
     * Posts a message to the push server.
     *
     * @param context application's context.
     * @param msg message text
     * @param from sender
     * @param to recipient
     * @param url address of the push server
     */
    public static void sendMessage(Context context,String msg,String from,String to, String url) {		
        Map<String, String> params = new HashMap<String, String>();
        params.put("", "aghmnt");
        params.put("", "");
        params.put("Data", msg);
        params.put("From", from);
        params.put("", to);
        params.put("PlatformType", "android");        
                
        // Same retry scheme as register, but failures are neither logged nor reported and the
        // server response is ignored.
        long backoff = 2000 + random.nextInt(1000);
        for (int i = 1; i <= 5; i++) {
            Log.d("ServerUtilities", "Attempt #" + i + " to register");
            try {	
            	postRequest(url, params);
                break;
            } catch (IOException e) {
                if (i == 5) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2;
            }
        }
	}

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     * @return the response body.
     * @throws IOException when the server cannot be reached or answers with an error status.
     */
    private static String postRequest(String endpoint, Map<?, ?> params) throws IOException {
        URL url = null;
        HttpURLConnection conn = null;
        try {
        	url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint becomes an unchecked exception, which the IOException-only
            // retry loops do not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<?> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("unchecked")
			java.util.Map.Entry<String, String> param = (java.util.Map.Entry<String, String>) iterator.next();
            // Keys and values are URL-encoded in UTF-8 and joined with &, in the map's iteration
            // order. For example, UserName 100 and PlatformType android give
            // UserName=100&PlatformType=android or the reverse.
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("ServerUtilities", "Posting to " + url);
        // After URL encoding the body is plain ASCII, so its byte count is the exact length the
        // fixed-length streaming mode below requires.
        byte[] bytes = body.getBytes();

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches (false);
            String ua = "";
            try {
	            // The User-Agent comes from the app configuration and falls back to an empty
	            // string if that lookup throws.
	            ua = AppConfig.getValue(10, "");
				} catch (Exception e) {}
			conn.setRequestProperty("User-Agent", ua);
    		conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
			
			StringBuffer buf = new StringBuffer();
			// HttpURLConnection throws IOException here for an error status, which reaches the
			// callers' retry loops; the body is read one character at a time until end of stream.
			InputStreamReader dis = new InputStreamReader(conn.getInputStream(), "UTF-8");
			int ch;
			while ((ch = dis.read()) != -1) {
				buf.append((char) ch);
			}
			dis.close();
			conn.disconnect();			
			
			System.out.println("status code :: " + status);
			System.out.println("Push Message : " + buf.toString());
			
            return buf.toString();  			
        } catch(IOException e) {
        	e.printStackTrace();
        	throw e;
        } finally {
        	if (conn != null) {
        		conn.disconnect();
        	}
        }
    }
}
