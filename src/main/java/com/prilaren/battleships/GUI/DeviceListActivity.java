/*
 * Fills two lists with "name, line break, address" lines: bonded devices right away in onCreate,
 * and unbonded ones as discovery broadcasts report them. A tap on any line returns its trailing
 * address to the caller and finishes. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. Discovery is adapter-wide, so it is cancelled both
 * on a pick and on destroy.
 */
package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.battleships.R;

/**
 * Lista os dispositivos emparelhados e, apos Scan, os que a pesquisa encontra. O escolhido volta
 * com RESULT_OK e o seu endereco em EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity
	{
	/**
	 * The key under which the caller reads the picked address from the result Intent.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	/**
	 * Written by the discovery receiver after onCreate has set it up, so the receiver must not
	 * fire before registration in onCreate.
	 */
	private ArrayAdapter<String> mNewDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		// Leaving without a pick cancels
		setResult(Activity.RESULT_CANCELED);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// The button hides itself after one tap, so a scan starts from here at most once per
		// screen.
		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				doDiscovery();
				v.setVisibility(View.GONE);
				}
			});

		// Both lists get the same click listener through showList, so a paired device and a found
		// one are returned the same way.
		ArrayAdapter<String> paired = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		showList(R.id.paired_devices, paired);
		showList(R.id.new_devices, mNewDevices);

		// The address must stay last on the line because the click listener cuts it from the end.
		for (BluetoothDevice device : mBtAdapter.getBondedDevices())
			paired.add(device.getName() + "\n" + device.getAddress());
		if (paired.isEmpty())
			paired.add(getString(R.string.none_paired));

		// Only these two actions are registered, which lets onReceive treat anything that is not
		// ACTION_FOUND as discovery finished.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		}

	private void showList(int id, ArrayAdapter<String> adapter)
		{
		ListView list = (ListView) findViewById(id);
		list.setAdapter(adapter);
		list.setOnItemClickListener(mDeviceClickListener);
		}

	@Override
	protected void onDestroy()
		{
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
		}

	private void doDiscovery()
		{
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is cancelled first, so each tap starts a fresh one.
		if (mBtAdapter.isDiscovering())
			mBtAdapter.cancelDiscovery();
		mBtAdapter.startDiscovery();
		}

	/**
	 * Each line ends with the device's 17-character address, which goes back to the caller.
	 */
	private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
		{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
			// Stops the scan before returning, so the caller's connection attempt does not run
			// alongside it.
			mBtAdapter.cancelDiscovery();
			String info = ((TextView) v).getText().toString();
			// Takes the last 17 characters, the length of a colon-separated hardware address of
			// six two-digit pairs. Math.max keeps substring from throwing on a shorter line, such
			// as a placeholder text.
			String address = info.substring(Math.max(0, info.length() - 17));

			setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, address));
			finish();
			}
		};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
		{
		@Override
		public void onReceive(Context context, Intent intent)
			{
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
				{
				// Bonded devices are skipped below because onCreate has already listed them from
				// getBondedDevices.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are listed already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					mNewDevices.add(device.getName() + "\n" + device.getAddress());
				}
			else
				{
				setTitle(R.string.select_device);
				// Adds a placeholder line when discovery ends without finding any unbonded device.
				if (mNewDevices.isEmpty())
					mNewDevices.add(getString(R.string.none_found));
				}
			}
		};
	}
