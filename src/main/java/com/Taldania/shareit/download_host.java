package com.Taldania.shareit;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;

/**
 * Serves one WiFi download that downloading took on port 4325, by the protocol and the rules of a
 * Bluetooth download.
 */
public class download_host extends AsyncTask<Socket, Void, Void> {

	@Override
	protected Void doInBackground(Socket... cli) {
		try {
			new BluetoothDownloadingThread(cli[0], cli[0].getInputStream(), cli[0].getOutputStream()).run();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
