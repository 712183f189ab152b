// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragmentActivity (4.4.0 ships without its resources).
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

/**
 * A support-v4 FragmentActivity whose action bar is the platform's (when the theme has one),
 * reached through {@link #getSupportActionBar()}; options items reach the Sherlock-typed
 * {@link #onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)}.
 */
public class SherlockFragmentActivity extends FragmentActivity {

	private ActionBar actionBar;

	public ActionBar getSupportActionBar() {
		if (actionBar == null) {
			actionBar = new ActionBar(this);
		}
		return actionBar;
	}

	/** Requests a window feature (e.g. 8 = Window.FEATURE_ACTION_BAR) before setContentView. */
	public void requestWindowFeature(long featureId) {
		getWindow().requestFeature((int) featureId);
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		return onOptionsItemSelected(new com.actionbarsherlock.view.MenuItem() {
			@Override
			public int getItemId() {
				return item.getItemId();
			}
		});
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return false;
	}
}
