/*
 * Drives the track screen. Picking a spinner entry makes the app send a run of bytes, the voice
 * button starts a speech request whose result the test supplies, and the exit button returns to
 * the dashboard's GraphView.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

public class DemoPathTest extends AppTest {
    /**
     * Checks that the pending start-for-result is a speech recognition request with request code
     * 5, and returns it so say can answer it.
     */
    private static ShadowActivity.IntentForResult listening(BluetoothChat chat) {
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", request.intent.getAction());
        assertEquals(5, request.requestCode);
        return request;
    }

    /**
     * Answers that request with the given words as the recognizer's list of results, then runs
     * queued main-looper work.
     */
    private static void say(BluetoothChat chat, ShadowActivity.IntentForResult request, String... words) {
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList(words))));
        idle();
    }

    @Test
    public void trackStepsVoiceAndExit() {
        BluetoothChat chat = toDashboard(0);
        ShadowBluetoothSocket car = connect(chat);
        menuIcon(chat, 260);
        assertEquals(3, chat.screenState);
        ((Spinner) chat.findViewById(R.id.spinner)).setSelection(2);
        idle();
        hears(car, "28 86 44 28 86 44 28 86 44 28 86 44 22");

        chat.findViewById(R.id.Voicebtn).performClick();
        // Of "hello" and "left", the app acts on "left": it shows that word in a dialog and sends
        // bytes.
        say(chat, listening(chat), "hello", "left");
        assertEquals("LEFT !", shadowOf(dialog()).getMessage());
        hears(car, "44 86 28 44 86 28");
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // NEW COMMAND
        assertEquals(0, chat.voiceCmdFlags);
        // A result with no known command shows a toast, and the app starts listening again, which
        // listening(chat) then checks.
        say(chat, listening(chat), "hello");
        assertEquals(chat.getString(R.string.unknown_voice_cmd), ShadowToast.getTextOfLatestToast());
        listening(chat);

        chat.findViewById(R.id.ExitDemo).performClick();
        assertEquals(8, chat.screenState);
        assertEquals(chat.graphView, content(chat));
    }
}
