/*
 * Builds SMS thread rows with SimpleAdapter's column binding. It then writes each row's number
 * into the number field and, when the window finds a contact photo for that number, shows the
 * photo cropped round.
 */
package com.telvalin.xmpp.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.List;

class ContactAvatarAdapter extends SimpleAdapter {
    final MainWindow window;

    ContactAvatarAdapter(MainWindow context, Context adapterContext, List data, int resource, String[] from, int[] to) {
        super(adapterContext, data, resource, from, to);
        this.window = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = super.getView(position, convertView, parent);

        TextView textView_contact_number = (TextView) rowView.findViewById(R.id.textView_remote_number);
        ImageView thumbImage = (ImageView)rowView.findViewById(R.id.contactimgid);

        // The number is read from window.smsRows at the same position, under key numberView, so
        // that list must line up row for row with this adapter's data.
        textView_contact_number.setText("" + window.smsRows.get(position).get("numberView"));
        Bitmap bp = null;
        if(textView_contact_number != null){
            bp = window.getContactPhoto(textView_contact_number.getText().toString());
        }
        // With no photo found, the image view is left untouched.
        if(bp != null){
            Bitmap bitmap = MainWindow.getCircularBitmap(bp,52);
            thumbImage.setImageBitmap(bitmap);
        }
        return rowView;
    }
}
