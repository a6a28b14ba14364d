/*
 * Clicking its dialog button zeroes voiceCmdFlags on the chat activity and then starts voice
 * recognition.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.DialogInterface;

class RestartListener implements DialogInterface.OnClickListener {
	final BluetoothChat owner;

	RestartListener(BluetoothChat owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.voiceCmdFlags = 0;
		owner.startVoiceRecognition();
	}
}
