/*
 * Opens the activity's buy-car dialog, using the clicked view's context, when the history screen's
 * autowave image is tapped.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;

class AutowaveClickListener implements View.OnClickListener
{
	final HistoryScreen screen;
	AutowaveClickListener(HistoryScreen _screen) 
	{
		screen = _screen;
	}
	
	public void onClick(View v) 
	{
		
		screen.activity.showBuyCarDialog(v.getContext());
		
		
	}

}
