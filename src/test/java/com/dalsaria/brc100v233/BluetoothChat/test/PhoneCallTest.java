/*
 * Turns cruise on, puts the shadow telephony service into the ringing state and checks that cruise
 * and its icon are switched off.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import org.junit.Test;

public class PhoneCallTest extends AppTest {
    @Test
    public void ringingEndsCruise() {
        BluetoothChat chat = toDashboard(0);
        tap(chat, 80, 90);
        assertTrue(chat.cruiseOn);
        shadowOf((TelephonyManager) chat.getSystemService("phone")).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Runs the queued call-state callback; without it cruise would still read on.
        idle();
        assertEquals(false, chat.cruiseOn);
        assertEquals(R.drawable.cruise_off, shownImage(BluetoothChat.cruiseIcon));
    }
}
