/*
 * When clicked, logs STOP through the chat log gate and resets the chat activity's voiceCmdFlags
 * to 0, nothing more.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class StopDemoListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	StopDemoListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.logChat("STOP");
		owner.voiceCmdFlags = 0;
	}
}
