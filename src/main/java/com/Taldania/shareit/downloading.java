package com.Taldania.shareit;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class downloading {
	ServerSocket server = null;

	public downloading() throws IOException {
		Thread d = new Thread(new Runnable() {

			public void run() {
				try {
					runServer();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		d.start();
	}

	public void close() throws IOException {
		if (server != null && !server.isClosed())
			server.close();
	}

	void runServer() throws IOException, InterruptedException {
		server = new ServerSocket(port());

		// accepts clients until the socket is closed
		while (true) {

			Socket cli = server.accept();
			serve(cli);

		}
	}

	// Server, dataServer and PcServer listen the same way on their own ports
	int port() {
		return 4325;
	}

	// each download is served in its own task
	void serve(Socket cli) throws IOException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new download_host().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, cli);
		else
			new download_host().execute(cli);
	}
}
