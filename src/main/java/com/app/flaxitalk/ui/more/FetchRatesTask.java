/*
 * Loads the rate list for the Rates screen on a worker thread, then on the UI thread sorts it by
 * title, binds a fresh RatesAdapter and rebuilds the section index with its touch listener.
 * onPreExecute shows a progress dialog that onPostExecute cancels, so the two hooks must run as a
 * pair.
 */
package com.app.flaxitalk.ui.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;

class FetchRatesTask extends AsyncTask 
{
	final Rates rates;
	private ProgressDialog progressDialog;
	
	@Override
	protected Object doInBackground(Object[] params) 
	{	
		return loadRates();
	}

	FetchRatesTask(Rates rates)
	{
		super();
		this.rates = rates;
	}
	protected Void loadRates() 
    {
        rates.loadRates();
        return null;
    }
	
	@Override
	protected void onPreExecute() 
	{
		// The dialog has no title, is indeterminate, and can be dismissed with back.
		progressDialog = ProgressDialog.show(rates, null, "Fetching Rates Please wait...", true, true);
	}
	
	@Override
	protected void onPostExecute(Object obj) 
	{
		 // If any step throws, the empty catch ends the block, so later steps such as attaching
		 // the index touch listener are skipped.
		 try 
		 {
			 progressDialog.cancel();
	        if (rates.rates.size() > 0) 
	        {
	        	Collections.sort(rates.rates, new RateNameComparator(rates));
				rates.rateAdapter = new RatesAdapter(rates, rates.rates);
				rates.ratesList.setAdapter(rates.rateAdapter);
				rates.indexLayout.setVisibility(View.VISIBLE);	
	        } 
	        else 
	        {
	        	rates.indexLayout.setVisibility(View.GONE);
	        	rates.indexLayout.removeAllViews();
				Toast.makeText(rates.getApplicationContext(), "No Data Found ", Toast.LENGTH_SHORT).show();
	        }
	        // Runs for both the empty and the non-empty case, after the adapter state is settled.
	        rates.buildSectionIndex();	
	        rates.indexLayout.setOnTouchListener(new RatesIndexTouchListener(rates));
		 } 
		 catch (Exception e) 
		 {
		}
		super.onPostExecute(obj);
	}
}
