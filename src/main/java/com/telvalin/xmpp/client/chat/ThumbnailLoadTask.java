package com.telvalin.xmpp.client.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.app.flaxitalk.R;

import java.lang.ref.WeakReference;

/**
 * WeakReference to ensure the ImageView can be garbage collected
 */
class ThumbnailLoadTask extends AsyncTask<String, Integer, Bitmap>  {

	final ChatWindow chatWindow;
	
	private final WeakReference<ImageView> viewRef;
	private int messageId;
	private String imagePath = "";
	private String imageKey;

	

	/**
	 * messageId also keys the loading state, passed to updateLoading as a string.
	 */
	public ThumbnailLoadTask(ChatWindow chatWindow, ImageView imageView, int messageId, String imagePath, String imageKey) {
	    super();
		this.chatWindow = chatWindow;
		this.viewRef = new WeakReference<ImageView>(imageView);
	    this.messageId = messageId;
	    this.imagePath = imagePath;
	    this.imageKey = imageKey;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Runs off the UI thread. imageKey, messageId and imagePath are passed through unchanged.
		Bitmap bitmap = chatWindow.downloadImage(imageKey, messageId,imagePath);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if(isCancelled()){
			
		}
	    if(viewRef != null){
	        ImageView imageView = viewRef.get();
	    }
	}
	@Override
	protected void onPreExecute() {
		
		try {
			viewRef.get().setImageDrawable(chatWindow.getResources().getDrawable(R.drawable.loader));
			chatWindow.updateLoading(""+messageId, "yes");
		} catch (Exception e) {
		}
		super.onPreExecute();
	}

	
}
