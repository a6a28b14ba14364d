package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.AdapterView;

public class ChannelSelectListener implements AdapterView.OnItemSelectedListener {

    final BluetoothChat chat;

    public ChannelSelectListener(BluetoothChat bluetoothChat) {
        super();
        this.chat = bluetoothChat;
    }


    /**
     * Positions 0 to 8 set voiceIndexJ to the same number and always reset voiceIndexK to 0. Any
     * other position leaves both fields unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                chat.voiceIndexJ = 0;
                chat.voiceIndexK = 0;
                break;
            case 1:
                chat.voiceIndexJ = 1;
                chat.voiceIndexK = 0;
                break;
            case 2:
                chat.voiceIndexJ = 2;
                chat.voiceIndexK = 0;
                break;
            case 3:
                chat.voiceIndexJ = 3;
                chat.voiceIndexK = 0;
                break;
            case 4:
                chat.voiceIndexJ = 4;
                chat.voiceIndexK = 0;
                break;
            case 5:
                 chat.voiceIndexJ = 5;
                chat.voiceIndexK = 0;
                break;
            case 6:
                 chat.voiceIndexJ = 6;
                chat.voiceIndexK = 0;
                break;
            case 7:
                 chat.voiceIndexJ = 7;
                chat.voiceIndexK = 0;
                break;
            case 8:
                 chat.voiceIndexJ = 8;
                chat.voiceIndexK = 0;
                break;

        }

    }

    /**
     * An empty selection keeps whatever indices were last chosen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
