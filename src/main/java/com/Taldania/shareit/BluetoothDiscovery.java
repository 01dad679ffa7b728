/*
 * Constructing the object starts Bluetooth discovery on Tracker's shared adapter.
 */
package com.Taldania.shareit;

public class BluetoothDiscovery {

	public BluetoothDiscovery() {
		Tracker.btAdapter.startDiscovery();
		for(int i=0; i<Tracker.BluetoothAdd.size(); i++){
		}
	}

}
