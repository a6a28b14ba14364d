package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.compat.Compatibility;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app in Robolectric as Android starts it, and acts as its user and as the car. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String CAR = "00:08:E0:11:22:33";
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static boolean addressesShown;
    private static final StringBuilder heard = new StringBuilder(" ");

    /** Stops what a test started, so no timer or link of it reaches the next test. */
    @After
    public void stopStarted() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        started.clear();
        heard.setLength(1);
        showAddresses(false);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    static BluetoothChat start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return launch(BluetoothChat.class, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time, running the main looper, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The drawable resource whose image is shown, or 0. */
    static int shownImage(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void touch(Activity activity, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** From the launcher to the start view, waiting for the animation to take taps. */
    static BluetoothChat startReady() {
        BluetoothChat chat = start();
        waitFor("start button", () -> chat.startupReady);
        return chat;
    }

    /** From the launcher to the car select screen: waits for the animation and taps Start. */
    static BluetoothChat toCarSelect() {
        BluetoothChat chat = startReady();
        tap(chat, 400, 330);
        waitFor("car select", () -> content(chat) instanceof CarSelectView);
        return chat;
    }

    /** Taps one of the four car tiles: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
    static BluetoothChat toDashboard(int tile) {
        BluetoothChat chat = toCarSelect();
        tap(chat, tile % 2 == 0 ? 200 : 600, tile < 2 ? 100 : 360);
        return chat;
    }

    /** Android keeps the device address visible to this app's target SDK, so ConnectThread sees it. */
    static void showAddresses(boolean on) {
        if (on && !addressesShown) {
            Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<>(),
                    new HashSet<>(Collections.singleton(265103382L))));
        } else if (!on && addressesShown) {
            Compatibility.clearOverrides();
        }
        addressesShown = on;
    }

    /** Connects to the car as the device list's result does, and returns the car's end. */
    static ShadowBluetoothSocket connect(BluetoothChat chat) {
        showAddresses(true);
        try {
            chat.onActivityResult(1, Activity.RESULT_OK,
                    new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, CAR));
            waitFor("connection", () -> chat.btService.getState() == 3);
        } finally {
            showAddresses(false);
        }
        return car(chat);
    }

    static ShadowBluetoothSocket car(BluetoothChat chat) {
        return shadowOf((android.bluetooth.BluetoothSocket) ReflectionHelpers.getField(
                ReflectionHelpers.getField(chat.btService, "connectedThread"), "socket"));
    }

    /**
     * Waits until the car hears the bytes given in hex, e.g. "42 28", after what an earlier call
     * matched.
     */
    static void hears(ShadowBluetoothSocket car, String hex) {
        InputStream in = car.getOutputStreamSink();
        long end = System.currentTimeMillis() + 10000;
        while (heard.indexOf(" " + hex + " ") < 0) {
            assertTrue("the car did not hear " + hex + ", it heard" + heard, System.currentTimeMillis() < end);
            waitFor("bytes", () -> available(in) > 0 || System.currentTimeMillis() > end);
            while (available(in) > 0) {
                try {
                    heard.append(String.format("%02x ", in.read()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        heard.delete(0, heard.indexOf(" " + hex + " ") + hex.length() + 1);
    }

    /** A second finger goes down at (x, y) while the first stays at (heldX, heldY). */
    static void secondFingerDown(Activity activity, float heldX, float heldY, float x, float y) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = heldX;
        at[0].y = heldY;
        at[1].x = x;
        at[1].y = y;
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Draws one frame of the window, as the display does. */
    static void frame(Activity activity) {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Moves the main looper's clock in the drawer's 20 ms steps until the condition holds. */
    static int stepsUntil(BooleanSupplier condition) {
        int steps = 0;
        while (!condition.getAsBoolean()) {
            assertTrue("too many steps", ++steps < 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return steps;
    }

    /** Opens the dashboard's drawer and taps its icon at height y: 150 Setting, 260 Track, 380 Link. */
    static void menuIcon(BluetoothChat chat, int y) {
        tap(chat, 90, 30);
        stepsUntil(() -> chat.graphView.state == ConnectionState.OPEN);
        tap(chat, 70, y);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The control mode the user saved before: 0 pedal and tilt, 1 trackpad, 2 steering wheel. */
    static void saveControl(int mode) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("CONTROL", mode).commit();
    }

    static int available(InputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            return -1;
        }
    }

}
