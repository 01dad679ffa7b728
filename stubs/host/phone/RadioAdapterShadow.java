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
import android.os.SystemClock;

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
	public static final Map<Integer, BluetoothServerSocket> listening = new ConcurrentHashMap<>();

	@Implementation
	protected BluetoothServerSocket listenUsingRfcommOn(int channel) {
		BluetoothServerSocket server = ShadowBluetoothServerSocket.newInstance(BluetoothSocket.TYPE_RFCOMM, false, false, channel);
		listening.put(channel, server);
		return server;
	}

	/** The nearby device is found once its server (this JVM's) listens, as a real one already does. */
	@Implementation
	@Override
	protected boolean startDiscovery() {
		final BluetoothDevice nearby = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		((ShadowBluetoothDevice) Shadow.extract(nearby)).setName("Nearby phone");
		new Thread(() -> {
			for (int i = 0; i < 100 && listening.isEmpty(); i++)
				SystemClock.sleep(50);
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
		}).start();
		return super.startDiscovery();
	}
}
