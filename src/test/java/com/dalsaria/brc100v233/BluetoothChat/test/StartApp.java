package com.dalsaria.brc100v233.BluetoothChat.test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, the Android host: `mvn -q test -Dtest=StartApp`. It starts
 * the launcher activity with Bluetooth on, waits for the startup animation, taps Start and prints
 * each screen it reaches. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        BluetoothChat chat = AppHost.start();
        print(chat);
        AppHost.waitFor("start button", () -> chat.startupReady);
        AppHost.tap(chat, 400, 330);
        AppHost.waitFor("car select", () -> AppHost.content(chat) instanceof CarSelectView);
        print(chat);
    }

    private static void print(BluetoothChat chat) {
        System.out.println("screenState " + chat.screenState + ": "
                + AppHost.content(chat).getClass().getSimpleName());
    }
}
