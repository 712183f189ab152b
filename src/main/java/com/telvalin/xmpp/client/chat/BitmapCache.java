/*
 * An LRU bitmap cache whose limit is measured in bytes of pixel data, not in entry count.
 */
package com.telvalin.xmpp.client.chat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {

	final ChatWindow chatWindow;
	
	BitmapCache(ChatWindow chatWindow, int maxSize) {
		super(maxSize);
		
		this.chatWindow = chatWindow;
	}
	
	@SuppressLint("NewApi")
	protected int sizeOfBitmap (String key, Bitmap bitmap) {
		
		final int size;
		
		// Before HONEYCOMB_MR1 getByteCount is unavailable, so bytes are row bytes times height,
		// e.g. 400 × 100 = 40000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			size = bitmap.getByteCount();		
		}
		else {
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}	
		
		return size;	
	}
	
	@Override
	protected int sizeOf (String key, Bitmap bitmap) {
		return sizeOfBitmap (key, bitmap);
	}
}
