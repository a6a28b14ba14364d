/*
 * Reacts to phone call state changes for the graph view. A ringing call records the new state on
 * the chat object, calls releaseHold and asks for a redraw. A return to idle records only the
 * state, and an off-hook call is only logged.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener
{
    final GraphView owner;
    public CallStateListener(GraphView graphview)
    {
        super();
        owner = graphview;
    }

    public void onCallStateChanged(int state, String incomingNumber)
    {
        DebugLog.log("onCallStateChanged " + incomingNumber);
        if(state == TelephonyManager.CALL_STATE_OFFHOOK)
            DebugLog.log("CALL_STATE_OFFHOOK ");
        if(state == TelephonyManager.CALL_STATE_RINGING)
        {
            DebugLog.log("CALL_STATE_RINGING ");
            owner.chat.callState = TelephonyManager.CALL_STATE_RINGING;
            // releaseHold runs before invalidate, so the redraw that follows sees its effect.
            owner.releaseHold();
            owner.invalidate();
        }
        if(state == TelephonyManager.CALL_STATE_IDLE)
        {
            DebugLog.log("CALL_STATE_IDLE ");
            owner.chat.callState = TelephonyManager.CALL_STATE_IDLE;
        }
    }
}
