/*
 * Uploads the chat window's current image as a multipart POST to the configured file server, then
 * on the UI thread parses the JSON reply for file_path. On success it rewrites the stored message
 * for the packet id with the uploaded URL, sends an image message, and clears the loading flag; on
 * failure it shows an error dialog and marks the packet as error. postFile returns either the
 * response body or an exception's text, so onPostExecute tells them apart only by parsing.
 */
package com.telvalin.xmpp.client.chat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import com.app.flaxitalk.config.AppConfig;

class FileUploadTask extends
		AsyncTask<Void, Integer, String> {
	
	final ChatWindow chatWindow;

	String packetId = "";

	String messageText = "";

	public FileUploadTask(ChatWindow chatWindow, String packetId, String messageText) {
		super();
		this.chatWindow = chatWindow;
		this.packetId = packetId;
		this.messageText = messageText;
	}

	private String postFile() {

		try {

			String newPath;
			// Sets the process-wide default SSL socket factory, so it affects every later
			// HttpsURLConnection, not only this one. A failure here just prints and the upload
			// goes on with the previous default.
			TrustManager[] trustAllCerts = new TrustManager[] { new FileUploadTrustManager(this) };
			SSLContext sc;
			try {
				sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sc.getSocketFactory());
				System.out.println("Trust manager");
			} catch (Exception e) {
				System.out.println("SSL Error");
			}
			HostnameVerifier hv = new FileUploadHostnameVerifier(this);
			// The fileserver preference overrides AppConfig.fileServer; a malformed URL throws
			// MalformedURLException, an IOException, so its text becomes the result.
			URL urlConnection = new URL(
					chatWindow.preferences.getString("fileserver",
							AppConfig.fileServer) + "");
			HttpURLConnection connection = (HttpURLConnection) urlConnection
					.openConnection();
			// Only HTTPS connections get the hostname verifier; a plain http URL posts without
			// one.
			if (connection instanceof HttpsURLConnection)
				((HttpsURLConnection) connection).setHostnameVerifier(hv);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The file comes from chatWindow.imageUri when the task runs, not from the
			// constructor, so imageUri must still name this image then.
			FileBody fb = new FileBody(new File("" + chatWindow.imageUri.getPath()));
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.STRICT);
			// Parts are req empty, folder set to the SIP username, and image holding the file.
			mpEntity.addPart("req", new StringBody(""));
			mpEntity.addPart("folder",
					new StringBody(chatWindow.sipProfile.username));
			mpEntity.addPart("image", fb);

			// Headers are taken from the multipart entity so the boundary in Content-Type matches
			// the body written below.
			connection.setRequestProperty("Content-Type", mpEntity
					.getContentType().getValue());
			connection.setRequestProperty("Content-Length",
					(new StringBuilder()).append(
							Long.toString(mpEntity.getContentLength()))
							.toString());

			OutputStream out = connection.getOutputStream();
			try {
				mpEntity.writeTo(out);
			} finally {
				out.close();
			}

			// This sends the request; for an error status getInputStream then throws IOException,
			// whose text becomes the result.
			connection.getResponseCode();

			StringBuffer sb = new StringBuffer();
			InputStreamReader input = new InputStreamReader(
					connection.getInputStream(), "UTF-8");
			int i = 0;
			// One char at a time, decoded as UTF-8.
			while (true) {
				i = input.read();
				if (i == -1)
					break;
				sb.append((char) i);
			}
			input.close();
			connection.disconnect();

			newPath = sb.toString();

			return (new StringBuilder()).append(newPath).toString();
		} catch (ClientProtocolException e) {
			// Other exception types, such as from a null imageUri, are not caught here and
			// propagate out of doInBackground.
			return (new StringBuilder()).append(e.toString()).toString();
		} catch (IOException e) {
			return (new StringBuilder()).append(e.toString()).toString();
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		String result = postFile();

		return result;
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String resulte) {
		Log.e("FLAXI TALK.ChatWindow", "Response from server: " + resulte);
		try {
			// This check only prints; a reply like {"err..."} without file_path makes getString
			// throw below and goes to the error branch.
			if (!resulte.contains("{\"err")) {
				System.out.println("resulte : true");
			}
			JSONObject oldData;
			// A non-JSON result, such as exception text from postFile, throws JSONException here
			// and lands in the outer catch.
			JSONObject obj = new JSONObject(resulte);
			String iCloudURL = obj.getString("file_path");

			try {
				// messageText must be JSON with media and sdcardUrl; if not, the stored message
				// stays unchanged but the image is still sent.
				oldData = new JSONObject(messageText);

				JSONObject jsonData = new JSONObject();
				jsonData.put("media", oldData.getString("media"));
				jsonData.put("fileurl", "" + iCloudURL);
				jsonData.put("sdcardUrl", oldData.getString("sdcardUrl"));
				jsonData.put("download", "no");
				chatWindow.updateMessageForPid(jsonData, packetId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The body is "<imageUri>,<file_path>", the local URI and uploaded URL joined by one
			// comma.
			chatWindow.sendMessage("image",
					"" + chatWindow.imageUri + "," + iCloudURL);
			// only reached when the upload result could be used
			try {
				chatWindow.updateLoadingByPid(packetId, "no");
			} catch (Exception e2) {
			}

		} catch (Exception e) {
			// Any failure above, including from sendMessage, lands here and marks the packet's
			// loading state as error.
			System.out.println("Exception==" + e.getLocalizedMessage());
			try {
				chatWindow.showErrorDialog("Error :\nUnable to upload the Image now. Please try agian later");
				chatWindow.updateLoadingByPid(packetId, "error");
			} catch (Exception e2) {
			}

		}
		super.onPostExecute(resulte);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
