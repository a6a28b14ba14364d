package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver that listens for discovered devices and	 
 * changes the title when discovery is finished
 */
class DeviceFoundReceiver extends BroadcastReceiver {
	
	final DeviceListActivity owner;
	
	DeviceFoundReceiver(DeviceListActivity device) {
		super();
		owner = device;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			// If it's already paired, skip it, because it's been listed already
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				// A device already listed is skipped, so repeated ACTION_FOUND broadcasts add one
				// row. The row text and the device are appended together, in the same order.
				if(!owner.isDeviceListed(device.getAddress())){
					owner.deviceAdapter.add(device.getName() + "\n" + device.getAddress());
					owner.deviceList.add(device);
				}			
			}
			// When discovery is finished, change the Activity title
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			owner.setProgressBarIndeterminateVisibility(false);
			owner.setTitle(R.string.select_device);
			// A list still empty when discovery finishes gets the "none found" placeholder, and
			// DeviceClickListener ignores clicks on it.
			if (owner.deviceAdapter.getCount() == 0) {
				String noDevices = owner.getResources().getText(R.string.none_found).toString();
				owner.deviceAdapter.add(noDevices);
			}
		}	
	}
}
