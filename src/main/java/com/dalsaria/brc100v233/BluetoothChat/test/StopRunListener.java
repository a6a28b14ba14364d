/*
 * On a dialog click, writes STOP to the chat log gate and clears the chat activity's voiceCmdFlags
 * to 0.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class StopRunListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	StopRunListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.logChat("STOP");
		owner.voiceCmdFlags = 0;
	}
}
