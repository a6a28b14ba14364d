/*
 * Checks where the back key leads from each screen. From the start view's two side screens it
 * returns to StartView at screenState 4. From the dashboard's setting and track screens it returns
 * to GraphView at 8, and from the dashboard it goes to CarSelectView at 7, where back asks before
 * exiting.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import org.junit.Test;

public class BackKeyTest extends AppTest {
    /**
     * Presses back and runs queued main-looper work, then checks both the state number and which
     * view fills the content frame.
     */
    private static void back(BluetoothChat chat, int screen, Class<?> view) {
        chat.onBackPressed();
        idle();
        assertEquals(screen, chat.screenState);
        assertTrue(view.isInstance(content(chat)));
    }

    @Test
    public void startViewHistoryAndHelp() {
        BluetoothChat chat = startReady();
        tap(chat, 225, 300);
        back(chat, 4, StartView.class);
        tap(chat, 570, 300);
        back(chat, 4, StartView.class);
        back(chat, 4, StartView.class);
        assertEquals("Are you sure you want to exit?", shadowOf(dialog()).getMessage());
        // On the start view, No in the exit dialog moves on to the car select screen instead of
        // staying put.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, chat.screenState);
        assertTrue(content(chat) instanceof CarSelectView);
    }

    @Test
    public void dashboardScreensAndExit() {
        BluetoothChat chat = toDashboard(0);
        menuIcon(chat, 150);
        back(chat, 8, GraphView.class);
        menuIcon(chat, 260);
        back(chat, 8, GraphView.class);
        back(chat, 7, CarSelectView.class);
        // Back on the car select screen stays there and shows the exit dialog; No keeps the
        // screen, and Yes below goes home and finishes.
        back(chat, 7, CarSelectView.class);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, chat.screenState);
        assertTrue(content(chat) instanceof CarSelectView);
        back(chat, 7, CarSelectView.class);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(chat).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(chat.isFinishing());
    }
}
