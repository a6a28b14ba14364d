/*
 * Opens the help screen from the ready screen and checks that its four page images step forward
 * with one tap and back with another, stopping at the last and first page.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest extends AppTest {
    @Test
    public void fourPagesWithNextAndBack() {
        int[] pages = {R.drawable.help_page1, R.drawable.help_page2, R.drawable.help_page3, R.drawable.help_page4};
        BluetoothChat chat = startReady();
        tap(chat, 570, 300);
        assertEquals(6, chat.screenState);
        HelpView help = (HelpView) content(chat);
        // Each pass checks the page and then taps next, so the fourth tap is made on page four and
        // must leave page four shown.
        for (int page = 0; page < 4; page++) {
            assertEquals(pages[page], shownImage(help.helpPage));
            tap(chat, 780, 455);
        }
        assertEquals(pages[3], shownImage(help.helpPage));
        for (int page = 3; page >= 0; page--) {
            assertEquals(pages[page], shownImage(help.helpPage));
            tap(chat, 25, 455);
        }
        assertEquals(pages[0], shownImage(help.helpPage));
    }
}
