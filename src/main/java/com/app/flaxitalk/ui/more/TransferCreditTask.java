/*
 * Runs TransferCredit.sendTransfer on a background thread behind a cancellable progress dialog.
 * Afterwards, on the UI thread, it clears the account and amount fields and shows credit.message.
 */
package com.app.flaxitalk.ui.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class TransferCreditTask extends AsyncTask<Void, Void, Void> {
   private ProgressDialog progressDialog;
   final TransferCredit credit;

   TransferCreditTask(TransferCredit transferCredit1) {
      credit = transferCredit1;
   }

   protected Void doTransfer(Void... params) {
      credit.sendTransfer();
      return null;
   }

   protected void onTransferComplete(Void result) {
      try {
         progressDialog.cancel();
         credit.accountEditText.setText("");
         credit.amountEditText.setText("");
         credit.showAlert(credit.message);
      } catch (Exception e) {
         ;
      }

      super.onPostExecute(result);
   }

   @Override
   protected Void doInBackground(Void... params) {
      // This returns null, and the transfer result reaches the UI only through credit.message.
      return doTransfer(params);
   }

   @Override
   protected void onPostExecute(Void result) {
      onTransferComplete(result);
   }

   protected void onPreExecute() {
      progressDialog = ProgressDialog.show(credit, null, "Transfering Credit Please wait...", true, true);
   }
}
