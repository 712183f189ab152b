/*
 * Caches the three TextViews of one rate row, so RatesAdapter looks them up only once per inflated
 * view.
 */
package com.app.flaxitalk.ui.more;

import android.widget.TextView;

public class RateViewHolder 
{
  final Rates rates;
  
  TextView countryText,numberText,ratesText;

public RateViewHolder(Rates rates) 
{
      this.rates = rates;
}
}
