/*
 * Opens the message-editing screen, stores the launching intent's "clickedBTN" extra in
 * clickedButton, and gives the save button a MessageEditSaveListener that receives this activity.
 */
package com.app.flaxitalk.ui.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.AppUtils;

public class MessageEdit extends Activity {
	Context context;
	EditText messageInput;
	String clickedButton = "";
	Button saveButton;
	String messageText;
	AppUtils utils = new AppUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_edit);
		context = this;
		saveButton = (Button) findViewById(R.id.btn_save);

		messageInput = (EditText) findViewById(R.id.edt_msg);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; getExtras() is used directly, so a launch
		// without them fails here.
		clickedButton = bundle.getString("clickedBTN");
		
	
		saveButton.setOnClickListener(new MessageEditSaveListener(this));

	}

}
