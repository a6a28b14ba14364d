/*
 * Runs on the looper of the thread that created it and turns service messages into chat state and
 * UI changes. msg.what picks the kind: 1 is a state change in arg1, 2 received bytes, 3 an echo of
 * sent bytes, 4 the peer's name, 5 a toast and 6 a reconnect request. Most cases only update
 * fields on the owning activity and refresh its icons.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The Handler that gets information back from the BluetoothChatService
 */
class ChatHandler extends Handler {
	final BluetoothChat owner;

	ChatHandler(BluetoothChat owner){
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // state change
			DebugLog.logChat("MESSAGE_STATE_CHANGE: " + msg.arg1);
			switch (msg.arg1) {
			case 3: // connected
				// On connect the log is cleared and retry counters zeroed. Then 0x16 is sent,
				// followed by 0x17 or 0x18 depending on turboFlag. The address is saved for case
				// 6, so selectedDevice must already be set.
				owner.chatAdapter.clear();

				owner.connectRequest = 0;
				owner.retryCount = 0;

				final byte[] data = { (byte) 0x16 };
				owner.sendBytes(data);

				if (owner.turboFlag) {
					data[0] = 0x17;
					owner.sendBytes(data);
				} else {
					data[0] = 0x18;
					owner.sendBytes(data);
				}
				owner.settings.setLastConnectedAddr(owner.selectedDevice.getAddress());
				break;
			case 2: // connecting
				DebugLog.logChat("BluetoothChatService.STATE_CONNECTING");
				owner.connecting = false;
				BluetoothChat.connectStep = 0;
				break;
			case 4:
				// State 4 asks for a reconnect only when a device was chosen; states 4 and 0 both
				// reset wheelMode to 0.
				if (owner.selectedDevice != null) {
					owner.connectRequest = 1;
				}
				owner.wheelMode = 0;
				break;
			case 0: // none
				// State 0 marks the battery with -13 and redraws its icon.
				owner.batteryState = -13;
				owner.setBatteryIcon(owner.batteryState);
				owner.wheelMode = 0;
				break;
			}
			break;
		case 3: // write
			 final byte[] writeBuf = (byte[]) msg.obj;
			 // construct a string from the buffer
			 final String writeMessage = new String(writeBuf);
			 owner.chatAdapter.add("Me:  " + writeMessage);			 
			break;
		case 2: // read
			// Only the first arg1 bytes are valid.
			final byte[] readBuf = (byte[]) msg.obj;
			// construct a string from the valid bytes in the buffer
			final String readMessage = new String(readBuf, 0, msg.arg1);
			owner.chatAdapter.add(owner.connectedAddress + ":  " + readMessage);
			
			// parse the received message
			if (readBuf[0] == -6 || readBuf[0] == -8 || readBuf[0] == -9 || readBuf[0] == -10 || readBuf[0] == -11 || readBuf[0] == -12 ) {
				if (owner.batteryState != readBuf[0]) {
					owner.batteryState = readBuf[0];
					owner.setBatteryIcon(owner.batteryState);
				}
				owner.batteryPending = 1;		
			} 
			else if ((readBuf[0] >= 0x51) && (readBuf[0] <= 0x55)) {
				owner.wheelMode = 1;					
			}
			break;
		case 4: // device name
			owner.connectedAddress = msg.getData().getString("device_name");			
			Toast.makeText(owner.getApplicationContext(), "Connected to " + owner.connectedAddress, Toast.LENGTH_SHORT).show();		
			break;
		case 5: // toast
			// The toast shows only while appRunning is false, and showing it sets the flag, so
			// later toasts are dropped until the flag is cleared.
			if(!BluetoothChat.appRunning) {			
				Toast.makeText(owner.getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
				BluetoothChat.appRunning = true;	
			}
			break;
		case 6: // reconnect
			// Reconnects only when the service state is 1 or lower, using the address saved at the
			// last connect; with none saved nothing happens.
			if (owner.btService.getState() <= 1) 
			{
				final String address = owner.settings.getLastConnectedAddr();
				if(address != null)
				{
					final BluetoothDevice device = owner.bluetoothAdapter.getRemoteDevice(address);
					if(device != null)
					{
						// Attempt to connect to the device
						owner.selectedDevice = device;	
						owner.btService.connect(device);
					}
				}
			}
			break;
		}
	}
}
