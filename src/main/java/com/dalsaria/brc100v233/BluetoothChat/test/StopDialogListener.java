/*
 * A dialog click logs STOP through the chat log gate and sets voiceCmdFlags on the chat activity
 * to 0.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class StopDialogListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	StopDialogListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.logChat("STOP");
		owner.voiceCmdFlags = 0;
	}
}
