package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

/**
 * Sets list_index back to VISIBLE once the search text is empty.
 */
class ShowIndexRunnable2
    implements Runnable
{
    final ContactFilter filter;

    ShowIndexRunnable2(ContactFilter contactfilter)
    {
        filter = contactfilter;
    }

    public void run()
    {
        LinearLayout linearlayout = (LinearLayout)filter.activity.findViewById(R.id.list_index);
        linearlayout.setVisibility(View.VISIBLE);
    }
}
