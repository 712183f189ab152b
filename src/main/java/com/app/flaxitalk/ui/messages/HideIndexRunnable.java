/*
 * Hides the contact list's letter index bar, found through the filter's activity; INVISIBLE keeps
 * the bar's space in the layout, unlike GONE.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class HideIndexRunnable implements Runnable {
    HideIndexRunnable(ContactListFilter filter) {
        this.owner = filter;
    }

    final ContactListFilter owner;

    @Override
    public void run() {
        LinearLayout layout = (LinearLayout) owner.activity
                .findViewById(R.id.list_index);
        layout.setVisibility(View.INVISIBLE);
    }
}
