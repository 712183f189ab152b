/*
 * Close button handler that finishes the TransferCredit screen without sending a transfer.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

class TransferCreditCloseListener implements View.OnClickListener {
   final TransferCredit credit;

   TransferCreditCloseListener(TransferCredit activity) {
      credit = activity;
   }

   public void onClick(View view) {
      credit.finish();
   }
}
