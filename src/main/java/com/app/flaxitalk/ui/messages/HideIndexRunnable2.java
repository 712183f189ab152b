package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

/**
 * Sets list_index to INVISIBLE, which keeps its space in the layout, while search text is present.
 */
class HideIndexRunnable2
    implements Runnable
{
    final ContactFilter filter;

    HideIndexRunnable2(ContactFilter contactfilter)
    {
        filter = contactfilter;
    }

    public void run()
    {
        LinearLayout linearlayout = (LinearLayout)filter.activity.findViewById(R.id.list_index);
        linearlayout.setVisibility(View.INVISIBLE);
    }
}
