/*
 * Clears the owner's voice command flags to zero, then restarts voice recognition, so recognition
 * begins with no flags set.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final DemoPathSetup owner;
	ResetClickListener(DemoPathSetup owner) 
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.owner.voiceCmdFlags = 0;
		owner.owner.startVoiceRecognition();
	}

}
