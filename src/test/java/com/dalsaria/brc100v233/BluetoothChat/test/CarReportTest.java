/*
 * Feeds single bytes from the car's side of the socket and checks that batteryState, the battery
 * icon and wheelMode follow them. Then two calls to sendPendingCommands with no new report turn
 * the icon to unknown.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import org.junit.Test;

public class CarReportTest extends AppTest {
    @Test
    public void reportsSetBatteryAndWheelMode() throws Exception {
        BluetoothChat chat = toDashboard(0);
        BluetoothChat.timerRunCount = Integer.MIN_VALUE; // the test makes the task's battery checks itself
        OutputStream fromCar = connect(chat).getInputStreamFeeder();
        fromCar.write(0xF8);
        waitFor("battery 80", () -> chat.batteryState == -8);
        assertEquals(R.drawable.stat_sys_battery_80, shownImage(BluetoothChat.batteryIcon));
        fromCar.write(0xF4);
        waitFor("battery 10", () -> chat.batteryState == -12);
        assertEquals(R.drawable.stat_sys_battery_10, shownImage(BluetoothChat.batteryIcon));
        assertEquals(0, chat.wheelMode);
        fromCar.write(0x51);
        waitFor("wheel mode", () -> chat.wheelMode == 1);

        // With no report in between, the first call keeps the 10 icon and the second switches it
        // to unknown.
        chat.sendPendingCommands();
        assertEquals(R.drawable.stat_sys_battery_10, shownImage(BluetoothChat.batteryIcon));
        chat.sendPendingCommands();
        assertEquals(R.drawable.stat_sys_battery_unknown, shownImage(BluetoothChat.batteryIcon));
    }
}
