/*
 * Records the checked button of another CallingCardActivity radio group. It sets mobileChecked and
 * stores the label in didLabel, which CallingCardSaveListener writes under radioButton2.
 */
package com.app.flaxitalk.ui.more;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class CallingCardRadioTwoListener implements RadioGroup.OnCheckedChangeListener {
   final CallingCardActivity activity;

   CallingCardRadioTwoListener(CallingCardActivity activity1) {
      activity = activity1;
   }

   public void onCheckedChanged(RadioGroup group, int checkedId) {
      // The group is queried instead of using checkedId, so the stored label is the one on the
      // button checked at this moment.
      checkedId = group.getCheckedRadioButtonId();
      RadioButton rb = (RadioButton)activity.findViewById(checkedId);
      rb.setChecked(true);
      activity.mobileChecked = true;
      activity.didLabel = rb.getText().toString();
   }
}
