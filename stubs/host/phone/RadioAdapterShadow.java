/*
 * Stand-in for the Bluetooth radio, adapter side: listenUsingRfcommOn(channel) listens for real, in
 * this JVM, and discovery finds one nearby device. Every device here is reached through this JVM's
 * own server (see RadioDeviceShadow), so the app talks to its own Bluetooth server.
 */
package phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(BluetoothAdapter.class)
public class RadioAdapterShadow extends ShadowBluetoothAdapter {
	/** The server sockets listening, by channel. */
	static final Map<Integer, BluetoothServerSocket> listening = new ConcurrentHashMap<>();

	@Implementation
	protected BluetoothServerSocket listenUsingRfcommOn(int channel) {
		BluetoothServerSocket server = ShadowBluetoothServerSocket.newInstance(BluetoothSocket.TYPE_RFCOMM, false, false, channel);
		listening.put(channel, server);
		return server;
	}

	@Implementation
	@Override
	protected boolean startDiscovery() {
		BluetoothDevice nearby = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		((ShadowBluetoothDevice) Shadow.extract(nearby)).setName("Nearby phone");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
		return super.startDiscovery();
	}
}
