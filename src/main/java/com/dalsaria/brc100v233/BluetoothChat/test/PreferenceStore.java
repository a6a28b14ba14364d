/*
 * Holds four settings in memory and copies them to and from the default shared preferences.
 * Setters change only the fields, save writes all four keys, and load overwrites the fields from
 * storage. A setter call followed by load without a save therefore loses the change.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private final String curiseOnKey = "CURISE_ON";
    private final String soundOnKey = "SOUND_ON";
    private final String controlKey = "CONTROL";
    private final String lastConnectedAddrKey = "LAST_CONNECTED_ADDR";

    private SharedPreferences prefs;

    private boolean curiseOn;
    private boolean soundOn;
    private int control;
    private String lastConnectedAddr;


    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These defaults match the fallbacks in load, so a missing key reads as curiseOn true,
        // sound on, control 2 and no address.
        curiseOn = true;
        soundOn = true;
        control = 2;
        lastConnectedAddr = null;
    }

    void setControl(int control) {
        this.control = control;
    }


    void setLastConnectedAddr(String lastConnectedAddr) {
        this.lastConnectedAddr = lastConnectedAddr;
    }

    void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    boolean isSoundOn() {
        return soundOn;
    }

    int getControl() {
        return control;
    }

    String getLastConnectedAddr() {
        return lastConnectedAddr;
    }

    boolean save() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(curiseOnKey, curiseOn);
        editor.putBoolean(soundOnKey, soundOn);
        editor.putInt(controlKey, control);
        editor.putString(lastConnectedAddrKey, lastConnectedAddr);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // save therefore returns true without knowing whether the disk write worked.
        editor.apply();
        return true;
    }

    boolean load() {
        // Each read falls back to the constructor's default when its key is absent.
        curiseOn = prefs.getBoolean(curiseOnKey, true);
        soundOn = prefs.getBoolean(soundOnKey, true);
        control = prefs.getInt(controlKey, 2);
        lastConnectedAddr = prefs.getString(lastConnectedAddrKey, null);
        return true;
    }
}
