/*
 * Save button for CallingCardActivity. It reads the access-number field and checks whether enough
 * has been set up. If so, it writes the calling card, access number, dialing prefix and spinner
 * index to prefs and closes the screen. If not, it shows a toast asking for DID details. Which
 * test applies depends on whether any of the three radio flags is set.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.Toast;

class CallingCardSaveListener implements View.OnClickListener {
   final CallingCardActivity activity;

   CallingCardSaveListener(CallingCardActivity activity1) {
      activity = activity1;
   }

   public void onClick(View view) {
      // Spaces are stripped, so a field reading "12 34" is saved as "1234". The checks below still
      // read the raw field text.
      activity.savedAccessNumber = activity.accessNumberField.getText().toString().trim().replace(" ", "");
      // With no radio choice made, the field only has to differ from the "Access No" placeholder
      // that CallingCardSpinnerListener shows for the first spinner row.
      if (!activity.voipChecked && !activity.didChecked && !activity.mobileChecked) {
         if (activity.accessNumberField.getText().toString().trim().equalsIgnoreCase("Access No")) {
            Toast.makeText(activity.getApplicationContext(), "Please Configure DID Details", Toast.LENGTH_SHORT).show();
         } else {
            activity.prefs.putString("sCallingcard", activity.savedCallingCard);
            activity.prefs.putString("sAccessNumber", activity.savedAccessNumber);
            activity.prefs.putString("sdialingprefix", activity.dialingPrefix);
            activity.prefs.putString("SpinPosition", String.valueOf(activity.selectedIndex));
            activity.finish();
         }
      } else if (activity.savedCallingCard.length() > 0 && activity.accessNumberField.getText().toString().trim().length() > 0) {
         activity.prefs.putString("sCallingcard", activity.savedCallingCard);
         activity.prefs.putString("sAccessNumber", activity.savedAccessNumber);
         activity.prefs.putString("sdialingprefix", activity.dialingPrefix);
         activity.prefs.putString("SpinPosition", String.valueOf(activity.selectedIndex));
         if (activity.voipChecked) {
            activity.prefs.putString("radioButton3", activity.voipLabel);
         }

         if (activity.didChecked) {
            activity.prefs.putString("radioButton1", activity.mobileLabel);
         }

         if (activity.mobileChecked) {
            activity.prefs.putString("radioButton2", activity.didLabel);
         }

         activity.finish();
      } else {
         Toast.makeText(activity.getApplicationContext(), "Please Configure DID Details", Toast.LENGTH_SHORT).show();
      }

   }
}
