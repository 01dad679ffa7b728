package com.Taldania.shareit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The WiFi website on port 5432: GET / is a page that lists the shared files, GET of a listed name
 * answers that file (a folder as a .zip). Private and not sharable files are not offered.
 */
public class PcServer extends downloading {

	public PcServer() throws IOException, ClassNotFoundException {
	}

	@Override
	int port() {
		return 5432;
	}

	@Override
	void serve(final Socket cli) {
		new Thread(new Runnable() {
			public void run() {
				try {
					answer(cli);
					cli.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void answer(Socket cli) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(cli.getInputStream(), "UTF-8"));
		String request = in.readLine();
		// the headers are read up to the blank line, so that closing does not reset the connection
		for (String header = request; header != null && header.length() > 0; header = in.readLine())
			;
		String name = "";
		if (request != null && request.startsWith("GET /"))
			name = URLDecoder.decode(request.split(" ")[1].substring(1), "UTF-8");
		String head = "HTTP/1.0 200 OK\r\nContent-Type: ";
		byte[] body = null;
		if (request != null && request.startsWith("GET / ")) {
			StringBuilder page = new StringBuilder("<html><body><h1>Shared files</h1>\n");
			for (File f : Tracker.filevec)
				if (offered(f.getName()))
					page.append("<a href=\"/" + URLEncoder.encode(f.getName(), "UTF-8") + "\">" + f.getName() + "</a><br>\n");
			body = page.append("</body></html>\n").toString().getBytes("UTF-8");
			head += "text/html; charset=UTF-8\r\n";
		} else if (offered(name)) {
			BluetoothDownloadingThread shared = new BluetoothDownloadingThread(null, null, null);
			body = shared.search(name);
			head += "application/octet-stream\r\nContent-Disposition: attachment; filename=\""
					+ (shared.folder ? name + ".zip" : name) + "\"\r\n";
		}
		if (body == null) {
			head = "HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\n";
			body = "Not Found\n".getBytes();
		}
		OutputStream out = cli.getOutputStream();
		out.write((head + "Content-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}

	// a shared file that has no private list and is not marked not sharable
	private static boolean offered(String name) {
		for (File f : Tracker.filevec)
			if (f.getName().compareTo(name) == 0)
				return !Tracker.privateShare.containsKey(name) && !Tracker.non_sharing.contains(name);
		return false;
	}
}
