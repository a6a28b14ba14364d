package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;
import android.widget.ToggleButton;

class SoundToggleListener implements android.view.View.OnClickListener {
    final SettingScreen owner;

    SoundToggleListener(SettingScreen settingscreen) {
        super();
        owner = settingscreen;
    }

    @Override
    public void onClick(View view) {
        // The checked state goes into soundOn and is then copied as the sound setting, so
        // both agree after each click.
        if (((ToggleButton) view).isChecked())
            owner.activity.soundOn = true;
        else
            owner.activity.soundOn = false;
        owner.activity.settings.setSoundOn(owner.activity.soundOn);
    }
}
