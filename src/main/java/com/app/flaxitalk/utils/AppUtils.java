package com.app.flaxitalk.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs shared by the screens.
 */
public class AppUtils {

	/**
	 * Shows the message in a dialog with a single OK button.
	 */
	public void showMessage(String msg, Context context) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("OK", null).setCancelable(false).show();
	}
}
