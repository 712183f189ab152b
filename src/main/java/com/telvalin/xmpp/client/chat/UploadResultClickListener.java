/*
 * Click listener that finishes UploadActivity with a result Intent holding the incoming extras
 * plus the activity's filepath.
 */
package com.telvalin.xmpp.client.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * OnClickListener in UploadActivity that returns the file path as result.
 */
class UploadResultClickListener implements View.OnClickListener {
	
	final UploadActivity activity;
	
	UploadResultClickListener(UploadActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
        Intent result = new Intent();
        Intent incoming = activity.getIntent();
        if (incoming != null) {
            Bundle incomingExtras = incoming.getExtras();
            if (incomingExtras != null) {
                // Extras are copied first, so the filepath put below overwrites any incoming extra
                // with that key.
                result.putExtras(incomingExtras);
            }
        }
		result.putExtra("filepath", activity.filePath);
        // With no parent the result code is 11; inside a parent activity the parent gets RESULT_OK
        // instead, so callers see one of two codes.
        if (activity.getParent() == null) {
        	activity.setResult(11, result);
        } else {
        	activity.getParent().setResult(Activity.RESULT_OK, result);
        }
		activity.finish();
	}
}
