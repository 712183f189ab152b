package com.app.flaxitalk.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.app.flaxitalk.HttpRequester;

/**
 * Posts a one-field form body ("name=value", the value not yet encoded) and returns the reply.
 */
public class CryptoHelper {

	public String sendRequest(String url, String body) {
		int eq = body.indexOf('=');
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(body.substring(0, Math.max(eq, 0)), body.substring(eq + 1)));
		return new HttpRequester().request(url, 2, params);
	}
}
