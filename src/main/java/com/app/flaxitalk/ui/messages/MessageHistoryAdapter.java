package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are drawn from activity.messageRows, while items only supplies the count, so both must have
 * the same length.
 */
class MessageHistoryAdapter extends BaseAdapter
    implements Filterable
{
    final MessageHistory activity;
    private final ArrayList items;

    public MessageHistoryAdapter(MessageHistory messagehistory, ArrayList arraylist)
    {
        activity = messagehistory;
        items = arraylist;
    }

    public int getCount()
    {
        return items.size();
    }

    public Filter getFilter()
    {
        // No filtering; callers get null.
        return null;
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return 0L;
    }

      public View getView(int i, View view, ViewGroup viewgroup)
      {
          View view1 = view;
          if(view1 == null)
          {
              LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              view1 = layoutinflater.inflate(R.layout.messagehistorylist_item, null);
          }
          // Each row map needs "typeView", "numberView", "msgView" and "callView" strings. A
          // missing key throws on toString.
          HashMap hashmap = (HashMap)activity.messageRows.get(i);
          TextView textview = (TextView)view1.findViewById(R.id.textView_remote_type);
          textview.setText(((String)hashmap.get("typeView")).toString());
          TextView textview1 = (TextView)view1.findViewById(R.id.textView_remote_number);
          textview1.setText(((String)hashmap.get("numberView")).toString());
          LinearLayout linearlayout = (LinearLayout)view1.findViewById(R.id.ll_type);
          TextView textview2 = (TextView)view1.findViewById(R.id.textView_msg);
          textview2.setText(((String)hashmap.get("msgView")).toString());
          TextView textview3 = (TextView)view1.findViewById(R.id.textView_date);
          textview3.setText(((String)hashmap.get("callView")).toString());

          //layout
          LinearLayout ll_type_top = (LinearLayout)view1.findViewById(R.id.ll_type_top);
          LinearLayout ll_type_date = (LinearLayout)view1.findViewById(R.id.ll_type_date);
          int screenwidth = activity.w;
          // Padding is one fifteenth of the screen width, e.g. 720 px gives 48 px.
          int paddingsize = screenwidth/15;

          textview1.getText().toString();
          // Type "1" aligns left with item_bg and wide left padding. Type "6" aligns right with
          // item_bg_outgoing and wide right padding. Any other type keeps what a recycled row had.
          if (textview.getText().toString().equals("1")) {
              textview2.setPadding(paddingsize, 5, 5, 5);
              ll_type_date.setGravity(Gravity.LEFT);
              linearlayout.setBackgroundResource(R.drawable.item_bg);
              ll_type_top.setGravity(Gravity.LEFT);
          }
          else if (textview.getText().toString().equals("6")) {
              linearlayout.setBackgroundResource(R.drawable.item_bg_outgoing);
              ll_type_date.setGravity(Gravity.RIGHT);
              ll_type_top.setGravity(Gravity.RIGHT);
              textview2.setPadding(5, 5, paddingsize, 5);
          }

          return view1;

      }
}
