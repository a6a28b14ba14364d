/*
 * Slides the drawer open and closed and checks where its three lower icons lead: one sends a
 * command to the car and opens screen state 2, one opens state 3, one shows the new-car dialog.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class SideMenuTest extends AppTest {
    /**
     * The drawer must begin in OPENING and take at least five steps to reach OPEN, so the slide is
     * animated rather than instant, and must end fully shown at the left edge.
     */
    private static void open(BluetoothChat chat) {
        tap(chat, 90, 30);
        assertEquals(ConnectionState.OPENING, chat.graphView.state);
        assertTrue(stepsUntil(() -> chat.graphView.state == ConnectionState.OPEN) >= 5);
        assertEquals(View.VISIBLE, chat.actionBarLayout.getVisibility());
        assertEquals(0, chat.actionBarLayout.getLeft());
    }

    @Test
    public void drawerSlidesAndItsIconsWork() {
        BluetoothChat chat = toDashboard(0);
        ShadowBluetoothSocket car = connect(chat);
        open(chat);
        tap(chat, 60, 60); // the drawer's back icon
        assertEquals(ConnectionState.CLOSING, chat.graphView.state);
        // This only waits for CLOSED; the step count of closing is not checked.
        stepsUntil(() -> chat.graphView.state == ConnectionState.CLOSED);
        assertEquals(View.GONE, chat.actionBarLayout.getVisibility());

        open(chat);
        tap(chat, 70, 150);
        hears(car, "80");
        assertEquals(2, chat.screenState);
        // Back from this screen must land in state 8 before the drawer is opened again.
        chat.onBackPressed();
        assertEquals(8, chat.screenState);

        open(chat);
        tap(chat, 70, 260);
        assertEquals(3, chat.screenState);
        chat.onBackPressed();

        open(chat);
        tap(chat, 70, 380);
        assertEquals("Do you want to buy a new car?",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
