package com.Taldania.shareit;

import android.bluetooth.BluetoothSocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Answers a device that asks for my list (BluetoothServer, command 1; BluetoothClient reads it).
 */
public class BluetoothServerThread extends Thread {
	BluetoothSocket socket = null;
	InputStream in = null;
	OutputStream out = null;

	public BluetoothServerThread(BluetoothSocket s, InputStream i, OutputStream o) {
		socket = s;
		in = i;
		out = o;
	}

	@Override
	public void run() {
		try {
			byte[] by = BluetoothNewFiles.serializeData(new FilesAndFolders(Tracker.filevec.toArray(new File[0])));
			// the size goes in the 16-byte header that the client reads first
			out.write(Arrays.copyOf(String.valueOf(by.length).getBytes(), 16));
			out.write(by);
			out.flush();
			// the client's closing byte
			in.read();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
