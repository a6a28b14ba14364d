/*
 * Sends the one-byte manual left-trim command over the activity's Bluetooth link when the settings
 * screen's left-trim button is clicked.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.Toast;

class LeftTrimClickListener implements View.OnClickListener
{
	final SettingScreen screen;
	
	LeftTrimClickListener(SettingScreen _screen) 
	{
		screen = _screen;
	}
	
	public void onClick(View v) 
	{
		byte[] cmd = new byte[1]; 
		// left-trim command code
		cmd[0] = DirWidgets.BT_CAL_DIR_MANUAL_LEFT;		
		screen.activity.sendBytes(cmd);
		// The command is sent regardless, and the toast appears only when the service state equals
		// 3.
		if(screen.activity.btService.getState() != 3)
		{
			return;
		}
		
		Toast.makeText(screen.activity, "Left trim in progress", Toast.LENGTH_SHORT).show();
	}

}
