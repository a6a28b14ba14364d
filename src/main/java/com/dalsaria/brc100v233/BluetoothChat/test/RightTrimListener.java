/*
 * On each click, sends the one-byte right-trim command through the activity. The toast is shown
 * only when the service state is 3, the "Connected" entry of its state names.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.Toast;

class RightTrimListener
        implements android.view.View.OnClickListener {
    final SettingScreen owner;

    RightTrimListener(SettingScreen settingscreen) {
        super();
        owner = settingscreen;
    }

    @Override
    public void onClick(View view)
    {
        owner.activity.sendBytes(new byte[]{(byte) DirWidgets.BT_CAL_DIR_MANUAL_RIGHT});

        if(owner.activity.btService.getState() ==3)
            Toast.makeText(owner.activity,"Right trim in progress", Toast.LENGTH_SHORT).show();
    }
}
