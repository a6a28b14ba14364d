/*
 * Turns the mode spinner position into the chat's driveMode (0, 1, or 2 for any other position)
 * and stores it through settings.setControl. Choosing position 1 also forces forward gear at level
 * 1 and refreshes the reverse icon and the gear display.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.AdapterView;

public class ModeSelectListener implements AdapterView.OnItemSelectedListener {

    final BluetoothChat chat;

    public ModeSelectListener(BluetoothChat bluetoothChat) {
        super();
        this.chat = bluetoothChat;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            chat.driveMode = 0;
        } else {
            if (position == 1) {
                chat.forwardGear = true;
                // The argument is false here, because forwardGear was set to true on the line
                // before.
                chat.setReverseIcon(!chat.forwardGear);
                chat.gearLevel = 1;
                chat.setGearDisplay(chat.gearLevel);
                chat.driveMode = 1;
            } else
                chat.driveMode = 2;
        }

        chat.settings.setControl(chat.driveMode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
