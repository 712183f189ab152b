/*
 * First upload attempt for an image message: posts the chat window's image to the file server with
 * req set to FILECHECK and reads a JSON reply. If status is "1" it sends the image message with
 * the returned fileurl, rewrites the stored message for the packet id and clears the loading flag.
 * Any other status hands the same packet id and message to a FileUploadTask. onPreExecute marks
 * the packet as loading before the network work starts.
 */
package com.telvalin.xmpp.client.chat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.flaxitalk.config.AppConfig;

class ImageUploadTask extends AsyncTask<String, Integer, String> {
	
	final ChatWindow chatWindow;
	
	String packetId = "";

	String messageText = "";

	public ImageUploadTask(ChatWindow chatWindow, String pid, String messageText) {
		super();
		this.chatWindow = chatWindow;
		this.packetId = pid;
		this.messageText = messageText;
	}

	private String postFile() {

		try {
			String newPath;
			// Sets the process-wide default SSL socket factory for every later HttpsURLConnection;
			// a failure only prints and the upload proceeds with the previous default.
			TrustManager[] trustAllCerts = new TrustManager[] { new UploadTrustManager(this) };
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
			HostnameVerifier hv = new UploadHostnameVerifier(this);
			// The fileserver preference overrides AppConfig.fileServer.
			URL urlConnection = new URL(
					chatWindow.preferences.getString("fileserver", AppConfig.fileServer)
							+ "");
			HttpURLConnection connection = (HttpURLConnection) urlConnection
					.openConnection();
			// Only HTTPS connections get the hostname verifier.
			if (connection instanceof HttpsURLConnection)
				((HttpsURLConnection) connection).setHostnameVerifier(hv);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// imageUri is read when the task runs, so it must still name the image being sent.
			FileBody fb = new FileBody(new File("" + chatWindow.imageUri.getPath()));
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.STRICT);
			// FileUploadTask repeats this upload with an empty req when status is not "1".
			mpEntity.addPart("req", new StringBody("FILECHECK"));
			mpEntity.addPart("folder", new StringBody(chatWindow.sipProfile.username));
			mpEntity.addPart("image", fb);

			connection.setRequestProperty("Content-Type", mpEntity
					.getContentType().getValue());
			connection.setRequestProperty("Content-Length", "" + Long.toString(mpEntity.getContentLength()));

		
			
			OutputStream out = connection.getOutputStream();
			try {
				mpEntity.writeTo(out);
			} finally {
				out.close();
			}

			// This sends the request; for an error status getInputStream throws and its text
			// becomes the result.
			connection.getResponseCode();

			StringBuffer sb = new StringBuffer();
			InputStreamReader input = new InputStreamReader(
					connection.getInputStream(), "UTF-8");
			int i = 0;
			// Each char is read decoded as UTF-8.
			while (true) {
				i = input.read();
				if (i == -1)
					break;
				sb.append((char) i);
			}
			input.close();
			connection.disconnect();

			newPath = sb.toString();

			return newPath + "";
		} catch (Exception se) {
			return se.toString();
		}
	}

	@Override
	protected String doInBackground(String... params) {

		String result = postFile();

		return result;
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String resulte) {
		Log.e("FLAXI TALK.ChatWindow", "Response from server: " + resulte);
		try {
			// The dialog is shown but processing still continues into the parsing below.
			if (resulte.contains("{\"err")) {
				chatWindow.showErrorDialog("Connection error, please try again");
			}
			// A non-JSON result, such as exception text from postFile, throws JSONException and
			// leads to the error branch.
			JSONObject serverReply = new JSONObject(resulte);
			if (serverReply.getString("status").equals("1")) {
				// The message is sent before the stored row is rewritten; a failure in the rewrite
				// does not undo the send.
				chatWindow.sendMessage("image", String.valueOf(chatWindow.imageUri) + ","
						+ serverReply.getString("fileurl"));
				try {
					JSONObject oldData = new JSONObject(messageText);
					JSONObject jsonData = new JSONObject();
					jsonData.put("media", oldData.getString("media"));
					jsonData.put(
							"fileurl",
							"" + serverReply.getString("fileurl"));
					jsonData.put("sdcardUrl", oldData.getString("sdcardUrl"));
					jsonData.put("download", "no");
					chatWindow.updateMessageForPid(jsonData, packetId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					chatWindow.updateLoadingByPid(packetId, "no");
				} catch (Exception e) {

				}
			} else {
				// Any status other than "1" defers to FileUploadTask, whose onPostExecute decides
				// the outcome; loading stays "yes" until then.
				new FileUploadTask(chatWindow, packetId, messageText).execute();
			}

		} catch (JSONException e) {
			// Only JSONException is handled here; other exceptions thrown above propagate out of
			// onPostExecute.
			e.printStackTrace();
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
		// Runs on the UI thread before doInBackground, so the message shows as loading for the
		// whole upload.
		chatWindow.updateLoadingByPid(packetId, "yes");
		super.onPreExecute();
	}

}
