/*
 * Adapter for the contact picker. items holds display names, while each row's name, number and
 * photo come from the activity's dbRows, where column 1 is the name and column 0 the number.
 * Without search text a position maps straight into dbRows. With search text the name is looked up
 * in contactNames to find the dbRows index. getFilter returns a new ContactFilter on each call,
 * and that filter replaces this adapter with a fresh one.
 */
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

    public Filter getFilter()
    {
        return new ContactFilter(activity);
        
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // In the search branch, a row whose name matches nothing in contactNames keeps whatever
        // the recycled view last showed.
        if(view == null)
            view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contactlist_item2, null);
        TextView nameView = (TextView)view.findViewById(R.id.row_title);
        ImageView photoView = (ImageView)view.findViewById(R.id.contact_image);
        TextView numberView = (TextView)view.findViewById(R.id.row_id);
        // With no search text, position is read straight from dbRows row position: column 1 is the
        // name, column 0 the number. This relies on items and dbRows sharing the same order.
        if(activity.searchInput.getText().length() == 0)
        {
            if(nameView != null)
                nameView.setText(((ArrayList)activity.dbRows.get(position)).get(1).toString());
            if(numberView != null)
            {
                numberView.setText(((ArrayList)activity.dbRows.get(position)).get(0).toString());
                if(photoView != null)
                {
                    try
                    {
                        // The photo is looked up by number and cropped to a circle of size 100. If
                        // no photo exists, the default avatar is shown. Any error leaves the
                        // previous image in place.
                        Bitmap bitmap = activity.loadContactPhoto(numberView.getText().toString());
                        if(bitmap != null)
                            photoView.setImageBitmap(Select_contact_message.circleCrop(bitmap, 100));
                        else
                            photoView.setImageResource(R.drawable.recents_avathar);
                    }
                    catch(Exception exception1)
                    {
                    }
                }
            }
        } else
        {
            // While searching, items holds filtered names, so the row comes from the dbRows entry
            // at the index where items[position] appears in contactNames. With duplicate names every
            // match is written, and the last one wins.
            for(int index = 0; index < Select_contact_message.contactNames.size(); index++)
                if((items != null) && (items.size() > 0) && ((String)items.get(position)).equals(Select_contact_message.contactNames.get(index)))
                {
                    // For example, if items[2] is "Bob" and contactNames[5] is "Bob", the row is
                    // filled from dbRows[5].
                    nameView.setText(((ArrayList)activity.dbRows.get(index)).get(1).toString());
                    numberView.setText(((ArrayList)activity.dbRows.get(index)).get(0).toString());
                    if(photoView != null)
                    {
                        try
                        {
                            Bitmap bitmap = activity.loadContactPhoto(numberView.getText().toString());
                            if(bitmap != null)
                                photoView.setImageBitmap(Select_contact_message.circleCrop(bitmap, 100));
                            else
                                photoView.setImageResource(R.drawable.recents_avathar);
                        }
                        catch(Exception exception)
                        {
                        }
                    }
                }

        }
        return view;
    }
}
