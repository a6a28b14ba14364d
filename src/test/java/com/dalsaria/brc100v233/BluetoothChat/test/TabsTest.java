/*
 * Checks the tab screens opened from the options menu, and that auto trim on the DirWidgets screen
 * shows a progress dialog that closes itself, with a timer thread that ends when the screen is
 * destroyed.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class TabsTest extends AppTest {
    @Test
    public void settingMenuOpensTheTabs() {
        BluetoothChat chat = toDashboard(0);
        shadowOf(chat).clickMenuItem(R.id.setting);
        // The setting item must start an activity for a result with request code 4; its intent is
        // then handed to launch so Tabs1 starts as the app would start it.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        Tabs1 tabs = launch(Tabs1.class, request.intent);
        assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
        tabs.getTabHost().setCurrentTabByTag("tab2");
        assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
        // SpdWidgets is only started, with no intent, to check that it comes up.
        launch(SpdWidgets.class, null);
    }

    @Test
    public void autoTrimClosesItselfAndLeftTrimPicksATime() throws Exception {
        ActivityController<DirWidgets> screen = Robolectric.buildActivity(DirWidgets.class).setup();
        DirWidgets dir = screen.get();
        // Threads alive before the click are recorded to single out the one the click adds;
        // java.util.Timer names its threads Timer- and a number, and get fails the test if none
        // appears.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dir.findViewById(R.id.autoTrim).performClick();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        waitFor("auto trim to end", () -> !progress.isShowing());
        dir.findViewById(R.id.LTrim).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertFalse(ShadowDialog.getLatestDialog() == progress);
        // Running the whole pause, stop and destroy lifecycle and then joining for up to a second
        // checks that the timer dies with its screen.
        screen.pause().stop().destroy();
        timer.join(1000);
        assertFalse("the auto trim timer ends with its screen", timer.isAlive());
    }
}
