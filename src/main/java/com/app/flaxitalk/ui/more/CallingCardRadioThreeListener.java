/*
 * Handles check changes in the radio group that decides whether the other calling options are
 * shown. It sets voipChecked, keeps the checked button's label in voipLabel, and writes that label
 * to prefs under radioButton3. It then reads the key back. A label of "yes", in any case, hides
 * voipRadio1/2, mobileRadio1/2 and both status texts, and any other label shows them again.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class CallingCardRadioThreeListener implements RadioGroup.OnCheckedChangeListener {
   final CallingCardActivity activity;

   CallingCardRadioThreeListener(CallingCardActivity activity1) {
      activity = activity1;
   }

   public void onCheckedChanged(RadioGroup group, int checkedId) {
      checkedId = group.getCheckedRadioButtonId();
      RadioButton rb = (RadioButton)activity.findViewById(checkedId);
      rb.setChecked(true);
      activity.voipChecked = true;
      activity.voipLabel = rb.getText().toString();
      // This write comes before the read below, so the visibility check always sees the label just
      // chosen.
      activity.prefs.putString("radioButton3", activity.voipLabel);
      if (activity.prefs.getString("radioButton3").equalsIgnoreCase("yes")) {
         CallingCardActivity.voipRadio2.setVisibility(View.GONE);
         CallingCardActivity.voipRadio1.setVisibility(View.GONE);
         CallingCardActivity.mobileRadio2.setVisibility(View.GONE);
         CallingCardActivity.mobileRadio1.setVisibility(View.GONE);
         activity.wifiOnText.setVisibility(View.GONE);
         activity.gOnText.setVisibility(View.GONE);
      } else {
         CallingCardActivity.voipRadio2.setVisibility(View.VISIBLE);
         CallingCardActivity.voipRadio1.setVisibility(View.VISIBLE);
         CallingCardActivity.mobileRadio2.setVisibility(View.VISIBLE);
         CallingCardActivity.mobileRadio1.setVisibility(View.VISIBLE);
         activity.wifiOnText.setVisibility(View.VISIBLE);
         activity.gOnText.setVisibility(View.VISIBLE);
      }

   }
}
