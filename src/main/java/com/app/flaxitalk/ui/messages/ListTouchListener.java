package com.app.flaxitalk.ui.messages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.flaxitalk.R;

class ListTouchListener implements View.OnTouchListener
{
    final Select_contact_message activity;

    ListTouchListener(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;
        
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // While the finger is on the index it gets a rounded background and the item under y is
        // shown. Any other action clears the background.
        if(motionevent.getAction() == MotionEvent.ACTION_MOVE || motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            activity.indexLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rectangle_shape));
            float x = motionevent.getX();
            float y = motionevent.getY();
            if(x > 0.0F && y > 0.0F)
                this.activity.scrollToSection(y);
        } else
        {
            activity.indexLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Always consumes the event.
        return true;
        
    }
}
