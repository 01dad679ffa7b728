package com.Taldania.shareit;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.Vector;

public class Client {

	/**
	 * This phone's WiFi address: the first non-loopback address of an interface that is up, an IPv4
	 * one when asked; "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!useIPv4 || address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Looks for peers in the background: every other address of the /24 of Tracker.my_ip gets a short
	 * connect to Server's port, all at once. Those that answer join Tracker.ipList, then get my list.
	 */
	public void parseIp() {
		final String me = Tracker.my_ip;
		if (me.compareTo("") == 0)
			return;
		new Thread(new Runnable() {
			public void run() {
				String subnet = me.substring(0, me.lastIndexOf('.') + 1);
				Vector<Thread> probes = new Vector<Thread>();
				for (int i = 1; i < 255; i++) {
					final String ip = subnet + i;
					if (ip.compareTo(me) == 0)
						continue;
					Thread probe = new Thread(new Runnable() {
						public void run() {
							try {
								Socket s = new Socket();
								s.connect(new InetSocketAddress(ip, 4323), 1000);
								s.close();
								if (!Tracker.ipList.contains(ip))
									Tracker.ipList.add(ip);
							} catch (IOException e) {
							}
						}
					});
					probe.start();
					probes.add(probe);
				}
				for (Thread probe : probes) {
					try {
						probe.join();
					} catch (InterruptedException e) {
					}
				}
				connectMe.newFiles();
			}
		}).start();
	}
}
