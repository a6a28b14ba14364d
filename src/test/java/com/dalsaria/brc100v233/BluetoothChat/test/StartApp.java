package com.dalsaria.brc100v233.BluetoothChat.test;

import org.junit.Test;

/**
 * The app's start under Robolectric, the Android host: `mvn -q test -Dtest=StartApp`. It starts
 * the launcher activity with Bluetooth on, waits for the startup animation, taps Start and prints
 * each screen it reaches. The normal test run leaves it out.
 */
public class StartApp extends AppTest {
    @Test
    public void run() {
        BluetoothChat chat = start();
        print(chat);
        waitFor("start button", () -> chat.startupReady);
        tap(chat, 400, 330);
        waitFor("car select", () -> content(chat) instanceof CarSelectView);
        print(chat);
    }

    private static void print(BluetoothChat chat) {
        System.out.println("screenState " + chat.screenState + ": "
                + content(chat).getClass().getSimpleName());
    }
}
