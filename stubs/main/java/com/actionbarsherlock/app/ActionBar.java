// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.ActionBar (4.4.0 ships without its resources).
package com.actionbarsherlock.app;

import android.app.Activity;

/** The activity's platform action bar; does nothing when the theme gives it none. */
public class ActionBar {

	private final Activity activity;

	ActionBar(Activity activity) {
		this.activity = activity;
	}

	public void setHomeButtonEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setHomeButtonEnabled(enabled);
		}
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	public void hide() {
		if (activity.getActionBar() != null) {
			activity.getActionBar().hide();
		}
	}
}
