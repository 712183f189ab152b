/*
 * Runs once after a layout pass. It asks the activity to size its index, then removes itself from
 * indexLayout's observer so later layouts do not repeat the work.
 */
package com.app.flaxitalk.ui.messages;

import android.view.ViewTreeObserver;

class ContactListLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{
    final Select_contact_message activity;

    ContactListLayoutListener(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;
    }

    public void onGlobalLayout()
    {
        activity.updateIndexHeight();
        activity.indexLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
