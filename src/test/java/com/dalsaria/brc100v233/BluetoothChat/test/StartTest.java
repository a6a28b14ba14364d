/*
 * Starts the app, waits for the start button to become ready and checks that tapping it clears
 * that flag and reaches car select with fixed screen, sound and startup-step values.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startTapReachesCarSelect() {
        BluetoothChat chat = start();
        assertEquals(4, chat.screenState);
        assertTrue(content(chat) instanceof StartView);
        waitFor("start button", () -> chat.startupReady);
        // A tap outside the three icons does nothing.
        tap(chat, 20, 20);
        assertTrue(chat.startupReady);
        tap(chat, 400, 330);
        assertFalse(chat.startupReady);
        waitFor("car select", () -> content(chat) instanceof CarSelectView);
        assertEquals(7, chat.screenState);
        assertEquals(7, chat.soundState);
        assertEquals(23, chat.startupStep);
    }
}
