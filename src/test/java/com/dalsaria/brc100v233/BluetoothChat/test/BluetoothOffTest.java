/*
 * Launches BluetoothChat without enabling the shadow adapter, so the activity asks to turn
 * Bluetooth on before it creates its service. The tests then answer that request with OK or
 * CANCELED.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BluetoothOffTest extends AppTest {
    /**
     * Takes the pending start-for-result, checks that it is the enable request, and checks that
     * btService is still null while the answer is awaited.
     */
    private static ShadowActivity.IntentForResult askedToEnable(BluetoothChat chat) {
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertNull(chat.btService);
        return request;
    }

    @Test
    public void yesSetsUpLinkAndPolling() {
        BluetoothChat chat = launch(BluetoothChat.class, null);
        ShadowActivity.IntentForResult request = askedToEnable(chat);
        // Reset so the wait below only passes on a run of the periodic task that starts after the
        // OK answer.
        BluetoothChat.timerRunCount = 0;
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNotNull(chat.btService);
        waitFor("periodic task", () -> BluetoothChat.timerRunCount > 0);
    }

    @Test
    public void noToastsAndFinishes() {
        BluetoothChat chat = launch(BluetoothChat.class, null);
        shadowOf(chat).receiveResult(askedToEnable(chat).intent, Activity.RESULT_CANCELED, null);
        assertEquals(chat.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }
}
