package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

/**
 * This thread runs while attempting to make an outgoing connection
 * with a device. It runs straight through; the connection either
 * succeeds or fails.
 */
class ConnectThread extends Thread {
	
	// The device that is being connected
	private BluetoothDevice device;

	// The socket that is being connected
	private BluetoothSocket socket;
	 
	final BluetoothConnectionService owner;
	
	/**
	 * Creates the insecure RFCOMM socket to appUuid. A creation failure is only logged, and socket
	 * stays null, which run() reports as a failed connection.
	 */
	public ConnectThread(BluetoothConnectionService service, BluetoothDevice device) {
		super();
		owner = service;
		this.device = device;			
		BluetoothSocket tmpSocket = null;
		try{
			DebugLog.logService("createRfcommSocketToServiceRecord ");
			tmpSocket = device.createInsecureRfcommSocketToServiceRecord(BluetoothConnectionService.appUuid);
		}
		catch (final IOException e){ 
			DebugLog.logService("createRfcommSocketToServiceRecord :IOException");
			e.printStackTrace();
		}
		
		if (tmpSocket == null){
			DebugLog.logService("mmSocket=null");
		}

		socket = tmpSocket;
	}

	@Override
	public void run() {
		DebugLog.logService("BEGIN mConnectThread");
		setName("ConnectThread");
		// Always cancel discovery because it will slow down a connection
		owner.adapter.cancelDiscovery();
	    
		// The "Connecting...." text goes out as message 5 only when a handler is set. ChatHandler
		// shows it only while appRunning is false.
		if (owner.handler != null){
			// Toast message
			final Message msg = owner.handler.obtainMessage(5);
	        final Bundle bundle = new Bundle();
	        DebugLog.logService("connectionFailed2");
			bundle.putString("toast", "Connecting....");
			msg.setData(bundle);
			DebugLog.logService("connectionFailed3");
			owner.handler.sendMessage(msg);
			DebugLog.logService("connectionFailed4");
		}
		// Make a connection to the BluetoothSocket
		try {
			DebugLog.logService("mmSocket.connect ");
			// This is a blocking call and will only return on a
			// successful connection or an exception
			if (socket == null)
				throw new IOException("no socket");
			socket.connect();
		}
		catch (final IOException e) 
		{
			DebugLog.logService("mmSocket.connectionFailed: " + e.getMessage());
			e.printStackTrace();
			DebugLog.logService("mmSocket.isDiscovering = " + owner.adapter.isDiscovering());
			
			DebugLog.logService("restart");
			
			DebugLog.logService("call con fail");
			// On failure the owner is told and the thread returns without clearing connectThread.
			owner.connectionFailed();
			return;
		}

        // Reset the ConnectThread because we're done
        synchronized (owner) {
        	// The thread is done, so the owner drops its reference under its own lock.
        	owner.connectThread = null;
        }
        // Only devices whose address string starts with "00:08:E0" are handed to connected(). Any
        // other device's socket is closed, and the owner goes back to listening.
        final boolean isVendorDevice = device.toString().indexOf("00:08:E0") == 0;
        
		if(isVendorDevice){
			DebugLog.logService("\t Acmetron Bluetooth address");
			owner.connected(socket, device);
		}
		else
		{
			DebugLog.logService("NO ");
			cancel();
			owner.start();
		} 
	}

	/**
	 * Closing the socket makes a blocked connect() throw, so run() takes the connectionFailed()
	 * path.
	 */
	public void cancel() {
		try {
			if (socket != null)
				socket.close(); 
		} catch (final IOException e) {
			DebugLog.logService("close() of connect socket failed" + e.getMessage());
		}
	}
}
