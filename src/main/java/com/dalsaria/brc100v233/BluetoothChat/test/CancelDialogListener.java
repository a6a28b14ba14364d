/*
 * Dialog button handler that cancels the dialog it was clicked in and leaves the chat activity
 * untouched.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	CancelDialogListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
