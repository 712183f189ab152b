/*
 * Close button handler that finishes the RechargePin screen without submitting a voucher.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

class RechargePinCloseListener implements View.OnClickListener {
   final RechargePin pin;

   RechargePinCloseListener(RechargePin activity) {
      pin = activity;
   }

   public void onClick(View view) {
      pin.finish();
   }
}
