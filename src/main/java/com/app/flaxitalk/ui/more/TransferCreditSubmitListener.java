/*
 * Submit handler for TransferCredit. It sets Login.debugMode, hides the keyboard from the amount
 * field when an input manager exists, and then calls validateAndTransfer.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

import com.app.flaxitalk.ui.Login;

class TransferCreditSubmitListener implements View.OnClickListener {
   final TransferCredit credit;

   TransferCreditSubmitListener(TransferCredit activity) {
      credit = activity;
   }

   public void onClick(View view) {
      Login.debugMode = true;
      if (credit.inputMethodManager != null) {
         credit.inputMethodManager.hideSoftInputFromWindow(credit.amountEditText.getWindowToken(), 0);
      }

      credit.validateAndTransfer();
   }
}
