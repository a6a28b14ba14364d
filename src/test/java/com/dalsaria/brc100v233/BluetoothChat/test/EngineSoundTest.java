/*
 * Follows soundState on the trackpad dashboard. The looping idle clip plays at 3, the accelerate
 * clip at 5 after a touch, and the faster one at 6 after more frames. Turning sound off in the
 * settings drawer gives 4 and puts the player back in IDLE.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class EngineSoundTest extends AppTest {
    @Test
    public void clipFollowsEngineLevelAndSoundOffStopsIt() {
        // The host's media framework knows the clips.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        saveControl(1);
        BluetoothChat chat = toDashboard(0);
        waitFor("idle clip", () -> chat.soundState == 3);
        assertTrue(chat.audioPlayer.isPlaying());
        assertTrue(chat.audioPlayer.isLooping());
        touch(chat, MotionEvent.ACTION_DOWN, 485, 275);
        waitFor("accelerate clip", () -> chat.soundState == 5);
        // Eleven frames drawn while the touch is held let the engine level rise to where the fast
        // clip is chosen.
        for (int i = 0; i < 11; i++) {
            frame(chat);
        }
        waitFor("fast accelerate clip", () -> chat.soundState == 6);
        assertTrue(chat.audioPlayer.isPlaying());

        menuIcon(chat, 150);
        chat.findViewById(R.id.btn_sound).performClick();
        waitFor("sound off", () -> chat.soundState == 4);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(chat.audioPlayer).getState());
    }
}
