package com.Taldania.shareit;

import java.io.IOException;
import java.net.Socket;

/**
 * Port 4323: a phone that looks for peers connects here; its address joins Tracker.ipList and it
 * gets my list.
 */
public class Server extends downloading {

	public Server() throws IOException {
	}

	@Override
	int port() {
		return 4323;
	}

	@Override
	void serve(Socket cli) throws IOException {
		String ip = cli.getInetAddress().getHostAddress();
		cli.close();
		if (!Tracker.ipList.contains(ip))
			Tracker.ipList.add(ip);
		connectMe.newFiles();
	}
}
