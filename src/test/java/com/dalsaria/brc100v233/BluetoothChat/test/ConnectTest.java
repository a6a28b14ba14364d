/*
 * Tests the link to the car end to end: picking the car from DeviceListActivity after a scan,
 * connecting, stopping, reconnecting to the saved address, retrying a lost link, and accepting a
 * call-in on the listening socket. Going by the waits, service state 3 is connected, 4 a lost
 * link, 1 listening and 0 stopped.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.widget.ListView;
import java.util.Set;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ConnectTest extends AppTest {
    /**
     * Clicks a row the way ListView does, passing a freshly built row view and using the position
     * as the id as well.
     */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void scanPickConnectStopAndReconnect() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice phone = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(phone).setName("Phone");
        // The bonded set fills the paired list when DeviceListActivity is created, so it has to be
        // set before the list is launched.
        shadowOf(adapter).setBondedDevices(Set.of(phone));
        BluetoothDevice car = adapter.getRemoteDevice(CAR);
        shadowOf(car).setName("Car");
        BluetoothChat chat = toDashboard(0);

        shadowOf(chat).clickMenuItem(R.id.scan);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // The shadow only records the intent that was started, so the test builds the list
        // activity from that intent itself.
        DeviceListActivity list = launch(DeviceListActivity.class, request.intent);
        ListView paired = list.findViewById(R.id.paired_devices);
        ListView found = list.findViewById(R.id.new_devices);
        assertEquals("Phone\n11:22:33:44:55:66", paired.getAdapter().getItem(0));

        list.findViewById(R.id.button_scan).performClick();
        assertTrue(adapter.isDiscovering());
        Intent foundCar = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car);
        RuntimeEnvironment.getApplication().sendBroadcast(foundCar);
        // The same device is announced twice, yet the assert below expects a single row in the
        // found list.
        RuntimeEnvironment.getApplication().sendBroadcast(foundCar);
        idle();
        assertEquals(1, found.getAdapter().getCount());
        pick(found, 0);
        // Picking the row sets RESULT_OK and puts the address in the result intent, which is then
        // handed back to the chat.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Lets the connect see the car's address; stopStarted turns the override off again after
        // the test.
        showAddresses(true);
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        waitFor("connection", () -> chat.btService.getState() == 3);
        hears(car(chat), "16 18");
        assertEquals("Connected to Car", ShadowToast.getTextOfLatestToast());
        assertEquals(CAR, chat.settings.getLastConnectedAddr());

        shadowOf(chat).clickMenuItem(R.id.stop_connecting);
        assertEquals(0, chat.btService.getState());
        assertNull(chat.selectedDevice);

        // the dashboard's connect icon reconnects to the saved address
        tap(chat, 700, 50);
        waitFor("reconnection", () -> chat.btService.getState() == 3);
        assertEquals(CAR, chat.selectedDevice.getAddress());
        hears(car(chat), "16 18");
    }

    @Test
    public void placeholderRowsAreIgnored() {
        DeviceListActivity list = launch(DeviceListActivity.class, null);
        ListView paired = list.findViewById(R.id.paired_devices);
        list.findViewById(R.id.button_scan).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        ListView found = list.findViewById(R.id.new_devices);
        assertEquals(list.getString(R.string.none_paired), paired.getAdapter().getItem(0));
        assertEquals(list.getString(R.string.none_found), found.getAdapter().getItem(0));
        pick(paired, 0);
        pick(found, 0);
        assertTrue(!list.isFinishing());
    }

    @Test
    public void lostLinkIsRetriedUpToTwentyTimes() throws Exception {
        BluetoothChat chat = toCarSelect();
        ShadowBluetoothSocket car = connect(chat);
        // The car goes away: its writer ends, and the app's read fails.
        Thread gone = new Thread(() -> {
            try {
                car.getInputStreamFeeder().write(0x00);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        gone.start();
        gone.join();
        waitFor("lost link", () -> chat.btService.getState() == 4);
        // The lost link leaves connectRequest at 1, the pending mark that the retry below and the
        // final sendPendingCommands act on.
        assertEquals(1, chat.connectRequest);
        showAddresses(true);
        BluetoothChat.timerRunCount = 21; // the periodic task's pending check is due
        waitFor("retry", () -> chat.btService.getState() == 3);
        // A successful retry sets retryCount back to 0.
        assertEquals(0, chat.retryCount);

        // With retryCount already at 20 and a request pending, sendPendingCommands gives up and
        // leaves the service at state 0 instead of connecting.
        chat.retryCount = 20;
        chat.connectRequest = 1;
        chat.sendPendingCommands();
        assertEquals(0, chat.btService.getState());
    }

    @Test
    public void incomingConnectionIsAccepted() throws Exception {
        BluetoothChat chat = toCarSelect();
        // The accept thread's listening socket is read by reflection so that a device can be made
        // to call in on it.
        BluetoothServerSocket server = ReflectionHelpers.getField(
                ReflectionHelpers.getField(chat.btService, "acceptThread"), "mmServerSocket");
        // The app, not seeing the address (its check fails), drops that link and listens when the car calls in.
        chat.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, CAR));
        waitFor("back to listening", () -> chat.btService.getState() == 1);
        // The failed connect still set selectedDevice to the car's address, so the car itself is
        // the one that calls in.
        shadowOf(server).deviceConnected(chat.selectedDevice);
        waitFor("accepted", () -> chat.btService.getState() == 3);
        // An accepted link sends the same opening bytes as a link the app started.
        hears(car(chat), "16 18");
    }
}
