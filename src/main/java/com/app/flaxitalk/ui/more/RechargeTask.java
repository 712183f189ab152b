/*
 * Runs RechargePin.submitVoucher on a background thread behind a cancellable "Recharging..."
 * dialog. Afterwards, on the UI thread, it clears the voucher field and shows pin.message in an
 * alert.
 */
package com.app.flaxitalk.ui.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class RechargeTask extends AsyncTask<Void, Void, Void> {
   private ProgressDialog progressDialog;
   final RechargePin pin;

   RechargeTask(RechargePin activity) {
      pin = activity;
   }

   protected Void doRecharge(Void... params) {
      pin.submitVoucher();
      return null;
   }

   protected void onRechargeComplete(Void result) {
      try {
         progressDialog.cancel();
         pin.voucherEditText.setText("");
         // pin.message is read only after submitVoucher has returned, so the alert shows whatever
         // that call left there.
         pin.showAlert(pin.message);
      } catch (Exception e) {
         ;
      }

      super.onPostExecute(result);
   }

   @Override
   protected Void doInBackground(Void... params) {
      return doRecharge(params);
   }

   @Override
   protected void onPostExecute(Void result) {
      onRechargeComplete(result);
   }

   protected void onPreExecute() {
      progressDialog = ProgressDialog.show(pin, null, "Recharging...", true, true);
   }
}
