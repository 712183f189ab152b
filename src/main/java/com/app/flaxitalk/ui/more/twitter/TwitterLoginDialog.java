/*
 * Dialog that shows a Twitter login page in a WebView under a custom title bar. It sizes itself
 * from fixed dp dimensions chosen by screen orientation. TwitterWebViewClient drives its state: it
 * toggles pageLoading, shows and hides the progress dialog, updates the title, and reports the
 * login result through the callback. Back is ignored while a page is loading; otherwise Back
 * closes the dialog and finishes the activity.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;

public class TwitterLoginDialog extends Dialog {

	/**
	 * Each pair is width then height in dp, and is scaled to pixels in onCreate.
	 */
	final static float[] landscapeSize = new float[] {460, 260};
	final static float[] portraitSize = new float[] {280, 420};
	
	/**
	 * This one layout-params object is shared by every instance and is applied to each WebView.
	 */
	final static FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	
	private final String url;
	final TwitterLoginCallback callback;
	
	/**
	 * The progress dialog is created in onCreate but shown and dismissed only by
	 * TwitterWebViewClient as pages start and finish.
	 */
	ProgressDialog progressDialog;
	WebView webView;
	private LinearLayout container;
	TextView titleView;
	/**
	 * TwitterWebViewClient sets this flag while a page loads and clears it when loading ends. It
	 * makes onBackPressed do nothing in the meantime.
	 */
	boolean pageLoading = false;
	Activity activity;

	public TwitterLoginDialog(Context context, String url, TwitterLoginCallback callback, Activity activity) {
		super(context);
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	/**
	 * The no-title feature has to be requested before content is added, which is why this runs
	 * before addContentView in onCreate. The container must already exist, because the title view
	 * is appended to it.
	 */
	private void setupTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable icon = getContext().getResources().getDrawable(R.drawable.twitter_icon);
		titleView = new TextView(getContext());
		titleView.setText("Twitter");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFFBBD7E9);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		container.addView(titleView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The client reports to this dialog's callback and dismisses the dialog when the login
		// redirect or an error arrives.
		webView.setWebViewClient(new TwitterWebViewClient(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		
		
		// The WebView is added after the title, so it sits below it in the vertical container.
		webView.setLayoutParams(fillParams);
		container.addView(webView);
	}
	
	
	@Override
	public void onBackPressed() {
		// While pageLoading is true, Back has no effect at all.
		if (!pageLoading) {
			dismiss();
			activity.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);

		// The order matters here: the container is created first, the title is added before the
		// WebView, and addContentView comes last.
		setupTitle();
		setupWebView();

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Portrait size is used when the width is less than the height. For example, at density
		// 2.0 the portrait size 280 by 420 dp becomes (int)(560.5) by (int)(840.5), which is 560
		// by 840 px.
		float[] dimensions = display.getWidth() < display.getHeight() ? portraitSize: landscapeSize;

		addContentView(container, new FrameLayout.LayoutParams(
				(int) (dimensions[0] * scale + 0.5f),
				(int) (dimensions[1] * scale + 0.5f)));
	}
	
	@Override
	protected void onStop() {
		// Clearing the flag on stop makes sure a later Back press is not blocked by a load that
		// never finished.
		pageLoading = false;
		super.onStop();
	}
}
