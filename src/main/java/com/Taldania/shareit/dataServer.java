package com.Taldania.shareit;

import java.io.IOException;
import java.net.Socket;

/**
 * Port 4324: the lists that peers send (connectMe.newFiles), each read by a dataServerThread.
 */
public class dataServer extends downloading {

	public dataServer() throws IOException {
	}

	@Override
	int port() {
		return 4324;
	}

	@Override
	void serve(final Socket cli) {
		new Thread(new Runnable() {
			public void run() {
				try {
					new dataServerThread(cli);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
