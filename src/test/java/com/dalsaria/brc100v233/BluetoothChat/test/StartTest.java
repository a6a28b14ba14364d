package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startTapReachesCarSelect() {
        BluetoothChat chat = AppHost.start();
        assertEquals(4, chat.screenState);
        assertTrue(AppHost.content(chat) instanceof StartView);
        AppHost.waitFor("start button", () -> chat.startupReady);
        // A tap outside the three icons does nothing.
        AppHost.tap(chat, 20, 20);
        assertTrue(chat.startupReady);
        AppHost.tap(chat, 400, 330);
        assertFalse(chat.startupReady);
        AppHost.waitFor("car select", () -> AppHost.content(chat) instanceof CarSelectView);
        assertEquals(7, chat.screenState);
        assertEquals(7, chat.soundState);
        assertEquals(23, chat.startupStep);
    }
}
