/*
 * Drives the car in the three control modes saveControl stores, using touches, tilt readings and
 * drawn frames. It checks the bytes the car hears, in order.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.hardware.SensorManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class DriveTest extends AppTest {
    private BluetoothChat chat;
    private ShadowBluetoothSocket car;

    /**
     * The mode is saved before launch so the dashboard reads it on start. Waiting for "16 18" uses
     * up the opening bytes, so later hears calls match only what driving sends.
     */
    private void drive(int mode) {
        saveControl(mode);
        chat = toDashboard(0);
        car = connect(chat);
        hears(car, "16 18");
    }

    /**
     * Feeds an orientation reading whose third value is the roll, then draws a frame, as the touch
     * steps also do before listening.
     */
    private void tilt(float roll) {
        chat.graphView.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0, 0, roll});
        frame(chat);
    }

    @Test
    public void pedalAndTilt() {
        drive(0);
        touch(chat, ACTION_DOWN, 600, 350);
        frame(chat);
        // Each hears call matches only after the previous match, so every expected run must come
        // after the one before it in the car's stream.
        hears(car, "42 28");
        tilt(-30);
        hears(car, "82");
        tilt(20);
        hears(car, "84");
        // the brake turns the drive byte to 34, and the periodic command follows
        secondFingerDown(chat, 600, 350, 60, 420);
        tilt(40);
        hears(car, "86");
        hears(car, "42 22");
        hears(car, "42 86 22");
    }

    @Test
    public void trackpad() {
        drive(1);
        touch(chat, ACTION_DOWN, 485, 275);
        touch(chat, ACTION_MOVE, 425, 275);
        frame(chat);
        hears(car, "86");
        hears(car, "42 28");
        touch(chat, ACTION_MOVE, 510, 275);
        frame(chat);
        hears(car, "81");
        secondFingerDown(chat, 510, 275, 90, 240); // gear up
        hears(car, "44 81 28");
        secondFingerDown(chat, 510, 275, 90, 340); // gear down
        hears(car, "42 81 28");
    }

    @Test
    public void steeringWheel() {
        drive(2);
        touch(chat, ACTION_DOWN, 575, 265);
        touch(chat, ACTION_MOVE, 545, 195); // turned 45 degrees
        frame(chat);
        hears(car, "85");
        hears(car, "42 28");
        touch(chat, ACTION_UP, 545, 195);
        frame(chat);
        hears(car, "22");
        hears(car, "22 80");
    }

    @Test
    public void buttonsChangeWhatIsSent() throws Exception {
        drive(2);
        tap(chat, 80, 90); // cruise
        hears(car, "42 80 28");
        tap(chat, 90, 240); // gear up ends cruise
        assertEquals(false, chat.cruiseOn);
        touch(chat, ACTION_DOWN, 80, 90);
        hears(car, "44 80 28");
        touch(chat, ACTION_DOWN, 60, 420); // brake held
        secondFingerDown(chat, 60, 420, 80, 90);
        hears(car, "44 80 22");
        // A wheel-mode report from the car; the lights taps below are checked only after wheelMode
        // is 1.
        car.getInputStreamFeeder().write(0x51);
        waitFor("wheel mode 1", () -> chat.wheelMode == 1);
        tap(chat, 80, 170); // lights
        hears(car, "30");
        tap(chat, 80, 170);
        hears(car, "31");
        // After the reverse tap, the same 45-degree turn that sent 85 earlier is heard as a7.
        tap(chat, 170, 420); // reverse
        touch(chat, ACTION_DOWN, 575, 265);
        touch(chat, ACTION_MOVE, 545, 195);
        frame(chat);
        hears(car, "a7");
        hears(car, "00 24");
        hears(car, "42 a7 24");
    }
}
