package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices and the devices found by discovery. The address of the picked device
 * goes back to the caller under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	// Return Intent extra
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	BluetoothAdapter bluetoothAdapter;
	// Rows of devices found by discovery, "name\naddress", in the order of deviceList
	ArrayAdapter<String> deviceAdapter;
	List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private DeviceFoundReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DeviceFoundReceiver turns the progress off when discovery finishes.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new ScanButtonListener(this));

		ArrayAdapter<String> pairedAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		deviceAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(new DeviceClickListener(this));
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(deviceAdapter);
		newDevicesListView.setOnItemClickListener(new DeviceClickListener(this));

		receiver = new DeviceFoundReceiver(this);
		registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			pairedAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		if (pairedAdapter.getCount() == 0) {
			pairedAdapter.add(getResources().getText(R.string.none_paired).toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
	}

	boolean isDeviceListed(String address) {
		for (BluetoothDevice device : deviceList) {
			if (device.getAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	void doDiscovery() {
		DebugLog.logService("doDiscovery()");
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanning);
		// A discovery already running is stopped first, so this one starts from the beginning.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}
}
