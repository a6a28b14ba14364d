/*
 * On each click, sends the one-byte speed-up command through the activity. The "Speed Increased"
 * toast appears only while the service state is 3, which the service calls "Connected".
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.Toast;

class SpeedUpListener
        implements android.view.View.OnClickListener {
    final SettingScreen owner;

    SpeedUpListener(SettingScreen settingscreen) {
        super();
        owner = settingscreen;
    }

    @Override
    public void onClick(View view) {
        owner.activity.sendBytes(new byte[]{(byte) SpdWidgets.BT_CAL_SPD_UP});

        if (owner.activity.btService.getState() == 3)
            Toast.makeText(owner.activity, "Speed Increased", Toast.LENGTH_SHORT).show();

    }
}
