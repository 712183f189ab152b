/*
 * Click handler that closes the CallingCardActivity it was built with and saves nothing.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

class CallingCardCloseListener implements View.OnClickListener {
   final CallingCardActivity activity;

   CallingCardCloseListener(CallingCardActivity activity1) {
      activity = activity1;
   }

   public void onClick(View view) {
      activity.finish();
   }
}
