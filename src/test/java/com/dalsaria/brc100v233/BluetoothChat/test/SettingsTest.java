/*
 * Walks the settings screen: drive mode from the spinner, trim and speed buttons that toast and
 * send a command to the connected car, and the sound toggle.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
    /**
     * Clicks a button and requires its toast to be the latest one, so each call checks only the
     * toast of its own click.
     */
    private static void click(BluetoothChat chat, int button, String toast) {
        chat.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeTrimSpeedAndSound() {
        BluetoothChat chat = toDashboard(0);
        menuIcon(chat, 150);
        assertEquals(2, chat.screenState);
        Spinner mode = chat.findViewById(R.id.spinner);
        // The spinner starts at position 2; selecting 1 must reach both the activity's drive mode
        // and the stored control value.
        assertEquals(2, mode.getSelectedItemPosition());
        mode.setSelection(1);
        idle();
        assertEquals(1, chat.driveMode);
        assertEquals(1, chat.settings.getControl());

        // Before connecting, auto trim only shows the not-connected toast. After connecting, each
        // hears call checks what the socket received from the step just before it, starting with
        // what connect itself sends.
        String notConnected = chat.getString(R.string.not_connected);
        click(chat, R.id.btn_trim_auto, notConnected);
        ShadowBluetoothSocket car = connect(chat);
        hears(car, "16 18");
        click(chat, R.id.btn_trim_auto, "Auto-trim in progress");
        hears(car, "11");
        click(chat, R.id.btn_trim_left, "Left trim in progress");
        hears(car, "12");
        click(chat, R.id.btn_trim_right, "Right trim in progress");
        hears(car, "13");
        click(chat, R.id.IncSpeed, "Speed Increased");
        hears(car, "14");
        click(chat, R.id.DecSpeed, "Speed decreased");
        hears(car, "15");

        // One click turns sound off, both in the activity and in the stored settings.
        chat.findViewById(R.id.btn_sound).performClick();
        assertFalse(chat.soundOn);
        assertFalse(chat.settings.isSoundOn());
    }
}
