package com.app.flaxitalk.ui.more;

import android.view.View;

import com.app.flaxitalk.utils.PreferenceStore;

/**
 * Saves the edited text under the key of the button that opened MessageEdit ("clickedBTN") and
 * closes the screen. An empty text is refused.
 */
class MessageEditSaveListener implements View.OnClickListener {

	final MessageEdit activity;

	MessageEditSaveListener(MessageEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageText = activity.messageInput.getText().toString().trim();
		if (activity.messageText.length() == 0) {
			activity.utils.showMessage("Please enter the message", activity.context);
			return;
		}
		new PreferenceStore(activity.getApplicationContext()).putString(activity.clickedButton, activity.messageText);
		activity.finish();
	}
}
