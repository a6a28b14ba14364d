/*
 * Dialog button handler that finishes the owning chat activity when clicked, whatever button id
 * arrives.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	FinishDialogListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.finish();
	}
}
