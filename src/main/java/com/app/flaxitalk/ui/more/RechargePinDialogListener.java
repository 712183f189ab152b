/*
 * Dismisses the RechargePin result dialog and refreshes the balance and currency text from
 * settings. The currency value is parsed as HTML, and a missing key gives an empty string.
 */
package com.app.flaxitalk.ui.more;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

class RechargePinDialogListener implements View.OnClickListener {
   private final Dialog dialog;
   final RechargePin pin;

   RechargePinDialogListener(RechargePin activity, Dialog d) {
      pin = activity;
      dialog = d;
   }

   public void onClick(View view) {
      dialog.dismiss();
      pin.balanceText.setText(pin.settings.getString("Balanceorientation", ""));
      pin.currencyText.setText(Html.fromHtml(pin.settings.getString("Balancecurrency", "")));
   }
}
