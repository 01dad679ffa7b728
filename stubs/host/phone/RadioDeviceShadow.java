/*
 * Stand-in for the Bluetooth radio, device side: createRfcommSocket(channel) links a new socket to the
 * server socket that listens on that channel in this JVM (RadioAdapterShadow), through pipes of 1024
 * bytes. With nobody listening, connect() fails, as a phone's does when the device does not answer.
 */
package phone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@Implements(BluetoothDevice.class)
public class RadioDeviceShadow extends ShadowBluetoothDevice {
	@RealObject
	BluetoothDevice device;

	@Implementation
	protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
		BluetoothSocket near = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket nearEnd = Shadow.extract(near);
		BluetoothServerSocket server = RadioAdapterShadow.listening.get(channel);
		if (server == null) {
			nearEnd.setConnectException(new IOException("the device does not answer"));
			near.close();
			return near;
		}
		ShadowBluetoothServerSocket listener = Shadow.extract(server);
		ShadowBluetoothSocket farEnd = Shadow.extract(listener.deviceConnected(device));
		// The server may hold the far end already, so only the near end is wired: it writes into the
		// far end's input and reads what the far end writes.
		nearEnd.setOutputStream(farEnd.getInputStreamFeeder());
		ReflectionHelpers.setField(nearEnd, "inputStream", farEnd.getOutputStreamSink());
		return near;
	}
}
