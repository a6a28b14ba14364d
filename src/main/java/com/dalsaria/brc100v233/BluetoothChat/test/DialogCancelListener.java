/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener 
{	
	final FacebookClickListener parent;
	
	DialogCancelListener(FacebookClickListener _parent)
	{
		parent = _parent;
	}

	public void onClick(DialogInterface dialog, int id) 
{
   dialog.cancel();
}
}
