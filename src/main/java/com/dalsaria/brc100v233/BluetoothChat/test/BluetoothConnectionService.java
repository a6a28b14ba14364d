package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

/**
 * Holds at most one connect, connected and accept thread. state indexes stateNames, from 0 "None"
 * to 5 "Fail to Connect".
 */
public class BluetoothConnectionService {

    ConnectThread connectThread;
    private boolean stopRequested = false;
    public final String[] stateNames = {
            "None", "Listen", "Connecting", "Connected", "Disconnect", "Fail to Connect"
    };
    private AcceptThread acceptThread;
    private ConnectedThread connectedThread;

    final BluetoothAdapter adapter;
    // State index into stateNames
    int state = 0;

    final Handler handler;
    static final UUID appUuid = UUID.fromString("A55665EE-9F91-4610-9085-C2055C888B39");

    public BluetoothConnectionService(Context context, Handler handler) {
        super();
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    /**
     * Callers must not pass an index outside stateNames. Each change is posted to the handler as
     * message 1, with the new state in arg1.
     */
    private synchronized void setState(int newState) {

        DebugLog.logService("setState() " + stateNames[state] + " -> " + stateNames[newState]);
        state = newState;
        // Give the new state to the Handler so the UI Activity can update
        if(handler != null) {
            handler.obtainMessage(1, newState, -1).sendToTarget();
        }
    }


    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    final void connectionFailed() {
        // After stop(), a failure resets the state to 0, clears the flag and posts message 5 with
        // a toast. Any other failure moves to state 4, "Disconnect".
        DebugLog.logService("connectionFailed0");
        if(stopRequested) {
            setState(0);
            stopRequested = false;
            DebugLog.logService("connectionFailed1");
            if(handler != null) {
                // Send a failure message back to the Activity
                Message msg = handler.obtainMessage(5);
                Bundle bundle = new Bundle();
                DebugLog.logService("connectionFailed2");
                bundle.putString("toast", "Connecting....");
                msg.setData(bundle);
                DebugLog.logService("connectionFailed3");
                handler.sendMessage(msg);
                DebugLog.logService("connectionFailed4");
            }
        } else
            setState(4);

    }


    /**
     * State 0 stays 0 and any other state becomes 4. Message 5 with a toast is always posted.
     */
    final void connectionLost() {
        if(getState() == 0)
            setState(0);
        else
            setState(4);
        // Send a failure message back to the Activity
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    public synchronized int getState() {
        return state;
    }

    public synchronized void connect(BluetoothDevice bluetoothdevice) {
        DebugLog.logService("connect to: " + bluetoothdevice);
        // Clearing the flag makes a later failed attempt report state 4 rather than a reset.
        stopRequested = false;

        // Cancel any thread attempting to make a connection
        if((state == 2) && (connectThread != null)) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // Start the thread to connect with the given device
        connectThread = new ConnectThread(this, bluetoothdevice);
        connectThread.start();

        setState(2);
    }

    /**
     * The accept thread is cancelled so only one link runs. The device-name message 4 is posted
     * before the state becomes 3.
     */
    public synchronized void connected(BluetoothSocket bluetoothsocket, BluetoothDevice bluetoothdevice) {
        DebugLog.logService("connected");

        // Cancel the thread that completed the connection
        if(connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // Cancel the accept thread because we only want to connect to one device
        if(acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(this, bluetoothsocket);
        connectedThread.start();

        // Send the name of the connected device back to the UI Activity
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", bluetoothdevice.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);

        setState(3);
    }

    /**
     * The thread is read under the lock but written to outside it, so a slow write does not block
     * state changes. Bytes are dropped unless the state is 3.
     */
    public void write(byte[] bytes) {
        ConnectedThread connectedthread;
        synchronized(this) {
            if(state != 3)
                return;
            connectedthread = connectedThread;
        }
        connectedthread.write(bytes);
    }

    /**
     * An accept thread that is already running is kept. The state ends at 1, "Listen".
     */
    public synchronized void start() {
        DebugLog.logService("start");
        // Cancel any thread attempting to make a connection
        if(connectThread != null) {
            DebugLog.logService("mConnectThread.cancel()");
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if(connectedThread != null) {
            DebugLog.logService("mConnectedThread.cancel()");
            connectedThread.cancel();
            connectedThread = null;
        }

        // Start the thread to listen on a BluetoothServerSocket
        if(acceptThread == null) {
            DebugLog.logService("mAcceptThread.start");
            acceptThread = new AcceptThread(this);
            acceptThread.start();
        }
        setState(1);
    }

    public synchronized void stop() {
        DebugLog.logService("stop");
        // Set before the threads are cancelled, so a failure caused by the cancel is reported as a
        // reset to state 0 rather than state 4.
        stopRequested = true;
        if(connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        DebugLog.logService("stop1");
        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        DebugLog.logService("stop2");
        if(acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        DebugLog.logService("stop3");
        final int stoppedState = state;
        setState(0);

        if(stoppedState != 0) {
            Message msg = handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("toast", "Stop connecting....");
            msg.setData(bundle);
            DebugLog.logService("stop4");
            handler.sendMessage(msg);
        }
    }

}
