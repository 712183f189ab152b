/*
 * Reacts to a check change in one CallingCardActivity radio group. It sets didChecked and stores
 * the checked button's label in mobileLabel, which CallingCardSaveListener writes under
 * radioButton1.
 */
package com.app.flaxitalk.ui.more;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class CallingCardRadioOneListener implements RadioGroup.OnCheckedChangeListener {
   final CallingCardActivity activity;

   CallingCardRadioOneListener(CallingCardActivity activity1) {
      activity = activity1;
   }

   public void onCheckedChanged(RadioGroup group, int checkedId) {
      // The passed id is replaced by the group's current checked id, so the label read below
      // matches whatever button is checked now.
      checkedId = group.getCheckedRadioButtonId();
      RadioButton rb = (RadioButton)activity.findViewById(checkedId);
      activity.didChecked = true;
      activity.mobileLabel = rb.getText().toString();
      rb.setChecked(true);
   }
}
