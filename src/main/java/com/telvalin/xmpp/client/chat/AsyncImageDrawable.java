/*
 * A bitmap drawable that also remembers which ImageLoadTask it was created with, so that task can
 * be found from the drawable.
 */
package com.telvalin.xmpp.client.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncImageDrawable extends BitmapDrawable {
	final ChatWindow chatWindow;
	
    private final WeakReference taskRef;

    public AsyncImageDrawable(ChatWindow chatWindow, Resources resources, Bitmap bitmap, ImageLoadTask task) {
        super(resources, bitmap);
        
        this.chatWindow = chatWindow;
        
        taskRef = new WeakReference(task);
    }

    /**
     * Returns null once the task has been garbage collected.
     */
    public ImageLoadTask getTask() {
        return (ImageLoadTask) taskRef.get();
    }
}
