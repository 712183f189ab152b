/*
 * Orders ShareContent rates by title for Collections.sort using String.compareTo, so the order is
 * case-sensitive: "Zambia" sorts before "albania".
 */
package com.app.flaxitalk.ui.more;

import java.util.Comparator;

public class RateNameComparator implements Comparator 
{
  final Rates rates;

public RateNameComparator(Rates rates) 
{
      this.rates = rates;
}

public int compareByName(ShareContent rate1, ShareContent rate2) 
{
    return rate1.getTitle().compareTo(rate2.getTitle());
}

@Override
public int compare(Object first, Object second) 
{
    return compareByName((ShareContent) first,(ShareContent) second);
}
}
