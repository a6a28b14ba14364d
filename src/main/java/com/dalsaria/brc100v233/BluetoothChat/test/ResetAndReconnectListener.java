/*
 * A dialog click first clears voiceCmdFlags on the chat activity to 0 and then starts voice
 * recognition, in that order.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class ResetAndReconnectListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	ResetAndReconnectListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.voiceCmdFlags = 0;
		owner.startVoiceRecognition();
	}
}
