package com.app.flaxitalk.ui.more.twitter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TwitterWebViewClient extends WebViewClient {

	final TwitterLoginDialog dialog;
	
	
	TwitterWebViewClient(TwitterLoginDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean override = true;
		
		// The whole callback URL is passed to onLoginSucceeded, and the dialog closes without
		// loading that URL.
		if (url.startsWith("twitterapp://connect")) {
			dialog.callback.onLoginSucceeded(url);
			dialog.dismiss();
		} else {
			// Returning false lets the WebView load every other URL itself.
			override = false;
		}
		
		return override;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		// Any load error, even one for a sub-resource of the page, ends the login as failed and
		// closes the dialog.
		dialog.callback.onLoginFailed(description);
		dialog.dismiss();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		String title = dialog.webView.getTitle();
		// An empty or null page title keeps the current title text.
		if (title != null && title.length() > 0) {
			dialog.titleView.setText(title);
		}
		
		// Clearing the flag lets Back close the dialog again.
		dialog.pageLoading = false;
		try {
			
			if(dialog.progressDialog != null)
				dialog.progressDialog.dismiss();
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			
			if(dialog.progressDialog != null)
				dialog.progressDialog.show();
		} catch (Exception e) {
			
		}
		
		// While this flag is set, onBackPressed in the dialog does nothing.
		dialog.pageLoading = true;
	}
	
}
