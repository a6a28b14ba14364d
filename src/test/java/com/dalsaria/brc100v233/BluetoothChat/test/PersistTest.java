/*
 * Sets drive mode and sound on the settings screen, stops the activity and starts a fresh one to
 * check that mode, sound and the last car address were stored.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;
import org.junit.Test;

public class PersistTest extends AppTest {
    @Test
    public void modeSoundAndAddressSurviveARestart() {
        BluetoothChat chat = toDashboard(0);
        connect(chat);
        menuIcon(chat, 150);
        ((Spinner) chat.findViewById(R.id.spinner)).setSelection(0);
        // Lets the spinner's selection listener run before the sound click and the stop.
        idle();
        chat.findViewById(R.id.btn_sound).performClick();
        stopStarted();

        BluetoothChat again = start();
        assertEquals(0, again.driveMode);
        assertFalse(again.soundOn);
        assertEquals(CAR, again.settings.getLastConnectedAddr());
    }
}
