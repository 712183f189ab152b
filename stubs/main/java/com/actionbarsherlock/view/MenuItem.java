// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuItem (4.4.0 ships without its resources).
package com.actionbarsherlock.view;

/** An options menu item as SherlockFragmentActivity hands it on. */
public interface MenuItem {

	int getItemId();
}
