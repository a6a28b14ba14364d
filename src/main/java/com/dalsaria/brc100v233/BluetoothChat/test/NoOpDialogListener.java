/*
 * Dialog button handler that takes no action when clicked; it only keeps a reference to the chat
 * activity.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	NoOpDialogListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {		
	}
}
