/*
 * Wires up one dialer key view. Each helper stores an integer tag, which the key listeners later
 * parse back to choose an action, attaches the listeners, and sets the key's image or number text.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.flaxitalk.R;

public class DialerButtons {
	/**
	 * The view with this id must contain a view_dialer_button_image_imageView child, or setting
	 * the image fails on a null view.
	 */
	public static void setupDialerButton(Activity activity, int id,
			int resImage, int tag, View.OnClickListener listener) {
		View view = activity.findViewById(id);
		view.setTag(tag);
		view.setOnClickListener(listener);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.view_dialer_button_image_imageView);
		imageView.setImageResource(resImage);

	}

	/**
	 * Same as setupDialerButton, but also attaches a long-click listener, which
	 * DialerKeyLongClickListener uses for the delete key.
	 */
	public static void setupDialerButtonLongClick(Activity activity, int id,
			int resImage, int tag, View.OnClickListener listner,
			View.OnLongClickListener longclick) {
		View view = activity.findViewById(id);
		view.setTag(tag);
		view.setOnClickListener(listner);
		view.setOnLongClickListener(longclick);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.view_dialer_button_image_imageView);
		imageView.setImageResource(resImage);
	}

	/**
	 * Looks the view up in the activity and passes it on; that view needs a
	 * view_dialer_button_text_textView_num child.
	 */
	public static void setupDialerTextButtonFromActivity(Activity activity,
			int id, String strNum, String strAlpha, int tag,
			View.OnClickListener listner, float textSize) {
		View view = activity.findViewById(id);
		setupDialerTextButton(view, strNum, strAlpha, tag, listner, textSize);
	}

	public static void setupDialerTextButton(View view, String strNum,
			String strAlpha, int tag, View.OnClickListener listner, float textSize) {
		view.setTag(tag);
		view.setOnClickListener(listner);
		TextView textView_num = (TextView) view
				.findViewById(R.id.view_dialer_button_text_textView_num);
		textView_num.setText(strNum);
		textView_num.setTextSize(textSize);
	}

}
