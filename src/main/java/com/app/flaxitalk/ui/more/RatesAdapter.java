/*
 * Adapts a list of ShareContent rates to rows that show the title, the text and a
 * currency-prefixed rate. Rows are recycled through a RateViewHolder stored as the view's tag.
 * Filtering is handed to a RatesFilter, which builds a new adapter from the matching items.
 */
package com.app.flaxitalk.ui.more;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.Splash;

import java.util.ArrayList;
import java.util.List;

class RatesAdapter extends BaseAdapter implements Filterable
{
	final Rates rates;
  private List items;
  private ArrayList filteredItems;
  LayoutInflater inflater;
  
  public RatesAdapter(Rates ratesActivity, List items)
  {
    this.rates = ratesActivity;
    this.items = items;
    inflater = LayoutInflater.from(rates.context);
    this.filteredItems = new ArrayList();
    filteredItems.addAll(items);
  }
  
  public int getCount()
  {
    return items.size();
  }
  
  public Filter getFilter()
  {
    // A new RatesFilter is returned on each call; the filter replaces rates.rateAdapter itself
    // rather than changing this adapter.
    return new RatesFilter(rates);
  }
  
  public Object getItem(int position)
  {
    return items.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int pos, View convertView, ViewGroup parent)
  {
	RateViewHolder holder;
	// On first use a row is inflated and its views are cached in a holder tag; recycled rows reuse
	// that tag.
	if (convertView == null) {
		holder = new RateViewHolder(rates);
      	convertView = inflater.inflate(R.layout.listview_rates_item, null);
      
		holder.countryText = (TextView) convertView.findViewById(R.id.tv_country);
      	holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
      	holder.ratesText = (TextView)convertView.findViewById(R.id.tv_rates);

		convertView.setTag(holder);
	} else {
		holder = (RateViewHolder) convertView.getTag();
	}
	
	holder.countryText.setSelected(true);
	
	// The symbol is looked up by the item's caption and passed through Html.fromHtml before it is
	// shown.
	String symbol = (String) Splash.currencySymbols.get(((ShareContent)items.get(pos)).getCaption());
	holder.countryText.setText(((ShareContent)items.get(pos)).getTitle());
	holder.numberText.setText(((ShareContent)items.get(pos)).getText());
	// getImageUrl is parsed as a double and formatted with four decimals in the default locale, so
	// "0.12345" becomes "0.1235".
	holder.ratesText.setText(Html.fromHtml(symbol)+" "+String.format("%.4f" , Double.parseDouble(((ShareContent)items.get(pos)).getImageUrl())));
    
    return convertView;
  }
}
