/*
 * Dismisses the TransferCredit result dialog and refreshes the balance area from settings, with
 * the currency text parsed as HTML.
 */
package com.app.flaxitalk.ui.more;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.app.flaxitalk.ui.RegistrationState;

class TransferCreditDialogListener implements View.OnClickListener {
   private final Dialog dialog;
   final TransferCredit credit;

   TransferCreditDialogListener(TransferCredit activity, Dialog d) {
      credit = activity;
      dialog = d;
   }

   public void onClick(View view) {
      dialog.dismiss();
      // The balance row shows only while the shared registration status text equals "Registered"
      // exactly, and any other text hides it.
      if (RegistrationState.statusText.getText().equals("Registered")) {
         credit.balanceLayout.setVisibility(View.VISIBLE);
      } else {
         credit.balanceLayout.setVisibility(View.GONE);
      }

      credit.balanceText.setText(credit.settings.getString("Balanceorientation", ""));
      credit.currencyText.setText(Html.fromHtml(credit.settings.getString("Balancecurrency", "")));
   }
}
