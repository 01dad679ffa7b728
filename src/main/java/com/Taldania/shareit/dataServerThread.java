/*
 * Receives one serialized file list from a peer socket and records it in Tracker under the
 * sender's IP and user name. The constructor runs the whole exchange on the calling thread and
 * then closes the socket. The exchange goes: a length as a UTF string, that many bytes of
 * serialized FilesAndFolders, a one-byte reply of 1, then the user name. Deserialization goes
 * through a stream that rejects any class outside the types such a list holds.
 */
package com.Taldania.shareit;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class dataServerThread extends Thread {
	DataInputStream in = null;
	ObjectInputStream inObj = null;
	DataOutputStream out;
	Socket c = null;

	public dataServerThread(Socket cli) throws IOException,
			ClassNotFoundException {

		in = new DataInputStream(cli.getInputStream());
		out = new DataOutputStream(new BufferedOutputStream(
				cli.getOutputStream()));
		c = cli;
		// Any read that waits longer than 25 seconds throws and ends the exchange.
		c.setSoTimeout(25000);
		run();
		c.close();
	}

	public void run() {
		try {
			byte[] arr = null;
			int size = Integer.parseInt(in.readUTF());
			if (size < 0)
				throw new IOException("Invalid size: " + size);
			byte[] buffer = new byte[512];
			ByteArrayOutputStream received = new ByteArrayOutputStream(
					Math.min(size, buffer.length));
			int count2 = 0;
			// Stops early if the stream ends, and the short payload then fails in readObject.
			// Example: a size of 1300 takes reads of up to 512, 512 and 276 bytes.
			while (count2 < size) {
				int count = in.read(buffer, 0,
						Math.min(buffer.length, size - count2));
				if (count > 0) {
					received.write(buffer, 0, count);
					count2 += count;
				} else {
					break;
				}
			}
			arr = received.toByteArray();
			ByteArrayInputStream inb = new ByteArrayInputStream(arr);
			ObjectInputStream is = filesStream(inb);
			Object obj = is.readObject();
			FilesAndFolders filesAndFolders = (FilesAndFolders) obj;

			// The 1 tells the sender the list was read, before it sends the user name.
			out.write(1);
			out.flush();
			String user = in.readUTF();
			user = user.trim();

			InetAddress clientAddress = c.getInetAddress();
			String ip = clientAddress.getHostAddress();

			Tracker.add_to_map(filesAndFolders.files, ip, user,
					filesAndFolders.vec, filesAndFolders.Sizes);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads a FilesAndFolders list, refusing any class that such a list does not hold. */
	static ObjectInputStream filesStream(InputStream inb) throws IOException {
		return new ObjectInputStream(inb) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isExpectedClass(desc.getName()))
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in stream");
				return super.resolveClass(desc);
			}
		};
	}

	private static boolean isExpectedClass(String name) {
		String n = name;
		while (n.startsWith("["))
			n = n.substring(1);
		if (n.length() == 1)
			return true;
		if (n.startsWith("L") && n.endsWith(";"))
			n = n.substring(1, n.length() - 1);
		// a list holds java.io.File and, per file, ChatServerdata comments and an Integer size, in
		// Vectors
		return n.equals(FilesAndFolders.class.getName())
				|| n.equals(File.class.getName()) || n.equals(ChatServerdata.class.getName())
				|| n.equals(Vector.class.getName()) || n.equals(Integer.class.getName())
				|| n.equals(Number.class.getName()) || n.equals(Object.class.getName())
				|| n.equals(String.class.getName());
	}

	/**
	 * Copies len bytes of buffer into arr from index k on and returns arr.
	 */
	private byte[] copytoarr(byte[] arr, byte[] buffer, int len, int k) {
		for (int i = 0; i < len; i++) {
			arr[k++] = buffer[i];
		}
		return arr;
	}
}
