/*
 * Loads a scaled bitmap off the main thread and shows it in an ImageView. doInBackground rewrites
 * the path's receive or sent folder, decodes it at size "100" through the chat window and caches
 * the result under the rewritten path. onPostExecute then sets the image only if the task was not
 * cancelled and the chat window still reports this task for that view.
 */
package com.telvalin.xmpp.client.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask {

	final ChatWindow chatWindow;

	/**
	 * Holds the rewritten path after loadBitmap runs, which is also the cache key.
	 */
	public String url;
	
    private final WeakReference imageViewRef;

    public ImageLoadTask(ChatWindow chatWindow, ImageView imageView) {
        this.chatWindow = chatWindow;
        imageViewRef = new WeakReference(imageView);
    }
    
    protected Bitmap loadBitmap(String... params) {    	
    	
    	url = params[0];    	

		if (url.contains("/receive/")) {
			url = url.replace("/receive/", "/FLEXITALK_receive/");			
		}
		
		if (url.contains("/sent/")) {
			url = url.replace("/sent/", "/FLEXITALK_sent/");				    		
		}

    	String size = "100";

		final Bitmap bmp = chatWindow.decodeScaledBitmap(url, size);
		
		chatWindow.cacheBitmap(url, bmp);
		
        return bmp;
    }

    protected void showBitmap(Bitmap bitmap) {
    	
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewRef != null && bitmap != null) {
            final ImageView imageView = (ImageView)imageViewRef.get();
            final ImageLoadTask loadTask = chatWindow.getDownloadTask(imageView);

            if (this == loadTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap)result);
    }
}
