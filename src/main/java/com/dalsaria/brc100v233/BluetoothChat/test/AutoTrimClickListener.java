/*
 * Sends the one-byte auto-trim command over the activity's Bluetooth link when a settings button
 * is clicked.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.Toast;

class AutoTrimClickListener implements View.OnClickListener
{
	final SettingScreen screen;
	
	AutoTrimClickListener(SettingScreen _screen) 
	{
		screen = _screen;
	}
	
	public void onClick(View v) 
	{
		byte[] cmd = new byte[1]; 
		// auto-trim command code
		cmd[0] = DirWidgets.BT_CAL_DIR_AUTO;		
		screen.activity.sendBytes(cmd);
		// The bytes are sent first either way, and the toast is shown only when the service state
		// is 3.
		if(screen.activity.btService.getState() != 3)
		{
			return;
		}
		Toast.makeText(screen.activity, "Auto-trim in progress", Toast.LENGTH_SHORT).show();
	}
		
}
