/*
 * Feeds the message history list. Each row is a map from activity.messageRows holding type,
 * number, text and date strings. The type decides whether the bubble is aligned left or right and
 * which background it gets. The adapter's own items list supplies only the count and getItem,
 * while getView reads messageRows at the same position, so the two lists must keep the same length
 * and order.
 */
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
        return null;
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

      public View getView(int position, View convertView, ViewGroup parent)
      {
          View view = convertView;
          // Recycled views are reused as they are; only types "1" and "6" set the gravity, padding
          // and background below.
          if(view == null)
          {
              LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              view = layoutinflater.inflate(R.layout.messagehistorylist_item, null);
          }
          HashMap row = (HashMap)activity.messageRows.get(position);
          TextView typeView = (TextView)view.findViewById(R.id.textView_remote_type);
          // Each key must be present with a String value, or the cast or the toString call throws.
          typeView.setText(((String)row.get("typeView")).toString());
          TextView numberView = (TextView)view.findViewById(R.id.textView_remote_number);
          numberView.setText(((String)row.get("numberView")).toString());
          LinearLayout bubble = (LinearLayout)view.findViewById(R.id.ll_type);
          TextView messageView = (TextView)view.findViewById(R.id.textView_msg);
          messageView.setText(((String)row.get("msgView")).toString());
          TextView dateView = (TextView)view.findViewById(R.id.textView_date);
          dateView.setText(((String)row.get("callView")).toString());

          //layout
          LinearLayout ll_type_top = (LinearLayout)view.findViewById(R.id.ll_type_top);
          LinearLayout ll_type_date = (LinearLayout)view.findViewById(R.id.ll_type_date);
          int screenwidth = activity.w;
          // The padding is one fifteenth of activity.w; for example 720 gives 48 pixels. It goes
          // on the left for type "1" and on the right for type "6".
          int paddingsize = screenwidth/15;

          numberView.getText().toString();
          // Type "1" is aligned left with item_bg, and type "6" is aligned right with
          // item_bg_outgoing.
          if (typeView.getText().toString().equals("1")) {
              messageView.setPadding(paddingsize, 5, 5, 5);
              ll_type_date.setGravity(Gravity.LEFT);
              bubble.setBackgroundResource(R.drawable.item_bg);
              ll_type_top.setGravity(Gravity.LEFT);
          }
          else if (typeView.getText().toString().equals("6")) {
              bubble.setBackgroundResource(R.drawable.item_bg_outgoing);
              ll_type_date.setGravity(Gravity.RIGHT);
              ll_type_top.setGravity(Gravity.RIGHT);
              messageView.setPadding(5, 5, paddingsize, 5);
          }

          return view;

      }
}
