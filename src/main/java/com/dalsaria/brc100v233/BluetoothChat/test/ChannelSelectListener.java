/*
 * Copies a spinner selection into the chat object's trackStep and stepRow fields. The fields are
 * written directly, so any code that reads them sees the new choice on its next read.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.AdapterView;

public class ChannelSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * The chat object whose trackStep and stepRow every position from 0 to 8 overwrites.
     */
    final BluetoothChat chat;

    public ChannelSelectListener(BluetoothChat bluetoothChat) {
        super();
        this.chat = bluetoothChat;
    }


    /**
     * Positions 0 to 8 set trackStep to the same number and always reset stepRow to 0. Any
     * other position leaves both fields unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 5 leaves trackStep at 5 and stepRow at 0. stepRow goes back to 0 even
        // when the same trackStep value is written again.
        switch (position) {
            case 0:
                chat.trackStep = 0;
                chat.stepRow = 0;
                break;
            case 1:
                chat.trackStep = 1;
                chat.stepRow = 0;
                break;
            case 2:
                chat.trackStep = 2;
                chat.stepRow = 0;
                break;
            case 3:
                chat.trackStep = 3;
                chat.stepRow = 0;
                break;
            case 4:
                chat.trackStep = 4;
                chat.stepRow = 0;
                break;
            case 5:
                 chat.trackStep = 5;
                chat.stepRow = 0;
                break;
            case 6:
                 chat.trackStep = 6;
                chat.stepRow = 0;
                break;
            case 7:
                 chat.trackStep = 7;
                chat.stepRow = 0;
                break;
            case 8:
                 chat.trackStep = 8;
                chat.stepRow = 0;
                break;

        }

    }

    /**
     * Clearing the selection changes nothing, so trackStep and stepRow keep the last values
     * chosen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
