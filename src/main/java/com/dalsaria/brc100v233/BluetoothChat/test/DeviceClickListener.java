package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * The on-click listener for all devices in the ListViews
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
	
	final DeviceListActivity owner;

	DeviceClickListener(DeviceListActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
		DebugLog.logService("mDeviceClickListener() :start ");
		// Get the device MAC address, which is the last 17 chars in the View
	    String info = ((TextView) v).getText().toString();
	    // The "none paired" and "none found" placeholder rows are ignored. Any other row closes
	    // the picker with a result.
	    if (!info.equals(owner.getText(R.string.none_paired).toString()) && !info.equals(owner.getText(R.string.none_found).toString())){
	    		    	
	    	// Discovery is cancelled before the picker returns.
	    	owner.bluetoothAdapter.cancelDiscovery();
	    	
	    	String device = ((TextView) v).getText().toString();
	    	
	    	// Rows are "name\naddress", and a colon-separated MAC is 17 characters, e.g.
	    	// "00:11:22:33:44:55". Text shorter than 17 characters throws here.
	    	String address = device.substring(device.length() - 17);
	    	
	    	DebugLog.logService("mDeviceClickListener() :" + arg2 + device);
	    	
	    	// Create the result Intent and include the MAC address
	    	Intent intent = new Intent();
	    	intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);

	    	// Set result and finish this Activity
	    	owner.setResult(Activity.RESULT_OK, intent);
	    	owner.finish();
	    }
	    else {
	    	DebugLog.logService("mDeviceClickListener() :Not count Device ");
	    }

	}
}
