/*
 * Submit handler for RechargePin. It sets Login.debugMode, hides the soft keyboard when an input
 * manager is present, and then hands off to validateVoucher.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

import com.app.flaxitalk.ui.Login;

class RechargePinSubmitListener implements View.OnClickListener {
   final RechargePin pin;

   RechargePinSubmitListener(RechargePin activity) {
      pin = activity;
   }

   public void onClick(View view) {
      Login.debugMode = true;
      if (pin.inputMethodManager != null) {
         pin.inputMethodManager.hideSoftInputFromWindow(pin.voucherEditText.getWindowToken(), 0);
      }

      pin.validateVoucher();
   }
}
