/*
 * Binds message history rows to list items for SMSHistory. Each row is a map of strings, and its
 * type decides whether the bubble sits on the left or the right, with padding scaled to the
 * screen.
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

class DateListAdapter extends BaseAdapter implements Filterable {

    final SMSHistory activity;
    private final ArrayList items;

    public DateListAdapter(SMSHistory activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count comes from items, but getView reads activity.items, so both must hold
        // the same rows.
        return items.size();
    }

    /**
     * No filtering is offered; callers get null.
     */
    @Override
    public Filter getFilter() {

        return null;
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled view is reused as it is; only a null one is inflated from
        // messagehistorylist_item.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.messagehistorylist_item, null);

        }
        // Every row must hold the keys typeView, numberView, idView, msgView and callView, because
        // toString is called on each value.
        HashMap<String, String> row = (HashMap<String, String>) activity.items.get(position);

        TextView rlt_number_type = (TextView) view.findViewById(R.id.textView_remote_type);
        rlt_number_type.setText(row.get("typeView").toString());

        TextView remonte_number = (TextView) view.findViewById(R.id.textView_remote_number);
        remonte_number.setText(row.get("numberView").toString());

        final TextView msgIdTV = (TextView) view.findViewById(R.id.msg_id);
        msgIdTV.setText(row.get("idView").toString());
        final LinearLayout llType = (LinearLayout) view.findViewById(R.id.ll_type);
        final TextView msgTV = (TextView) view.findViewById(R.id.textView_msg);
        msgTV.setText(row.get("msgView").toString());
        final TextView dateTV = (TextView) view.findViewById(R.id.textView_date);
        dateTV.setText(row.get("callView").toString());
        final LinearLayout lltop = (LinearLayout) view.findViewById(R.id.ll_type_top);
        final LinearLayout ll_date = (LinearLayout) view.findViewById(R.id.ll_type_date);
        // The wide padding on one side of the bubble is a fifteenth of screenSize; for example,
        // 750 gives 50.
        int space = activity.screenSize / 15;
        String num = remonte_number.getText().toString();
        // Type "1" aligns left with item_bg and the wide padding on the left; type "6" aligns
        // right with item_bg_outgoing and the wide padding on the right; any other type keeps the
        // gravity, background and padding the reused view already had.
        if (rlt_number_type.getText().toString().equals("1")) {
            lltop.setGravity(Gravity.LEFT);
            ll_date.setGravity(Gravity.LEFT);
            llType.setBackgroundResource(R.drawable.item_bg);
            msgTV.setPadding(space, 5, 5, 5);
        } else if (rlt_number_type.getText().toString().equals("6")) {
            lltop.setGravity(Gravity.RIGHT);
            llType.setBackgroundResource(R.drawable.item_bg_outgoing);
            ll_date.setGravity(Gravity.RIGHT);
            msgTV.setPadding(5, 5, space, 5);
        }

        return view;
    }

}
