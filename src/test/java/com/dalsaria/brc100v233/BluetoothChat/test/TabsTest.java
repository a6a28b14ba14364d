package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TabsTest extends AppTest {
    @Test
    public void tabsHostDirectionAndSpeed() {
        Tabs1 tabs = launch(Tabs1.class, null);
        assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
        tabs.getTabHost().setCurrentTabByTag("tab2");
        assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
        launch(SpdWidgets.class, null);
    }

    @Test
    public void autoTrimClosesItselfAndLeftTrimPicksATime() {
        DirWidgets dir = launch(DirWidgets.class, null);
        dir.findViewById(R.id.autoTrim).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        waitFor("auto trim to end", () -> !progress.isShowing());
        dir.findViewById(R.id.LTrim).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertFalse(ShadowDialog.getLatestDialog() == progress);
    }
}
