/*
 * Builds the history screen: sets screen state 5 on the activity, swaps in the history layout,
 * makes the title black, and gives the autowave and Facebook images their click listeners.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

class HistoryScreen
{
	final BluetoothChat activity;
	
	public HistoryScreen(BluetoothChat _activity, Context context) 
	{
		activity = _activity;
		
		// screen id of the history screen
		activity.screenState = 5;
		// The layout must be set before the findViewById calls below, or they would search the
		// previous screen's views.
		activity.setContentView(R.layout.history);
		
		
		TextView tv_history = (TextView)activity.findViewById(R.id.TextView_historyTitle);
		tv_history.setTextColor(Color.BLACK);
		
		
		
		((ImageView)activity.findViewById(R.id.imageViewAutowave)).setOnClickListener(new AutowaveClickListener(this));
		((ImageView)activity.findViewById(R.id.imageViewFacebook)).setOnClickListener(new FacebookClickListener(this));
		
	}
	
}
