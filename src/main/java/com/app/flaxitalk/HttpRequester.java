package com.app.flaxitalk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
	static String lastResponse = "";

	// -----------------------------------------------------------------------------------------
	/**
	 * This method actually sends requests to servers Supports two type method
	 * GET and POST
	 * 
	 * @param requestUrl
	 *            The address of servers
	 * @param method
	 *            1 for GET , 2 for POST
	 * @param recievedNameValuePairs
	 *            A List containing the parameters <NameValuePairs that are
	 *            required by the server
	 * @return A string containing the server response
	 */
	public String request(String requestUrl, final int method,
			final List recievedNameValuePairs) {
		lastResponse = "";

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = null;

			// if method is POST
			if (method == 2) {

				HttpPost httppost = new HttpPost(requestUrl);
				if (recievedNameValuePairs != null) {
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							recievedNameValuePairs);
					httppost.setEntity(formEntity);
				}
				response = httpclient.execute(httppost);

			} else if (method == 1) {

				// convert the parameters into a format that uri can understand
				if (recievedNameValuePairs != null) {
					String paramString = URLEncodedUtils.format(
							recievedNameValuePairs, "utf-8");

					// append the parameters to the base url .
					requestUrl += "?" + paramString;
				}

				HttpGet httpget = new HttpGet(requestUrl);
				response = httpclient.execute(httpget);

			}

			// retrieve the response
			lastResponse = EntityUtils.toString(response.getEntity());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// returning the string containing the server response
		return lastResponse.trim();

	}

}
