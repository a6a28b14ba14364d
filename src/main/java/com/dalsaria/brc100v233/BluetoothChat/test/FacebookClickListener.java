/*
 * On a click, asks in a dialog whether to open a web page, and on Yes has the history screen's
 * activity open that page with a view intent.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FacebookClickListener implements View.OnClickListener
{
	final HistoryScreen screen;
	FacebookClickListener(HistoryScreen _screen) 
	{
		screen = _screen;
	}
	
	public void onClick(View v) 
	{
		// Like AutowaveClickListener, the dialog is built from the clicked view's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		// setCancelable(false) keeps back and outside taps from closing the dialog, so only its
		// two buttons end it.
		builder.setMessage("Do you want to visit our Facebook page?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						screen.activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/")));
					}
				}).setNegativeButton("No", new DialogCancelListener(this));
		builder.create().show();
	}

}
