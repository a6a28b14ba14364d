/*
 * Opens the history screen and checks its two icon dialogs: one asks about buying a new car, while
 * the other cancels without effect or, on confirm, starts a view intent for facebook.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import org.junit.Test;

public class HistoryTest extends AppTest {
    @Test
    public void historyScreenAndItsDialogs() {
        BluetoothChat chat = startReady();
        tap(chat, 225, 300);
        assertEquals(5, chat.screenState);
        chat.findViewById(R.id.imageViewAutowave).performClick();
        assertEquals("Do you want to buy a new car?", shadowOf(dialog()).getMessage());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);

        // The Facebook icon is clicked twice: first to check that the negative button closes the
        // dialog, then to confirm it and capture the activity it starts.
        chat.findViewById(R.id.imageViewFacebook).performClick();
        assertTrue(dialog().isShowing());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        chat.findViewById(R.id.imageViewFacebook).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The started intent's host is checked rather than its whole string, so only the target
        // site matters.
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("www.facebook.com", page.getData().getHost());
    }
}
