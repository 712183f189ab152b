/*
 * Turns touches on the app list's side index into section jumps. Each down or move event with x
 * and y both above zero passes its y position to MainWindowContacts.selectAppSection, and any
 * other action resets the index background to transparent.
 */
package com.app.flaxitalk.ui.contacts;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class AppListTouchListener implements View.OnTouchListener {
    final MainWindowContacts contacts;

    AppListTouchListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            float x = event.getX();
            if (0.0f < x && 0.0f < y) {
                MainWindowContacts.selectAppSection(contacts, y);
            }
        } else {
            contacts.appIndexLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning true consumes every event, so the index keeps receiving the whole gesture.
        return true;
    }
}
