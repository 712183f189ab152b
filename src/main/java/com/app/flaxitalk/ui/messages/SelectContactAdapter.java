package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;

/**
 * Adapter over contact names. Row text and photos come from activity.dbRows, not from items.
 */
class SelectContactAdapter extends BaseAdapter
    implements Filterable
{

    final Select_contact_message activity;
    private final ArrayList items;

    public SelectContactAdapter(Select_contact_message select_contact_message, ArrayList arraylist)
    {
        activity = select_contact_message;
        items = arraylist;
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns a new ContactFilter on every call.
     */
    public Filter getFilter()
    {
        return new ContactFilter(activity);
        
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int i)
    {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        if(view1 == null)
            view1 = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contactlist_item2, null);
        TextView textview = (TextView)view1.findViewById(R.id.row_title);
        ImageView imageview = (ImageView)view1.findViewById(R.id.contact_image);
        TextView textview1 = (TextView)view1.findViewById(R.id.row_id);
        // With no search text, position i is read straight from dbRows row i: column 1 is the
        // name, column 0 the number. This relies on items and dbRows sharing the same order.
        if(activity.searchInput.getText().length() == 0)
        {
            if(textview != null)
                textview.setText(((ArrayList)activity.dbRows.get(i)).get(1).toString());
            if(textview1 != null)
            {
                textview1.setText(((ArrayList)activity.dbRows.get(i)).get(0).toString());
                if(imageview != null)
                {
                    try
                    {
                        Bitmap bitmap = activity.loadContactPhoto(textview1.getText().toString());
                        if(bitmap != null)
                            imageview.setImageBitmap(Select_contact_message.circleCrop(bitmap, 100));
                        else
                            imageview.setImageResource(R.drawable.recents_avathar);
                    }
                    catch(Exception exception1)
                    {
                    }
                }
            }
        } else
        {
            // While searching, items holds filtered names, so the row comes from the dbRows entry
            // at the index where items[i] appears in contactNames. With duplicate names every
            // match is written, and the last one wins.
            for(int i1 = 0; i1 < Select_contact_message.contactNames.size(); i1++)
                if((items != null) && (items.size() > 0) && ((String)items.get(i)).equals(Select_contact_message.contactNames.get(i1)))
                {
                    textview.setText(((ArrayList)activity.dbRows.get(i1)).get(1).toString());
                    textview1.setText(((ArrayList)activity.dbRows.get(i1)).get(0).toString());
                    if(imageview != null)
                    {
                        try
                        {
                            Bitmap bitmap = activity.loadContactPhoto(textview1.getText().toString());
                            if(bitmap != null)
                                imageview.setImageBitmap(Select_contact_message.circleCrop(bitmap, 100));
                            else
                                imageview.setImageResource(R.drawable.recents_avathar);
                        }
                        catch(Exception exception)
                        {
                        }
                    }
                }

        }
        return view1;
    }
}
