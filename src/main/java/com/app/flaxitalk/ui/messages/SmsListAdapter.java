package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.flaxitalk.R;

class SmsListAdapter extends ArrayAdapter
{
    final SMSHistory activity;

    SmsListAdapter(SMSHistory smshistory, Context context, int i, int k, String as[])
    {
        super(context, i, k, as);
        activity = smshistory;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(i, view, viewgroup);
        View view2 = view1.findViewById(R.id.view_small);
        // Position 1 hides view_small (GONE). Every other position shows it again, which also
        // resets recycled rows.
        if(i == 1)
            view2.setVisibility(View.GONE);
        else
            view2.setVisibility(View.VISIBLE);
        return view1;
    }

}
